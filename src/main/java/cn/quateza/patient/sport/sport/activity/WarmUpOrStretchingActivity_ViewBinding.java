/*
 * Generated view binding for the warm-up activity: the constructor looks up each bound view by id
 * under a source view and assigns it to the activity's matching field, and unbind sets those
 * fields back to null. findRequiredViewAsType fails with the field name in its message when a view
 * is missing or of the wrong type. The target reference doubles as the bound state: it is non-null
 * between construction and unbind.
 */
package cn.quateza.patient.sport.sport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.resource.widget.CircleImageView;
import cn.quateza.patient.resource.widget.MyViewPager;
import cn.quateza.patient.sport.R;
import com.torsavel.postop.paitent.android.ui.widgets.MyVideoView;

public class WarmUpOrStretchingActivity_ViewBinding implements Unbinder {
  private WarmUpOrStretchingActivity target;

  @UiThread
  public WarmUpOrStretchingActivity_ViewBinding(WarmUpOrStretchingActivity target) {
    // Binding an activity searches its window's decor view, which contains the whole layout set
    // with setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WarmUpOrStretchingActivity_ViewBinding(WarmUpOrStretchingActivity target, View source) {
    this.target = target;

    target.tvHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate, "field 'tvHeartRate'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", MyViewPager.class);
    target.ivInfoHeader = Utils.findRequiredViewAsType(source, R.id.iv_info_header, "field 'ivInfoHeader'", CircleImageView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tvCountDown'", TextView.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", MyVideoView.class);
    target.rl_video_parent = Utils.findRequiredViewAsType(source, R.id.rl_video_parent, "field 'rl_video_parent'", RelativeLayout.class);
    target.btnSkip = Utils.findRequiredViewAsType(source, R.id.btn_skip, "field 'btnSkip'", Button.class);
    target.iv_noble_connect = Utils.findRequiredViewAsType(source, R.id.iv_noble_connect, "field 'iv_noble_connect'", ImageView.class);
    target.iv_ble_heart = Utils.findRequiredViewAsType(source, R.id.iv_ble_heart, "field 'iv_ble_heart'", ImageView.class);
    // The heart-rate panel is bound as a plain View, so no type check is made for it.
    target.rl_heartrate = Utils.findRequiredView(source, R.id.rl_heartrate, "field 'rl_heartrate'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WarmUpOrStretchingActivity target = this.target;
    // A second unbind call throws, since the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields are nulled, so a later call fails at the check above
    // even if nulling the fields throws.
    this.target = null;

    target.tvHeartRate = null;
    target.viewPager = null;
    target.ivInfoHeader = null;
    target.tvInfo = null;
    target.tvCountDown = null;
    target.llParent = null;
    target.videoView = null;
    target.rl_video_parent = null;
    target.btnSkip = null;
    target.iv_noble_connect = null;
    target.iv_ble_heart = null;
    target.rl_heartrate = null;
  }
}
