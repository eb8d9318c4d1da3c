package com.quateza.patient.imchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 录音时的提示: recording, or "release to cancel" once the finger slid up.
 */
public class VoiceSendingView extends TextView {

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setTextSize(15);
    }

    public void showRecording() {
        setBackgroundColor(0xCC333333);
        setText("正在录音\n手指上滑，取消发送");
    }

    public void showCancel() {
        setBackgroundColor(0xCCD32F2F);
        setText("松开手指，取消发送");
    }

    public void release() {
        setText("");
    }
}
