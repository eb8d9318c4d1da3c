/*
 * Plays one training action as a sequence. The current group's pre-roll audio clips play one at a
 * time through a shared MediaPlayer, and the last clip also starts a 3-2-1-go countdown. Once the
 * clips run out, the subclass's video playback begins. A Timer drives the countdown and posts
 * ticks through the WeakHandler, which also handles the between-group popup and count-progress
 * messages. Subclasses supply the start, resume, group, video and audio steps and reach the screen
 * through IVideoControl, while nextAction stops playback and timers and hands control to
 * INextAction.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.extdomain;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import cn.quateza.patient.resource.utils.WeakHandler;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.home.AudioDomain;
import com.torsavel.postop.paitent.android.domain.home.AudioUnitDomain;
import com.torsavel.postop.paitent.android.domain.home.TrainingActionDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface.ActionMediaControl;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface.INextAction;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface.IVideoControl;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface.SaveControlStatus;
import com.torsavel.postop.paitent.android.ui.widgets.MyVideoView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 训练课动作
 */
public abstract class TrainingActionPresenter implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, ActionMediaControl, SaveControlStatus, MediaPlayer.OnPreparedListener {
    /**
     * Countdown limit: the timer task stops once go123_Timecounter goes past this value.
     */
    protected static final int go123_count = 3;

    protected TrainingActionDomain actionDomain;

    protected View viewRoot;
    protected MyVideoView mVideoView;
    protected MediaPlayer mMediaPlayer;
    protected List<AudioUnitDomain> preAudio;
    protected int currentAudioGroupPostion;
    /**
     * Passed with actionDomain.type to upDataActionCountProgress when an UPDATAACTIONCOUNTPROGRESS
     * message is handled.
     */
    protected int diAudioCount;//次数 还是时间
    /**
     * Index of the next pre-roll clip to hand out; getPreAudioUrl advances it and resetStatus sets
     * it back to 0.
     */
    protected int currentPreAudioPosition;
    /**
     * Cache path of the clip most recently returned by getPreAudioUrl.
     */
    protected String lastAudioString;
    protected IVideoControl videoControl;
    protected INextAction nextAction;
    /**
     * What codes read by the handler below; PRE_FINISHED has no case in its switch.
     */
    protected static final int SHOWINTERNALPOPWINDOW = 12341;
    protected static final int UPDATAACTIONCOUNTPROGRESS = 12342;
    public static final int UPDATE_123GO_TIME_COUNTER = 12343;
    protected static final int PRE_FINISHED = 12344;

    /**
     * Video view position saved by savelastAudio.
     */
    int currentVideoStatus;
    /**
     * Path last given to the MediaPlayer, reported with resource errors; playAudio sets it to ""
     * before each attempt, so a failed lookup never reports an older path.
     */
    private String currentPlayingAudio = null;

    /**
     * preFinished is set once no pre-roll clip remains, after which startPreAudio goes straight to
     * video.
     */
    public boolean preFinished, goFinished;


    /***
     * 设置动作信息
     **/
    public TrainingActionPresenter setActionDomain(TrainingActionDomain domain) {
        // Each setter returns this so the course controller can chain them before startAction.
        actionDomain = domain;
        return this;
    }

    /**
     * 设置视频控制类
     **/
    public TrainingActionPresenter setVideoControl(IVideoControl control) {
        videoControl = control;
        return this;
    }

    /***
     * 设置中间对象TrainingControlDomian
     **/
    public TrainingActionPresenter setNextAction(INextAction action) {
        nextAction = action;
        return this;
    }

    public TrainingActionDomain getActionDomain() {
        return actionDomain;
    }

    public void initMediaPlayer() {
        // viewRoot must already be assigned, otherwise findViewById fails with
        // NullPointerException.
        mVideoView = (MyVideoView) viewRoot.findViewById(R.id.actionVideoView);
        // An existing player is reused, and only its listeners are registered again.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        if (mVideoView == null) {
            throw new NullPointerException();
        }
    }


    /**
     * 视频或者音频播放错误
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean flag = false;
        //清楚异常之前播放音频
        if(mMediaPlayer!=null) {
            // The player is released and dropped on every error, so the next playAudio call builds
            // a new one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // -1004 is MediaPlayer.MEDIA_ERROR_IO and is absorbed without a callback.
        // Integer.MIN_VALUE is the code playAudio reports on an IOException and is forwarded with
        // the failing path. Any other code returns false, and MediaPlayer then goes on to call
        // onCompletion.
        if (-1004 == extra) {
            flag = true;
        } else if (Integer.MIN_VALUE == extra) {
            videoControl.onResourceError(extra,currentPlayingAudio);
            flag = true;
        }

        return flag;
    }

    @Override
    public void reStartAll() {
        //回复音频视频数据 不需要
    }

    @Override
    public void savelastAudio() {
        if (mVideoView != null) {
            // Saves the video view's position, not the audio player's.
            currentVideoStatus = mVideoView.getCurrentPosition();
        }
    }

    @Override
    public void savelastVideo() {
        // 不需要

    }

    @Override
    public void pasueAll() {

        // Acts only when the screen reports the paused state; the catch covers playback calls on a
        // player in an invalid state.
        if (videoControl.getPauseStatus()) {
            try {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                }
                if (mVideoView != null) {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 动作开始： 判断是否有预览音频 */
    public abstract TrainingActionPresenter startAction(View viewRoot) throws NullPointerException;

    /** 切换到后台
     * startAction的时候 不需要这个动作
     */
    public abstract TrainingActionPresenter resumeAction(View viewRoot) throws NullPointerException;


    protected abstract void startNewGroup();

    /**
     * 设置动作数据进度条等动作状态
     **/
    protected abstract void setActionCountProgressStatus(int currentActionAudioPosition);

    /**
     * 开始播放视频及音频
     **/
    protected abstract void startVideo();

    protected abstract void startAudio();

    /**
     * 接受动作
     */

    protected WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case SHOWINTERNALPOPWINDOW:
                    // True means the interval popup is showing and its dismiss listener will call
                    // startNewGroup. False means this was the last group, so startNewGroup is
                    // called directly.
                    if(showInternalPopWindow()){
                    }else{
                        startNewGroup();
                    }
                    break;
                case UPDATAACTIONCOUNTPROGRESS:
                    videoControl.upDataActionCountProgress(diAudioCount,actionDomain.type);
                    break;
                case UPDATE_123GO_TIME_COUNTER:
                    // The counter is read when the message is handled, not when the timer tick
                    // sent it.
                    videoControl.update_123GOCircleProgress(go123_Timecounter);
                    break;

            }
            return false;
        }
    });

    /**
     * 设置下一个动作
     ***/
    protected TrainingActionDomain futureAction;

    public TrainingActionPresenter setFutureAction(TrainingActionDomain futureAction) {
        this.futureAction = futureAction;
        return this;

    }

    /***
     * 开始下一组动作前的展示
     **/
    protected boolean showInternalPopWindow() {
        boolean show = true;
        // Example with three audio groups: at group 0 or 1 the popup is shown, and at group 2, the
        // last, show becomes false. With a single group the outer test already fails.
        if (currentAudioGroupPostion < actionDomain.audio.size() - 1) {
            if (actionDomain.audio.size() - 1 > 0) {
                // Video and both timers stop while the interval popup is up.
                mVideoView.pause();
                videoControl.stopTimerActionCounter(true);
                videoControl.stopCourseTimeCount(true);
                videoControl.showIntervalPopWindow(actionDomain.interval, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Dismissal clears any pause set during the interval before the next group
                        // starts.
                        if (videoControl.getPauseStatus()) {
                            videoControl.resetPauseStatus();
                        }
                        startNewGroup();
                    }
                });
            } else {
                show = false;
            }
        } else {
            show = false;
        }
        return show;
    }

    /**
     * 获取下一个动作
     ***/
    protected void nextAction() {
        try {
            // isPlaying on a MediaPlayer in an invalid state throws IllegalStateException.
            // Catching it lets the switch to the next action still happen.
            if (mVideoView != null) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
            }

            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        videoControl.stopCourseTimeCount(true);
        videoControl.stopTimerActionCounter(true);
        // Timers stop first; the course controller's getNextAction then releases this presenter
        // and moves on.
        nextAction.getNextAction();
    }



    protected String getVideoUrl() {
        // Video files sit in the course cache directory under the file name from the action data.
        return PathUtil.CACHECOURSE +"/"+ actionDomain.video.fileName;

    }

    protected void startPreAudio() {
        // Loads the current group's pre-roll list on first use. It stays null if the group has
        // none, and getPreAudioUrl then returns null.
        if (preAudio == null) {
            getPreList();
        }
        String preFileString = getPreAudioUrl();
        // getPreAudioUrl runs even when preFinished is already true, so the position still
        // advances. Once no URL comes back, pre-roll is marked finished, stopCourseTimeCount is
        // called with false and video starts.
        if ((preFinished || TextUtils.isEmpty(preFileString))) {
            preFinished = true;
            videoControl.stopCourseTimeCount(false);
            startVideo();
        } else {
            File file = new File(preFileString);
            if (file.exists()) {
                playAudio(file.getAbsolutePath());
            }else{
                // A listed clip missing from the cache re-enters startAction, and the position has
                // already moved past it.
                startAction(viewRoot);
            }
        }
    }

    protected void playAudio(String absolutePath) {
        currentPlayingAudio = "";
        // Rebuilt lazily after onError has released the previous player.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
        }
        if (!TextUtils.isEmpty(absolutePath)) {
            File file = new File(absolutePath);
            if (file.exists()) {
                currentPlayingAudio = absolutePath;
                try {
                    // reset is needed before setDataSource on a player that has already played a
                    // clip; prepare is synchronous, so start can follow at once.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(absolutePath);
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // Reported with Integer.MIN_VALUE, the same code onError forwards for this
                    // case.
                    videoControl.onResourceError(Integer.MIN_VALUE,currentPlayingAudio);
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An absent file is only logged, and no playback starts.
                Log.e("FILE IS NOT EXIT", absolutePath);
            }
        }

    }


    protected void resetStatus() {
        // Lets the pre-roll replay from its first clip, while preAudio itself is kept.
        preFinished = false;
        currentPreAudioPosition = 0;
    }

    /***
     * 获取音频数据
     **/
    protected String getPreAudioUrl() {
        String url = null;
        // Returns the clip at the current position and advances it. Example with three clips: the
        // calls give clips 0, 1 and 2, the third call also shows and starts the countdown, and a
        // fourth call returns null.
        if (preAudio != null && currentPreAudioPosition < preAudio.size()) {
            lastAudioString = PathUtil.CACHECOURSE + "/" + preAudio.get(currentPreAudioPosition).fileName;
            if (currentPreAudioPosition + 1 == preAudio.size()) {
                videoControl.show_123GoProgress();
                update_123GOCircleProgress();
            }
            currentPreAudioPosition++;
            url = lastAudioString;
        }
        return url;
    }


    /***
     * 3 2 1 go 动画
     **/
    public TimerTask _123GOTimerTask;
    public Timer _123GOTimer = new Timer();
    protected int go123_Timecounter = -1;

    public void update_123GOCircleProgress() {
        // Restarts the count from 0 and cancels a countdown that is still running.
        go123_Timecounter = 0;
        if (_123GOTimer != null && _123GOTimerTask != null) {
            _123GOTimerTask.cancel();
        }
        if (_123GOTimer == null) {
            _123GOTimer = new Timer();

        }
        _123GOTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Paused ticks neither post nor count, so the countdown holds while paused. Trace:
                // on the first four ticks the counter is 0, 1, 2 and 3 and is incremented each
                // time. On the fifth it is 4, which exceeds go123_count, so it returns to -1 and
                // the task cancels, giving five update messages.
                if (!videoControl.getPauseStatus()) {
                    handler.sendEmptyMessage(UPDATE_123GO_TIME_COUNTER);

                    if (go123_Timecounter > go123_count) {
                        go123_Timecounter = -1;
                        _123GOTimerTask.cancel();
                    } else {
                        go123_Timecounter++;
                    }
                }
            }
        };
        // First tick after 900 ms, then one every second.
        _123GOTimer.schedule(_123GOTimerTask, 900, 1000);

    }

    /***
     * 设置音频
     **/
    protected void getPreList() {
        // The list is taken only when the group index is in range and its pre list is non-null;
        // otherwise preAudio keeps its earlier value.
        if (actionDomain.audio.size() > currentAudioGroupPostion) {
            AudioDomain domain = actionDomain.audio.get(currentAudioGroupPostion);
            if (domain != null) {
                if (domain.pre != null) {
                    preAudio = domain.pre;
                }
            }
        }
    }
}
