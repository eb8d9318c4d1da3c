/*
 * Plays queued groups of audio files one after another on one shared MediaPlayer, and reports each
 * group's start, per-file progress and completion to that group's callback. Each addAudio call
 * adds a group, and startReminder picks the head group when no group is active. startPlay then
 * takes the group's next file, and playAudio prepares and starts it. The completion and error
 * listeners call startPlay again, so playback moves file by file until the group's queue is empty.
 * At that point finish(PLAY_SUCCESS) fires, the group leaves playList and the next group begins. A
 * non-null currentReminder is what stops a second group from starting.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * 心率变速提醒的音频的播放
 * 单例对象
 */
public class HeartRateReminder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /** 听音频异常 */
    public static final int PLAY_ERROR = -1;
    /** 听音频结束 */
    public static final int PLAY_SUCCESS = 1;

    /** 标识 实例对象 */
    private static HeartRateReminder instance;

    /**
     * One player is reused for every file; playAudio resets it before loading each new data
     * source.
     */
    private final MediaPlayer mMediaPlayer;

    private HeartRateReminder() {
        mMediaPlayer = new MediaPlayer();
    }

    /**
     * 懒汉式，生成对象
     */
    public static synchronized HeartRateReminder getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new HeartRateReminder();
        }
        return instance;
    }

    /* 播放回调 */
    public interface ReminderCallBack {
        void startPlay();

        /**
         * index is the 1-based count of files taken so far from the current group; the second file
         * of a group reports 2.
         */
        void onProgress(int index);

        void finish(int status);
    }

    /* 等待播放的音频文件 */
    private final Queue<ReminderDomian> playList = new ArrayDeque<>();
    /* 正在播放的音频文件 */
    private ReminderDomian currentReminder;

    /**
     * 添加多个文件
     */
    public void addAudio(@NonNull Queue<File> files, ReminderCallBack callBack) {
        // Locking playList around the add and the idle check keeps two concurrent adds from both
        // seeing an idle player and both starting playback.
        synchronized (playList) {
            playList.add(new ReminderDomian(files, callBack));
            /* 判断播放状态，进行播放 */
            if (!mMediaPlayer.isPlaying() && currentReminder == null) {
                startReminder();
            }
        }
    }

    public void addAudio(@NonNull File file, ReminderCallBack callBack) {
        synchronized (playList) {
            // A single file is wrapped in a one-element queue, so it takes the same group path as
            // the multi-file overload.
            Queue<File> files = new ArrayDeque<>();
            files.add(file);
            playList.add(new ReminderDomian(files, callBack));
            if (!mMediaPlayer.isPlaying() && currentReminder == null) {
                startReminder();
            }
        }
    }

    /* 查看是否开始播放广播,把一组播放加入此处 */
    private void startReminder() {
        if(playList.size()==0){
            return;
        }
        // A non-null currentReminder means a group is still in progress; it is cleared only when
        // that group finishes, in clearAll, or in restart's reselection.
        if (currentReminder != null) {
//            需等待当前一组播放结束
            return ;
        }
        if(playList.size()>0){
            // The group is peeked, not polled, so it stays at the head of playList; startPlay's
            // playList.remove() relies on that head being this group.
            currentReminder = playList.peek();
        }else{
//            没有新的播放场景
            return;
        }
        /* 准备开始播放广播了 */
        startPlay();
    }

    /* 开始播放 */
    private void startPlay() {
        if (currentReminder == null) {
            startReminder();
            return;
        }
        // An empty file queue means every file of the group has been taken, whether it played,
        // failed or was missing.
        if (currentReminder.file != null && currentReminder.file.size() == 0) {
//                本次事件剩余播放文件数量为0
            /* 回调给 这一组播放，播放完成 */
            if (currentReminder.callBack != null) {
                currentReminder.callBack.finish(PLAY_SUCCESS);
            }
            playList.remove();
            currentReminder = null;
            // Chains straight into the next waiting group, or returns when none is waiting.
            startReminder();
        } else if (currentReminder.file != null && currentReminder.file.size() > 0) {
            // progress is incremented before the file is removed, so it counts the file now
            // starting, beginning at 1.
            currentReminder.progress++;
            /* 开始播放文件 */
            File file = currentReminder.file.remove();
            playAudio(file);
        }

    }

    /**
     * 暂停播放
     */
    public void pause() {
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停并清空播放队列
     */
    public void clearAll() {
//        暂停播放
        pause();
        // Waiting groups and the active group are dropped without any finish callback.
        playList.clear();
        currentReminder=null;
    }

    /**
     * 恢复播放
     */
    public void start() {
        try {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The head group is selected again and continues from its remaining files; files already taken
     * are not replayed, and progress and started keep their values.
     */
    public void restart(){
        if(playList.size()>0) {
            currentReminder = playList.peek();
            startPlay();
        }
    }

    private void playAudio(File file) {
        // A missing file is skipped by moving straight to the next one, though progress has
        // already counted it.
        if (!file.exists()) {
            startPlay();
        } else {
//            开始播放
            try {
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                // reset is needed before setDataSource, because the player may still hold the
                // previous file.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(file.getAbsolutePath());
                // prepare() blocks the calling thread until the file is ready to play.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while loading or starting skips to the next file of the group.
                startPlay();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        /* 如果播放完成则开始播放下一条 */
        startPlay();
    }

    /**
     * 如果发生异常则继续播放下一条
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
//        异常播放
        startPlay();
        // Returning true marks the error as handled, so Android does not also call onCompletion
        // for the same failure.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (currentReminder != null) {
            // The started flag makes startPlay fire once per group, on the first file that
            // prepares.
            if (!currentReminder.started) {
                currentReminder.started = true;
                /* 回调此次播放开始 */
                if (currentReminder.callBack != null) {
                    currentReminder.callBack.startPlay();
                }
            }
            // Progress is reported for every prepared file, including the first one right after
            // startPlay.
            if (currentReminder.started && currentReminder.callBack != null) {
                currentReminder.callBack.onProgress(currentReminder.progress);
            }
        }
    }

    /* 为一个完整的播放准备的临时模型，供队列，发现，开始播放，这几个方法间流转 */
    private class ReminderDomian {
        /**
         * Holds the file count taken so far, whether startPlay was reported, the group's callback
         * and the files still waiting.
         */
        int progress;
        boolean started;
        ReminderCallBack callBack;
        Queue<File> file;

        ReminderDomian(@NonNull Queue<File> file, ReminderCallBack callBack) {
            this.file = file;
            this.callBack = callBack;
        }
    }
}
