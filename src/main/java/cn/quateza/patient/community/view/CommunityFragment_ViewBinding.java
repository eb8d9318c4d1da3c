/*
 * Binds the fragment's seven view fields from the inflated layout and clears them again on unbind.
 * The target reference is kept only between these two calls.
 */
package cn.quateza.patient.community.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.community.R;

public class CommunityFragment_ViewBinding implements Unbinder {
  private CommunityFragment target;

  @UiThread
  public CommunityFragment_ViewBinding(CommunityFragment target, View source) {
    this.target = target;
      
    // Each lookup requires the view to exist with the given type; if it doesn't, the description
    // string names the field in the resulting error.
    target.rb_first = Utils.findRequiredViewAsType(source, R.id.rb_first, "field 'rb_first'", RadioButton.class);
    target.rb_second = Utils.findRequiredViewAsType(source, R.id.rb_second, "field 'rb_second'", RadioButton.class);
    target.rb_third = Utils.findRequiredViewAsType(source, R.id.rb_third, "field 'rb_third'", RadioButton.class);
    target.rg_tab = Utils.findRequiredViewAsType(source, R.id.rg_tab, "field 'rg_tab'", RadioGroup.class);
    target.iv_publish = Utils.findRequiredViewAsType(source, R.id.iv_publish, "field 'iv_publish'", ImageView.class);
    target.iv_add_btn = Utils.findRequiredViewAsType(source, R.id.iv_add_btn, "field 'iv_add_btn'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityFragment target = this.target;
    // unbind may run only once: after the first call target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.rb_first = null;
    target.rb_second = null;
    target.rb_third = null;
    target.rg_tab = null;
    target.iv_publish = null;
    target.iv_add_btn = null;
    target.viewPager = null;
  }
}
