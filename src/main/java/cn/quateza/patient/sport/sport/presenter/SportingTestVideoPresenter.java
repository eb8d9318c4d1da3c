/*
 * Runs a guided test workout: it reads a class of actions from the launching intent, steps through
 * those actions through PlayEvent messages on the event bus, and uploads the recorded heart-rate
 * data when the last action ends. judgeActionType starts each action, and the PlayEvent handlers
 * at the bottom react to finish events. These handlers drive the counters and progress bar through
 * play and playAction, which pick the next group, the next action or the upload. count and
 * totalTime are shared by those handlers for the timed action in progress. Bluetooth events are
 * forwarded to the view, and background music follows a stored on/off preference.
 */
package cn.quateza.patient.sport.sport.presenter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.VideoView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.eventbus.event.BodyChangeEvent;
import cn.quateza.patient.commonlib.eventbus.event.HealthManagerEvent;
import cn.quateza.patient.commonlib.eventbus.event.PersonEvaluateEvent;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.ble.BLEController;
import cn.quateza.patient.sport.ble.event.BLEConnectStateEvent;
import cn.quateza.patient.sport.ble.event.BLEConnectedEvent;
import cn.quateza.patient.sport.ble.event.BLEDataChangeEvent;
import cn.quateza.patient.sport.ble.event.BLEOpenBlueToothEvent;
import cn.quateza.patient.sport.common.ActionAudioController;
import cn.quateza.patient.sport.common.ActionVideoController;
import cn.quateza.patient.sport.common.HeartRateCacheForTestHelper;
import cn.quateza.patient.sport.common.dialog.SportRestDialog;
import cn.quateza.patient.sport.sport.contract.SportingTestVideoContract;
import cn.quateza.patient.sport.sport.event.PlayEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.sport.TestActionDomain;
import com.quateza.patient.domainlib.sport.TestClassDomain;
import com.quateza.patient.domainlib.sport.TestResultDomain;
import com.quateza.patient.domainlib.sport.VideoHeartRateRecordDomain;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SportingTestVideoPresenter extends SportingTestVideoContract.Presenter {

    private ActionVideoController videoController;//播放控制器
    private TestClassDomain sportClass;//班级对象
    private ActionAudioController audioController;//声音控制器
    private MediaPlayer backgroundMusicPlayer;
    private SportRestDialog dialog;
    private TestActionDomain currentAction;//当前的动作
    /**
     * Seconds counted so far in the current timed group, advanced once per PLAY_EACH_DI event and
     * reset to 0 when a group starts or ends.
     */
    private int count;
    /**
     * Whole seconds per group for the current timed action, the action's videoTime in milliseconds
     * divided by its group count.
     */
    private int totalTime;

    public SportingTestVideoPresenter() {
        count = 0;
        totalTime = 0;
    }

    @Override
    public void getInitDataFromHttp() {
        uploadData();

    }

    @Override
    public void intentData(Activity activity) {
        sportClass = (TestClassDomain) activity.getIntent().getSerializableExtra("EXTRA_OBJECT");
        // The screen cannot run without a class and its action list, so it closes instead of
        // showing an empty screen.
        if (sportClass == null || sportClass.actions == null) {
            activity.finish();
        } else {
            mView.setUI(sportClass);

        }

    }

    @Override
    public void isPlayMp3(boolean isPlay) {
        // The preference is written before starting the music because startBackMusic reads this
        // same key to decide whether to play.
        SharedPreferencesUtil.setEditor(mContext, SpPathUtils.SP_PLAY_MP3, isPlay);
        if (isPlay) {//开启音乐
            startBackMusic();
        } else {//关闭音乐
            stopBackMusic();
        }
    }

    @Override
    public void stopBackMusic() {
        // The player is released and set to null only when it is playing; the next startBackMusic
        // then builds a new one.
        if (backgroundMusicPlayer != null && backgroundMusicPlayer.isPlaying()) {
            backgroundMusicPlayer.pause();
            backgroundMusicPlayer.release();
            backgroundMusicPlayer = null;
        }
    }

    @Override
    public void startBackMusic() {
        // The preference defaults to true, so music plays until the user turns it off.
        boolean shouldPlayMusic = SharedPreferencesUtil.getSharedPreferences(mContext, SpPathUtils.SP_PLAY_MP3, true);
        if (shouldPlayMusic) {
            if (backgroundMusicPlayer == null) {
                backgroundMusicPlayer = MediaPlayer.create(mContext, R.raw.background_music);

            }
            backgroundMusicPlayer.start();
            // After the first full play ends, the player restarts and is set to loop, so later
            // runs repeat without this callback.
            backgroundMusicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    backgroundMusicPlayer.start();
                    backgroundMusicPlayer.setLooping(true);
                }
            });
        }
    }

    @Override
    public void playVideo() {
        List<TestActionDomain> actions = sportClass.actions;
        // Starts from action index 0; an empty or null list starts nothing.
        if (actions != null && actions.size() > 0) {
            judgeActionType(actions.get(0), 0);
        }

    }

    @Override
    public void startRecord() {
        HeartRateCacheForTestHelper.getInstance().startRecord(TimeUtil.getCurrentTime(mContext));

    }

    @Override
    public void pauseRecord(boolean isCountine) {//暂停运动
        HeartRateCacheForTestHelper.getInstance().pauseRecord(isCountine);
        // The helper is told first, then video and audio are paused or resumed together, and the
        // pause overlay follows the same state.
        if (isCountine) {//继续
            videoController.reStart();
            audioController.reStart();
            mView.dismissPauseLayout();
        } else {//暂停
            videoController.pause();
            audioController.pause();
            mView.showPauseLayout(currentAction);
        }
    }

    @Override
    public void stopRecord() {
        HeartRateCacheForTestHelper.getInstance().stop(TimeUtil.getCurrentTime(mContext));
        // The record is cleared after stopping, so a later getInitDataFromHttp finds nothing to
        // upload.
        HeartRateCacheForTestHelper.clearSpRecord();
    }

    @Override
    public void dismissRestDialog() {
        if (dialog != null) {
            LogHelper.d("progressNum", "dialog.isVisible()" + dialog.isVisible());
            // skipRest is only called while the dialog is showing; a dialog that is gone is left
            // alone.
            if (dialog.isVisible()) {
                dialog.skipRest();
            }
        }
    }

    /**
     * The view's two texts show progress and target: "0" and the count for count actions, or "0"
     * and seconds per group for timed ones.
     */
    private void judgeActionType(TestActionDomain action, final int actionIndex) {//根据当前的动作类型判断执行平什么
        currentAction = action;
        // Count actions start with PLAY_COUNT_PRE and timed actions with PLAY_TIME_PRE. Every
        // PlayEvent reaches every handler below, and each handler acts only on its own reciever
        // value.
        if ("CountAction".equals(action.type)) {
            PlayEvent event = new PlayEvent(actionIndex, 0, 0, PlayEvent.PLAY_COUNT_PRE);
            EventBusUtils.post(event);
            mView.updateText("0", "" + action.count);
            mView.setActionTitle(action.title);
            HeartRateCacheForTestHelper.getInstance().recordStep();
        } else if ("TimeAction".equals(action.type)) {
            PlayEvent event = new PlayEvent(actionIndex, 0, 0, PlayEvent.PLAY_TIME_PRE);
            EventBusUtils.post(event);
            // Example: videoTime 50000 ms and 3 groups gives 50 / 3 = 16.67, cast down to 16
            // seconds per group.
            totalTime = (int) (((float) action.videoTime / 1000) / action.group);
            mView.updateText("0", totalTime + "\"");
            mView.setActionTitle(action.title);
            HeartRateCacheForTestHelper.getInstance().recordStep();
        } else if ("Rest".equals(action.type)) {//休息
            // Any earlier rest dialog is dismissed first, so only one rest dialog is held at a
            // time.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new SportRestDialog();
            dialog.setCancelable(false);
            // A rest entry expects another action after it; the dialog previews that action and
            // its dismiss listener starts it.
            dialog.setAction(sportClass.actions.get(actionIndex + 1));
            dialog.setRestTime(action.totalTime);
            dialog.setOnDismissListener(new SportRestDialog.OnDismissListener() {
                @Override
                public void onDismiss() {

                    // Closing the dialog moves on to the action after the rest, at index
                    // actionIndex + 1.
                    judgeActionType(sportClass.actions.get(actionIndex + 1), actionIndex + 1);

                }
            });
            dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
        }
    }

    private void play(PlayEvent event) {//去判断当前的动作完成度
        if (sportClass.actions != null) {
            TestActionDomain tempAction = sportClass.actions.get(event.actionIndex);//当前的动作
            // grounpIndex is zero-based. Example: with 3 groups, grounpIndex 1 gives 3 > 2, so
            // group 2 is started; grounpIndex 2 gives 3 > 3, false, so the action is finished.
            if (tempAction.group > event.grounpIndex + 1) {//组数没有做完
                if ("CountAction".equals(tempAction.type)) {//做下一组
                    PlayEvent newEvent = new PlayEvent(event.actionIndex, event.grounpIndex + 1, 0, PlayEvent.PLAY_COUNT_PRE);
                    EventBusUtils.post(newEvent);
                } else if ("TimeAction".equals(tempAction.type)) {//做下一组
                    PlayEvent newEvent = new PlayEvent(event.actionIndex, event.grounpIndex + 1, 0, PlayEvent.PLAY_TIME_PRE);
                    EventBusUtils.post(newEvent);
                }
            } else {
                playAction(event);
            }
        }
    }

    /**
     * 去判断游没有动作可以做
     */
    private void playAction(PlayEvent event) {
        // Example: with 4 actions, finishing index 2 starts index 3, while finishing index 3 fails
        // 4 > 4 and ends the test.
        if (sportClass.actions.size() > event.actionIndex + 1) {
            judgeActionType(sportClass.actions.get(event.actionIndex + 1), event.actionIndex + 1);
        } else {//没有动作可以做的时候
            // The helper is stopped before uploading so that its stored record holds the finished
            // test.
            HeartRateCacheForTestHelper.getInstance().stop(TimeUtil.getCurrentTime(mContext));
            uploadData();

        }
    }

    private void navToError(String msg) {
        // Opens the error screen with the server's message, then closes this screen when the
        // context is an Activity.
        ARouter.getInstance().build("/sport/testerror").withString("EXTRA_OBJECT", msg).navigation(mContext);
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    private void navToHome() {
        // Three refresh events are posted before the screen closes, so other screens can reload
        // their data.
        EventBusUtils.post(new HealthManagerEvent(true));
        EventBusUtils.post(new PersonEvaluateEvent(true));
        EventBusUtils.post(new BodyChangeEvent(true));
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    private void uploadData() {
        VideoHeartRateRecordDomain recordDomain = HeartRateCacheForTestHelper.getSpRecord();
        if (recordDomain == null) {
            LogUtils.d("uploadData", "没有记录的心率数据");
            return;
        }
        // The upload target is looked up among the home actions; when it is not found, no request
        // is made.
        ActionDomain actionDomain = RelComm.getLinkDomian(DataComm.getHomeActions(), RelComm.SPORT_STEP_EXPERIMENT_DATA_UPLOAD_HIGHLEG);
        if (actionDomain == null) {
            ToastUtil.showTost(mContext, "暂不提供此服务");
            return;
        }
        // With more than three heart-rate groups the upload reads entries 2, 3 and 4; otherwise it
        // reads 1, 2 and 3, as resting, step and recovery rates.
        int index = 1;
        if (recordDomain.heartRates.size() > 3) {
            index = 2;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("measurementTime", "" + recordDomain.endTime);
        params.put("restingHeartRates", GsonUtil.toJson(recordDomain.heartRates.get(index)));
        params.put("stepHeartRates", GsonUtil.toJson(recordDomain.heartRates.get(index + 1)));
        params.put("recoveryHeartRates", GsonUtil.toJson(recordDomain.heartRates.get(index + 2)));
        mView.showDialog(false);
        // The request is added to mRxManager so that it is tracked with the presenter's other
        // subscriptions.
        mRxManager.add(mModel.uploadData(actionDomain, params, new MyHttpCallback<TestResultDomain>() {
            @Override
            public void _onFailed(String msg, String code, ServerException e) {
                ToastUtil.showErrorTost(mContext, msg);
                mView.dismissDialog();
                mView.showErrorTip(msg);

            }

            @Override
            public void onSuccess(Response<TestResultDomain> resp) {
                if (resp.data == null) {
                    // A response with no data goes down the failure path, so the loading dialog is
                    // closed and the error tip is shown.
                    _onFailed("数据有误", "", null);
                } else {
                    mView.dismissDialog();
                    // The server's success flag decides between going back with refresh events and
                    // opening the error screen.
                    if (resp.data.success) {
                        navToHome();
                    } else {
                        navToError(resp.data.message);
                    }

                }
            }
        }));
    }

    @Override
    public void startConnectDevice() {
        BLEController.getInstance().startConnectLastDevice();
    }

    @Override
    public void openBlueToothResult(boolean reslut) {
        // On success it connects to the last device; otherwise the Bluetooth indicator is hidden
        // and the user is asked to turn Bluetooth on.
        if (reslut) {
            startConnectDevice();
        } else {
            mView.isShowBle(View.GONE);
            ToastUtil.showErrorTost(mContext, "蓝牙未打开" + "\n" + "请开启蓝牙功能");
        }
    }

    @Override
    public void onDestroy() {
        // Both controllers are destroyed and set to null after the base cleanup.
        super.onDestroy();
        if (videoController != null) {
            videoController.onDestory();
            videoController = null;
        }
        if (audioController != null) {
            audioController.onDestory();
            audioController = null;

        }

    }

    @Override
    public void createController(VideoView view) {
        // Reads sportClass.actions, so intentData must have set sportClass before this is called.
        videoController = new ActionVideoController(sportClass.actions, view);
        audioController = new ActionAudioController(sportClass.actions);

    }

    @Override
    public void navToDevice() {
        ARouter.getInstance().build("/sport/mydeviceactivity").withInt("EXTRA_FLAG", 3).navigation(mContext);
        // Leaving for the device screen pauses video, audio and recording and shows the pause
        // overlay.
        pauseRecord(false);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEOpenBlueToothEvent(BLEOpenBlueToothEvent event) {
        LogHelper.d("SportingTestVideoPresenterEvent", "BLEOpenBlueToothEvent");
        mView.openBlueTooth();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEDataChangeEvent(BLEDataChangeEvent event) {
        LogHelper.d("SportingTestVideoPresenterEvent", "onBLEDataChangeEvent");
        mView.onDataChanged(event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectedEvent(BLEConnectedEvent event) {
        LogHelper.d("SportingTestVideoPresenterEvent", "onBLEConnectedEvent");
        mView.connectSuccess(event.deviceInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectStateEvent(BLEConnectStateEvent event) {
        LogHelper.d("SportingTestVideoPresenterEvent", "onBLEConnectStateEvent");
        // Only status 2003 is handled: the view is told the connection failed and a new connection
        // to the last device is started at once.
        if (event.status == 2003) {
            mView.connectFailed(event.deviceInfo);
            startConnectDevice();
        }
    }

    /**
     * POSTING runs the handler synchronously on the thread that posted the event. On
     * PLAY_TIME_PRE_DOWN it re-posts the same action and group with PLAY_DI and resets the
     * per-group timer.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void timePreDownEvent(PlayEvent event) {
        if (event.reciever == PlayEvent.PLAY_TIME_PRE_DOWN) {
            LogHelper.d("classVideo", "*********************PresenterTimePreDownEvent*****************");
            LogHelper.d("classVideo", "PresenterTimePreDownEvent:" + "**actionIndex**:" + event.actionIndex);
            LogHelper.d("classVideo", "PresenterTimePreDownEvent:" + "**grounpIndex**:" + event.grounpIndex);
            LogHelper.d("classVideo", "PresenterTimePreDownEvent:" + "**countIndex**:" + event.countIndex);
            LogHelper.d("classVideo", "PresenterTimePreDownEvent:" + "**reciever**:" + event.reciever);
            LogHelper.d("classVideo", "*********************PresenterTimePreDownEvent*End****************");
            TestActionDomain tempAction = sportClass.actions.get(event.actionIndex);//当前的动作
            // Posted before totalTime and count are set, so any PLAY_EACH_DI handled during this
            // post still uses the previous values.
            EventBusUtils.post(new PlayEvent(event.actionIndex, event.grounpIndex, 0, PlayEvent.PLAY_DI));
            totalTime = (int) (((float) tempAction.videoTime / 1000) / tempAction.group);
            count = 0;

        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void eachDiDownEvent(PlayEvent event) {//计时型的进展event
        if (event.reciever == PlayEvent.PLAY_EACH_DI) {
            LogHelper.d("classVideo", "*********************PresenterTimePreDownEvent*****************");
            LogHelper.d("classVideo", "eachDiDownEvent:" + "**actionIndex**:" + event.actionIndex);
            LogHelper.d("classVideo", "eachDiDownEvent:" + "**grounpIndex**:" + event.grounpIndex);
            LogHelper.d("classVideo", "eachDiDownEvent:" + "**countIndex**:" + event.countIndex);
            LogHelper.d("classVideo", "eachDiDownEvent:" + "**reciever**:" + event.reciever);
            LogHelper.d("classVideo", "*********************PresenterTimePreDownEvent*End****************");
            count++;
            // Example: with totalTime 20, a 21st tick still shows 20 of 20.
            if (count > totalTime) {
                count = totalTime;
            }
            mView.updateText("" + count, totalTime + "\"");
            mView.addProgressBar();
        }

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void diDownEvent(PlayEvent event) {//播放完成后
        if (event.reciever == PlayEvent.PLAY_DI_DOWN) {
            LogHelper.d("classVideo", "*********************PresenterDiDownEvent*****************");
            LogHelper.d("classVideo", "PresenterDiDownEvent:" + "**actionIndex**:" + event.actionIndex);
            LogHelper.d("classVideo", "PresenterDiDownEvent:" + "**grounpIndex**:" + event.grounpIndex);
            LogHelper.d("classVideo", "PresenterDiDownEvent:" + "**countIndex**:" + event.countIndex);
            LogHelper.d("classVideo", "PresenterDiDownEvent:" + "**reciever**:" + event.reciever);
            LogHelper.d("classVideo", "*********************PresenterDiDownEvent*End****************");
            TestActionDomain tempAction = sportClass.actions.get(event.actionIndex);//当前的动作
            count = 0;
            totalTime = (int) (((float) tempAction.videoTime / 1000) / tempAction.group);
            // Both texts show totalTime, so the finished group reads as complete, for example 16
            // of 16".
            mView.updateText(totalTime + "", totalTime + "\"");
            play(event);
        }

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void goEvent(PlayEvent event) {//计数型的event
        if (event.reciever == PlayEvent.PLAY_GO) {
            LogHelper.d("classVideo", "*********************PresenterGoEvent*****************");
            LogHelper.d("classVideo", "PresenterGoEvent:" + "**actionIndex**:" + event.actionIndex);
            LogHelper.d("classVideo", "PresenterGoEvent:" + "**grounpIndex**:" + event.grounpIndex);
            LogHelper.d("classVideo", "PresenterGoEvent:" + "**countIndex**:" + event.countIndex);
            LogHelper.d("classVideo", "PresenterGoEvent:" + "**reciever**:" + event.reciever);
            LogHelper.d("classVideo", "*********************PresenterGoEvent*End****************");
            TestActionDomain tempAction = sportClass.actions.get(event.actionIndex);//当前动作
            // countIndex is zero-based, so 1 is added for display and capped at the target.
            // Example: with a target of 10, countIndex 9 shows 10 and countIndex 12 also shows 10.
            int currentCount = event.countIndex + 1;
            if (currentCount > tempAction.count) {
                currentCount = tempAction.count;
            }
            mView.updateText("" + currentCount, "" + tempAction.count);
            mView.addProgressBar();
        }

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void groupDownEvent(PlayEvent event) {//组播放完后
        if (event.reciever == PlayEvent.PLAY_GO_DOWN) {
            LogHelper.d("classVideo", "*********************PresenterGroupDownEvent*****************");
            LogHelper.d("classVideo", "PresenterGroupDownEvent:" + "**actionIndex**:" + event.actionIndex);
            LogHelper.d("classVideo", "PresenterGroupDownEvent:" + "**grounpIndex**:" + event.grounpIndex);
            LogHelper.d("classVideo", "PresenterGroupDownEvent:" + "**countIndex**:" + event.countIndex);
            LogHelper.d("classVideo", "PresenterGroupDownEvent:" + "**reciever**:" + event.reciever);
            LogHelper.d("classVideo", "*********************PresenterGroupDownEvent*End****************");
            play(event);
        }
    }


}
