/*
 * Runs a course's training video session. It reads the course from the intent and builds a
 * TrainingClassControlDomain holding cumulative video nodes. It opens a RecordHelper record under
 * a session id and places a BaseTrainingVideoFragmentV2 that shares the control domain and
 * heart-rate record. As the fragment calls back through IActionControl, it steps through the
 * course's actions in order using the control domain's position and stack. It also handles screen
 * orientation and looping background music. When the actions run out it stops recording and routes
 * to the statistics page.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;

import cn.quateza.bleservice.BLEConnectionHelperV2;
import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.bleservice.data.BLEDeviceDomain;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.commonlib.common.UMPageAgentUtil;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.NetWorkUtil;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.sport.common.RecordHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.events.BaseEvent;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.comm.uitl.ScreenSwitchUtils;
import com.torsavel.postop.paitent.android.domain.home.TrainingActionDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingClassDomain;
import com.torsavel.postop.paitent.android.domain.recovery.ResultTrainingCourseHeartRateMonitorDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.ActionDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.extdomain.TrainingClassControlDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingVideoFragment.BaseTrainingVideoFragmentV2;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface.IActionControl;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 视频播放页
 * 数据处理由{@link TrainingClassControlDomain}。
 * 接口:{@link IActionControl}
 */
public class TrainVadioClassActivityV3 extends BaseFragmentActivity implements IActionControl {

    /**
     * Data type for the heart-rate send request; handleHttpResult returns early for it when type
     * is 0, before isHttpLoading is cleared.
     */
    private final int HTTP_RESULT_SEND_HEARTRATE = 124;

    /**
     * Orientation helper built in initUI; onResume starts it, onPause stops it, and
     * setRequestedOrientation reads its current state.
     */
    private ScreenSwitchUtils instance;

    /**
     * Shared with the fragment, which reads and changes its position, stack, pause flags and
     * videoControl.
     */
    private TrainingClassControlDomain controlDomain;

    //训练课程
    public static final String EXTRA_TRAINING_COURSE_DOMAIN = "extra_training_course_domain";

    /**
     * Intent key for the integer course id; a missing extra leaves courseId at 0.
     */
    public static final String EXTRA_TRAINING_COURSE_ID = "extra_training_course_id";

    private RehealthyTrainingClassDomain classDomain;

    private BaseTrainingVideoFragmentV2 portraitFragment;

    /**
     * Session id for RecordHelper; it is saved in the instance state so a recreated activity keeps
     * recording under the same id.
     */
    private String sportId;
    private int courseId;

    /**
     * Created in initFragment and filled in by the fragment; goToNextPage stamps its end time and
     * decides the route from its samples.
     */
    private ResultTrainingCourseHeartRateMonitorDomain heartRate;

    @Override
    protected boolean intentData() {
        classDomain = (RehealthyTrainingClassDomain) getIntent().getSerializableExtra(EXTRA_TRAINING_COURSE_DOMAIN);
        courseId = getIntent().getIntExtra(EXTRA_TRAINING_COURSE_ID, 0);
        // The control domain must exist before setNodes; the nodes come only from each action's
        // videoTime, so amending totalVideoTime afterwards does not change them.
        controlDomain = new TrainingClassControlDomain(this);
        controlDomain.setNodes(getNodes());
        amendmentClassTotalVideoTime();
        return true;
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        LogHelper.d("TrainVadioClassActivityV3", "HELLO：当Activity被销毁的时候，不是用户主动按back销毁，例如按了home键");
        // Read back under the same "uuid" key in initView after the process is recreated.
        savedInstanceState.putString("uuid", sportId);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recovery_videov2);
        // A non-null bundle means the activity is being restored, so the saved id is reused; a
        // null saved id skips recording.
        if (savedInstanceState != null) {
            LogHelper.d("TrainVadioClassActivityV3", "HELLO：应用进程被回收后，状态恢复");
            sportId = savedInstanceState.getString("uuid");
            if (sportId != null) {
                LogHelper.d("TrainVadioClassActivityV3", "UUID:" + sportId);
                RecordHelper.saveCourse(sportId);
                RecordHelper.startRecord(sportId, 1);
            }
        } else {
            // A random UUID has 36 characters; removing its four hyphens leaves a 32-character hex
            // id.
            sportId = UUID.randomUUID().toString();
            sportId = sportId.replace("-", "");
            RecordHelper.saveCourse(sportId);
            RecordHelper.startRecord(sportId, 1);
        }
    }

    @Override
    protected void initUI() {
        EventBus.getDefault().register(this);
        // initOrientationChanged returns the helper itself, so the chained result is stored.
        instance = new ScreenSwitchUtils(this).initOrientationChanged(this);
        initFragment();

    }


    @Override
    protected void loadInitData() {
    }


    @Override
    protected void setUI() {
    }

    /**
     * 根据视频时间，修正组次时间
     */
    private void amendmentClassTotalVideoTime() {
        // No course or no actions leaves totalVideoTime as it is.
        if (classDomain == null || classDomain.courseAction == null || classDomain.courseAction.size() <= 0)
            return;
        for (TrainingActionDomain domain : classDomain.courseAction) {
            if ("CountAction".equals(domain.type) && domain.video != null) {
                // Only CountAction entries with a video add time; for example count 10 and group 3
                // add 10 * 3 * 300 = 9000.
                int amendmentTime = domain.count * domain.group * 300;
                classDomain.totalVideoTime = amendmentTime + classDomain.totalVideoTime;
            }
        }
    }

    private void initFragment() {
        // The start time is taken when the fragment is built; classDomain must be non-null here
        // because its id is read.
        heartRate = new ResultTrainingCourseHeartRateMonitorDomain(courseId + "", classDomain.id, TimerTool.getCurrentTime() + "");
        portraitFragment = new BaseTrainingVideoFragmentV2();
        portraitFragment.setVideoControlDomain(controlDomain, classDomain);
        portraitFragment.setHeartRateRecordDomain(heartRate);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_training_video, portraitFragment).commit();

    }




    @Override
    public void setOrientationChanged() {
        instance.toggleScreen();
    }


    /**
     * Returns true only when playback is not paused and the screen is not locked. It then applies
     * whichever orientation the helper reports and records it as 1 for portrait or 2 for
     * landscape.
     */
    @Override
    public boolean setRequestedOrientation() {
        boolean result = false;
        if (!controlDomain.isPause && !controlDomain.sreenIsLocked) {
            if (instance.isPortrait()) {
                controlDomain.OrientationStatus = 1;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                result = true;
            } else if (!instance.isPortrait()) {
                controlDomain.OrientationStatus = 2;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every rotation pauses all playback and raises a flag, and the fragment's videoControl
        // then reacts to the new orientation.
        controlDomain.pauseAll(true);
        controlDomain.screenOrientationChanged = true;
        controlDomain.videoControl.setOrientationChanged();
    }

    @Override
    public void getNextAction() {

        // The stack is created lazily; it holds every action started so far.
        if (controlDomain.preActionStack == null) {
            controlDomain.preActionStack = new Stack<>();
        }
        // currentActionPosition is the index of the next action to play. After the increment it is
        // the 1-based number of the current action, so with 3 actions the fourth call goes to the
        // finish page.
        if (classDomain.courseAction.size() > controlDomain.currentActionPosition && classDomain.courseAction.get(controlDomain.currentActionPosition) != null) {
            controlDomain.currentAction = classDomain.courseAction.get(controlDomain.currentActionPosition);
            controlDomain.currentActionPosition++;
            controlDomain.preActionStack.push(controlDomain.currentAction);
            controlDomain.totalVideoTime = classDomain.totalVideoTime;
            controlDomain.startCourse();
        } else {
            goToNextPage();
        }
    }

    @Override
    public void goToConnectDevices() {
        controlDomain.videoControl.showPauseWindow();
        ARouter.getInstance().
                build("/sport/mydeviceactivity").
                withInt("EXTRA_FLAG", 3).
                navigation(this.ct);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the cumulative end time of each action except the last, skipping null entries or
     * those with a videoTime of zero or less. For example, videoTimes 30, 0, 20, 40 give [30, 50].
     * A course with zero or one action gives an empty list.
     */
    private List<Integer> getNodes() {
        List<Integer> nodes = new ArrayList<>();
        if (classDomain.courseAction == null || classDomain.courseAction.size() <= 1)
            return nodes;
        for (int i = 0; i < classDomain.courseAction.size() - 1; i++) {
            TrainingActionDomain domain = classDomain.courseAction.get(i);
            if (domain == null || domain.videoTime <= 0)
                continue;
            int localtion = domain.videoTime;
            if (nodes.size() > 0) {
                localtion += nodes.get(nodes.size() - 1);
            }
            nodes.add(localtion);
        }
        return nodes;
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it only asks videoControl for a confirm dialog, and it
        // does nothing while videoControl is null.
        if (controlDomain != null && controlDomain.videoControl != null) {
            controlDomain.videoControl.showComfirmDialog();
        }
    }

    @Override
    public TrainingActionDomain getFutureAction() {
        // The stack size equals the number of actions started, so that index is the action after
        // the current one, or null once all have started.
        return controlDomain.preActionStack.size() < classDomain.courseAction.size() ? classDomain.courseAction.get(controlDomain.preActionStack.size()) : null;
    }

    public static String LASTACTION = "坚持,最后一个动作";

    /**
     * Uses currentActionPosition as the index of the upcoming action. It returns "" for a
     * one-action course and LASTACTION when the current action is the last. Otherwise it returns
     * the next title, skipping a Rest: with [A, Rest, B] at position 1 it returns B's title, and a
     * trailing Rest gives null.
     */
    @Override
    public String getNextActionInfo() {
        if (controlDomain.currentActionPosition > classDomain.courseAction.size())
            return null;
        if (controlDomain.currentActionPosition == classDomain.courseAction.size() && controlDomain.currentActionPosition == 1) {
            return "";
        }

        if (controlDomain.currentActionPosition == classDomain.courseAction.size()) {
            return LASTACTION;
        }

        return !"Rest".equals(classDomain.courseAction.get(controlDomain.currentActionPosition).type) ?
                classDomain.courseAction.get(controlDomain.currentActionPosition).title : controlDomain.currentActionPosition + 1 < classDomain.courseAction.size() ?
                classDomain.courseAction.get(controlDomain.currentActionPosition + 1).title : null;
    }

    @Override
    public void goToNextPage() {
        // Heart-rate monitoring, music and all playback stop before the end time is stamped and
        // the statistics page is opened.
        controlDomain.videoControl.stopMonitorHeartRate();
        if (backgroundMusicPlayer != null && backgroundMusicPlayer.isPlaying())
            backgroundMusicPlayer.pause();
        controlDomain.pauseAll(true);
        controlDomain.isFinishPage = true;
        heartRate.periodEndTime = TimerTool.getCurrentTime() + "";
        ActionDomain heartRateAction = DataComm.getActionFromRoot(this.ct, RelComm.SPORT_COURSE_DATA_UPLOAD);
        // With an upload action configured and at least one sample, the record is posted as an
        // event and cached as JSON. The device address then comes from the currently connected BLE
        // device, or the network MAC if none.
        if (heartRateAction != null && heartRate != null && heartRate.heartRates != null && heartRate.heartRates.size() > 0) {
            EventBusUtil.postExtraObject(classDomain.action, "event_updata_course_step");
            String heartRates = GsonUtil.toJson(heartRate);
            SharedPreferencesTool.setEditor(this, SpPathUtils.SP_COURSE_EXERCISE_HEARTRATE_CACHE, heartRates);
            RecordHelper.stopRecord();
            // This local courseId is the RecordHelper session id, not the integer field of the
            // same name.
            String courseId = RecordHelper.getCourse();

            DeviceInfo bluetoothDevice = BLEConnectionHelperV2.getConnectedDevices();
            String deviceMac;
            if (bluetoothDevice != null) {
                deviceMac = bluetoothDevice.deviceAddress;
            } else {
                deviceMac = NetWorkUtil.getMac(BaseApplication.getAppContext());
            }
            ARouter.getInstance()
                    .build("/blur/sportStatisticDetails")
                    .withString("EXTRA_FLAG", courseId)
                    .withInt("EXTRA_FLAG1", 0)
                    .withString("EXTRA_FLAG2", deviceMac)
                    .withString("EXTRA_FLAG3", classDomain.id)
                    .navigation(this.ct);
            // The course record is cleared only after navigation has been requested, and then the
            // activity closes.
            RecordHelper.cleanCourse();
            finish();
        } else {
            RecordHelper.stopRecord();
            String courseId = RecordHelper.getCourse();
            //-- 获取心率设备
            String deviceInfoStr = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_HEART_RATE_DEVICE_INFO_DATA, "");
            // Without heart-rate samples, the device comes from the stored device JSON; a missing
            // or unparsable entry falls back to the network MAC.
            BLEDeviceDomain deviceDomain = GsonUtil.toDomain(deviceInfoStr, BLEDeviceDomain.class);
            String deviceMac;
            if (deviceDomain != null && deviceDomain.device != null) {
                deviceMac = deviceDomain.device.deviceAddress;
            } else {
                deviceMac = NetWorkUtil.getMac(BaseApplication.getAppContext());
            }
            ARouter.getInstance()
                    .build("/blur/sportStatisticDetails")
                    .withString("EXTRA_FLAG", courseId)
                    .withInt("EXTRA_FLAG1", 0)
                    .withString("EXTRA_FLAG2", deviceMac)
                    .withString("EXTRA_FLAG3", classDomain.id)
                    .navigation(this.ct);
            RecordHelper.cleanCourse();
            finish();
        }
    }

    /**
     * 完成页
     *
     * @param bundle
     */
    private void goToCompletePage(Bundle bundle) {
        // Clears the cached heart-rate JSON. It then passes the class and course id to the
        // completion screen and closes this one.
        SharedPreferencesTool.setEditor(this, SpPathUtils.SP_COURSE_EXERCISE_HEARTRATE_CACHE, "");
        Intent in = new Intent(this, TraingCourseCompleteActiivty.class);
        if (bundle == null)
            bundle = new Bundle();
        bundle.putSerializable("extra_rehealthy_traing_class_domain", classDomain);
        bundle.putInt("extra_rehealthy_traing_course_id", courseId);
        in.putExtras(bundle);
        IntentTool.startActivity(this, in);
        this.finish();
    }

    @Override
    public void goToActionDetailPage() {
        controlDomain.videoControl.showPauseWindow();
        Intent in = new Intent(this, ActionDetailActivity.class);
        in.putExtra("extra_current_class", classDomain);
        // getNextAction has already incremented the position, so subtracting one gives the index
        // of the action now playing.
        in.putExtra("extra_current_position", controlDomain.currentActionPosition - 1);
        IntentTool.startActivity(this, in);
    }


    @Subscriber(tag = "event_notify_playbackground_music")
    public void playbackgroundMusic(BaseEvent event) {
        // Events without a Boolean message are ignored; true starts the music and false stops it.
        if (event == null || event.getMessage() == null || !(event.getMessage() instanceof Boolean))
            return;
        if ((boolean) event.getMessage()) {
            disPlayBackgroundMusic();
        } else {
            stopPlayMusic();
        }
    }


    protected MediaPlayer backgroundMusicPlayer;

    @Override
    public void disPlayBackgroundMusic() {
        // The preference defaults to true, so music plays unless it has been turned off.
        boolean sharedPreferences = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_SHOULD_PLAY_TRAINING_CLASS_BACKGROUND_MUSIC, true);
        if (sharedPreferences) {
            if (backgroundMusicPlayer == null) {
                // The player is created lazily and reused while it is only paused; after
                // stopPlayMusic releases it, a new one is made.
                backgroundMusicPlayer = MediaPlayer.create(this, R.raw.background_music);
            }
            backgroundMusicPlayer.start();
            // The first full playthrough triggers this listener, which restarts it and turns on
            // looping, so from then on it repeats.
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
    protected void onResume() {
        super.onResume();
        UMPageAgentUtil.UMFragmentStatisticsOnPageStart(UMPageAgentUtil.PAGE_SPORTCOURSE_START);
        // Music restarts on each resume, since onStop releases a playing player.
        disPlayBackgroundMusic();
        instance.start(this);
    }

    private void stopPlayMusic() {
        // Only a player that is currently playing is released and cleared; a paused one is kept
        // for reuse.
        if (backgroundMusicPlayer != null && backgroundMusicPlayer.isPlaying()) {
            backgroundMusicPlayer.pause();
            backgroundMusicPlayer.release();
            backgroundMusicPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        stopPlayMusic();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        instance.stop();
        UMPageAgentUtil.UMFragmentStatisticsOnPageEnd(UMPageAgentUtil.PAGE_SPORTCOURSE_START);
    }

    @Override
    protected void onDestroy() {
        // Releases whatever player remains, and unregisters from the EventBus to pair with the
        // registration in initUI.
        if (backgroundMusicPlayer != null) {
            backgroundMusicPlayer.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {
    }

    @Override
    public void handleHttpResult(int type, int dataType, Object obj) {
        // The loading dialog is dismissed for every result, but the isHttpLoading reset is skipped
        // for a type-0 heart-rate result.
        DismissDialog();
        if (type == 0) {
            switch (dataType) {
                case HTTP_RESULT_SEND_HEARTRATE:
                    return;
                default:
                    break;
            }
        }
        isHttpLoading = false;
    }

}
