/*
 * Binds the four views of SportLimitActivity by id into its fields and clears them again. The
 * one-argument constructor searches the activity window's decor view. Each lookup must find a view
 * of the given type, or it fails with the quoted field name.
 */
package cn.quateza.patient.sport.sport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.sport.R;

public class SportLimitActivity_ViewBinding implements Unbinder {
  private SportLimitActivity target;

  @UiThread
  public SportLimitActivity_ViewBinding(SportLimitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SportLimitActivity_ViewBinding(SportLimitActivity target, View source) {
    this.target = target;

    target.tvDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_desc1, "field 'tvDesc1'", TextView.class);
    target.tvDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_desc2, "field 'tvDesc2'", TextView.class);
    target.btnRelax = Utils.findRequiredViewAsType(source, R.id.btn_relax, "field 'btnRelax'", Button.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btnContinue'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SportLimitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any second unbind call throw at the guard above, so bindings
    // are cleared once only.
    this.target = null;

    target.tvDesc1 = null;
    target.tvDesc2 = null;
    target.btnRelax = null;
    target.btnContinue = null;
  }
}
