/*
 * Binds SwitchActivity's sgb field by finding the required SimpleGuideBanner with that id under a
 * source view and writing it into the target; unbind later clears both the field and the stored
 * target.
 */
package com.torsavel.postop.paitent.android.newframwork.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.newframwork.widget.SimpleGuideBanner;

public class SwitchActivity_ViewBinding implements Unbinder {
  private SwitchActivity target;

  @UiThread
  public SwitchActivity_ViewBinding(SwitchActivity target) {
    // When no source view is given, the window's decor view is used as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwitchActivity_ViewBinding(SwitchActivity target, View source) {
    this.target = target;

    target.sgb = Utils.findRequiredViewAsType(source, R.id.sgb, "field 'sgb'", SimpleGuideBanner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchActivity target = this.target;
    // Because the first unbind sets target to null, a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sgb = null;
  }
}
