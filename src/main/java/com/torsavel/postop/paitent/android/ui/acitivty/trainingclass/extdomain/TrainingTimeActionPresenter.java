/*
 * Drives a time-type training action: the action video loops while the di clips play in order,
 * each repeated its own count times, and a one-second timer counts elapsed time. Setup and
 * startNewGroup load the pre and di lists for currentAudioGroupPostion, and startAudio plays pre
 * audio until preFinished, then calls playDiAudio. Each clip that finishes on the shared player
 * comes back through onCompletion to startAudio and so to the next di play, while the timer thread
 * increments diAudioCount and posts progress messages to the handler. When the di list is used up,
 * the timer is cancelled and an interval-popup message is sent; resetStatus cancels the timer and
 * clears the counters when a group restarts.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.extdomain;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.home.AudioDomain;
import com.torsavel.postop.paitent.android.domain.home.AudioUnitDomain;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 动作界面,根据动作不同需要去从其他页面输入他的处理方案，
 * <p>
 * 时间类动作处理
 */
public class TrainingTimeActionPresenter  extends TrainingActionPresenter{
    /**
     * True from the moment the di timer is started until resetStatus or release; it keeps
     * startDiCountTask from starting a second timer and stops the prepared listener from calling
     * playDiAudio again.
     */
    private Boolean isPlayingDI=false;
    /**
     * How many times the current di clip has been played, compared against its count.
     */
    protected  int currentDiGoupPosition;//记录di组中的语音个数，防止一直重复输入第一个
    /**
     * Holds the mins value of the current di clip.
     */
    protected  int during;
    protected   List<AudioUnitDomain> di ;
    /**
     * Rebuilt in startDiCountTask after cacheTimerTask cancels and nulls it, since a cancelled
     * java.util.Timer cannot schedule again.
     */
    Timer diTimer = new Timer();
    TimerTask diTask = null;
    /**
     * Index of the current di clip in di.
     */
    private int ActionAudioPosition;
    /**
     * Current di entry, set by getDiPlaySourse; it keeps its last value when the index runs past
     * the list.
     */
    AudioUnitDomain sourceDomain;
    
    public TrainingTimeActionPresenter(){}

    @Override
    public TrainingActionPresenter startAction(View viewRoot) {
    	this.viewRoot=viewRoot;
        initMediaPlayer();
        getPreList();
        getDiList();
        startAudio();
        startVideo();
        setActionCountProgressStatus(0);
        // Cancels any di timer left from an earlier run.
        cacheTimerTask();
        return this;
    }
    
    /**
     * Only reattaches the view and restarts the video; the lists, counters and timer state stay as
     * they were.
     */
    @Override
    public TrainingActionPresenter resumeAction(View viewRoot) {
    	this.viewRoot=viewRoot;
        initMediaPlayer();
        startVideo();
        return this;
    }

    @Override
    public void initMediaPlayer() {
        super.initMediaPlayer();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            	// The video loops while not paused.
            	if(!videoControl.getPauseStatus()){
            		startVideo();
            	}
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if(videoControl.getPauseStatus()) mVideoView.pause();
                else{
                    if(preFinished){
                        videoControl.stopCourseTimeCount(false);
                    }
                    if(videoControl.getOrientationStatus()){
                        videoControl.resetOrientationStatus();
                    }
                    mVideoView.start();
                    Log.e("mediaPlayer","onPrepared");
                    // Starts di playback once per cycle; after that, di clips follow one another
                    // through onCompletion.
                    if(!isPlayingDI){
                        playDiAudio();
                    }
                }
            }
        });
        // Returning true stops VideoView from calling the completion listener; only the
        // Integer.MIN_VALUE code is reported.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if(-1004==extra){
                }else if(Integer.MIN_VALUE==extra){
                    videoControl.onResourceError(extra,actionDomain.video.fileName);
                }
                return true;
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mMediaPlayer.reset();
        // After the last audio group the action ends.
        if(currentAudioGroupPostion>=actionDomain.audio.size()){
            nextAction();
            return;
        }
        startAudio();
    }

    @Override
    protected void startNewGroup() {
        resetStatus();
        setActionCountProgressStatus(0);
        // The group index advances before the video check, so the new group's file decides whether
        // the action is skipped.
        currentAudioGroupPostion++;
        if(!new File(getVideoUrl()).exists()){
            nextAction();
            return;
        }
        startVideo();
        //加载di音频
        getDiList();
        //加载pre音频
        getPreList();
        startVideo();
        startAudio();
    }

    @Override
    protected void resetStatus(){
    	// Stops the di timer and zeroes the di and pre counters, so the next group's count starts
    	// at 0.
    	cacheTimerTask();
    	preFinished=false;
    	isPlayingDI=false;
        ActionAudioPosition=0;
        diAudioCount=0;
        currentPreAudioPosition=0;
        currentDiGoupPosition=0;
    }

    /**
     * 开始播放
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if(mMediaPlayer!=null){
            if(videoControl.getPauseStatus()) mMediaPlayer.pause();
            else mMediaPlayer.start();
        }
    }

    /**
     * 重新开始
     */
    @Override
    public void reStartAll(){
        if(videoControl.getPauseStatus()) return;
    	//视频准备阶段时
        if(!preFinished){
        	//重新播放视频
            startVideo();
            //重置各状态值
            resetStatus();
            //重新计时并播放语音
            startAudio();
            // The di timer is stopped too, since the pre phase runs again.
            cacheTimerTask();
            if(null!=_123GOTimerTask){
            	_123GOTimerTask.cancel();
            }
            //倒计时圆环 请3 2 1阶段
            videoControl.update_123GOCircleProgress(4);
            return;
        }else{
        	//准备阶段结束后继续播放
            if(mMediaPlayer!=null){
                mMediaPlayer.start();
            }
            if(mVideoView!=null){
                mVideoView.start();
            }
        }
        // If no di clip resumed above, this plays di audio; isPlayingDI is already true, so no
        // second timer starts.
        if(!videoControl.getPauseStatus()&&(mMediaPlayer==null||!mMediaPlayer.isPlaying())){
        	playDiAudio();
        }
    }
    /**
     * 视频和音频播放
     */
    @Override
    protected void startAudio(){
        if(currentAudioGroupPostion<actionDomain.audio.size()){
            if(!preFinished){
                videoControl.stopCourseTimeCount(true);
                startPreAudio();
            }else {
                playDiAudio();
            }
            if(!mVideoView.isPlaying()){
                startVideo();
            }
        }else{
            nextAction();
        }
    }

    /**
     * 播放动作视频
     */
    @Override
    protected synchronized void startVideo(){
        String videoUrl = getVideoUrl();
        File videoFile = new File(videoUrl);
        if(!videoFile.exists()){
            nextAction();
        }else {
            mVideoView.setVideoPath(videoFile.getAbsolutePath());
            mVideoView.start();
        }
    }

    /**
     * 播放语音,因di里面有count字段，可以在该方法中作处理
     */
    private  void playDiAudio(){
    	// Nothing plays until the pre audio is finished.
    	if(!preFinished){return;}
    	//语音播放需要倒计时
    	startDiCountTask();
    	// Its return value is not used; the clip comes through the side effects on sourceDomain
    	// and lastAudioString.
    	getDiPlaySourse();
    	if(null==sourceDomain){
    		return;
    	}
    	if(videoControl.getPauseStatus()){
    		return;
    	}
        // Each call plays one clip: with di A (count 2) and B (count 1), calls one and two play A,
        // call three finds 2 not below 2, moves to B and recurses to play it, and call four
        // reaches index 2, equal to the size, so the timer stops and the popup message is sent; an
        // entry with count 0 is skipped.
        if(ActionAudioPosition<di.size()){
        	if(currentDiGoupPosition<sourceDomain.count){
        		currentDiGoupPosition++;
                playAudio(lastAudioString);
        	}else{
        		ActionAudioPosition++;
        		currentDiGoupPosition=0;
        		playDiAudio();
        	}
        }else if(ActionAudioPosition==di.size()){
            cacheTimerTask();
            //di语音全部播放完毕
            handler.sendEmptyMessage(SHOWINTERNALPOPWINDOW);
        }else{
            cacheTimerTask();
        }
    }

    /**
     *语音计时
     */
    private void startDiCountTask() {
        // Only the first call after a reset starts the timer.
        if(!isPlayingDI){
            isPlayingDI=true;
        }else return;
        cacheTimerTask();
        if(null==diTimer){
        	diTimer = new Timer();
        }
        diTask = new TimerTask() {
            @Override
            public void run() {
            	//动作未结束时
            	if(!videoControl.getPauseStatus()){
            		// Runs on the Timer's own thread; the count rises only while not paused, and
            		// the screen update is sent as a handler message.
            		diAudioCount++;
                	handler.sendEmptyMessage(UPDATAACTIONCOUNTPROGRESS);
            	}
            }
        };
        // The first tick is immediate, then one every 1000 ms.
        diTimer.schedule(diTask, 0, 1000);
    }

    /**
     * 取当前位置的di语音，记录其时长并返回路径，
     * 超出范围时返回null
     * @return 语音路径
     */
    private String getDiPlaySourse(){
    	String mpath;
        // Out of range returns null and leaves sourceDomain, during and lastAudioString unchanged.
        if(ActionAudioPosition<di.size()) {
            sourceDomain=di.get(ActionAudioPosition);
            during=sourceDomain.mins;
            String path=PathUtil.CACHECOURSE+"/"+sourceDomain.fileName;
            mpath=path;
            lastAudioString = mpath;
        }else {
            mpath=null;
        }
        return mpath;
    }

    private void getDiList(){
        // Replaces di only when the group exists and has a di list; otherwise the previous list
        // stays.
        if (actionDomain.audio.size() > currentAudioGroupPostion) {
            AudioDomain mAudioDomain = actionDomain.audio.get(currentAudioGroupPostion);
            if (null != mAudioDomain) {
                if (null != mAudioDomain.di) {
                    di=mAudioDomain.di;
                }
            }
        }
    }

    /**
     * 取消定时器
     */
    private void cacheTimerTask() {
    	// Cancels the task and the timer and nulls both, so startDiCountTask builds a new Timer
    	// next time.
    	if(null!=diTask){
        	try {
        		diTask.cancel();
        		diTask=null;
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
        if(null!=diTimer){
        	try {
        		diTimer.cancel();
        		diTimer=null;
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    @Override
    public void release(){
        if(mMediaPlayer!=null) mMediaPlayer.release();
        if(null!=mVideoView&&mVideoView.isPlaying()){
            mVideoView.pause();
        }
    	// Clears the flag so a later start can create the timer again.
    	isPlayingDI=false;
        cacheTimerTask();
    }


    /**
     * 设置动作进度相关状态
     */
    @Override
    protected void setActionCountProgressStatus(int startCount) {
        // Time per group: videoTime 60000 with group 3 gives 20000, then 20 after dividing by
        // 1000; both divisions are integer, so remainders are dropped, and a group of 0 throws
        // ArithmeticException.
        videoControl.showActionCountProgress(actionDomain.videoTime/actionDomain.group/1000,"\"",startCount);
    }
}
