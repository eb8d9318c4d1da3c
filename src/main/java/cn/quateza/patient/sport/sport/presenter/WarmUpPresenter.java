/*
 * Runs a timed warm-up or stretch round. intentData reads the round type, round index, data type
 * and round from the intent, and initVideos queues a spoken prompt one second later for the warmUp
 * and stretch types before handing the round to the view. playVideo saves the video's time offset
 * from the recorded sport start, then plays the local file or downloads it. countDown, sized by
 * getCountDownTime at 30 seconds per exercise, updates the view every second and at the end stops
 * the video and jumps to the next round. Bluetooth events update the heart-rate reading and
 * connection state, and onDestroy releases the controller, the timer and any pending prompt.
 */
package cn.quateza.patient.sport.sport.presenter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.VideoView;

import cn.quateza.httplib.download.DownloadDomain;
import cn.quateza.httplib.download.DownloadManager;
import cn.quateza.patient.commonlib.data.VideoPlayInfoDataHolder;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.FileUtil;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.resource.utils.MainHandler;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.sport.ble.BLEController;
import cn.quateza.patient.sport.ble.event.BLEConnectStateEvent;
import cn.quateza.patient.sport.ble.event.BLEConnectedEvent;
import cn.quateza.patient.sport.ble.event.BLEDataChangeEvent;
import cn.quateza.patient.sport.ble.event.BLEOpenBlueToothEvent;
import cn.quateza.patient.sport.common.CustomOnPreparedListener;
import cn.quateza.patient.sport.common.PlayMp3Util;
import cn.quateza.patient.sport.common.RecordHelper;
import cn.quateza.patient.sport.common.SportJumpingHelper;
import cn.quateza.patient.sport.common.VideoController;
import cn.quateza.patient.sport.common.interf.OnAudioCallBack;
import cn.quateza.patient.sport.sport.contract.WarmUpContract;

import com.quateza.patient.domainlib.sport.SportRoundDomain;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WarmUpPresenter extends WarmUpContract.Presenter {

  /**
   * Index of this round in the sequence; -1 means the extra was missing, and navToJump moves to
   * index + 1.
   */
  private int index;

  /**
   * Passed through unchanged to SportJumpingHelper when jumping to the next round.
   */
  private int dataType = 0;

  private VideoController videoController;

  private SportRoundDomain currentRound;

  private CountDownTimer timer;

  /**
   * Holds the most recently posted prompt Runnable so onDestroy can remove it if it has not run
   * yet; each playMp3 method overwrites it.
   */
  private Runnable mp3Runnable;

  /**
   * Chooses the prompt in initVideos; a null value matches no branch.
   */
  private String roundType;

  @Override
  public void getInitDataFromHttp() {

  }

  @Override
  public void intentData(Activity activity) {
    roundType = activity.getIntent().getStringExtra("EXTRA_FLAG");

    index = activity.getIntent().getIntExtra("EXTRA_FLAG1",-1);

    dataType = activity.getIntent().getIntExtra("EXTRA_FLAG2",0);

    currentRound = (SportRoundDomain)activity.getIntent().getSerializableExtra("EXTRA_OBJECT");

    // Finishes on a missing round or a missing index; a missing round type is allowed through.
    if (currentRound == null || index == -1) {
      activity.finish();
    }

  }

  @Override
  public void startSporting(String str) {
    // saveSport comes before startRecord; playVideo later reads the saved sport back through
    // RecordHelper.getSport.
    RecordHelper.saveSport(str);
    RecordHelper.startRecord(str, 1);
  }

  @Override
  public int getCountDownTime() {
    // 30 seconds per exercise: a round with 4 exercises counts down 120 seconds.
    return currentRound.fitness.size() * 30;
  }

  @Override
  public void navToJump () {
    // Opens the next round (index + 1, same dataType), then finishes this activity when the
    // context is an Activity.
    SportJumpingHelper.nextSportRound(mContext,index + 1,dataType);
    if (mContext instanceof Activity) {
      ((Activity) mContext).finish();
    }
  }

  @Override
  public void initVideos() {
    // Only warmUp and stretch queue a prompt; correct, impedance and any other type play none.
    if ("warmUp".equals(roundType)) {
      playMp3WarmUp();
    } else if ("stretch".equals(roundType)) {
      playMp3Stretching();
    } else if ("correct".equals(roundType)) {

    } else if ("impedance".equals(roundType)) {

    }
    // The view gets the round whatever the type.
    mView.initData(currentRound);
  }

  @Override
  public void downloadVideo(DownloadDomain domain) {
    DownloadManager.getInstance().startDown(domain, false);
  }

  @Override
  public void createVideoController(VideoView videoView) {
    videoController = new VideoController(videoView);
  }

  @Override
  public void playVideo(DownloadDomain domain, String videoId) {
    //播放视频时 保存一下播放记录
    long sportBeginTime = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getBeginTime(
        RecordHelper.getSport());
    // A begin time of -1 is treated as no stored start, so the current time is used and the saved
    // offset is 0.
    if (sportBeginTime == -1) {
      sportBeginTime = TimeUtil.getCurrentTime(BaseApplication.getAppContext());
    }
    // Offset of this video from the sport's start: begin 1000 and now 46000 give 45000, in
    // TimeUtil's units and truncated to int.
    int beginEndTime = (int) (TimeUtil.getCurrentTime(BaseApplication.getAppContext())
        - sportBeginTime);
    // The same offset is saved as both values for this video id, before it is known whether the
    // file exists.
    VideoPlayInfoDataHolder.getInstance().saveVideo(videoId, beginEndTime, beginEndTime);

    if (FileUtil.isExist(domain.getSavePath())) {
      // Without a controller, an existing file plays nothing, but the play record above is still
      // saved.
      if (videoController != null) {
        videoController.setVideoPath(domain.getSavePath()).setOnPreparedListener(new CustomOnPreparedListener(true) {
          @Override
          public void onPrepared(MediaPlayer mp) {
            super.onPrepared(mp);
            mView.visibilityVideoView(View.VISIBLE);
          }
        }).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
            //播放结束回调
            LogUtils.d("VideoController", "播放结束");
          }
        }).setOnErrorListener(new MediaPlayer.OnErrorListener() {
          // Deleting the file makes the next playVideo call download it again; returning true
          // stops the completion listener from also firing.
          @Override
          public boolean onError(MediaPlayer mp, int what, int extra) {
            //播放错误回调 删除已下载的文件
            if (FileUtil.isExist(domain.getSavePath())) {
              FileUtil.deleteFile(new File(domain.getSavePath()));
            }
            LogUtils.d("VideoController","播放错误**extra:" + extra);
            mView.visibilityVideoView(View.GONE);
            return true;
          }
        }).start();
      }
    } else {
      // Only starts the download; the video plays on a later playVideo call.
      downloadVideo(domain);
    }
  }

  @Override
  public void countDown(final int sec) {
    // Runs for sec * 1000 ms with 1-second ticks; the timer is stored in the timer field so
    // cancelAnim can stop it.
    timer = new CountDownTimer(sec * 1000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
          // Whole seconds left, rounded down: 4500 ms left shows 4.
          int second = (int) (millisUntilFinished / 1000);
          mView.updateCountDown(second);
      }
      @Override
      public void onFinish() {
        // Stops playback before navToJump finishes the activity.
        if (videoController != null) {
          videoController.stop();
        }
        navToJump();
      }
    }.start();
  }


  @Override
  public void startConnectDevice () {
    BLEController.getInstance().startConnectLastDevice();
  }

  @Override
  public void playMp3WarmUp() {
    List<String> listMp3 = new ArrayList<>();
    listMp3.add("warm_up.mp3");
    // The Runnable is kept in mp3Runnable while it waits out the 1 * 1000 ms delay, so it can
    // still be removed.
    MainHandler.getInstance().postDelayed(mp3Runnable = new Runnable() {
      @Override
      public void run() {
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
    },1 * 1000);
  }

  @Override
  public void playMp3Stretching() {
    List<String> listMp3 = new ArrayList<>();
    listMp3.add("stretching.mp3");
    // Same one-second delayed prompt as the warm-up, with a different asset; it replaces any
    // Runnable held in mp3Runnable.
    MainHandler.getInstance().postDelayed(mp3Runnable = new Runnable() {
      @Override
      public void run() {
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

    },1 * 1000);
  }

  @Override
  public void openBlueToothResult(boolean reslut) {
    // true reconnects to the last device; false hides the Bluetooth UI and shows a toast asking
    // the user to turn Bluetooth on.
    if (reslut) {
      startConnectDevice();
    } else {
      mView.isShowBle(View.GONE);
      ToastUtil.showErrorTost(mContext,"蓝牙未打开\n请开启蓝牙功能");
    }
  }


  @Override
  public void onDestroy() {
    super.onDestroy();

    if (videoController != null) {
      videoController.onDestory();
      videoController = null;
    }

    // Cancelling the timer keeps onFinish from stopping the video and opening the next round after
    // this screen is gone.
    cancelAnim();

    if (mp3Runnable != null) {
      // Removes the prompt if it has not played yet, so it does not start after the screen is
      // destroyed.
      MainHandler.getInstance().removeCallbacks(mp3Runnable);
      mp3Runnable = null;
    }

  }

  /**
   * Cancels and clears the timer; does nothing when no timer is set.
   */
  public void cancelAnim() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBLEOpenBlueToothEvent(BLEOpenBlueToothEvent event) {
    LogHelper.d("WarmActivityEvent","BLEOpenBlueToothEvent");
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBLEDataChangeEvent(BLEDataChangeEvent event) {
    LogHelper.d("WarmActivityEvent","onBLEDataChangeEvent");
    // The event's raw value goes straight to the view.
    mView.onDataChanged(event.value);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBLEConnectedEvent(BLEConnectedEvent event) {
    LogHelper.d("WarmActivityEvent","onBLEConnectedEvent" + event.deviceInfo.deviceAddress);
    mView.connectSuccess(event.deviceInfo);

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBLEConnectStateEvent(BLEConnectStateEvent event) {
    LogHelper.d("WarmActivityEvent","onBLEConnectStateEvent");
    // 2003: connection error, retry the last device
    if (event.status == 2003) {
      mView.connectFailed(event.deviceInfo);
      startConnectDevice();
    }
  }
}
