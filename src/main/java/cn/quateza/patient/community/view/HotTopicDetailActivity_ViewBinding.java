/*
 * Connects HotTopicDetailActivity to its layout: the constructors look up each of the seven views
 * by id under a root view and store them in the activity's fields, and unbind sets those fields
 * back to null. findRequiredViewAsType raises an exception naming the field if a view is absent or
 * of the wrong type, so the layout must contain every one of these ids.
 */
package cn.quateza.patient.community.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.community.R;

public class HotTopicDetailActivity_ViewBinding implements Unbinder {
    private HotTopicDetailActivity target;

    @UiThread
    public HotTopicDetailActivity_ViewBinding(HotTopicDetailActivity target) {
        // Without an explicit root the search covers the window's decor view, so the content view
        // must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HotTopicDetailActivity_ViewBinding(HotTopicDetailActivity target, View source) {
        this.target = target;

        target.multiLayout = Utils.findRequiredViewAsType(source, R.id.multiLayout, "field 'multiLayout'", MultiStatusLayout.class);
        target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
        target.tvTitleInfo = Utils.findRequiredViewAsType(source, R.id.tv_title_info, "field 'tvTitleInfo'", TextView.class);
        target.editComment = Utils.findRequiredViewAsType(source, R.id.et_dynamic_comment, "field 'editComment'", EditText.class);
        target.commentButton = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_comment_button, "field 'commentButton'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeToLoadLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HotTopicDetailActivity target = this.target;
        // unbind may run only once; the target reference is dropped first, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.multiLayout = null;
        target.ivLeft = null;
        target.tvTitleInfo = null;
        target.editComment = null;
        target.commentButton = null;
        target.recyclerView = null;
        target.swipeLayout = null;

    }
}
