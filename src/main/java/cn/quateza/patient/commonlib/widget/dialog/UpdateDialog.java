package cn.quateza.patient.commonlib.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import cn.quateza.patient.commonlib.R;

/**
 * @desp 版本更新: the release title and notes with two buttons whose texts the caller sets; the
 * right one updates, the left one cancels. Either closes the dialog.
 */
public class UpdateDialog extends DialogFragment {

    public interface OnUpdateAppListener {
        void update();

        void cancel();
    }

    private String title;
    private String desc;
    private String left;
    private String right;
    private OnUpdateAppListener onUpdateAppListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setOnUpdateAppListener(OnUpdateAppListener onUpdateAppListener) {
        this.onUpdateAppListener = onUpdateAppListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.common_ConfirmDialog);
        dialog.setContentView(R.layout.common_dialog_update);
        ((TextView) dialog.findViewById(R.id.common_update_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.common_update_desc)).setText(desc);
        TextView tvLeft = (TextView) dialog.findViewById(R.id.common_update_left);
        TextView tvRight = (TextView) dialog.findViewById(R.id.common_update_right);
        tvLeft.setText(left);
        tvRight.setText(right);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onUpdateAppListener != null) {
                    onUpdateAppListener.cancel();
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onUpdateAppListener != null) {
                    onUpdateAppListener.update();
                }
            }
        });
        return dialog;
    }
}
