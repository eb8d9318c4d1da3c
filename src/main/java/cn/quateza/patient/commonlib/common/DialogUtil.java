package cn.quateza.patient.commonlib.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.quateza.patient.commonlib.R;

/**
 * @desp 确认对话框: a title, an optional message and two buttons. Each getter shows its dialog and
 * returns it; a tap on a button closes the dialog and then runs that button's listener.
 */
public class DialogUtil {

    public static Dialog getDeleteDialog(Context context, String title, String message,
                                         View.OnClickListener cancelListener, View.OnClickListener deleteListener) {
        return show(context, title, message, "取消", cancelListener, "删除", deleteListener);
    }

    public static Dialog getExitDialog(Context context, String title, String message,
                                       View.OnClickListener cancelListener, View.OnClickListener exitListener) {
        return show(context, title, message, "取消", cancelListener, "退出", exitListener);
    }

    public static Dialog getTestDialog(Context context, String title, String message,
                                       View.OnClickListener testListener, View.OnClickListener notTestListener) {
        return show(context, title, message, "去测试", testListener, "暂不", notTestListener);
    }

    private static Dialog show(Context context, String title, String message,
                               String leftText, final View.OnClickListener leftListener,
                               String rightText, final View.OnClickListener rightListener) {
        final Dialog dialog = new Dialog(context, R.style.common_ConfirmDialog);
        dialog.setContentView(R.layout.common_dialog_confirm);
        ((TextView) dialog.findViewById(R.id.common_dialog_title)).setText(title);
        TextView messageView = (TextView) dialog.findViewById(R.id.common_dialog_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        bind(dialog, R.id.common_dialog_left, leftText, leftListener);
        bind(dialog, R.id.common_dialog_right, rightText, rightListener);
        dialog.show();
        return dialog;
    }

    private static void bind(final Dialog dialog, int buttonId, String text, final View.OnClickListener listener) {
        TextView button = (TextView) dialog.findViewById(buttonId);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
