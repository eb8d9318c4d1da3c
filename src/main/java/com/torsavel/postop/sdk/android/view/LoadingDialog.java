package com.torsavel.postop.sdk.android.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torsavel.postop.sdk.android.R;

/**
 * The loading dialog of a request: a spinner with a message (hidden when empty).
 */
public class LoadingDialog extends Dialog {

    private final TextView tvMessage;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.v_loadingdialog);
        tvMessage = (TextView) findViewById(R.id.tips_loading_msg);
        setMessage(null);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
