/*
 * A ProgressDialog that, when built, immediately shows a second ProgressDialog with the text
 * "加载中..." or a given message. dismiss closes that inner dialog and then itself, so callers
 * dismiss this object to remove the visible spinner.
 */
package com.torsavel.postop.paitent.android.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 用途： 加载中动画的dialog
 */
public class LoadingDialog extends ProgressDialog {
    private String  message = null;
    ProgressDialog progressDialog;

    public LoadingDialog(Context context) {
        super(context);
        message = "加载中...";
        progressDialog = ProgressDialog.show(context, null, message);
    }

    public LoadingDialog(Context context, String message, boolean cancleable) {
        super(context);
        this.message = message;
        this.setCancelable(cancleable);
        // The inner dialog is not indeterminate and takes the same cancelable flag as this one.
        progressDialog = ProgressDialog.show(context, null, message, false, cancleable);
    }

    @Override
    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.dismiss();
    }

}
