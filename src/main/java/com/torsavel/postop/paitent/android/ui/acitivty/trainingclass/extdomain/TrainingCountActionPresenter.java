/*
 * Drives a count-type training action: the action video loops, and each time it is prepared again
 * after the pre-audio phase, one more go entry plays and the on-screen count goes up. startAction
 * and startNewGroup load the pre and go lists for the group at currentAudioGroupPostion.
 * startAudio then plays pre audio until preFinished becomes true. After that, the video prepared
 * listener calls startGoAudio, which advances currentGoAudioPosition, gives the entry's first clip
 * to the shared player and passes its other clips to HeartRateReminder. When the go list runs out,
 * either the inherited interval popup is shown or the next group starts; once every audio group is
 * used, or a video file is missing, nextAction is called.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.extdomain;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.home.AudioDomain;
import com.torsavel.postop.paitent.android.domain.home.AudioListDomain;
import com.torsavel.postop.paitent.android.domain.home.AudioUnitDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.HeartRateReminder;

import java.io.File;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

/**
 * 动作界面,根据动作不同需要去从其他页面输入他的处理方案，
 * <p>
 * 次数类动作处理
 */
public class TrainingCountActionPresenter extends TrainingActionPresenter{
    /**
     * Go entries of the current group, taken from its AudioDomain; getGoList leaves the previous
     * list in place when the group has none.
     */
    private List<AudioListDomain> go ;//go语音集合
    /**
     * Number of go entries started in this group, so the entry playing is at index
     * currentGoAudioPosition-1; this one-based value is also what the count display shows.
     */
    protected int currentGoAudioPosition;//当前播放的go语音
    private int goAudiocount;//总共播放的个数
    /**
     * 0 until the current go entry's first clip is played, then 1; playGoAudio refuses to play
     * while it is non-zero, so each entry plays once per video loop.
     */
    protected int currentGoAudioGroupPosition;//当前播放的go组里的语音

    public TrainingCountActionPresenter(){

    }

    /**
     * The lists must be loaded before startAudio reads them, and the count display starts at 0.
     */
    @Override
    public TrainingCountActionPresenter startAction(View viewRoot) {
    	this.viewRoot=viewRoot;
        initMediaPlayer();
        getPreList();
        getGoList();
        startAudio();
        setActionCountProgressStatus(0);
        return this;
    }

    
    @Override
    public TrainingCountActionPresenter resumeAction(View viewRoot) {
    	this.viewRoot=viewRoot;
        initMediaPlayer();
        startVideo();
        return this;
    }

    @Override
    public void initMediaPlayer() {
        super.initMediaPlayer();
        // The video loops: each completion reloads it, which fires the prepared listener below and
        // so advances one go entry.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startVideo();
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if(!videoControl.getPauseStatus()){
                    if(preFinished){
                        videoControl.stopCourseTimeCount(false);
                    }
                    if(mp.getVideoHeight()!=0 && mp.getVideoWidth()!=0){
                        mp.start();
                    }
                    mVideoView.start();
                    // After an orientation change the reload only clears the flag, so a rotation
                    // does not count as another repetition.
                    if(videoControl.getOrientationStatus()){
                        videoControl.resetOrientationStatus();
                    }else {
                        startGoAudio();
                    }
                }
            }
        });

        // Returning true marks the error as handled, so VideoView does not call the completion
        // listener and the loop does not restart; only the Integer.MIN_VALUE code is reported, and
        // -1004 is ignored.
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
    public void startAudio(){
        // Once the group index passes the last audio group, the action is finished.
        if(currentAudioGroupPostion<actionDomain.audio.size()){
            if(!preFinished){
                videoControl.stopCourseTimeCount(true);
                startPreAudio();
            }else {
                // After the pre phase this asks for the current go entry again, but playGoAudio
                // ignores it unless currentGoAudioGroupPosition is still 0.
                if(currentGoAudioPosition>0){
                    playGoAudio(currentGoAudioPosition-1);
                }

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
    protected void startVideo(){
        String videoUrl = getVideoUrl();
        File videoFile = new File(videoUrl);
        // A missing video file skips the whole action.
        if(!videoFile.exists()){
            nextAction();
        }else {
            mVideoView.setVideoPath(videoFile.getAbsolutePath());
            // A saved position is applied once and then cleared, so later loops start from the
            // beginning.
            if (currentVideoStatus>0){
                mVideoView.seekTo(currentVideoStatus);
                currentVideoStatus=0;
            }
            mVideoView.start();
        }
    }

    /**
     * Callback for the shared audio player: it follows the pause state, so a clip prepared while
     * paused does not play.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if(mMediaPlayer!=null){
            if(videoControl.getPauseStatus()) mMediaPlayer.pause();
            else mMediaPlayer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // reset returns the player to idle so startAudio can give it the next source.
        mMediaPlayer.reset();
        startAudio();
    }

    /**
     * Releases the audio player but only pauses the video.
     */
    @Override
    public void release() {
        if(mMediaPlayer!=null) mMediaPlayer.release();
        if(null!=mVideoView&&mVideoView.isPlaying()){
            mVideoView.pause();
        }
    }

    @Override
    protected void startNewGroup() {
        resetStatus();
        setActionCountProgressStatus(0);
        currentAudioGroupPostion++;
        // The group index has already advanced, so the file checked and the lists loaded belong to
        // the new group.
        if(!new File(getVideoUrl()).exists()){
            nextAction();
            return;
        }
        getPreList();
        getGoList();
        startAudio();
    }



    /**
     * 重新开始
     */
    @Override
    public void reStartAll(){
        // Does nothing while paused; before preFinished the video and pre audio start over and the
        // 3-2-1 countdown is cancelled, afterwards playback just resumes.
        if(videoControl.getPauseStatus()) return;
    	//视频准备阶段时
        if(!preFinished){
        	//重新播放视频
            startVideo();
            //重置各状态值
            resetStatus();
            //重新计时并播放语音
            startAudio();
            if(null!=_123GOTimerTask){
            	_123GOTimerTask.cancel();
            }
            //倒计时圆环 请3 2 1阶段
            videoControl.update_123GOCircleProgress(4);
        }else{
        	//准备阶段结束后继续播放
            if(mMediaPlayer!=null){
                mMediaPlayer.start();
            }
            if(mVideoView!=null){
                mVideoView.start();
            }
        }
    }

    /**
     * Called on every video preparation; before preFinished it does nothing.
     */
    protected void startGoAudio(){
        //前语音播放完后才播放go语音
        if(preFinished){
        	currentGoAudioGroupPosition=0;
        	// With three go entries, the first three loops play indexes 0, 1 and 2 while the count
        	// reads 1, 2 and 3; the fourth finds 3 not below 3 and ends the group, as does a null
        	// list.
        	if(null!=go&&currentGoAudioPosition<go.size()){
            	currentGoAudioPosition++;
            	playGoAudio(currentGoAudioPosition-1);
            }else {
        		// If the inherited popup is not shown, the next group starts right away.
        		if(!showInternalPopWindow()){
        		   startNewGroup();
        		}
            }
        }
    }

    /**
     * go语音按顺序播放
     * @param currentGoAudioPosition 组位置
     *
     */
    private void playGoAudio(int currentGoAudioPosition) {
        //若之前播放前语音未播放完,直接返回
        if(!preFinished) return;
        // The parameter is a zero-based index and shadows the field of the same name.
        if(currentGoAudioPosition>=go.size()) return;
        if(currentGoAudioGroupPosition!=0) return;
        //播放语音
        String goAudio=getNextGoAudio(currentGoAudioPosition,0);
        // The entry is marked as started before anything plays, so a later startAudio call cannot
        // replay it.
        currentGoAudioGroupPosition++;
        Queue<File> remindAudios = getReminderQueue(currentGoAudioPosition);
        if(!TextUtils.isEmpty(goAudio)){
            File audioFile = new File(goAudio);
            // Passes the field, the one-based count, not the index parameter.
            videoControl.upDataActionCountProgress(this.currentGoAudioPosition,actionDomain.type);
            playAudio(audioFile.getAbsolutePath());
        }
        // Clips after the first are queued on the reminder singleton; null and empty queues are
        // skipped.
        if(null!=remindAudios&&remindAudios.size()>0){
            HeartRateReminder.getInstance().addAudio(remindAudios,null);
        }
    }

    /**
     * Returns null when the entry has at most one clip; otherwise it returns a queue of the clips
     * from index 1 whose file exists in the course cache, skipping entries with no file name, so
     * the queue may be empty.
     */
    private Queue<File> getReminderQueue(int currentGoAudioPosition) {
        List<AudioUnitDomain> audio = go.get(currentGoAudioPosition).audio;
        Queue<File> mQueue = null;
        for (int i = 1; i < audio.size(); i++) {
            if(null==mQueue){
                mQueue = new ArrayDeque<>();
            }
            AudioUnitDomain audioUnitDomain = audio.get(i);
            if(null==audioUnitDomain||TextUtils.isEmpty(audioUnitDomain.fileName)){
                continue;
            }
            String path=PathUtil.CACHECOURSE+"/"+audioUnitDomain.fileName;
            final File mFile = new File(path);
            if(mFile.exists()){
                mQueue.add(mFile);
            }
        }
        return mQueue;
    }

    /**
     * 获取go组中指定位置的语音路径，不存在时返回null
     * @return 语音路径
     */
    protected String getNextGoAudio(int currentGoAudioPosition,int currentGoAudioGroupPosition){
        // Loads the list lazily if nothing has been loaded yet.
        if(null==go){
            getGoList();
        }
        String mpath;
        // Returns null for an entry or clip index out of range; otherwise it returns the cache
        // path and also stores it in lastAudioString.
        if(currentGoAudioPosition>=go.size()){
            mpath=null;
        }else{
            List<AudioUnitDomain> sources=go.get(currentGoAudioPosition).audio;
            if(currentGoAudioGroupPosition<sources.size()){
                AudioUnitDomain sourceDomain=sources.get(currentGoAudioGroupPosition);
                String path=PathUtil.CACHECOURSE+"/"+sourceDomain.fileName;
                mpath=path;
                lastAudioString = mpath;
            }else{
                mpath=null;
            }
        }
        return mpath;
    }

    /**
     * 加载所有GO数据
     */
    private void getGoList(){
        // Replaces go only when the group exists and has a go list.
        if (actionDomain.audio.size() > currentAudioGroupPostion) {
            AudioDomain mAudioDomain = actionDomain.audio.get(currentAudioGroupPostion);
            if (null != mAudioDomain) {
                if (null != mAudioDomain.go) {
                    go=mAudioDomain.go;
                }
            }
        }
    }

    /**
     * 设置动作进度相关状态
     */
    @Override
    protected void setActionCountProgressStatus(int startCount) {
        // The total is actionDomain.count, with no unit suffix.
        videoControl.showActionCountProgress(actionDomain.count,"",startCount);
    }
}
