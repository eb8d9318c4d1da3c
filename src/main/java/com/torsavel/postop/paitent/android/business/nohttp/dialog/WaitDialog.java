/*
 * Spinner progress dialog with no title bar that a touch outside does not dismiss, showing the app
 * name as its message; the title feature is requested in the constructor, before any content is
 * set.
 */
package com.torsavel.postop.paitent.android.business.nohttp.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.torsavel.postop.paitent.android.R;

public class WaitDialog extends ProgressDialog {

    public WaitDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.setMessage(context.getText(R.string.app_name));
    }
}
