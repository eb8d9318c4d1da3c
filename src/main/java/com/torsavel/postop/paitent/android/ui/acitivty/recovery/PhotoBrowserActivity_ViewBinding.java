/*
 * Binds the activity's photoView field to the iv_photo view, and clears it again on unbind.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.torsavel.postop.paitent.android.R;

public class PhotoBrowserActivity_ViewBinding implements Unbinder {
  private PhotoBrowserActivity target;

  @UiThread
  public PhotoBrowserActivity_ViewBinding(PhotoBrowserActivity target) {
    // With no explicit root, the window's decor view is searched, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoBrowserActivity_ViewBinding(PhotoBrowserActivity target, View source) {
    this.target = target;

    target.photoView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'photoView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoBrowserActivity target = this.target;
    // A second unbind throws, because target is nulled after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
  }
}
