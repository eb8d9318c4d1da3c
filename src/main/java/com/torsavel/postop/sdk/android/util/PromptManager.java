package com.torsavel.postop.sdk.android.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared "please wait" dialog.
 */
public class PromptManager {

    private static ProgressDialog dialog;

    public static void showProgressDialog(Context context) {
        closeProgressDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage("请稍候…");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void closeProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
