package cn.quateza.patient.commonlib.widget.dialog;

import android.content.Context;

import cn.quateza.patient.commonlib.R;

/**
 * @desp 加载框: the sdk's loading dialog (spinner and message) with the module's theme and an
 * optional first message.
 */
public class LoadingDialog extends com.torsavel.postop.sdk.android.view.LoadingDialog {

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.common_LoadingDialog);
        setMessage(message);
    }
}
