/*
 * Binds ExtWebDetailFragment.webview_content to the BridgeWebView with that id in the given view,
 * and throws during construction when the view is missing or of another type. unbind clears both
 * the field and the stored target, so a second unbind throws IllegalStateException.
 */
package cn.quateza.patient.commonlib.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.commonlib.widget.webview.BridgeWebView;

public class ExtWebDetailFragment_ViewBinding implements Unbinder {
  private ExtWebDetailFragment target;

  @UiThread
  public ExtWebDetailFragment_ViewBinding(ExtWebDetailFragment target, View source) {
    this.target = target;

    target.webview_content = Utils.findRequiredViewAsType(source, R.id.webview_content, "field 'webview_content'", BridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtWebDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview_content = null;
  }
}
