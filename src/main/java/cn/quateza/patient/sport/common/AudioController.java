/*
 * Plays a list of audio files one after another on a single MediaPlayer and reports to an
 * OnAudioCallBack. playAudios turns the paths into a queue and calls start, which takes the next
 * file and plays it; onCompletion and onError each call start again, so the queue drains one file
 * per playback until start finds it empty and reports PLAY_SUCCESS. Missing or unloadable files
 * are skipped the same way. currentReminder holds the queue, callback and progress of the one
 * request in flight.
 */
package cn.quateza.patient.sport.common;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.sport.common.interf.OnAudioCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

/**
 * 音频播放
 */
public class AudioController implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Set to null by clean; playAudios assumes it is not null, so it must not be called after
     * clean.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Codes passed to finish: PLAY_ERROR for a null or empty list, PLAY_SUCCESS once a non-empty
     * queue is drained, even if every file was skipped.
     */
    public static final int PLAY_ERROR = -1;
    public static final int PLAY_SUCCESS = 1;

    private boolean isPause = false;
    private AudioDomain currentReminder;

    public AudioController() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);//设置失败监听器
    }

    /**
     * 加入播放队列
     * @param files 播放列表
     * @param callBack 播放回调
     */
    public synchronized void playAudios(List<String> files, OnAudioCallBack callBack) {
        // A request made while a track is playing is dropped without any callback; a paused player
        // is not playing, so a request then is accepted and replaces the paused one.
        if (mMediaPlayer.isPlaying()) {
            return;
        }
        if (files == null) {
            callBack.finish(PLAY_ERROR);
            return;
        }

        if(files.size() == 0){
            callBack.finish(PLAY_ERROR);
            return ;
        }

        Queue<File> ploayQueue = new ArrayDeque<>();
        for (String file : files){
            ploayQueue.add(new File(file));
        }
        currentReminder = new AudioDomain(ploayQueue, callBack);
        start();
    }

    private void start() {
        // An empty queue ends the request here, with a single finish(PLAY_SUCCESS).
        if(currentReminder.file == null || currentReminder.file.size() == 0){
            if(currentReminder.callBack!=null){
                currentReminder.callBack.finish(PLAY_SUCCESS);
            }
            return ;
        }
        if(mMediaPlayer.isPlaying()){
            mMediaPlayer.stop();
        }
        File file = currentReminder.file.remove();
        time = System.currentTimeMillis();
        LogHelper.d("AudioTime","开始***"+currentReminder.progress+"***"+time);
        playAudio(file);
        // progress counts files taken from the queue, skipped ones included, and rises only after
        // playAudio returns: with a missing first file and a good second one, the nested start
        // raises it to 1 and this call then to 2.
        currentReminder.progress++;
    }

    /**
     * Start time of the current track, used only for the timing log in onCompletion.
     */
    long time;

    /**
     * 播放指定音频
     */
    private void playAudio(@NonNull File file) {
        // A missing or unloadable file is skipped by calling start again, which recurses once per
        // consecutive bad file.
        if (file.exists()) {
            try {
               if(mMediaPlayer.isPlaying()){
                   mMediaPlayer.stop();
               }
                // reset returns the player to idle so setDataSource can load a new file; prepare
                // is synchronous, so start follows on the same thread.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(file.getAbsolutePath());
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                start();
            }
        }else {
            start();
        }
    }

    public void pause() {
        try {
            if(mMediaPlayer != null) {
                // Uses pause(), and isPause keeps onCompletion from advancing the queue.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    isPause = true;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void resume() {
        try {
            if(mMediaPlayer != null && isPause){
                isPause = false;
                mMediaPlayer.start();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public void onCompletion(MediaPlayer mp) {
        if (!isPause) {
            LogHelper.d("AudioTime","结束***"+ currentReminder.progress+"***" +(System.currentTimeMillis()-time));
            LogHelper.d("AudioTime","****************************\n*******************************\n*********************");
            start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Moves on to the next file; returning true marks the error handled, so MediaPlayer does
        // not also call onCompletion and advance the queue twice.
        start();
        return true;
    }

    /**
     * The first prepared track sends startPlay once; every prepared track, the first included,
     * then reports progress.
     */
    public void onPrepared(MediaPlayer mp) {
        if(currentReminder==null)return;
            if (!currentReminder.started) {
            currentReminder.started = true;
            if(currentReminder.callBack!=null){
                currentReminder.callBack.startPlay();
            }

        }
        if (currentReminder.started) {
            if(currentReminder.callBack!=null){
                currentReminder.callBack.onProgress(currentReminder.progress);
            }

        }
    }

    /**
     * Per-request state: file is the queue still to play, progress the number of files taken from
     * it, started whether startPlay has been sent.
     */
    private class AudioDomain {
        Queue<File> file;
        OnAudioCallBack callBack;
        int progress = 0;
        boolean started;

        AudioDomain(@NonNull Queue<File> filePath, OnAudioCallBack callBack) {
            this.file = filePath;
            this.callBack = callBack;
        }
    }

    /**
     * Releases the MediaPlayer and drops the request without calling finish.
     */
    public void clean(){
        if(mMediaPlayer != null){
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            currentReminder = null;
        }
    }
}
