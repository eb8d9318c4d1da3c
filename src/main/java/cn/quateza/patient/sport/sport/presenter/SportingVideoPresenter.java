/*
 * Runs the exercise-video screen for one sport round. intentData reads the round and a starting
 * index from the launching intent. playVideo either plays the chosen exercise's downloaded file
 * through a VideoController or starts its download. Once a video starts, a 30-second
 * CountDownTimer asks the view to move to the next exercise. Heart-rate events from the event bus
 * refresh the view's reading and progress bar, and they can swap in a different round. intentData
 * must run before initVideoData and playVideo, and createVideoController before playVideo, because
 * the controller is used there without a null check; onDestroy cancels the timer and releases the
 * controller.
 */
package cn.quateza.patient.sport.sport.presenter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.VideoView;

import cn.quateza.httplib.download.DownloadDomain;
import cn.quateza.httplib.download.DownloadManager;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.utils.FileUtil;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.sport.ble.BLEController;
import cn.quateza.patient.sport.common.CustomOnPreparedListener;
import cn.quateza.patient.sport.common.PlayMp3Util;
import cn.quateza.patient.sport.common.VideoController;
import cn.quateza.patient.sport.common.heartstatus.AbsHeartRateStatus;
import cn.quateza.patient.sport.common.interf.OnAudioCallBack;
import cn.quateza.patient.sport.sport.contract.SportingVideoContract;
import cn.quateza.patient.sport.sport.event.BleChangeEvent;

import com.quateza.patient.domainlib.sport.FitnessVideoDomain;
import com.quateza.patient.domainlib.sport.SportRoundDomain;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SportingVideoPresenter extends SportingVideoContract.Presenter {

    /**
     * Starts as the round from the intent; heartRateEffectCount replaces it when an event carries
     * a round whose order differs.
     */
    private SportRoundDomain round;

    /**
     * Index into round.fitness: the intent value (default 0) at first, then overwritten by the
     * view's index on every playVideo call.
     */
    private int position;

    /**
     * At most one live timer: countDown cancels the previous one before creating another, and
     * onDestroy cancels the last.
     */
    private CountDownTimer timer;

    private VideoController videoController;

    /**
     * Starts at -1 so the first countDown call for any index, including 0, arms a timer.
     */
    private int currentPlayPosition = -1;



    @Override
    public void getInitDataFromHttp() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }



    /**
     * Delivered on the main thread because every branch calls straight into the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeartRateChangeEvent(BleChangeEvent event) {
        // 3: connection failed, 2: connected, otherwise heart rate data
        if (event.postType == 3) {
            mView.connectFailed(null);
        } else if (event.postType == 2) {
            mView.connectSuccess(null);
        } else {
            heartRateEffectCount(event);
        }
    }


    @Override
    public void intentData(Activity activity) {
        round = (SportRoundDomain) activity.getIntent().getSerializableExtra("EXTRA_OBJECT");
        position = activity.getIntent().getIntExtra("EXTRA_FLAG", 0);
        LogHelper.d("playVideo","originPosition:" + position);
        // A round with no exercises is handled like a missing round: the activity is finished.
        if (round == null ) {
            activity.finish();
            return;
        } else {
            if (round.fitness == null || round.fitness.size() == 0) {
                activity.finish();
            }
        }

    }

    @Override
    public void heartRateEffectCount(BleChangeEvent modelEvent) {
        AbsHeartRateStatus status = modelEvent.status;
        if(status ==  null)//模型状态未初始化 不刷新
        {
            return;
        }
        // Only a round with a different order replaces the current one and resets the view to
        // exercise 0; an event repeating the same order leaves the view's data alone; round must
        // already be set here, because its order is read without a null check.
        if (modelEvent.round != null)
        {
            if (round.order != modelEvent.round.order) {
                round = modelEvent.round;
                mView.setData(round,0);
            }
        }
        // The heart-rate value, status and effect time all come from the same event, so the
        // readout, bar colour and time stay in step.
        mView. onDataChanged(modelEvent.status.getHrValue());
        mView.updateSeekBarStatus(0L,status.getStatus(),500);
        mView.updateSeekBarTime(modelEvent.effectTime);
    }

    @Override
    public void downloadVideo(DownloadDomain domain) {
        DownloadManager.getInstance().startDown(domain, false);
    }

    @Override
    public void initVideoData() {
        mView.initData(round, position);
    }



    @Override
    public void createVideoController (VideoView videoView) {
        // Must be called before playVideo, which uses the controller without checking for null.
        videoController = new VideoController(videoView);
    }

    /**
     * Starts a fresh 30-second timer only when the index changes: countDown(2) followed by
     * countDown(2) arms one timer, while a later countDown(3) cancels it and starts a new one.
     */
    public void countDown(final int position) {
        if (position != currentPlayPosition)
        currentPlayPosition = position;
        else
        {
            return;
        }
        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }
        // 30 * 1000 = 30000 ms in total, ticking once every 1000 ms; only onFinish affects the
        // view.
        timer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int sec = (int) (millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // Ending the timer moves the view to the next exercise, so each exercise plays for
                // 30 seconds unless the index changes first.
                mView.playNext();
            }
        }.start();
    }

    @Override
    public void tipMp3() {
        // A one-item list of asset audio files; the callback methods are empty, so nothing here
        // reacts to the clip starting, progressing or ending.
        List<String> listMp3 = new ArrayList<>();
        listMp3.add("you_choose_fast_and_how_long.mp3");
        PlayMp3Util.playAssetsMp3(mContext, listMp3, new OnAudioCallBack() {
            @Override
            public void startPlay() {

            }

            @Override
            public void onProgress(int currentPosition) {

            }

            @Override
            public void finish(int status) {

            }

        });
    }

    @Override
    public void playVideo(DownloadDomain domain) {
        // The index comes from the view, not from the intent, so the view decides which exercise
        // name is shown; an index outside round.fitness makes get throw IndexOutOfBoundsException.
        position = mView.getPosition();
        LogHelper.d("playVideo","position:" + position);
        FitnessVideoDomain videoDomain = round.fitness.get(position);
        mView.setActionName(videoDomain.name);
        if (FileUtil.isExist(domain.getSavePath())) {
            // The view is hidden while the new path loads; onPrepared makes it visible again.
            mView.visibilityVideoView(View.GONE);

            videoController.setVideoPath(domain.getSavePath()).setOnPreparedListener(new CustomOnPreparedListener(true) {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    super.onPrepared(mp);
                    mView.visibilityVideoView(View.VISIBLE);
                }
            })
            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //播放结束回调
                    LogUtils.d("VideoController", "播放结束");
                }
            })
            .setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // Deleting the file sends the next playVideo call for this domain to the download
                // branch; returning true marks the error as handled, so MediaPlayer does not go on
                // to call the completion listener.
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    //播放错误回调 删除已下载的文件
                    LogUtils.d("VideoController","播放错误**extra:" + extra);
                    if (FileUtil.isExist(domain.getSavePath())) {
                        FileUtil.deleteFile(new File(domain.getSavePath()));
                    }
                    mView.visibilityVideoView(View.GONE);
                    return true;
                }
            })
            .start();
            // The 30-second timer starts only when a local file was found; the download branch
            // does not start it.
            countDown(position);
        } else {
            // The download only begins here; playback needs another playVideo call once the file
            // exists.
            downloadVideo(domain);
        }
    }

    @Override
    public void isPlayMp3(boolean bool) {
        // Sends the music on/off flag through mRxManager under the key "sporting_musice_switch".
        mRxManager.post("sporting_musice_switch",bool);
    }

    @Override
    public void startConnectDevice() {
        BLEController.getInstance().startConnectLastDevice();
    }

    @Override
    public void openBlueToothResult(boolean reslut) {
        // true reconnects to the last device; false hides the Bluetooth UI and shows a toast
        // asking the user to turn Bluetooth on.
        if (reslut) {
            startConnectDevice();
        } else {
            mView.isShowBle(View.GONE);
            ToastUtil.showErrorTost(mContext,"蓝牙未打开\n请开启蓝牙功能");
        }
    }

    @Override
    public TargetHeartRateDomain getTargetHeartRate() {
        return mModel.loadTargetHeartRate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from calling playNext after the screen is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (videoController != null) {
            videoController.onDestory();
        }
    }


}
