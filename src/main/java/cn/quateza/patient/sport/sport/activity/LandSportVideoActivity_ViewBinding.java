/*
 * Binds LandSportVideoActivity's annotated view fields to views in its layout and clears them
 * again. The constructors look up each id under a root view and assign it to the matching field.
 * unbind nulls every field and drops the activity, so each binder can be unbound only once.
 */
package cn.quateza.patient.sport.sport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.resource.widget.MyViewPager;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.common.widget.LandscapeCircleSeekBarView;
import com.torsavel.postop.paitent.android.ui.widgets.MyVideoView;

public class LandSportVideoActivity_ViewBinding implements Unbinder {
  private LandSportVideoActivity target;

  /**
   * Uses the window's decor view as the lookup root, so each id may be anywhere in the activity's
   * view tree.
   */
  @UiThread
  public LandSportVideoActivity_ViewBinding(LandSportVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LandSportVideoActivity_ViewBinding(LandSportVideoActivity target, View source) {
    this.target = target;

    target.videoview = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'videoview'", MyVideoView.class);
    target.cbMusic = Utils.findRequiredViewAsType(source, R.id.cb_music, "field 'cbMusic'", CheckBox.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.tvActionName = Utils.findRequiredViewAsType(source, R.id.tv_action_name, "field 'tvActionName'", TextView.class);
    target.tvTargetHeartrate = Utils.findRequiredViewAsType(source, R.id.tv_target_heartrate, "field 'tvTargetHeartrate'", TextView.class);
    target.tvCalorie = Utils.findRequiredViewAsType(source, R.id.tv_calorie, "field 'tvCalorie'", TextView.class);
    target.tv_count_down = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tv_count_down'", TextView.class);
    target.ivPrev = Utils.findRequiredViewAsType(source, R.id.iv_prev, "field 'ivPrev'", ImageView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ImageView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", LandscapeCircleSeekBarView.class);
    target.ivNobleConnect = Utils.findRequiredViewAsType(source, R.id.iv_noble_connect, "field 'ivNobleConnect'", ImageView.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
    target.flVideo = Utils.findRequiredViewAsType(source, R.id.fl_video, "field 'flVideo'", FrameLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", MyViewPager.class);
    target.rlVideoParent = Utils.findRequiredViewAsType(source, R.id.rl_video_parent, "field 'rlVideoParent'", RelativeLayout.class);
  }

  /**
   * A second call throws because the first cleared target. Nulling the fields stops the activity
   * from keeping references to its views after unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
    LandSportVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoview = null;
    target.cbMusic = null;
    target.ivClose = null;
    target.tvActionName = null;
    target.tvTargetHeartrate = null;
    target.tvCalorie = null;
    target.tv_count_down = null;
    target.ivPrev = null;
    target.ivNext = null;
    target.seekBar = null;
    target.ivNobleConnect = null;
    target.rlVideo = null;
    target.flVideo = null;
    target.viewPager = null;
    target.rlVideoParent = null;
  }
}
