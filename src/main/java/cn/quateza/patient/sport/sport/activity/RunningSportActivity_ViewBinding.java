/*
 * Wires an activity's layout views into its fields and later clears them again. The two-argument
 * constructor looks up each required view by id under a source view and stores it in the matching
 * field of the target. The one-argument constructor uses the window's decor view as that source.
 * unbind nulls the same set of fields and drops the target reference, so it can succeed only once
 * per instance.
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

import cn.quateza.patient.commonlib.widget.SportProgressBar;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.common.widget.HeartRateView;

public class RunningSportActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity while it is bound; unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private RunningSportActivity target;

  @UiThread
  public RunningSportActivity_ViewBinding(RunningSportActivity target) {
    // The decor view is the root of the whole window, so the lookups cover everything set through
    // setContentView; the layout must already be inflated when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RunningSportActivity_ViewBinding(RunningSportActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field from the third argument if the id is
    // missing under source or the view is not of the given class. A layout edit that drops or
    // retypes any of these ids therefore fails here at bind time rather than later.
    target.heartView = Utils.findRequiredViewAsType(source, R.id.heart_view, "field 'heartView'", HeartRateView.class);
    target.tvMainValue = Utils.findRequiredViewAsType(source, R.id.tv_main_value, "field 'tvMainValue'", TextView.class);
    target.tvMainKey = Utils.findRequiredViewAsType(source, R.id.tv_main_key, "field 'tvMainKey'", TextView.class);
    target.tv_target = Utils.findRequiredViewAsType(source, R.id.tv_target, "field 'tv_target'", TextView.class);
    target.tv_value_1 = Utils.findRequiredViewAsType(source, R.id.tv_value_1, "field 'tv_value_1'", TextView.class);
    target.tv_key_1 = Utils.findRequiredViewAsType(source, R.id.tv_key_1, "field 'tv_key_1'", TextView.class);
    target.tv_key_2 = Utils.findRequiredViewAsType(source, R.id.tv_key_2, "field 'tv_key_2'", TextView.class);
    target.tv_value_2 = Utils.findRequiredViewAsType(source, R.id.tv_value_2, "field 'tv_value_2'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.cb_left = Utils.findRequiredViewAsType(source, R.id.cb_left, "field 'cb_left'", CheckBox.class);
    target.rlPause = Utils.findRequiredViewAsType(source, R.id.rl_pause, "field 'rlPause'", RelativeLayout.class);
    target.tvStop = Utils.findRequiredViewAsType(source, R.id.tv_stop, "field 'tvStop'", TextView.class);
    target.tvContinue = Utils.findRequiredViewAsType(source, R.id.tv_continue, "field 'tvContinue'", TextView.class);
    target.llPaused = Utils.findRequiredViewAsType(source, R.id.ll_paused, "field 'llPaused'", LinearLayout.class);
    target.iv_noble_connect = Utils.findRequiredViewAsType(source, R.id.iv_noble_connect, "field 'iv_noble_connect'", ImageView.class);
    target.viewswitcher = Utils.findRequiredViewAsType(source, R.id.viewswitcher, "field 'viewswitcher'", ViewSwitcher.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", SportProgressBar.class);
    target.tv_target_persent = Utils.findRequiredViewAsType(source, R.id.tv_target_persent, "field 'tv_target_persent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RunningSportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any call to unbind after this one hits the
    // exception above.
    this.target = null;

    // Every field bound in the constructor is nulled here, so the activity stops holding the view
    // tree; code in the activity that reads these fields after unbind sees null.
    target.heartView = null;
    target.tvMainValue = null;
    target.tvMainKey = null;
    target.tv_target = null;
    target.tv_value_1 = null;
    target.tv_key_1 = null;
    target.tv_key_2 = null;
    target.tv_value_2 = null;
    target.ivRight = null;
    target.cb_left = null;
    target.rlPause = null;
    target.tvStop = null;
    target.tvContinue = null;
    target.llPaused = null;
    target.iv_noble_connect = null;
    target.viewswitcher = null;
    target.progress = null;
    target.tv_target_persent = null;
  }
}
