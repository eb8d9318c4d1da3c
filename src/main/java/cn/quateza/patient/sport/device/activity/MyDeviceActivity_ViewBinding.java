/*
 * Binds the activity's title icon, title text and three included panel roots by id, failing with a
 * descriptive error if any of them is missing. The one-argument constructor searches the window's
 * decor view. unbind nulls those fields and may be called only once.
 */
package cn.quateza.patient.sport.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.sport.R;

public class MyDeviceActivity_ViewBinding implements Unbinder {
  private MyDeviceActivity target;

  @UiThread
  public MyDeviceActivity_ViewBinding(MyDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDeviceActivity_ViewBinding(MyDeviceActivity target, View source) {
    this.target = target;

    // Each lookup names its field, so a missing or mistyped view reports which binding failed.
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvTitleInfo = Utils.findRequiredViewAsType(source, R.id.tv_title_info, "field 'tvTitleInfo'", TextView.class);
    target.include_connect_failed = Utils.findRequiredView(source, R.id.include_connect_failed, "field 'include_connect_failed'");
    target.include_connect_success = Utils.findRequiredView(source, R.id.include_connect_success, "field 'include_connect_success'");
    target.include_connecting = Utils.findRequiredView(source, R.id.include_connecting, "field 'include_connecting'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDeviceActivity target = this.target;
    // A second unbind finds the target already null and throws, which guards against releasing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeft = null;
    target.tvTitleInfo = null;
    target.include_connect_failed = null;
    target.include_connect_success = null;
    target.include_connecting = null;
  }
}
