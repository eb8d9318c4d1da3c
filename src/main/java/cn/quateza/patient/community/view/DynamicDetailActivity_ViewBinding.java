/*
 * Connects DynamicDetailActivity's view fields to views in its layout by ID and later clears them.
 * Construction looks up each view under a root view, checks that it exists and has the expected
 * type, and stores it in the matching field. unbind nulls those fields and may run only once per
 * binding.
 */
package cn.quateza.patient.community.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.community.R;

public class DynamicDetailActivity_ViewBinding implements Unbinder {
  private DynamicDetailActivity target;

  @UiThread
  public DynamicDetailActivity_ViewBinding(DynamicDetailActivity target) {
    // With no root given, the activity window's decor view is the search root, so the activity's
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DynamicDetailActivity_ViewBinding(DynamicDetailActivity target, View source) {
    this.target = target;

    // Throws if the ID is absent or the view has another type; the quoted field text goes into
    // that error message.
    target.multiLayout = Utils.findRequiredViewAsType(source, R.id.multiLayout, "field 'multiLayout'", MultiStatusLayout.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvTitleInfo = Utils.findRequiredViewAsType(source, R.id.tv_title_info, "field 'tvTitleInfo'", TextView.class);
    target.editComment = Utils.findRequiredViewAsType(source, R.id.et_dynamic_comment, "field 'editComment'", EditText.class);
    target.commentButton = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_comment_button, "field 'commentButton'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeToLoadLayout.class);
    target.ll_root_layout = Utils.findRequiredViewAsType(source, R.id.ll_root_layout, "field 'll_root_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicDetailActivity target = this.target;
    // A second unbind call fails here instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer refers to the activity.
    this.target = null;

    target.multiLayout = null;
    target.ivLeft = null;
    target.tvTitleInfo = null;
    target.editComment = null;
    target.commentButton = null;
    target.recyclerView = null;
    target.swipeLayout = null;
    target.ll_root_layout = null;
  }
}
