package cn.quateza.patient.commonlib.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import cn.quateza.patient.commonlib.R;

/**
 * @desp 选择图片来源: camera (0) or album (1); the choice goes to the listener and closes the
 * dialog.
 */
public class PhotoDialog extends DialogFragment {

    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_ALBUM = 1;

    public interface onClickListener {
        void click(int position);
    }

    private onClickListener listener;

    public void setListener(onClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.common_ConfirmDialog);
        dialog.setContentView(R.layout.common_dialog_photo);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        choice(dialog, R.id.common_photo_camera, TYPE_CAMERA);
        choice(dialog, R.id.common_photo_album, TYPE_ALBUM);
        dialog.findViewById(R.id.common_photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

    private void choice(Dialog dialog, int viewId, final int position) {
        dialog.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.click(position);
                }
            }
        });
    }
}
