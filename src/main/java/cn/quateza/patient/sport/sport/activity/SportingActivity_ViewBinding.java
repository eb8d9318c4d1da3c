/*
 * Fills SportingActivity's view fields by looking up each layout id in a root view and checking
 * its type, and clears them again on unbind. The one-argument constructor uses the window's decor
 * view as that root, so it must run after the layout is set. Its list of fields must stay in step
 * with the @BindView fields of the activity.
 */
package cn.quateza.patient.sport.sport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.common.widget.CircleSeekBarView;
import cn.quateza.patient.sport.common.widget.FoldLineForSportingView;

public class SportingActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. A null value marks the bindings as cleared.
   */
  private SportingActivity target;

  /**
   * Binds against the whole window, so every id must already be in the inflated layout.
   */
  @UiThread
  public SportingActivity_ViewBinding(SportingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SportingActivity_ViewBinding(SportingActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent or the view is of another type. A
    // layout change therefore shows up here at startup rather than later.
    target.foldLineView = Utils.findRequiredViewAsType(source, R.id.foldLineView, "field 'foldLineView'", FoldLineForSportingView.class);
    target.tvTargetHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_targetHeartRate, "field 'tvTargetHeartRate'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", CircleSeekBarView.class);
    target.tvCalorie = Utils.findRequiredViewAsType(source, R.id.tv_calorie, "field 'tvCalorie'", TextView.class);
    target.cb_left = Utils.findRequiredViewAsType(source, R.id.cb_left, "field 'cb_left'", CheckBox.class);
    target.tvTitleInfo = Utils.findRequiredViewAsType(source, R.id.tv_title_info, "field 'tvTitleInfo'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.rlPause = Utils.findRequiredViewAsType(source, R.id.rl_pause, "field 'rlPause'", RelativeLayout.class);
    target.tvStop = Utils.findRequiredViewAsType(source, R.id.tv_stop, "field 'tvStop'", TextView.class);
    target.tvContinue = Utils.findRequiredViewAsType(source, R.id.tv_continue, "field 'tvContinue'", TextView.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.llPaused = Utils.findRequiredViewAsType(source, R.id.ll_paused, "field 'llPaused'", LinearLayout.class);
    target.llDial = Utils.findRequiredViewAsType(source, R.id.ll_dial, "field 'llDial'", LinearLayout.class);
    target.llVideoCover = Utils.findRequiredViewAsType(source, R.id.ll_video_cover, "field 'llVideoCover'", LinearLayout.class);
    target.iv_noble_connect = Utils.findRequiredViewAsType(source, R.id.iv_noble_connect, "field 'iv_noble_connect'", ImageView.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.viewswitcher = Utils.findRequiredViewAsType(source, R.id.viewswitcher, "field 'viewswitcher'", ViewSwitcher.class);
    target.tv_apprpximate = Utils.findRequiredViewAsType(source, R.id.tv_apprpximate, "field 'tv_apprpximate'", TextView.class);
  }

  /**
   * May be called once only. The field is nulled before the views are cleared, so a second call
   * throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    SportingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is reset to null so the activity no longer references its views.
    target.foldLineView = null;
    target.tvTargetHeartRate = null;
    target.seekBar = null;
    target.tvCalorie = null;
    target.cb_left = null;
    target.tvTitleInfo = null;
    target.ivRight = null;
    target.rlPause = null;
    target.tvStop = null;
    target.tvContinue = null;
    target.tv_info = null;
    target.llPaused = null;
    target.llDial = null;
    target.llVideoCover = null;
    target.iv_noble_connect = null;
    target.tv_unit = null;
    target.viewswitcher = null;
    target.tv_apprpximate = null;
  }
}
