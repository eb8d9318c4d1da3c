/*
 * Wraps a VideoView to play one URI, with optional looping and caller-supplied MediaPlayer
 * listeners. Callers configure it through chained setters and then call start, which hands the URI
 * and listeners to the view and begins playback. Looping happens in the completion callback, which
 * sets the URI again and restarts when both isLoop and isLoopResetRes are true; the caller's
 * completion listener runs after that. pause saves and restores the playback position. release and
 * onDestory stop playback and drop the listeners.
 */
package cn.quateza.patient.sport.common;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.VideoView;

import cn.quateza.patient.resource.utils.LogUtils;

/**
 * 视频播放封装类
 */

public class VideoController {
    public  final  static  String TAG="VideoController";
    private VideoView mVideoView;
    private boolean isLoop = true;
    private int mPlayingPos;
    /**
     * Defaults to true. setLoop(false) also clears it, and setLoop(true) does not set it back.
     */
    private boolean isLoopResetRes =true;


    private Uri uri;
    private MediaPlayer.OnCompletionListener mCompletionlistener;
    private MediaPlayer.OnPreparedListener mPreparedListener;
    private MediaPlayer.OnErrorListener mErrorListener;

    public VideoController(VideoView mVideoView) {
        this.mVideoView = mVideoView;
    }

    //设置视频资源
    public VideoController setVideoPath(String path){
        // An empty or null path throws instead of clearing the URI, so a URI once set can only be
        // replaced, never removed.
        if(TextUtils.isEmpty(path))throw new NullPointerException("path不能为空");
        Uri uri = Uri.parse(path);
        if (uri!=null)this.uri =uri;

        return this;
    }

    public boolean isLoopResetRes() {
        return isLoopResetRes;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public VideoController setLoop(boolean isLoop) {
        this.isLoop = isLoop;
        if(!isLoop)isLoopResetRes=false;
        return this;
    }

    // 设置循环播放是否也重置资源
    public VideoController setLoopResetRes(boolean isLoopResetRes) {
        this.isLoopResetRes = isLoopResetRes;
        return this;
    }

    public VideoController setOnCompletionListener(MediaPlayer.OnCompletionListener listener){
        this.mCompletionlistener =listener;
        return this;
    }

    public VideoController setOnPreparedListener(MediaPlayer.OnPreparedListener listener){
        this.mPreparedListener =listener;
        return this;
    }
    public VideoController setOnErrorListener(MediaPlayer.OnErrorListener listener){
        this.mErrorListener =listener;
        return this;
    }
    public void start(){

        //设置播放监听,循环播放
        if(mVideoView.isPlaying()){
            LogUtils.d(TAG,"正在播放");
            // A video that is already playing is stopped before the new URI is set.
            stop();
        }
        mVideoView.setVideoURI(uri);
        if(mPreparedListener!=null){
            mVideoView.setOnPreparedListener(mPreparedListener);
        }else{
            // The default listener is built from isLoop as it is now and then kept in
            // mPreparedListener. Later start calls reuse it even if setLoop has changed since.
            mPreparedListener = new CustomOnPreparedListener(isLoop);
            mVideoView.setOnPreparedListener(mPreparedListener);
        }
        //播放结束监听
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                    // 如果是循环播放，重新设置资源并播放
                    if(isLoop&&isLoopResetRes){
                    mVideoView.setVideoURI(uri);
                    mVideoView.start();
                    }
                if(mCompletionlistener!=null){
                    mCompletionlistener.onCompletion(mp);
                }
            }
        });
        mVideoView .setOnErrorListener(mErrorListener);
        mVideoView .requestFocus();
        mVideoView .start();
    }

    public void stop(){
        // stopPlayback runs only while playing, so a paused video is not stopped here.
        if(mVideoView .isPlaying()) {
            mVideoView.stopPlayback();
        }
    }

    public boolean isLoadUri(){
        return uri !=null;
    }
    public void pause(boolean isPause){
        if(isPause){
            // The position is saved before pausing so that pause(false) can seek back to it.
            // Calling pause(false) without an earlier pause(true) seeks to 0, the field's default.
            mPlayingPos = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }else{
            mVideoView.resume();
            mVideoView.seekTo(mPlayingPos);
            mVideoView.start();
        }

    }
    public void startFromBegin(){
        // Both branches run the same pause, resume and start steps, so isLoop does not change the
        // outcome.
        if(isLoop){
            if(mVideoView!=null){
                mVideoView.pause();
                mVideoView.resume();
                mVideoView.start();
            }
        }else{
            if(mVideoView!=null){
                mVideoView.pause();
                mVideoView.resume();
                mVideoView.start();
            }
        }

    }
    public void release(){
        stop();
        mPreparedListener = null;
        mCompletionlistener = null;
        mErrorListener = null;
    }

    /**
     * Also drops the VideoView reference. start, stop and pause use mVideoView without a null
     * check, so the controller must not be used after this call.
     */
    public void onDestory(){
        stop();
        mPreparedListener = null;
        mCompletionlistener = null;
        mErrorListener = null;
        if(mVideoView!=null)
        mVideoView =null;
    }
}
