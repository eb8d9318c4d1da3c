/*
 * Wires each view field of PublishDynamicActivity to the view with the matching id under a root
 * view, and clears those fields again on unbind. Each lookup is required, so a missing id or a
 * view of the wrong type fails at construction time.
 */
package cn.quateza.patient.community.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.community.R;

public class PublishDynamicActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private PublishDynamicActivity target;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  @UiThread
  public PublishDynamicActivity_ViewBinding(PublishDynamicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishDynamicActivity_ViewBinding(PublishDynamicActivity target, View source) {
    this.target = target;

    // Each view is looked up by id under source and cast to the field's type; the quoted field
    // name labels the error if the lookup fails.
    target.layoutCheck = Utils.findRequiredViewAsType(source, R.id.layout_dynamic_check, "field 'layoutCheck'", RelativeLayout.class);
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.et_content_input, "field 'contentEdit'", EditText.class);
    target.tv_postion_checked = Utils.findRequiredViewAsType(source, R.id.tv_postion_checked, "field 'tv_postion_checked'", TextView.class);
    target.checkButton = Utils.findRequiredViewAsType(source, R.id.tv_check_button, "field 'checkButton'", TextView.class);
    target.checkStatus = Utils.findRequiredViewAsType(source, R.id.tv_check_status, "field 'checkStatus'", TextView.class);
    target.publishResult = Utils.findRequiredViewAsType(source, R.id.tv_publish_result, "field 'publishResult'", TextView.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvTitleInfo = Utils.findRequiredViewAsType(source, R.id.tv_title_info, "field 'tvTitleInfo'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.photo_recyclerView = Utils.findRequiredViewAsType(source, R.id.photo_recyclerView, "field 'photo_recyclerView'", RecyclerView.class);
  }

  /**
   * Nulls every bound field so the activity stops holding its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    PublishDynamicActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutCheck = null;
    target.contentEdit = null;
    target.tv_postion_checked = null;
    target.checkButton = null;
    target.checkStatus = null;
    target.publishResult = null;
    target.ivLeft = null;
    target.tvTitleInfo = null;
    target.tv_right = null;
    target.recyclerView = null;
    target.photo_recyclerView = null;
  }
}
