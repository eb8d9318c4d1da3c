/*
 * Drives the exercise video in a VideoView from the same PlayEvent stream as the audio side. A
 * prepare event in count mode or time mode loads the action's video file and starts it. In count
 * mode, once counting is switched on by PLAY_COUNT_PRE_DOWN and while not paused, each full
 * playthrough posts a PLAY_GO event carrying the next count, which the audio side plays. The
 * isCountDown and isPause flags and the current indices are shared between the event handlers and
 * the MediaPlayer listeners. Construction registers on the bus; onDestory unregisters and destroys
 * the player.
 */
package cn.quateza.patient.sport.common;

import android.media.MediaPlayer;
import android.widget.VideoView;

import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.FileUtil;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.sport.sport.event.PlayEvent;

import com.quateza.patient.domainlib.sport.TestActionDomain;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频播放器控制
 */

public class ActionVideoController {

    /**
     * Same action list the audio side indexes; actionIndex picks the action whose video.fileName
     * is played.
     */
    private List<TestActionDomain> testActionDomainList;

    private VideoController videoController;

    /**
     * Set by the PLAY_COUNT_PRE_DOWN event. Playthroughs are counted only while this is true.
     */
    private boolean isCountDown;
    /**
     * Set by pause and cleared by reStart; while true, completed playthroughs are not counted and
     * post nothing.
     */
    private boolean isPause;

    /**
     * Overwritten on each handled event; the completion listener reads currentActionIndex and
     * currentGroupIndex when it fires, so it posts the indices the latest event set.
     */
    private int currentActionIndex = 0;
    private int currentGroupIndex = 0;
    private int currentCountIndex = 0;

    /**
     * isCountDown starts false so no playthrough is counted before the first PLAY_COUNT_PRE_DOWN.
     */
    public ActionVideoController(List<TestActionDomain> testActionDomainList,VideoView videoView) {
        isCountDown = false;
        EventBusUtils.registEventBus(this);
        this.testActionDomainList = testActionDomainList;
        videoController = new VideoController(videoView);
    }

    private void setCurrent(PlayEvent event){
        currentActionIndex = event.actionIndex;
        currentGroupIndex = event.grounpIndex;
        currentCountIndex = event.countIndex;
    }

    public void pause(){
        videoController.pause(true);
        isPause = true;
    }
    public void reStart(){
        videoController.pause(false);
        isPause = false;
    }

    /**
     * Called by startCountDownEvent at the moment counting is switched on.
     */
    public void startFromBegin(){
        videoController.startFromBegin();
    }

    public void setLoop(boolean isLoop){
        videoController.setLoop(isLoop);
    }

    /**
     * Each prepare handler also calls release before loading a new file.
     */
    public void release(){
        videoController.release();
    }


    //计数模式播放视频 不用计时
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void playCountVideoEvent(PlayEvent event) {
        // Reacts to the same PLAY_COUNT_PRE event as ActionAudioController, so the video starts
        // while the prepare audio plays.
        if (event.reciever == PlayEvent.PLAY_COUNT_PRE) {
            LogHelper.d("classVideo","*********************VCPlayCountVideoEvent*****************");
            LogHelper.d("classVideo","VCPlayCountVideoEvent:**actionIndex**:"+event.actionIndex);
            LogHelper.d("classVideo","VCPlayCountVideoEvent:**grounpIndex**:"+event.grounpIndex);
            LogHelper.d("classVideo","VCPlayCountVideoEvent:**countIndex**:"+event.countIndex);
            LogHelper.d("classVideo","VCPlayCountVideoEvent:**reciever**:"+event.reciever);
            LogHelper.d("classVideo","*********************VCPlayCountVideoEvent*End****************");
            setCurrent(event);
            final TestActionDomain action = testActionDomainList.get(currentActionIndex);
            // The previous playback is released before the new path and listeners are set.
            videoController.release();
            // The reset flag is touched only when looping is already on; count mode passes true
            // here, time mode passes false.
            if (videoController.isLoop()) {
                videoController.setLoopResetRes(true);
            }

            videoController.setVideoPath(action.video.fileName)
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // isCountDown is left as it was, so counting is off at this point only
                            // if the previous count finished or none has begun.
                            mp.start();
                        }
                    })
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        // The counter belongs to this listener instance, and each PLAY_COUNT_PRE
                        // event makes a new listener, so counting restarts at 0.
                        int count = 0;
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Each full playthrough posts one go event (PLAY_GO). With
                            // action.count 3 it posts count 0, 1 and 2, then counting stops and
                            // the counter resets.
                            if (isCountDown && !isPause) {
                                EventBusUtils.post(new PlayEvent(currentActionIndex, currentGroupIndex, count, PlayEvent.PLAY_GO));
                                count++;
                                // With action.count 1 or less, the first counted playthrough posts
                                // count 0 and at once ends counting.
                                if (count > action.count - 1) {
                                    count = 0;
                                    isCountDown = false;
                                }
                            }
                        }

                    })
                    .setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // A file that fails to play is deleted from storage; returning true
                            // tells MediaPlayer the error is handled, so the completion listener
                            // is not called and nothing is counted.
                            if (FileUtil.isExist(action.video.fileName)) {
                                FileUtil.deleteFile(new File(action.video.fileName));
                            }
                            return true;
                        }
                    })
                    .start();

        }
    }

    //时间模式播放视频 用计时
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void playTimeVideoEvent(PlayEvent event) {
        // Time mode loads and plays the video like count mode, but its completion listener does
        // nothing, so this side posts no PLAY_GO events.
        if (event.reciever == PlayEvent.PLAY_TIME_PRE) {
            LogHelper.d("classVideo","*********************VCplayTimeVideoEvent*****************");
            LogHelper.d("classVideo","VCplayTimeVideoEvent:**actionIndex**:"+event.actionIndex);
            LogHelper.d("classVideo","VCplayTimeVideoEvent:**grounpIndex**:"+event.grounpIndex);
            LogHelper.d("classVideo","VCplayTimeVideoEvent:**countIndex**:"+event.countIndex);
            LogHelper.d("classVideo","VCplayTimeVideoEvent:**reciever**:"+event.reciever);
            LogHelper.d("classVideo","*********************VCplayTimeVideoEvent*End****************");
            setCurrent(event);
            final TestActionDomain action = testActionDomainList.get(currentActionIndex);
            videoController.release();
            if (videoController.isLoop()) {
                videoController.setLoopResetRes(false);
            }
            videoController.setVideoPath(action.video.fileName)
                    .setOnPreparedListener(new CustomOnPreparedListener(videoController.isLoop()))
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        }
                    })
                    .setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            if (FileUtil.isExist(action.video.fileName)) {
                                FileUtil.deleteFile(new File(action.video.fileName));
                            }
                            return true;
                        }
                    }).start();

        }
    }

    //开始数数
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void startCountDownEvent(PlayEvent event) {
        if (event.reciever == PlayEvent.PLAY_COUNT_PRE_DOWN) {
            LogHelper.d("classVideo","*********************VCstartCountDownEvent*****************");
            LogHelper.d("classVideo","VCstartCountDownEvent:**actionIndex**:"+event.actionIndex);
            LogHelper.d("classVideo","VCstartCountDownEvent:**grounpIndex**:"+event.grounpIndex);
            LogHelper.d("classVideo","VCstartCountDownEvent:**countIndex**:"+event.countIndex);
            LogHelper.d("classVideo","VCstartCountDownEvent:**reciever**:"+event.reciever);
            LogHelper.d("classVideo","*********************VCstartCountDownEvent*End****************");
            setCurrent(event);
            // Counting starts only once the prepare audio has finished and posted
            // PLAY_COUNT_PRE_DOWN.
            isCountDown = true;
            startFromBegin();
        }
    }

    /**
     * Unregisters, drops the action list and destroys the video player; the object cannot be used
     * after this.
     */
    public void onDestory() {
        EventBusUtils.unregistEventBus(this);
        testActionDomainList = null;
        if(videoController!=null){
            videoController.onDestory();
            videoController = null;
        }
    }
}
