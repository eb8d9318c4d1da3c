/*
 * Runs the heart-rate training screen that plays while a course video runs. It shows portrait and
 * landscape control bars, a 3-2-1 countdown, the course progress bar and clock, pause, rest and
 * interval popups, and the live heart rate from a BLE monitor. Playback is run by a
 * TrainingClassControlDomain, which must be injected before the view is built; setUI registers
 * this fragment with it as the IVideoControl, whose overridden methods below take its updates.
 * Three java.util.Timer objects count on their own threads and post message codes to videoHandler,
 * which updates the views. BLE events arrive through EventBus between onStart and onStop, and each
 * heart-rate sample is displayed and, while monitoring is on, appended to the injected record.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.heartrate.getheartratefragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.bleservice.constant.BLEDeviceConstant;
import cn.quateza.patient.commonlib.common.UMClickAgentUtil;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.WeakHandler;
import cn.quateza.patient.sport.ble.BLEController;
import cn.quateza.patient.sport.ble.event.BLEConnectStateEvent;
import cn.quateza.patient.sport.ble.event.BLEConnectedEvent;
import cn.quateza.patient.sport.ble.event.BLEDataChangeEvent;
import cn.quateza.patient.sport.ble.event.BLEOpenBlueToothEvent;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.course.util.CourseUtil;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.home.TrainingActionDomain;
import com.torsavel.postop.paitent.android.domain.recovery.HeartRateUnitDomain;
import com.torsavel.postop.paitent.android.domain.recovery.ResultTrainingCourseHeartRateMonitorDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.HeartRateReminder;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.extdomain.TrainingClassControlDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface.IVideoControl;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.paitent.android.ui.widgets.MutiProgress;
import com.torsavel.postop.paitent.android.ui.widgets.TimerProgressView;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ------------------- Description -------------------
 * 功能描述： 测试心率界面
 * ------------------- Description -------------------
 */
public class GetHeartRateBySportsVideoFragment extends BaseFragment implements OnClickListener, OnTouchListener, IVideoControl {
    private static final String tag = GetHeartRateBySportsVideoFragment.class.getSimpleName();
    private View iv_unsupport_ble_land;
    private View iv_unsupport_ble_portrail;
    private View iv_go_to_connect_device_land;
    private View iv_go_to_connect_device_portrail;

    /**
     * Each heart-rate widget exists as a portrait and landscape pair, and the code writes both
     * every time, so a rotation only toggles which bar is visible and needs no refresh of values.
     */
    private View rl_heart_rate_layout_land;
    private View rl_heart_rate_layout_portrail;
    private View rl_video_321go_progress_land;
    private View rl_video_321go_progress_portrail;
    private TextView tv_heart_rate_land;
    private TextView tv_heart_rate_portrail;


    //播放控制类
    protected TrainingClassControlDomain mVideoControlDomain;
    private TextView tv_video_time;
    private TextView tv_action_total_time;
    private TextView tv_video_time_land;
    private TextView tv_action_total_time_land;
    //导航栏控制区域
    private RelativeLayout rl_video_control_land;
    private RelativeLayout rl_video_control_portrail;
    private LinearLayout ll_trainning_mid;
    private ImageView iv_video_clock;
    private ImageView iv_video_clock_land;
    private ImageView iv_lock_screen;

    private TextView tv_vedio_name;
    private TextView tv_vedio_name_land;

    //总进度条
    private MutiProgress pb_total_time;
    private MutiProgress pb_total_time_land;

    private TextView tv_total_progress_time;
    private TextView tv_total_progress_time_land;

    private TextView tv_target_min_speed_portrail;
    private TextView tv_target_max_speed_portrail;

    private TextView tv_target_min_speed_land;
    private TextView tv_target_max_speed_land;

    // 音频控制View
    private CheckBox cb_music_switcher;
    private CheckBox cb_music_switcher_land;
    /**
     * Last background-music choice seen by the checkbox listener. It starts false, so restoring a
     * stored true on init writes the preference and posts the music event once, while a stored
     * false changes nothing.
     */
    private boolean shouldPlayMusic = false;

    //声明PopupWindow
    public PopupWindow pauseWindow;
    AlertDialog comfirmDialog;

    //副屏时统计类
    public Timer updateProgressBarTimer = new Timer();
    /**
     * Task that advances the course clock every 100 ms; updataCourseTime cancels the previous one
     * before scheduling a new one, so at most one counts at a time.
     */
    public TimerTask updateProgressBarTimerTask;

    //倒计时统计类
    protected TimerProgressView timerProgressView;
    protected TimerProgressView restTimerProgressView;
    /**
     * Whole seconds counted by the interval task since the interval popup opened; reset to 0 each
     * time the popup is shown.
     */
    protected int intervalTimeCounter = 0;
    protected PopupWindow intervalWindow;//定义倒计时PopupWindow

    /**
     * Length of the current interval in milliseconds as passed by the caller; the countdown
     * compares against intervalTime / 1000.
     */
    protected int intervalTime;
    protected View intervalPortralWindowView;
    protected View intervalLandWindowView;

    //休息间隔控制View
    protected int restTimeCounter;
    /**
     * Rest length in milliseconds; like intervalTime, the timer task works on restTime / 1000
     * seconds.
     */
    protected int restTime;
    protected View restLandWindowView;
    protected View restPortrailWindowView;

    public TimerTask interTimerTask;
    public TimerTask restTimerTask;

    /**
     * Holds true while the 3-2-1 overlay is visible, because setGo123ViewVisible stores its status
     * here; the BLE handlers skip switching the heart-rate views during that time so they do not
     * cover the countdown.
     */
    private boolean go123Disappeared;
    private FrameLayout frame_video;
    private ImageView iv_video_pause_land;
    private View iv_video_info_land;
    //计时器
    public Timer intervalTimer = new Timer();
    public Timer restTimer = new Timer();
    /**
     * Set in onPause and cleared in onResume and when a window is shown. The timer tasks keep
     * firing while these are true, but they skip counting, so the countdown resumes where it
     * stopped.
     */
    protected boolean pauseRestView, pauseIntervalView = false;
    protected boolean showAllButton;
    /**
     * Raw X of the last ACTION_DOWN on the lock overlay, compared on ACTION_UP to detect the
     * unlock swipe.
     */
    protected float position;

    /**
     * Length of the start countdown; the overlay text is this minus the reported count.
     */
    protected static final int go123_count = 3;
    /**
     * Message codes posted by the timer tasks to videoHandler; their values only need to be
     * distinct from each other.
     */
    public static final int INTERVAL_TIME_FINISHED = 300;
    public static final int UPDATE_INTERVA_PROGRESS = 200;
    public static final int UPDATE_PROGRESS_BAR = 400;
    public static final int REST_ACTION_TIME_FINISHED = 600;
    public static final int REST_ACTION_TIME_UPDATE = 700;

    /**
     * Record that receives heart-rate samples; when null, samples are still shown but not stored.
     */
    private ResultTrainingCourseHeartRateMonitorDomain heartRateRecord;

    /**
     * Every BLE sample goes through here: first the number is written to both orientations, then
     * saveHeartRate decides whether to store it.
     */
    private void notifyHeartRateChanged() {
        setCircleSeekbarView(currentHeartRate);
        saveHeartRate();
    }

    /**
     * Stores a sample only while needMonitorHeartRate is true, which upDataActionCountProgress
     * sets and stopMonitorHeartRate clears. The video id falls back to an empty string when there
     * is no current action or video, and the list is created on the first sample.
     */
    private void saveHeartRate() {

        if (needMonitorHeartRate) {
            String videoId = "";
            if (mVideoControlDomain.currentAction != null && mVideoControlDomain.currentAction.video != null) {
                videoId = mVideoControlDomain.currentAction.video.id;
            }
            // Each unit pairs the BLE event time of this sample, the video id, the beats per
            // minute and the course time in milliseconds accumulated by the progress timer.
            HeartRateUnitDomain unitDomain = new HeartRateUnitDomain(currentTime, videoId, currentHeartRate, mVideoControlDomain.courseDuringTime);
            if (heartRateRecord != null) {
                if (heartRateRecord.heartRates == null) {
                    heartRateRecord.heartRates = new ArrayList<>();
                }
                heartRateRecord.heartRates.add(unitDomain);
            }
        }

    }

    /**
     * Gate for saveHeartRate; false until the first action count update arrives, so samples taken
     * during the countdown are only displayed.
     */
    private boolean needMonitorHeartRate;

    @Override
    public void stopMonitorHeartRate() {
        needMonitorHeartRate = false;

    }

    /**
     * Receives the codes posted from the Timer threads and updates views here instead of inside
     * the TimerTask. Returning false leaves the message unhandled for any further handling by the
     * wrapper.
     */
    private WeakHandler videoHandler = new WeakHandler(new Handler.Callback() {



        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case UPDATE_PROGRESS_BAR:
                    setTimeProgress();
                    break;
                case UPDATE_INTERVA_PROGRESS:
                    if (null != timerProgressView) {
                        timerProgressView.setProgress(intervalTimeCounter);
                    }
                    break;
                case INTERVAL_TIME_FINISHED:
                    if (null != intervalWindow) {
                        intervalWindow.dismiss();
                    }
                    break;

                case REST_ACTION_TIME_FINISHED:
                    if (null != restWindow) {
                        restWindow.dismiss();
                    }
                    break;
                case REST_ACTION_TIME_UPDATE:
                    // restTimerProgressView is assigned in showRestWindow before the rest task is
                    // scheduled, so this code only arrives after it exists.
                    restTimerProgressView.setProgress(restTimeCounter);
                    break;

            }
            return false;
        }
    });

    /**
     * Cleared by onPause right after it shows the pause window, so later pause requests return
     * early until onResume sets it again; this stops a second pause window from stacking while the
     * fragment is paused.
     */
    private boolean canshowPauseWindow;//从控制暂停时是否显示暂停页面
    /**
     * Set by every showButtonView call; the delayed auto-hide in setOrientationChanged only runs
     * when nothing has set it since it was reset.
     */
    private boolean isLandBuutonStatusChanged;

    /**
     * The three popup layouts are inflated here before any popup is needed. Each init method reads
     * mVideoControlDomain.OrientationStatus, so setVideoControlDomain must already have been
     * called.
     */
    @Override
    protected View initView(LayoutInflater inflater) {
        //初始化View
        viewRoot = inflater.inflate(R.layout.fragment_get_target_heartrate_video, null);
        //初始化弹窗
        initPauseWindow();
        initIntervalPopWindow();
        initRestPopWindow();
        return viewRoot;
    }

    /**
     * Resets the target-range labels of both orientations to placeholders; nothing in this
     * fragment writes real values into them.
     */
    private void initTHRView() {
        if (tv_target_min_speed_portrail != null && tv_target_max_speed_portrail != null) {
            tv_target_min_speed_portrail.setText("--/");
            tv_target_max_speed_portrail.setText("--");
        }
        if (tv_target_min_speed_land != null && tv_target_max_speed_land != null) {
            tv_target_min_speed_land.setText("--/");
            tv_target_max_speed_land.setText("--");
        }
    }

    /**
     * Must be called before the view is created, because initView, setUI and almost every callback
     * dereference this domain without a null check.
     */
    public void setVideoControlDomain(TrainingClassControlDomain videoControlDomain) {
        mVideoControlDomain = videoControlDomain;
    }

    /**
     * Optional; without it heart-rate samples are displayed but not saved.
     */
    public void setHeartRateRecordDomain(ResultTrainingCourseHeartRateMonitorDomain heartRate) {
        this.heartRateRecord = heartRate;
    }

    /**
     * Looks up both orientation layouts from the same root and then restores the music switch
     * state; it does nothing when the root has not been inflated.
     */
    protected void initFramentSourse() {
        if (viewRoot != null) {

            frame_video = (FrameLayout) viewRoot.findViewById(R.id.frame_video);
            //设置点击事件
            setViewOnclickEvent(frame_video);

            initProtralView();

            initLandView();

            // This local shadows the field. setChecked fires the shared listener only when the
            // state really changes, so a stored true runs the listener and a stored false on an
            // unchecked box does not.
            boolean shouldPlayMusic = SharedPreferencesTool.getSharedPreferences(getActivity(), PathUtil.SP_SHOULD_PLAY_TRAINING_CLASS_BACKGROUND_MUSIC, true);
            cb_music_switcher_land.setChecked(shouldPlayMusic);
            cb_music_switcher.setChecked(shouldPlayMusic);
        }
    }

    /**
     * Finds the portrait controls and wires close, lock, info and pause to onClick; the
     * connect-device view gets its listener later in setHeartRateStatus.
     */
    private void initProtralView() {
        ll_trainning_mid = (LinearLayout) viewRoot.findViewById(R.id.ll_trainning_mid);

        tv_video_time = (TextView) viewRoot.findViewById(R.id.tv_video_time);
        tv_action_total_time = (TextView) viewRoot.findViewById(R.id.tv_action_total_time);
        tv_total_progress_time = (TextView) viewRoot.findViewById(R.id.tv_total_progress_time);
        iv_lock_screen = (ImageView) viewRoot.findViewById(R.id.iv_lock_screen);
        rl_video_control_portrail = (RelativeLayout) viewRoot.findViewById(R.id.rl_video_control_portrail);

        tv_vedio_name = (TextView) viewRoot.findViewById(R.id.tv_vedio_name);
        pb_total_time = (MutiProgress) viewRoot.findViewById(R.id.pb_total_time);

        tv_target_min_speed_portrail = (TextView) viewRoot.findViewById(R.id.tv_target_min_speed_portrail);
        tv_target_max_speed_portrail = (TextView) viewRoot.findViewById(R.id.tv_target_max_speed_portrail);

        iv_go_to_connect_device_portrail = viewRoot.findViewById(R.id.iv_go_to_connect_device_portrail);
        rl_heart_rate_layout_portrail = viewRoot.findViewById(R.id.rl_heart_rate_layout_portrail);
        iv_unsupport_ble_portrail = viewRoot.findViewById(R.id.iv_unsupport_ble_portrail);

        rl_video_321go_progress_portrail = viewRoot.findViewById(R.id.rl_video_321go_progress_portrail);
        tv_video_321go_progress_portrail = (TextView) viewRoot.findViewById(R.id.tv_video_321go_progress_portrail);
        tv_heart_rate_portrail = (TextView) viewRoot.findViewById(R.id.tv_heart_rate_portrail);


        cb_music_switcher = (CheckBox) viewRoot.findViewById(R.id.cb_music_switcher);
        setViewOnclickEvent(viewRoot.findViewById(R.id.iv_video_close));
        setViewOnclickEvent(iv_video_clock = (ImageView) viewRoot.findViewById(R.id.iv_video_clock));
        setViewOnclickEvent(viewRoot.findViewById(R.id.iv_video_info));
        setViewOnclickEvent(viewRoot.findViewById(R.id.iv_video_pause));

        cb_music_switcher.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private void initLandView() {
        setViewOnclickEvent(viewRoot.findViewById(R.id.iv_video_close_land));
        setViewOnclickEvent(iv_video_info_land = viewRoot.findViewById(R.id.iv_video_info_land));
        setViewOnclickEvent(iv_video_clock_land = (ImageView) viewRoot.findViewById(R.id.iv_video_clock_land));

        cb_music_switcher_land = (CheckBox) viewRoot.findViewById(R.id.cb_music_switcher_land);
        setViewOnclickEvent(iv_video_pause_land = (ImageView) viewRoot.findViewById(R.id.iv_video_pause_land));
        tv_target_min_speed_land = (TextView) viewRoot.findViewById(R.id.tv_target_min_speed_land);
        tv_target_max_speed_land = (TextView) viewRoot.findViewById(R.id.tv_target_max_speed_land);
        tv_video_time_land = (TextView) viewRoot.findViewById(R.id.tv_video_time_land);
        tv_action_total_time_land = (TextView) viewRoot.findViewById(R.id.tv_action_total_time_land);

        tv_heart_rate_land = (TextView) viewRoot.findViewById(R.id.tv_heart_rate_land);

        rl_video_control_land = (RelativeLayout) viewRoot.findViewById(R.id.rl_video_control_land);
        tv_vedio_name_land = (TextView) viewRoot.findViewById(R.id.tv_vedio_name_land);
        tv_total_progress_time_land = (TextView) viewRoot.findViewById(R.id.tv_total_progress_time_land);
        tv_video_321go_progress_land = (TextView) viewRoot.findViewById(R.id.tv_video_321go_progress_land);

        // The landscape ids for the unsupported and connect views are spelled differently from the
        // field names, and onClick matches the same connect id.
        iv_unsupport_ble_land = viewRoot.findViewById(R.id.iv_donnot_support_land);
        rl_heart_rate_layout_land = viewRoot.findViewById(R.id.rl_heart_rate_layout_land);
        iv_go_to_connect_device_land = viewRoot.findViewById(R.id.iv_go_to_connect_devic_land);
        rl_video_321go_progress_land = viewRoot.findViewById(R.id.rl_video_321go_progress_land);

        pb_total_time_land = (MutiProgress) viewRoot.findViewById(R.id.pb_total_time_land);


        cb_music_switcher_land.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Skips views missing from the layout, so a layout without one of these controls does not
     * crash.
     */
    protected void setViewOnclickEvent(View view) {
        if (view != null)
            view.setOnClickListener(this);
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    public void onFragmentVisible(boolean init) {
        super.onFragmentVisible(init);
    }

    @Override
    protected boolean intentData() {

        return true;
    }

    /**
     * intentData always returns true and its result is ignored, so setUI always runs.
     */
    @Override
    protected void initUI() {
        intentData();

        setUI();
    }

    public void initHeartRateProgress() {

    }


    /**
     * Receives the raw beats-per-minute value and shows it as text in both orientation layouts;
     * nothing is scaled or checked.
     */
    private void setCircleSeekbarView(int heartRate) {

        if (tv_heart_rate_portrail != null)
            tv_heart_rate_portrail.setText(heartRate + "");
        if (tv_heart_rate_land != null)
            tv_heart_rate_land.setText(heartRate + "");
    }


    /**
     * Order matters: views are looked up first, then the course starts with this fragment as its
     * control, then the layout is set for the current orientation. After that the progress bars
     * are sized and the course clock starts, and a lock that was already active is shown again.
     */
    @Override
    protected void setUI() {
        initFramentSourse();
        initTHRView();
        if (mVideoControlDomain != null) {
            mVideoControlDomain.setVideoControl(this).startCourse(viewRoot);
            setOrientationChanged();
            if (pb_total_time != null) {
                // Both bars get the course total and the node list once; setTimeProgress later
                // only moves the position.
                pb_total_time.initMutiProgress(mVideoControlDomain.totalVideoTime, mVideoControlDomain.nodes);
            }
            if (pb_total_time_land != null) {
                pb_total_time_land.initMutiProgress(mVideoControlDomain.totalVideoTime, mVideoControlDomain.nodes);
            }
            updataCourseTime();

            if (mVideoControlDomain.sreenIsLocked) {
                lockScreen();
            }

        }
    }

    /**
     * The overlay shows go123_count minus the reported count: 0 shows "3", 1 shows "2", 3 shows
     * "0". The status is stored in go123Disappeared either way.
     */
    private void setGo123ViewVisible(boolean status, int go123_countt) {
        go123Disappeared = status;
        if (rl_video_321go_progress_portrail != null && tv_video_321go_progress_portrail != null) {

            rl_video_321go_progress_portrail.setVisibility(status ? View.VISIBLE : View.GONE);
            tv_video_321go_progress_portrail.setText(go123_count - go123_countt + "");
        }
        if (rl_video_321go_progress_land != null && tv_video_321go_progress_land != null) {
            rl_video_321go_progress_land.setVisibility(status ? View.VISIBLE : View.GONE);
            tv_video_321go_progress_land.setText(go123_count - go123_countt + "");
        }
    }

    @Override
    public void resetOrientationStatus() {
        mVideoControlDomain.screenOrientationChanged = false;
    }


    @Override
    public boolean getOrientationStatus() {
        return mVideoControlDomain.screenOrientationChanged;
    }


    /**
     * Called on setup and after each rotation. It refreshes the title, hides the countdown, asks
     * the domain to restore its button states, and then lays out the view for the orientation
     * stored in the domain.
     */
    @Override
    public void setOrientationChanged() {
        setCourseInfo();
        //画心率
        initHeartRateProgress();
        setGo123ViewVisible(false, 0);
        mVideoControlDomain.setLastButtonStatus();
        // In landscape the video fills the parent and only the landscape control bar is visible.
        if (mVideoControlDomain.OrientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frame_video.setLayoutParams(layoutParams);
            //改变界面显示
            ll_trainning_mid.setVisibility(View.GONE);
            rl_video_control_land.setVisibility(View.VISIBLE);
            rl_video_control_portrail.setVisibility(View.GONE);
            showButtonView(true);
            // The controls are shown, then hidden 1000 ms later unless a tap on the video calls
            // showButtonView in between and sets this flag.
            isLandBuutonStatusChanged = false;
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isLandBuutonStatusChanged) {
                        showButtonView(false);
                    }
                }
            }, 1000);
        } else {
            // In portrait the video is 200 dp high and the middle section with the counters is
            // shown below it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewTool.dip2px(getActivity(), 200));
            frame_video.setLayoutParams(layoutParams);
            //改变界面显示
            ll_trainning_mid.setVisibility(View.VISIBLE);
            rl_video_control_land.setVisibility(View.GONE);
            rl_video_control_portrail.setVisibility(View.VISIBLE);
        }


        //横竖屏切换
        if (mVideoControlDomain.screenOrientationChanged) {
            // This block only runs right after a rotation. It re-applies the lock overlay, resumes
            // playback unless the pause window is open, and then clears the flag so the next call
            // is treated as a normal layout.
            if (mVideoControlDomain.sreenIsLocked) {
                lockScreen();
            }
            if (pauseWindow == null || !pauseWindow.isShowing()) {
                //恢复
                mVideoControlDomain.restartAll(false);
            }
            mVideoControlDomain.screenOrientationChanged = false;
        }


    }

    @Override
    public void handleHttpResult(int type, int result, Object obj) {

    }

    /**
     * Only Integer.MIN_VALUE is treated as a damaged resource; other codes are ignored. In that
     * case it releases playback, deletes the cached file named by Reason, shows a toast, posts a
     * refresh event for the class list and closes the activity.
     */
    @Override
    public void onResourceError(int result, String Reason) {
        if (result == Integer.MIN_VALUE) {
            mVideoControlDomain.releaseAll();
            if (!TextUtils.isEmpty(Reason)) {
                // Reason may be a full path or a bare file name; for example "x.mp4" becomes the
                // CACHECOURSE path + "/x.mp4" before deletion.
                if (Reason.contains(PathUtil.CACHECOURSE + "/")) {
                    CourseUtil.delectPointFile(Reason);
                } else {
                    CourseUtil.delectPointFile(PathUtil.CACHECOURSE + "/" + Reason);
                }
            }
            showTost("当前课程资源文件已损坏\n请重新下载");
            EventBusUtil.postBaseRefreshEvent("refresh_trainclass_activity");

            getActivity().finish();
        }
    }


    /**
     * Hides the unsupported, connect and heart-rate views of an orientation only when all three
     * views of it were found.
     */
    private void hideHeartRateMonitorView() {
        if (iv_unsupport_ble_portrail != null && iv_go_to_connect_device_portrail != null && rl_heart_rate_layout_portrail != null) {
            iv_unsupport_ble_portrail.setVisibility(View.GONE);
            iv_go_to_connect_device_portrail.setVisibility(View.GONE);
            rl_heart_rate_layout_portrail.setVisibility(View.GONE);
        }

        if (iv_unsupport_ble_land != null && iv_go_to_connect_device_land != null && rl_heart_rate_layout_land != null) {
            iv_unsupport_ble_land.setVisibility(View.GONE);
            iv_go_to_connect_device_land.setVisibility(View.GONE);
            rl_heart_rate_layout_land.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the countdown first so the status views and the 3-2-1 overlay are never both shown,
     * then applies the same status to both orientations.
     */
    private void showHeartRateMonitorView(int status) {
        setGo123ViewVisible(false, 0);
        setHeartRateStatus(status, iv_unsupport_ble_portrail, iv_go_to_connect_device_portrail, rl_heart_rate_layout_portrail);
        setHeartRateStatus(status, iv_unsupport_ble_land, iv_go_to_connect_device_land, rl_heart_rate_layout_land);
    }

    /**
     * Exactly one of the three views is made visible for the known statuses; any other status
     * leaves visibility as it was. In every case the connect view is wired to onClick, where it
     * opens device connection.
     */
    private void setHeartRateStatus(int status, View unsupport, View connect, View progress) {
        if (unsupport != null && connect != null && progress != null) {

            switch (status) {
                case BLEDeviceConstant.DEVICE_UNSUPPORT_BLE:
                    unsupport.setVisibility(View.VISIBLE);
                    connect.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    break;
                case BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED:
                    unsupport.setVisibility(View.GONE);
                    connect.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    break;
                case BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECTED:
                    unsupport.setVisibility(View.GONE);
                    connect.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    break;

            }

            // Runs on each status update, so re-setting the same listener has no extra effect.
            connect.setOnClickListener(this);
        }
    }

    /**
     * Starts the countdown: the heart-rate area is hidden and the overlay shows "3".
     */
    @Override
    public void show_123GoProgress() {
        hideHeartRateMonitorView();
        setGo123ViewVisible(true, 0);
    }

    /**
     * Negative counts are ignored, counts 0 to 3 update the digit, and anything above 3 hides the
     * overlay; for example 4 ends the countdown.
     */
    @Override
    public void update_123GOCircleProgress(int go123_countt) {
        if (go123_countt >= 0) {
            if (go123_countt > go123_count) {
                setGo123ViewVisible(false, 0);
            } else {
                //显示动画进度条
                setGo123ViewVisible(true, go123_countt);
            }
        }
    }


    /**
     * Sum in milliseconds of the gaps between consecutive BLE samples; it is only logged.
     */
    private long totalTime;
    /**
     * BLE event time of the latest sample, and lastTime that of the one before; 0 means no sample
     * yet.
     */
    long currentTime;
    long lastTime;
    private int currentHeartRate;

    /**
     * Stores the action count, unit and position in the shared domain so upDataActionCountProgress
     * can reuse them. A position of 0 shows "--" placeholders; any other position hides the
     * countdown and shows, for example, "3/" and "12" plus the unit.
     */
    @Override
    public void showActionCountProgress(int actionCount, String actionUnit, int currentPosition) {
        mVideoControlDomain.currentActionAudioPosition = currentPosition;
        mVideoControlDomain.actionCountSum = actionCount;
        // The unit is reset first so a missing unit does not carry over from the previous action.
        mVideoControlDomain.actionUnit = "";
        if (!TextUtils.isEmpty(actionUnit)) {
            mVideoControlDomain.actionUnit = actionUnit;
        }
        if (mVideoControlDomain.currentActionAudioPosition != 0) {
            setGo123ViewVisible(false, 0);
        }
        if (tv_video_time != null && tv_action_total_time != null) {
            if (mVideoControlDomain.currentActionAudioPosition != 0) {
                tv_video_time.setText(mVideoControlDomain.currentActionAudioPosition + "/");
                tv_action_total_time.setText(mVideoControlDomain.actionCountSum + mVideoControlDomain.actionUnit);
            } else {
                tv_video_time.setText("--/");
                tv_action_total_time.setText("--");
            }
        }
        if (tv_video_time_land != null && tv_action_total_time_land != null) {
            if (mVideoControlDomain.currentActionAudioPosition != 0) {
                tv_video_time_land.setText(mVideoControlDomain.currentActionAudioPosition + "/");
                tv_action_total_time_land.setText(mVideoControlDomain.actionCountSum + mVideoControlDomain.actionUnit);
            } else {
                tv_video_time_land.setText("--/");
                tv_action_total_time_land.setText("--");
            }
        }
    }

    /**
     * Each count update turns heart-rate storage on and always hides the countdown. It reuses the
     * total and unit stored by showActionCountProgress and only replaces the position.
     */
    @Override
    public void upDataActionCountProgress(int currectAudioState, String actionType) {
        needMonitorHeartRate = true;

        mVideoControlDomain.currentActionAudioPosition = currectAudioState;

        {
            setGo123ViewVisible(false, 0);
            if (tv_video_time != null && tv_action_total_time != null) {
                if (mVideoControlDomain.currentActionAudioPosition != 0) {
                    tv_video_time.setText(mVideoControlDomain.currentActionAudioPosition + "/");
                    tv_action_total_time.setText(mVideoControlDomain.actionCountSum + mVideoControlDomain.actionUnit);
                } else {
                    tv_video_time.setText("--/");
                    tv_action_total_time.setText("--");
                }
            }
            if (tv_video_time_land != null && tv_action_total_time_land != null) {
                if (mVideoControlDomain.currentActionAudioPosition != 0) {

                    tv_video_time_land.setText(mVideoControlDomain.currentActionAudioPosition + "/");
                    tv_action_total_time_land.setText(mVideoControlDomain.actionCountSum + mVideoControlDomain.actionUnit);
                } else {
                    tv_video_time_land.setText("--/");
                    tv_action_total_time_land.setText("--");
                }
            }
        }
    }

    @Override
    public void stopTimerActionCounter(boolean isStop) {
    }


    //组间休息画面

    private TextView tv_video_321go_progress_portrail;
    private TextView tv_video_321go_progress_land;

    /**
     * Rebuilt on each showRestWindow call; videoHandler and onDestroy dismiss it.
     */
    protected PopupWindow restWindow;

    /**
     * Inflates each rest layout once and then returns the one for the current orientation, so a
     * rotation switches layouts without inflating them again.
     */
    protected View initRestPopWindow() {
        if (restLandWindowView == null) {
            restLandWindowView = inflater.inflate(R.layout.activity_recovery_video_rest_layout_land, null);
        }
        if (restPortrailWindowView == null) {
            restPortrailWindowView = inflater.inflate(R.layout.activity_recovery_video_rest_action_layout, null);
        }
        return mVideoControlDomain.OrientationStatus == Configuration.ORIENTATION_LANDSCAPE ? restLandWindowView : restPortrailWindowView;
    }

    /**
     * Shows a full-screen rest popup previewing next_action with a seconds countdown. Unlike the
     * interval popup it does not pause playback here. Touching anywhere closes it early, and the
     * caller's listener runs on dismiss.
     */
    @Override
    public void showRestWindow(int intervalTime, OnDismissListener listener, TrainingActionDomain next_action) {
        View restWindowView = initRestPopWindow();
        if (null == restWindowView) {
            return;
        }
        //重置计时器
        restTimeCounter = 0;
        // intervalTime here is the rest length in milliseconds; 10000 gives a 10-second ring.
        this.restTime = intervalTime;

        restTimerProgressView = (TimerProgressView) restWindowView.findViewById(R.id.video_rest_action_progress);
        timerProgressView = (TimerProgressView) restWindowView.findViewById(R.id.video_rest_progress);

        ImageView imageView = ((ImageView) restWindowView.findViewById(R.id.iv_next_action_pre));
        TextView textView = ((TextView) restWindowView.findViewById(R.id.tv_next_action_name));

        TextView tv_tool_name = (TextView) restWindowView.findViewById(R.id.tv_tool_name);

        restTimerProgressView.setTotalTime(intervalTime / 1000);
        restTimerProgressView.setProgress(0);

        // The start audio is queued before the timer starts; the timer's first tick runs
        // immediately and sets the counter to 1.
        playRestAudio();
        updateRestCircleProgress();
        finalBitmap.display(imageView, next_action.image, new MyBitmapCallBack(R.drawable.iv_course_defalut_image));


        textView.setText(next_action.title);
        if (!TextUtils.isEmpty(next_action.instrument)) {
            tv_tool_name.setText("器械：" + next_action.instrument);
        } else {
            tv_tool_name.setText("器械：无");
        }
        restWindow = new PopupWindow(restWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Any touch on the popup dismisses it and stops the countdown, so the caller's dismiss
        // listener runs early.
        restWindowView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != restWindow) {
                    restWindow.dismiss();
                    if (restTimerTask != null) {
                        //停止计时器
                        restTimerTask.cancel();
                    }
                }
                return true;
            }
        });
        restWindow.setFocusable(true);
        restWindow.setOutsideTouchable(true);
        restWindow.setTouchable(true);
        restWindow.setOnDismissListener(listener);

        // Counting is unpaused just before showing, in case an earlier onPause left the flag set.
        if (viewRoot != null) {
            pauseRestView = false;
            restWindow.showAtLocation(viewRoot, Gravity.NO_GRAVITY, 0, 0);
        }

    }

    /**
     * Cancels any running rest task so two tasks never count the same counter.
     */
    private void updateRestCircleProgress() {
        if (restTimer != null) {
            if (restTimerTask != null) {
                restTimerTask.cancel();
            }

        }
        restTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (!pauseRestView) {
                    restTimeCounter++;
                    // With restTime 10000 the task runs every second from t=0. The finish audio is
                    // queued when the counter reaches 9, and the popup is dismissed when it
                    // reaches 11, at about t=10 s. Every other tick posts a progress update.
                    if (restTimeCounter + 1 == restTime / 1000) {
                        playRestFinishedAudio();
                    }
                    if (restTimeCounter == restTime / 1000 + 1) {
                        restTimerTask.cancel();
                        videoHandler.sendEmptyMessage(REST_ACTION_TIME_FINISHED);
                    } else {
                        videoHandler.sendEmptyMessage(REST_ACTION_TIME_UPDATE);
                    }
                }

            }
        };

        // The task runs with no delay at a 1000 ms period on the Timer's own thread, which is why
        // it only posts codes to the handler.
        restTimer.schedule(restTimerTask, 0, 1000);
    }

    //组间间隔倒计时画面
    protected View initIntervalPopWindow() {
        // The same one-time inflation and orientation choice as initRestPopWindow, for the
        // interval popup.
        if (intervalLandWindowView == null) {
            intervalLandWindowView = inflater.inflate(R.layout.activity_recovery_video_rest_action_layout_land, null);
        }
        if (intervalPortralWindowView == null) {
            intervalPortralWindowView = inflater.inflate(R.layout.activity_recovery_video_rest_layout, null);
        }
        return mVideoControlDomain.OrientationStatus == Configuration.ORIENTATION_LANDSCAPE ? intervalLandWindowView : intervalPortralWindowView;
    }

    /**
     * Resumes every playback part without the flag the pause paths pass, and returns whatever the
     * domain reports.
     */
    @Override
    public boolean resetPauseStatus() {
        return mVideoControlDomain.restartAll(false);

    }

    /**
     * A second call while the popup is showing is ignored. Otherwise it pauses playback, shows the
     * current action with a seconds countdown, and closes after intervalTime / 1000 seconds or on
     * any touch; the caller's listener runs on dismiss.
     */
    @Override
    public void showIntervalPopWindow(int intervalTime, PopupWindow.OnDismissListener dismissListener) {
        if (intervalWindow != null && intervalWindow.isShowing()) {
            return;
        }
        View intervalWindowView = initIntervalPopWindow();
        if (intervalWindowView == null) {
            return;
        }

        //重置计时器
        intervalTimeCounter = 0;

        this.intervalTime = intervalTime;
        mVideoControlDomain.pauseAll(true);


        timerProgressView = (TimerProgressView) intervalWindowView.findViewById(R.id.video_rest_progress);

        ImageView imageView = ((ImageView) intervalWindowView.findViewById(R.id.iv_next_action_pre));
        TextView textView = ((TextView) intervalWindowView.findViewById(R.id.tv_next_action_name));

        TextView tv_tool_name = (TextView) intervalWindowView.findViewById(R.id.tv_tool_name);

        timerProgressView.setTotalTime(intervalTime / 1000);
        timerProgressView.setProgress(0);

        playRestAudio();

        updateIntervalCircleProgress();
        // The preview uses the domain's current action, while the rest popup uses the next_action
        // argument.
        finalBitmap.display(imageView, mVideoControlDomain.currentAction.image, new MyBitmapCallBack(R.drawable.iv_course_defalut_image));

        textView.setText(mVideoControlDomain.currentAction.title);
        if (!TextUtils.isEmpty(mVideoControlDomain.currentAction.instrument)) {
            tv_tool_name.setText("器械：" + mVideoControlDomain.currentAction.instrument);
        } else {
            tv_tool_name.setText("器械：无");
        }
        intervalWindow = new PopupWindow(intervalWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The check is on the view, which is always set at this point, so any touch dismisses the
        // popup and cancels the task.
        intervalWindowView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != intervalWindowView) {
                    intervalWindow.dismiss();
                    if (interTimerTask != null) {
                        //停止计时器
                        interTimerTask.cancel();
                    }
                }
                return true;
            }
        });
        intervalWindow.setFocusable(true);
        intervalWindow.setOutsideTouchable(true);
        intervalWindow.setTouchable(true);
        intervalWindow.setOnDismissListener(dismissListener);


        if (viewRoot != null) {
            pauseIntervalView = false;
            intervalWindow.showAtLocation(viewRoot, Gravity.NO_GRAVITY, 0, 0);

        }
    }


    /**
     * Same counting scheme as the rest timer: for intervalTime 5000, audio is queued at count 4
     * and the popup closes at count 6.
     */
    private void updateIntervalCircleProgress() {
        if (intervalTimer != null) {
            if (interTimerTask != null) {
                interTimerTask.cancel();
            }

        }
        interTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (!pauseIntervalView) {
                    intervalTimeCounter++;
                    if (intervalTimeCounter + 1 == intervalTime / 1000) {
                        playRestFinishedAudio();
                    }

                    if (intervalTimeCounter == intervalTime / 1000 + 1) {
                        interTimerTask.cancel();
                        videoHandler.sendEmptyMessage(INTERVAL_TIME_FINISHED);
                    } else {
                        videoHandler.sendEmptyMessage(UPDATE_INTERVA_PROGRESS);
                    }

                }

            }
        };

        intervalTimer.schedule(interTimerTask, 0, 1000);
    }


    /**
     * Replaces any running clock task with a new one that adds 100 ms to both the course and group
     * time every 100 ms. It then posts UPDATE_PROGRESS_BAR so the bar and label follow.
     */
    @Override
    public void updataCourseTime() {
        if (updateProgressBarTimer != null) {

            if (updateProgressBarTimerTask != null) {
                updateProgressBarTimerTask.cancel();
            }

        }
        updateProgressBarTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Ticks during a pause or a stopped count are skipped rather than deferred, so
                // time spent paused is never added.
                if (mVideoControlDomain.isPause || mVideoControlDomain.timeCountStop) {
                    return;
                }
                mVideoControlDomain.courseDuringTime += 100;
                mVideoControlDomain.courseActionGroupDuringTime += 100;
                videoHandler.sendEmptyMessage(UPDATE_PROGRESS_BAR);
            }
        };

        updateProgressBarTimer.schedule(updateProgressBarTimerTask, 0, 100);
    }

    /**
     * Stopping the count also resets the action-group time to 0, while the total course time is
     * kept.
     */
    @Override
    public void stopCourseTimeCount(boolean isStop) {
        mVideoControlDomain.timeCountStop = isStop;
        if (mVideoControlDomain.timeCountStop) {
            mVideoControlDomain.courseActionGroupDuringTime = 0;
        }
    }

    @Override
    public void resetProgressBar() {
        LogHelper.e("ProgressBar", "reset");
        setTimeProgress();
    }

    /**
     * Moves both bars to the course time in milliseconds and shows it in seconds; for example
     * 125000 ms is shown as "02:05".
     */
    @Override
    public void setTimeProgress() {
        if (pb_total_time != null) {
            pb_total_time.setProgress(mVideoControlDomain.courseDuringTime);
        }
        if (pb_total_time_land != null) {
            pb_total_time_land.setProgress(mVideoControlDomain.courseDuringTime);
        }
        if (tv_total_progress_time != null) {
            tv_total_progress_time.setText(translationIntToTime(mVideoControlDomain.courseDuringTime / 1000));
        }
        if (tv_total_progress_time_land != null) {
            tv_total_progress_time_land.setText(translationIntToTime(mVideoControlDomain.courseDuringTime / 1000));
        }
    }

    /**
     * Clears the title first so an action with an empty title does not keep the previous name.
     */
    @Override
    public void setCourseInfo() {
        if (tv_vedio_name != null) {
            tv_vedio_name.setText("");
            if (!TextUtils.isEmpty(mVideoControlDomain.currentAction.title)) {
                tv_vedio_name.setText(mVideoControlDomain.currentAction.title);
            }
        }
        if (tv_vedio_name_land != null) {
            tv_vedio_name_land.setText("");
            if (!TextUtils.isEmpty(mVideoControlDomain.currentAction.title)) {
                tv_vedio_name_land.setText(mVideoControlDomain.currentAction
                        .title);
            }
        }
    }

    @Override
    public void setPreButtonStatus(boolean isVisiable) {
    }

    /**
     * Cancels all three Timers and their tasks. A cancelled java.util.Timer cannot schedule new
     * tasks, so the count methods must not run after this.
     */
    @Override
    public void destoryTimer() {
        if (restTimer != null) {
            restTimer.cancel();
        }
        if (restTimerTask != null) {

            restTimerTask.cancel();

            restTimerTask = null;
        }

        if (intervalTimer != null) {

            intervalTimer.cancel();
        }

        if (interTimerTask != null) {
            interTimerTask.cancel();
            interTimerTask = null;
        }
        if (updateProgressBarTimer != null) {
            updateProgressBarTimer.cancel();
        }
        if (updateProgressBarTimerTask != null) {
            updateProgressBarTimerTask.cancel();
            updateProgressBarTimerTask = null;
        }
    }

    /**
     * Pauses playback and asks for confirmation. One button closes any pause window and resumes;
     * the other logs an exit click, marks the page as finishing and closes the activity.
     */
    @Override
    public void showComfirmDialog() {
        mVideoControlDomain.pauseAll(true);
        comfirmDialog = DialogHelper.getDialogWithBtnBlueText(ct, "", "康复专家说：康复是绵长而坚持的事情。确定要结束训练吗？", "结束训练", "继续训练",
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (pauseWindow != null && pauseWindow.isShowing()) {
                            pauseWindow.dismiss();
                        }
                        mVideoControlDomain.restartAll(false);
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UMClickAgentUtil.UMClickEvent(getActivity(), UMClickAgentUtil.PAGE_SPORTCOURSE_TUICHUXUNLIAN);
                        // Set before finish so onPause, which follows, does not open the pause
                        // window.
                        mVideoControlDomain.isFinishPage = true;

                        getActivity().finish();
                    }
                }, false);
        comfirmDialog.show();

    }

    /**
     * All popups are dismissed before the timers stop and the base class tears down, so none stays
     * on screen after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        if (pauseWindow != null && pauseWindow.isShowing()) {
            pauseWindow.dismiss();
        }
        if (restWindow != null && restWindow.isShowing()) {
            restWindow.dismiss();
        }
        if (intervalWindow != null && intervalWindow.isShowing()) {
            intervalWindow.dismiss();
        }

        destoryTimer();

        super.onDestroy();
    }

    /**
     * Re-enables counting in the rest and interval popups and allows the pause window again.
     */
    @Override
    public void onResume() {

        pauseRestView = false;
        pauseIntervalView = false;
        canshowPauseWindow = true;
        super.onResume();
    }

    /**
     * Freezes both popup countdowns. It opens the pause window only when no rest, interval or exit
     * popup is showing, the page is not finishing and no rotation is in progress. The pause window
     * is shown before canshowPauseWindow is cleared, so this call gets through.
     */
    @Override
    public void onPause() {

        pauseRestView = true;
        pauseIntervalView = true;
        if (restWindow != null && restWindow.isShowing()) {

        } else if (intervalWindow != null && intervalWindow.isShowing()) {

        } else if (comfirmDialog != null && comfirmDialog.isShowing()) {

        } else if (mVideoControlDomain.isFinishPage) {

        } else if (mVideoControlDomain.screenOrientationChanged) {

        } else {

            showPauseWindow();
            canshowPauseWindow = false;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Marks the screen locked in the domain, picks the overlay image for the orientation, swaps
     * both lock icons and stretches the overlay over the frame. The overlay takes touches through
     * onTouch, so only a swipe unlocks it.
     */
    protected void lockScreen() {
        mVideoControlDomain.sreenIsLocked = true;
        if (mVideoControlDomain.OrientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
            iv_lock_screen.setBackgroundResource(R.drawable.sport_lock_portrait);
        } else {

            iv_lock_screen.setBackgroundResource(R.drawable.sport_bg_lock);
        }
        iv_video_clock.setImageResource(R.drawable.sport_btn_open_s);
        iv_video_clock_land.setImageResource(R.drawable.sport_btn_open_s);
        iv_lock_screen.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        iv_lock_screen.setVisibility(View.VISIBLE);
        iv_lock_screen.setOnTouchListener(this);
    }

    /**
     * Paired ids send the landscape and portrait buttons to the same action. Connect and info are
     * ignored when the domain has no actionControl.
     */
    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {

            case R.id.frame_video:

                // In portrait, tapping the video does nothing; in landscape it toggles the
                // floating controls.
                if (mVideoControlDomain.OrientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
                    showButtonView(!showAllButton);
                }
                break;

            case R.id.iv_go_to_connect_devic_land:
            case R.id.iv_go_to_connect_device_portrail:
                if (mVideoControlDomain.actionControl != null) {
                    mVideoControlDomain.actionControl.goToConnectDevices();
                }
                break;

            case R.id.iv_video_pause_land:
            case R.id.iv_video_pause:
                showPauseWindow();
                break;
            case R.id.iv_video_info_land:
            case R.id.iv_video_info:
                if (mVideoControlDomain.actionControl != null) {
                    mVideoControlDomain.actionControl.goToActionDetailPage();
                }
                break;
            case R.id.iv_video_close_land:
            case R.id.iv_video_close:
                showComfirmDialog();
                break;

            case R.id.iv_video_clock_land:
            case R.id.iv_video_clock:
                lockScreen();
                break;
        }
    }

    @Override
    public boolean getPauseStatus() {
        return mVideoControlDomain.isPause;
    }

    protected View pauseLandWindowView;
    protected View pauseProtralWindowView;

    /**
     * One-time inflation of both pause layouts, returning the one for the current orientation.
     */
    protected View initPauseWindow() {
        if (pauseLandWindowView == null) {
            pauseLandWindowView = inflater.inflate(R.layout.activity_recovery_video_pause_layout_land, null);
        }
        if (pauseProtralWindowView == null) {
            pauseProtralWindowView = inflater.inflate(R.layout.activity_recovery_video_pause_layout, null);
        }
        return mVideoControlDomain.OrientationStatus == Configuration.ORIENTATION_LANDSCAPE ? pauseLandWindowView : pauseProtralWindowView;
    }

    /**
     * Synchronized and gated by canshowPauseWindow so repeated calls from onPause and the buttons
     * do not stack windows. A window already open is dismissed first; that runs its listener, and
     * the pause that follows stops playback again.
     */
    @Override
    public synchronized void showPauseWindow() {
        if (!canshowPauseWindow) {
            return;
        }
        View pauseWindowView = initPauseWindow();
        if (null == pauseWindowView) {
            return;
        }
        //当前Windows是否显示，如果有，先关闭，再显示。
        if (pauseWindow != null && pauseWindow.isShowing()) {
            pauseWindow.dismiss();
        }

        // Playback is paused before the window is filled, so the preview shows the action that was
        // playing.
        mVideoControlDomain.pauseAll(true);
        ImageView imageView = ((ImageView) pauseWindowView.findViewById(R.id.iv_next_action_pre));
        TextView textView = ((TextView) pauseWindowView.findViewById(R.id.tv_next_action_name));
        TextView tv_tool_name = (TextView) pauseWindowView.findViewById(R.id.tv_tool_name);
        ImageView iv_video_pause_btn = (ImageView) pauseWindowView.findViewById(R.id.iv_video_pause_btn);

        finalBitmap.display(imageView, mVideoControlDomain.currentAction.image, new MyBitmapCallBack(R.drawable.iv_course_defalut_image));

        textView.setText(mVideoControlDomain.currentAction.title);
        if (!TextUtils.isEmpty(mVideoControlDomain.currentAction.instrument)) {
            tv_tool_name.setText("器械：" + mVideoControlDomain.currentAction.instrument);
        } else {
            tv_tool_name.setText("器械：无");
        }

        //声明PopupWindow
        if (pauseWindow == null || pauseWindow.getContentView() != pauseWindowView) {
            // The PopupWindow is reused unless the content view changed, which happens when the
            // orientation picks the other layout.
            pauseWindow = new PopupWindow(pauseWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        /**
         * 1、下面这两句代码是为了实现监听back事件，使点击back键时popupWindow消失掉。
         *
         *  2、pauseWindow.setFocusable(true);让popupWindow获得焦点。
         */
        pauseWindow.setFocusable(true);
        pauseWindow.setOutsideTouchable(true);
        pauseWindow.setTouchable(true);
        // Any way of closing the window, such as the back key, an outside touch or the pause
        // button, resumes playback through this listener.
        pauseWindow.setOnDismissListener(new OnDismissListener() {


            //在dismiss中恢复播放
            @Override
            public void onDismiss() {
                mVideoControlDomain.restartAll(false);
            }
        });

        // canshowPauseWindow is checked again because onPause may have cleared it while the window
        // was being built.
        if (viewRoot != null && pauseWindowView != null && pauseWindow != null && canshowPauseWindow && GetHeartRateBySportsVideoFragment.this != null) {
            pauseWindow.showAtLocation(viewRoot, Gravity.NO_GRAVITY, 0, 0);
        }

        // The pause button only dismisses, so resuming is left to the dismiss listener.
        iv_video_pause_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseWindow.dismiss();
            }
        });
    }


    /**
     * Any call marks the buttons as changed, which cancels the pending auto-hide. Hiding uses
     * INVISIBLE so the layout keeps its size, and the lock button is left visible so the screen
     * can still be locked.
     */
    protected void showButtonView(boolean show) {
        isLandBuutonStatusChanged = true;
        if (show) {
            showAllButton = true;
            iv_video_clock_land.setVisibility(View.VISIBLE);
            tv_vedio_name_land.setVisibility(View.VISIBLE);
            iv_video_info_land.setVisibility(View.VISIBLE);
            iv_video_pause_land.setVisibility(View.VISIBLE);
        } else {
            showAllButton = false;
            tv_vedio_name_land.setVisibility(View.INVISIBLE);
            iv_video_info_land.setVisibility(View.INVISIBLE);
            iv_video_pause_land.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void setNextAtionText(String nextAction) {

    }

    /**
     * Lock overlay gesture: ACTION_DOWN stores the start X, and ACTION_UP unlocks when the finger
     * moved at least 200 px to the right. For example, down at 100 and up at 350 gives 250 and
     * unlocks, while any leftward swipe gives a negative offset and keeps the lock.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                position = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                float desPostion = event.getRawX();
                float offset = desPostion - position;
                //向右滑动足够距离时解锁屏幕
                if (offset >= 200) {
                    if (iv_lock_screen != null) {
                        mVideoControlDomain.sreenIsLocked = false;
                        iv_lock_screen.setVisibility(View.GONE);
                        iv_video_clock_land.setImageResource(R.drawable.sport_btn_open_f);
                        iv_video_clock.setImageResource(R.drawable.sport_btn_open_f);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                event.getRawX();
                break;
        }
        // Every event is consumed so touches never reach the video beneath the lock overlay.
        return true;
    }

    //播放音频指令
    //休息中 准备开始
    protected void playRestAudio() {
        // The bundled clip is copied to the course cache the first time and reused after that. A
        // failed copy is deleted and not queued, so the next call copies it again.
        File restAudio = new File(PathUtil.CACHECOURSE + "/audio_rest_start.mp3");
        if (!restAudio.exists()) {
            InputStream in = this.getResources().openRawResource(R.raw.audio_rest_start);
            try {
                FileTool.inputstreamtofile(in, restAudio);
            } catch (IOException e) {
                e.printStackTrace();
                restAudio.delete();
                return;
            }
        }
        // The clip is queued on the shared reminder with a null second argument, not played here,
        // so it takes its turn with the other reminders.
        HeartRateReminder.getInstance().addAudio(restAudio, null);
    }

    //休息结束 即将开始
    protected void playRestFinishedAudio() {
        // Same copy-once caching as playRestAudio, with a different raw clip and cache file.
        File restFinished = new File(PathUtil.CACHECOURSE + "/audio_rest_finished.mp3");
        if (!restFinished.exists()) {
            InputStream in = this.getResources().openRawResource(R.raw.audio_rest_finished);
            try {
                FileTool.inputstreamtofile(in, restFinished);
            } catch (IOException e) {
                e.printStackTrace();
                restFinished.delete();
                return;
            }
        }
        HeartRateReminder.getInstance().addAudio(restFinished, null);
    }

    //播放背景音乐的状态改变的监听事件
    private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton checkButton, boolean isChecked) {
            // Setting the other checkbox runs this listener again with the same value; the
            // comparison below lets only the first run save and post.
            cb_music_switcher.setChecked(isChecked);
            cb_music_switcher_land.setChecked(isChecked);

            if (shouldPlayMusic != isChecked) {
                shouldPlayMusic = isChecked;
                // The choice is saved and then broadcast so the player can start or stop the
                // background music.
                SharedPreferencesTool.setEditor(getActivity(), PathUtil.SP_SHOULD_PLAY_TRAINING_CLASS_BACKGROUND_MUSIC, shouldPlayMusic);
                EventBusUtil.postExtraObject(shouldPlayMusic, "event_notify_playbackground_music");
            }
        }
    };

    /**
     * Formats seconds as [h:]mm:ss, with hours only when there are any. For example 3725 gives
     * h=1, f=2, s=5 and "1:02:05", 125 gives "02:05", and 0 gives "00:00".
     */
    protected String translationIntToTime(int time) {
        String text = "";
        int h = time / 3600;
        if (h > 0) {
            text += h + ":";
        }

        int f = (time - h * 60 * 60) / 60;
        if (f < 10) {
            text += "0" + f + ":";
        } else {
            text += f + ":";
        }
        int s = time - h * 60 * 60 - f * 60;
        if (s < 10) {
            text += "0" + s;
        } else {
            text += s + "";
        }

        return text;
    }


    /**
     * Requested discoverable time in seconds; onActivityResult also uses it as the success result
     * code.
     */
    private static final int BLUETOOTH_DISCOVERABLE_DURATION = 200;
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;

    public void openBlueTooth() {
        // setAction replaces the action passed to the constructor, so the request sent asks for
        // discoverability, which also turns Bluetooth on.
        Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        turnOn.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        turnOn.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BLUETOOTH_DISCOVERABLE_DURATION);
        startActivityForResult(turnOn, REQUEST_CODE_BLUETOOTH_ON);
    }

    /**
     * On success it reconnects to the last device. On refusal it shows the connect prompt, unless
     * the countdown is showing, and a toast.
     */
    public void openBlueToothResult(boolean res) {
        if (res) {
            BLEController.getInstance().
                    startConnectLastDevice();
        } else {
            if (!go123Disappeared) {
                showHeartRateMonitorView(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED);
            }
            ToastUtil.showErrorTost(ct, "蓝牙未打开\n请开启蓝牙功能");
        }
    }

    /**
     * For a discoverability request Android returns the granted duration as the result code, so
     * the duration constant is matched as success; other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            switch (resultCode) {
                case BLUETOOTH_DISCOVERABLE_DURATION:
                    openBlueToothResult(true);

                    break;
                // User chose not to enable Bluetooth.
                case Activity.RESULT_CANCELED:

                    openBlueToothResult(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * EventBus subscription runs only between onStart and onStop, so BLE events while the fragment
     * is stopped are not received here.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.registEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtils.unregistEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEOpenBlueToothEvent(BLEOpenBlueToothEvent event) {
        LogHelper.d("BaseTrainingVideoFragmentV2", "BLEOpenBlueToothEvent");
    }

    /**
     * The first sample has currentTime 0, so lastTime becomes its own time and adds 0. For samples
     * at 1000 and 2000 ms, totalTime becomes 1000. The value is then shown and possibly stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEDataChangeEvent(BLEDataChangeEvent event) {
        LogHelper.d("BaseTrainingVideoFragmentV2", "onBLEDataChangeEvent");
        currentHeartRate = event.value;
        lastTime = currentTime == 0L ? event.time : currentTime;
        currentTime = event.time;
        if (lastTime != 0) {
            totalTime += currentTime - lastTime;
            LogHelper.e("Training_Heart_Rate", "heartRate:" + currentHeartRate + " duration:" + (currentTime - lastTime) + "ms\n totalTime:" + totalTime + "ms");
        }
        notifyHeartRateChanged();

    }

    /**
     * A connection switches both orientations to the heart-rate view, unless the countdown overlay
     * is up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectedEvent(BLEConnectedEvent event) {
        LogHelper.d("BaseTrainingVideoFragmentV2Event", "onBLEConnectedEvent");
        if (!go123Disappeared) {
            showHeartRateMonitorView(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECTED);
        }
    }

    /**
     * Devices below API 18 always show the unsupported view. Whenever the status is stopped, a
     * reconnect to the last device starts, even during the countdown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectStateEvent(BLEConnectStateEvent event) {
        LogHelper.d("BaseTrainingVideoFragmentV2", "onBLEConnectStateEvent");
        if (!go123Disappeared) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                showHeartRateMonitorView(BLEDeviceConstant.DEVICE_UNSUPPORT_BLE);
                return;
            }
            showHeartRateMonitorView(event.status);
        }
        if (event.status == BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED) {
            BLEController.getInstance().
                    startConnectLastDevice();
        }
    }
}
