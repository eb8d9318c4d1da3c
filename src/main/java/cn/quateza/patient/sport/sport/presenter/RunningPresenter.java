/*
 * Drives a running-session screen. `initSportData` restores saved totals from the sensor database,
 * and later event-bus events keep the view updated with calories, effective time, elapsed time,
 * distance, speed and BLE heart rate. The view's target type (1 to 4) decides which slot each
 * metric fills: main value, today target, value1 or value2. `sportEffectCount`, `mDistance` and
 * `mSpeed` are kept from those events so that `navToMap` can pass them on. Heart-rate readings
 * become a status that can play audio and is re-posted as a `BleChangeEvent`, and a status-2003
 * connect event makes it reconnect.
 */
package cn.quateza.patient.sport.sport.presenter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import cn.quateza.bleservice.common.event.CalorieChangeEvent;
import cn.quateza.bleservice.common.event.EffectTimeChangeEvent;
import cn.quateza.bleservice.common.event.TimeChangeEvent;
import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.BaseDataDomain;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.UnitUtil;
import cn.quateza.patient.sport.ble.BLEController;
import cn.quateza.patient.sport.ble.event.BLEConnectStateEvent;
import cn.quateza.patient.sport.ble.event.BLEConnectedEvent;
import cn.quateza.patient.sport.ble.event.BLEDataChangeEvent;
import cn.quateza.patient.sport.ble.event.BLEOpenBlueToothEvent;
import cn.quateza.patient.sport.common.PlayMp3Util;
import cn.quateza.patient.sport.common.RecordHelper;
import cn.quateza.patient.sport.common.SportJumpingHelper;
import cn.quateza.patient.sport.common.heartstatus.AbsHeartRateStatus;
import cn.quateza.patient.sport.common.heartstatus.HeartStatusFactory;
import cn.quateza.patient.sport.common.interf.OnAudioCallBack;
import cn.quateza.patient.sport.sport.activity.MapActivity;
import cn.quateza.patient.sport.sport.contract.RunningContract;
import cn.quateza.patient.sport.sport.event.BleChangeEvent;

import com.quateza.patient.domainlib.other.map.EffectIntervalDomain;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RunningPresenter extends RunningContract.Presenter{

    /**
     * Effective time in milliseconds. It comes from database record 2 at init and from each
     * `EffectTimeChangeEvent`, and is forwarded in heart-rate `BleChangeEvent`s and to the map
     * screen.
     */
    private long sportEffectCount;

    private boolean isPlayMp3;
    /**
     * -1 means no distance or speed has arrived yet, so the map screen receives -1 if opened
     * before any distance event.
     */
    private float mDistance = -1,mSpeed = -1;
    /**
     * Round position from the launching intent, or -1 when the extra is absent; `stopSporting`
     * passes `index + 1`, so a missing extra yields 0.
     */
    private int index;

    public RunningPresenter(){
        // The sound setting defaults to on when the preference has never been saved.
        isPlayMp3  = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_PLAY_MP3,true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void getInitDataFromHttp() {

    }

    @Override
    public void intentData(Activity activity) {
        index = activity.getIntent().getIntExtra("EXTRA_FLAG1", -1);
    }

    @Override
    public void startConnectDevice() {
        BLEController.getInstance().startConnectLastDevice();
    }

    @Override
    public void openBlueToothResult(boolean reslut) {
        // When Bluetooth stays off, the BLE indicator is hidden and a toast is shown; no
        // connection is attempted.
        if(reslut){
            startConnectDevice();
        }else{
            mView.isShowBle(View.GONE);
            ToastUtil.showErrorTost(mContext, "蓝牙未打开\n请开启蓝牙功能");
        }
    }

    /**
     * The factory builds a status from the loaded target range and the reading. Audio plays when
     * sound is enabled or the status is `DANGEROURS`, so danger alerts still sound when the user
     * muted audio. The status and the current effective time are then broadcast as a type-1
     * `BleChangeEvent`.
     */
    private void heartRateEffectCount(BLEDataChangeEvent event) {
        int heartRateValue = event.value;
        TargetHeartRateDomain target = getTargetHeartRate();
        AbsHeartRateStatus heartRateStatus  =  HeartStatusFactory.getInstance().createStatus(target,heartRateValue);
        if(isPlayMp3  || heartRateStatus.getStatus() == Status.DANGEROURS){
            heartRateStatus.playAudio(mContext);
        }
        mView.updateSeekBarStatus(0,heartRateStatus.getStatus(),500);
        EventBusUtils.post(new BleChangeEvent(1,heartRateStatus,sportEffectCount,null));
    }


    @Override
    public   void stopSporting(){
        // Advances to the next round first, then closes the screen only when the context is an
        // `Activity`.
        SportJumpingHelper.nextSportRound(mContext,index+1,2);

        if(mContext instanceof  Activity)
            ((Activity)mContext).finish();
    }
    @Override
    public void startSporting(String sportId) {
       // The sport is saved before recording starts for the same id.
       RecordHelper.saveSport(sportId);
        RecordHelper.startRecord(sportId, 1);
    }
    @Override
    public void pauseSporting(boolean isConfin){
        // `isConfin` true plays the continue clip and false plays the pause clip; nothing plays
        // when sound is off, and the callbacks ignore playback progress and errors.
        if(isPlayMp3){
            List<String> filePaths = new ArrayList<>();
            if(isConfin)
                filePaths.add("004_continue.mp3");
            else
                filePaths.add("003_pause.mp3");
            PlayMp3Util.playAssetsMp3(mContext, filePaths, new OnAudioCallBack() {
                @Override
                public void startPlay() {

                }

                @Override
                public void finish(int errorCode) {

                }

                @Override
                public void onProgress(int currentPosition) {

                }
            });
        }
    }

    @Override
    public void initSportData() {
        // Each step reads a finished value from the database for the current sport id and leaves
        // the view untouched if that record is missing.
        initSportEffectTime();
        initCalorieData();
        initDistanceAndSpeed();
    }

    private void initSportEffectTime() {
        int type = mView.getTargetType();
        BaseDataDomain baseDataDomain = SensorDataDBDAO.getInstance(BaseApplication.getAppContext())
                .getCompleteData(mView.getSportId(), 2);
        if (baseDataDomain != null) {
            // The stored value is parsed as milliseconds; a non-numeric value throws
            // `NumberFormatException`.
            sportEffectCount =  Long.parseLong(baseDataDomain.value);//当前有氧时长
            // The long division truncates before rounding, so 65,999 ms gives 65 seconds.
            int currTotalUnitSec = Math.round(sportEffectCount / 1000L);
            // For type 1, effective time is the main metric and drives today's target; for type 2,
            // it is shown only as value1.
            if (type == 1) {
                mView.setMainValue(TimeUtil.secondToMins2(currTotalUnitSec));
                mView.setTodayTarget(currTotalUnitSec);
            } else if (type == 2) {
                mView.setValue1(TimeUtil.secondToMins2(currTotalUnitSec));
            }
        }
    }

    private void initCalorieData() {
        int type = mView.getTargetType();
        BaseDataDomain caloriesDomain = SensorDataDBDAO.getInstance(BaseApplication.getAppContext())
                .getCompleteData(mView.getSportId(), 4);
        if (caloriesDomain != null) {
            // Calories mirror the time layout: secondary value for type 1, main metric and target
            // for type 2.
            int caloriesValue = Integer.parseInt(caloriesDomain.value);
            if (type == 1) {
                mView.setValue1(caloriesValue+"");
            } else if (type == 2) {
                mView.setMainValue(caloriesValue + "");
                mView.setTodayTarget(caloriesValue);
            }
        }
    }
    private void initDistanceAndSpeed() {
        BaseDataDomain distanceDomain = SensorDataDBDAO.getInstance(BaseApplication.getAppContext())
                .getCompleteData(mView.getSportId(), 6);
        BaseDataDomain totalEffectTimeDomain = SensorDataDBDAO.getInstance(BaseApplication.getAppContext())
                .getCompleteData(mView.getSportId(), 3);
        // Record 6 holds distance in meters and record 3 holds total time in milliseconds; both
        // must exist, or nothing is shown.
        if (totalEffectTimeDomain != null && distanceDomain!=null) {
            int distanceValue = Integer.parseInt(distanceDomain.value);
            int timeValue = (int) (Long.parseLong(totalEffectTimeDomain.value)/1000L);

            // Zero seconds would divide by zero, so speed is reported as 0 and only the distance
            // is converted.
            if(timeValue==0){
                float distanceKm = UnitUtil.meterToKMFloat(distanceValue);
                // Going through the event handler stores `mDistance` and `mSpeed` and fills the
                // view the same way a live event would.
                onDistanceAndSpeedEvent(new EffectIntervalDomain(0,distanceKm,null));
            }else{
                //平均速度 km/h
                float averageSpeed = 3.6F * distanceValue / timeValue;
                // meters per second times 3.6 gives km/h, e.g. 1200 m in 600 s is 2 m/s, which is
                // 7.2 km/h, then formatted to two decimals.
                float speedValue = UnitUtil.decimalFormat00(averageSpeed);
                float distanceKm = UnitUtil.meterToKMFloat(distanceValue);
                onDistanceAndSpeedEvent(new EffectIntervalDomain(speedValue,distanceKm,null));
            }

        }
    }
    @Override
    public void isPlayMp3(boolean isChecked) {
         // The choice applies at once to later heart-rate and pause audio and is persisted for the
         // next session.
         this.isPlayMp3 =  isChecked;
        SharedPreferencesUtil.setEditor(mContext,SpPathUtils.SP_PLAY_MP3,isChecked);
    }

    @Override
    public TargetHeartRateDomain getTargetHeartRate() {

        return  mModel.loadTargetHeartRate();
    }

    @Override
    public void navToMap(View animView, Activity activity) {
        Intent intent = new Intent(mContext, MapActivity.class);
        // Extras carry distance (km), speed and effective time (ms) as last recorded by this
        // presenter.
        intent.putExtra("EXTRA_FLAG1", mDistance);
        intent.putExtra("EXTRA_FLAG2", mSpeed);
        intent.putExtra("EXTRA_FLAG3", sportEffectCount);
        // Scene transitions need API 21; the shared element is matched by `animView`'s transition
        // name.
        if(Build.VERSION.SDK_INT >= 21){
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, animView, animView.getTransitionName());
             mContext.startActivity(intent,options.toBundle());
        }else{
            mContext.startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalorieChangeEvent(CalorieChangeEvent event) {
        int type = mView.getTargetType();
        if (type == 1) {
            mView.setValue1(event.value+"");
        } else if (type == 2) {
            mView.setMainValue(event.value + "");
            mView.setTodayTarget(event.value);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDistanceAndSpeedEvent(EffectIntervalDomain event) {
         int type = mView.getTargetType();
          mDistance = event.distance;
          mSpeed = event.speed;
        // Type 3 makes distance the main metric and sets the target in meters, e.g. 2.35 km
        // becomes 2350 after truncation; type 4 shows distance and speed as secondary values;
        // other types show only distance in value2.
        if (type == 3) {
            mView.setMainValue(event.distance + "");
            mView.setTodayTarget((int)(event.distance * 1000));//换单位
            mView.setValue1(event.speed + "");
        } else if (type == 4) {
            mView.setValue1(event.distance + "");
            mView.setValue2(event.speed + "");
        } else {
            mView.setValue2(event.distance + "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEffectTimeChangeEvent(EffectTimeChangeEvent event) {
        int type = mView.getTargetType();
        // Reported in milliseconds and kept for the heart-rate broadcast and the map screen.
        sportEffectCount = event.value;//上报单位ms
        int currTotalUnitSec = Math.round(sportEffectCount / 1000L);
        if (type == 1) {
            mView.setMainValue(TimeUtil.secondToMins2(currTotalUnitSec));
            mView.setTodayTarget(currTotalUnitSec);
        } else if (type == 2) {
            mView.setValue1(TimeUtil.secondToMins2(currTotalUnitSec));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChangeEvent(TimeChangeEvent event) {
        LogHelper.d("RunningPresenter","TimeChangeEvent.value"+event.value);
        int type = mView.getTargetType();
          // Elapsed session time is the main metric for type 4 and value2 for type 3; other types
          // ignore it.
          int currTotalUnitSec = Math.round(event.value / 1000L);
        if (type == 4) {
            mView.setMainValue(TimeUtil.secondToMins2(currTotalUnitSec));
            mView.setTodayTarget(currTotalUnitSec);
        } else if (type == 3) {
            mView.setValue2(TimeUtil.secondToMins2(currTotalUnitSec));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEOpenBlueToothEvent(BLEOpenBlueToothEvent event) {
        LogHelper.d("SportingPresenter","BLEOpenBlueToothEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEDataChangeEvent(BLEDataChangeEvent event) {
        LogHelper.d("SportingPresenter","onBLEDataChangeEvent");
        heartRateEffectCount(event);
        // The heart-rate status and broadcast are handled before the raw value is shown.
        mView.onDataChanged(event.value);//更新心率UI
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectedEvent(BLEConnectedEvent event) {
        LogHelper.d("SportingPresenterEvent","onBLEConnectedEvent");
        mView.connectSuccess(event.deviceInfo);
        // Type 2 signals a connected device to other subscribers; no status or effect count is
        // attached.
        EventBusUtils.post(new BleChangeEvent(2,null,0,null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectStateEvent(BLEConnectStateEvent event) {
        LogHelper.d("SportingPresenter","onBLEConnectStateEvent");
        // Only status 2003 is handled: the failure is shown, reconnection to the last device is
        // started and a type-3 `BleChangeEvent` is posted.
        if(event.status == 2003){
            mView.connectFailed(event.deviceInfo);
            startConnectDevice();
            EventBusUtils.post(new BleChangeEvent(3,null,0,null));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the factory's shared heart-status state after the base teardown.
        HeartStatusFactory.getInstance().clean();
    }
}
