/*
 * AlertDialog subclass that only passes its constructors through to the support AlertDialog. All
 * three are protected, so only subclasses or code in this package can create one.
 */
package cn.quateza.patient.resource.share;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ShareDialog extends AlertDialog{
    protected ShareDialog(Context context) {
        super(context);
    }

    protected ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {

        super(context, cancelable, cancelListener);

    }
}
