/*
 * Binds NewActionDetailActivity's nine view fields to views found by id, and clears them again on
 * unbind. The one-argument constructor searches the activity's window decor view; the two-argument
 * constructor searches any given root view.
 */
package com.torsavel.postop.paitent.android.newframwork.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.widgets.MyVideoView;

public class NewActionDetailActivity_ViewBinding implements Unbinder {
  private NewActionDetailActivity target;

  @UiThread
  public NewActionDetailActivity_ViewBinding(NewActionDetailActivity target) {
    // Searches the whole window, so all nine ids must exist in the layout the activity has set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewActionDetailActivity_ViewBinding(NewActionDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field in quotes, if the id is missing
    // or the view has the wrong type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvCurPos = Utils.findRequiredViewAsType(source, R.id.tv_cur_pos, "field 'tvCurPos'", TextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.cb_pre = Utils.findRequiredViewAsType(source, R.id.cb_pre, "field 'cb_pre'", TextView.class);
    target.cb_next = Utils.findRequiredViewAsType(source, R.id.cb_next, "field 'cb_next'", TextView.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.actionVideoView, "field 'mVideoView'", MyVideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewActionDetailActivity target = this.target;
    // unbind may be called only once; a second call throws because the target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set back to null, so the activity must not touch these views after
    // unbind.
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvCurPos = null;
    target.ivClose = null;
    target.cb_pre = null;
    target.cb_next = null;
    target.pb_loading = null;
    target.iv_bg = null;
    target.mVideoView = null;
  }
}
