package com.quateza.patient.imchat.utils;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音播放: one player for the app; starting a voice stops the one playing, and the listener hears
 * when a voice stops (ended or stopped).
 */
public class MediaUtil implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "MediaUtil";

    private static MediaUtil instance = new MediaUtil();
    private MediaPlayer player;
    private EventListener eventListener;

    private MediaUtil() {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }

    public static MediaUtil getInstance() {
        return instance;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void play(FileInputStream inputStream) {
        try {
            if (eventListener != null) {
                eventListener.onStop();
            }
            player.reset();
            player.setDataSource(inputStream.getFD());
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(TAG, "play error:" + e);
        }
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (eventListener != null) {
            eventListener.onStop();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (eventListener != null) {
            eventListener.onStop();
        }
    }

    /**
     * 播放器事件监听
     */
    public interface EventListener {
        void onStop();
    }
}
