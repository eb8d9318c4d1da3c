package com.quateza.patient.imchat.utils;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 录音: each recording goes to a new cache file; the time interval is its length in whole seconds.
 */
public class RecorderUtil {

    private static final String TAG = "RecorderUtil";

    private String mFileName = null;
    private MediaRecorder mRecorder = null;
    private long startTime;
    private long timeInterval;
    private boolean isRecording;

    /**
     * 开始录音
     */
    public void startRecording() {
        File file = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
        if (file == null) return;
        if (isRecording) {
            mRecorder.release();
            mRecorder = null;
            isRecording = false;
        }
        mFileName = file.getAbsolutePath();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        startTime = SystemClock.elapsedRealtime();
        try {
            mRecorder.prepare();
            mRecorder.start();
            isRecording = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        if (mFileName == null || !isRecording) return;
        timeInterval = (SystemClock.elapsedRealtime() - startTime) / 1000;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop() failed");
        }
        mRecorder.release();
        mRecorder = null;
        isRecording = false;
    }

    public String getFilePath() {
        return mFileName;
    }

    public long getTimeInterval() {
        return timeInterval;
    }
}
