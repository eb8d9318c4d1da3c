package com.torsavel.postop.paitent.android.business.chat.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;

import java.io.File;

/**
 * 按住说话: pressing records a voice into the voice cache, releasing hands the recording to the
 * listener with its length; sliding up off the button and releasing drops it.
 */
public class AudioRecordButton extends Button {

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);

        /**
         * Recording started (true) or ended (false).
         */
        void onRecording(boolean visible);
    }

    private AudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private boolean isRecording;
    private boolean isCancel;

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onMyTouchEvent(event);
        return true;
    }

    public void onMyTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isRecording) {
                    startRecording();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isCancel = event.getY() < 0;
                setText(isCancel ? "松开手指，取消发送" : "松开 结束");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isRecording) {
                    stopRecording(isCancel || event.getAction() == MotionEvent.ACTION_CANCEL);
                }
                break;
        }
    }

    private void startRecording() {
        File dir = new File(PathUtil.CACHEVOICE);
        dir.mkdirs();
        mFilePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        isRecording = true;
        isCancel = false;
        setText("松开 结束");
        if (mListener != null) {
            mListener.onRecording(true);
        }
    }

    private void stopRecording(boolean cancel) {
        float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mRecorder.release();
        mRecorder = null;
        isRecording = false;
        setText("按住 说话");
        if (mListener != null) {
            mListener.onRecording(false);
        }
        if (cancel) {
            new File(mFilePath).delete();
        } else if (mListener != null) {
            mListener.onFinished(seconds, mFilePath);
        }
    }
}
