/*
 * Runs the screen for one sport round in progress: it reads the round list and current index from
 * the launching Intent, shows that round, and then reacts to Bluetooth and sensor events posted on
 * EventBus, all handled on the main thread. Each heart-rate sample is classified against the
 * target heart rate by HeartStatusFactory. The result drives voice prompts, an optional video
 * cover change and the seek bar status, and is rebroadcast as a BleChangeEvent. The voice switch
 * isPlayMp3 is kept in shared preferences. sportEffectCount is seeded from stored sensor data,
 * then updated by events, and passed on to the map screen and to BleChangeEvent.
 */
package cn.quateza.patient.sport.sport.presenter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import cn.quateza.bleservice.common.event.CalorieChangeEvent;
import cn.quateza.bleservice.common.event.EffectTimeChangeEvent;
import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.BaseDataDomain;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.sport.ble.BLEController;
import cn.quateza.patient.sport.ble.event.BLEConnectStateEvent;
import cn.quateza.patient.sport.ble.event.BLEConnectedEvent;
import cn.quateza.patient.sport.ble.event.BLEDataChangeEvent;
import cn.quateza.patient.sport.ble.event.BLEOpenBlueToothEvent;
import cn.quateza.patient.sport.common.PlayMp3Util;
import cn.quateza.patient.sport.common.SportJumpingHelper;
import cn.quateza.patient.sport.common.heartstatus.AbsHeartRateStatus;
import cn.quateza.patient.sport.common.heartstatus.HeartStatusFactory;
import cn.quateza.patient.sport.common.interf.OnAudioCallBack;
import cn.quateza.patient.sport.sport.activity.MapActivity;
import cn.quateza.patient.sport.sport.contract.SportingContract;
import cn.quateza.patient.sport.sport.event.BleChangeEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.sport.SportRoundDomain;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class SportingPresenter extends SportingContract.Presenter {
    /**
     * Mirrors the SP_PLAY_MP3 preference, defaulting to true when it is unset. It gates the
     * pause/continue prompts and the heart-rate prompts that are not dangerous.
     */
    private boolean isPlayMp3;
    private float mDistance = -1;
    private float mSpeed = -1;
    /**
     * Seeded from stored record type 2 by initSportEffectTime and replaced by each
     * EffectTimeChangeEvent.
     */
    private long sportEffectCount;
    private ArrayList<SportRoundDomain> roundList;
    /**
     * Position of the current round in roundList; -1 means the Intent carried no index.
     */
    private int index;
    public final static String RXBUS_FINISH_VIDEOPAGE = "rxbus_finish_videopage";

    public SportingPresenter() {
        isPlayMp3 = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(),
                SpPathUtils.SP_PLAY_MP3, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A Boolean posted on this RxBus channel switches voice prompts on or off and persists the
        // choice.
        mRxManager.on("sporting_musice_switch", new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                isPlayMp3(aBoolean);
            }
        });
    }

    @Override
    public void intentData(Activity context) {
        // The checks run in order: missing index, null list, index out of range. Each one closes
        // the screen and returns before initData. Example: a list of size 3 with index 3 gives 3
        // <= 3, so the screen finishes.
        roundList = (ArrayList<SportRoundDomain>) context.getIntent().getSerializableExtra("EXTRA_OBJECT");
        index = context.getIntent().getIntExtra("EXTRA_FLAG1", -1);
        if (index == -1) {
            context.finish();
            return;
        }
        if (roundList == null) {
            context.finish();
            return;
        }
        if (roundList.size() <= index) {
            context.finish();
            return;
        }
        mView.initData(roundList.get(index));
    }

    @Override
    public void getInitDataFromHttp() {
    }

    @Override
    public void playVideo(SportRoundDomain round, int flag) {
        // Opens the landscape video route with the round and flag as extras, navigating from
        // mContext.
        ARouter.getInstance().build("/sport/landvideo").withInt("EXTRA_FLAG", flag).withSerializable("EXTRA_OBJECT", round).navigation(mContext);
    }

    @Override
    public void startConnectDevice() {
        BLEController.getInstance().startConnectLastDevice();

    }

    @Override
    public void loadHorizontalCover(boolean isDangerous) {
        // The cover depends only on the list size: 3 rounds use element 1, 4 rounds use element 2,
        // and other sizes add no cover.
        if (roundList.size() == 3) {
            if (roundList.size() >= 2) {
                mView.addHorizontalCover(roundList.get(1));
            }
        } else if (roundList.size() == 4) {
            if (roundList.size() >= 3) {
                mView.addHorizontalCover(roundList.get(2));
            }
        }
    }

    @Override
    public void stopSporting() {
        // Jumps to the round at index + 1 through the helper before closing this screen.
        SportJumpingHelper.nextSportRound(mContext, index + 1, 1);
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }

    }

    @Override
    public void startSporting(String uuid) {

    }

    @Override
    public void pauseSporting(final boolean isContinue) {
        // 语音是否要播放
        if (isPlayMp3) {
            List<String> listMp3 = new ArrayList<>();
            // Each call queues a single clip: the continue clip when resuming, otherwise the pause
            // clip.
            if (isContinue) {
                listMp3.add("004_continue.mp3");
            } else {
                listMp3.add("003_pause.mp3");
            }

            PlayMp3Util.playAssetsMp3(mContext, listMp3, new OnAudioCallBack() {
                @Override
                public void startPlay() {
                }

                @Override
                public void finish(int totolaTime) {

                }

                @Override
                public void onProgress(int currentPosition) {

                }
            });
        }
    }

    @Override
    public void isPlayMp3(boolean isPlayMp3) {
        // Updates the in-memory flag and saves it, so the next presenter constructor reads the
        // same setting.
        this.isPlayMp3 = isPlayMp3;
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), SpPathUtils.SP_PLAY_MP3, isPlayMp3);
    }

    /**
     * Plays the "weaker" prompt without checking isPlayMp3.
     */
    public void weakMp3() {
        List<String> listMp3 = new ArrayList<>();
        listMp3.add("005_can_you_be_a_little_weaker.mp3");
        PlayMp3Util.playAssetsMp3(mContext, listMp3, new OnAudioCallBack() {
            @Override
            public void startPlay() {
            }

            @Override
            public void finish(int totolaTime) {

            }

            @Override
            public void onProgress(int currentPosition) {

            }
        });
    }


    @Override
    public void openBlueToothResult(boolean reslut) {
        // On success it reconnects the last device. Otherwise it hides the Bluetooth indicator and
        // shows a toast asking the user to turn Bluetooth on.
        if (reslut) {
            startConnectDevice();
        } else {
            mView.isShowBle(View.GONE);
            ToastUtil.showErrorTost(mContext, "蓝牙未打开\n请开启蓝牙功能");
        }
    }

    @Override
    public void initSportData() {
        // Restores the effect time first, then the calorie total, from data stored under the
        // view's sport id.
        initSportEffectTime();
        initCalorieData();
    }


    @Override
    public TargetHeartRateDomain getTargetHeartRate() {
        // Loads from the model on every call; heartRateEffectCount calls it once per Bluetooth
        // sample.
        return mModel.loadTargetHeartRate();
    }

    @Override
    public void navToMap(View v, Activity mActivity) {
        // Passes distance, speed and effect count as extras; mDistance and mSpeed start at -1. On
        // API 21 and above it uses a shared-element transition keyed on the view's transition
        // name.
        Intent intent = new Intent(mContext, MapActivity.class);
        intent.putExtra("EXTRA_FLAG1", mDistance);
        intent.putExtra("EXTRA_FLAG2", mSpeed);
        intent.putExtra("EXTRA_FLAG3", sportEffectCount);
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(mActivity, v, v.getTransitionName());
            mContext.startActivity(intent, transitionActivityOptions.toBundle());
        } else {
            mContext.startActivity(intent);
        }
    }

    private void initSportEffectTime() {
        // Record type 2 stores the effect time as a string parsed to long; a non-numeric value
        // throws NumberFormatException. No record leaves the count and seek bar untouched.
        BaseDataDomain baseDataDomain = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getCompleteData(mView.getSportId(), 2);
        if (baseDataDomain != null) {
            sportEffectCount = Long.parseLong(baseDataDomain.value);
            // Resets the seek bar to NORMAL status before showing the restored time.
            mView.updateSeekBarStatus(0,Status.NORMAL,500);
            mView.updateSeekBarTime(sportEffectCount);
        }
    }

    private void initCalorieData() {
        // Record type 4 stores the calorie total as a string parsed to int.
        BaseDataDomain baseDataDomain = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getCompleteData(mView.getSportId(), 4);
        if (baseDataDomain != null) {
            int calorie = Integer.parseInt(baseDataDomain.value);
            mView.updateCalorie(calorie);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalorieChangeEvent(CalorieChangeEvent event) {
        mView.updateCalorie(event.value);
        // Also relays the value on the "sporting_calorie" RxBus channel for other subscribers.
        mRxManager.post("sporting_calorie", event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEffectTimeChangeEvent(EffectTimeChangeEvent event) {
        // Replaces the count rather than adding to it, so the event carries a running total.
        sportEffectCount = event.value;
        mView.updateSeekBarTime(sportEffectCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEOpenBlueToothEvent(BLEOpenBlueToothEvent event){
        LogHelper.d("SportingPresenter", "BLEOpenBlueToothEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEDataChangeEvent(BLEDataChangeEvent event){
        LogHelper.d("SportingPresenter", "onBLEDataChangeEvent");
        // Classifies and reacts to the sample before the view receives the raw value.
        heartRateEffectCount(event);
        mView.onDataChanged(event.value);
    }

    private void heartRateEffectCount(BLEDataChangeEvent event) {
        int value = event.value;
        TargetHeartRateDomain targetHeartRate = getTargetHeartRate();



        // The status object supplies the audio prompt, the video choice and the status code used
        // below.
        AbsHeartRateStatus status = HeartStatusFactory.getInstance().createStatus(targetHeartRate, value);
        // Dangerous heart rates are always announced, even with audio switched off
        if (isPlayMp3 || status.getStatus() == Status.DANGEROURS) {
            status.playAudio(mContext);
        }
        // A null result means no video change for this sample, so no cover is added.
        SportRoundDomain round = status.changeVideo(roundList);
        if (round != null) {
            mView.addHorizontalCover(round);
        }
        mView.updateSeekBarStatus(0, status.getStatus(), 500);
        // Type 1 carries the heart-rate status, current effect count and possibly null round; type
        // 2 marks a connection and type 3 a failed one.
        EventBusUtils.post(new BleChangeEvent(1, status, sportEffectCount,round));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectedEvent(BLEConnectedEvent event){
        LogHelper.d("SportingPresenterEvent", "onBLEConnectedEvent");
        mView.connectSuccess(event.deviceInfo);
        EventBusUtils.post(new BleChangeEvent(2, null, 0,null));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectStateEvent(BLEConnectStateEvent event){
        LogHelper.d("SportingPresenter", "onBLEConnectStateEvent");
        // Only status 2003 is acted on; other states are just logged. For it, the view shows the
        // failure, a reconnect starts at once and type 3 is broadcast.
        if(event.status == 2003){
            mView.connectFailed(event.deviceInfo);
            startConnectDevice();
            EventBusUtils.post(new BleChangeEvent(3, null, 0,null));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared HeartStatusFactory singleton after the base teardown.
        HeartStatusFactory.getInstance().clean();
    }

}
