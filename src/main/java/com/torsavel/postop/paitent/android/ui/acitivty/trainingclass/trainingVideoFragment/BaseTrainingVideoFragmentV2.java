/*
 * Runs the training-course video screen in portrait and landscape, with three countdowns (course
 * time, rest between actions, rest between groups) and live heart-rate feedback. Playback state
 * such as pause flags, orientation, current action and elapsed times lives in the
 * TrainingClassControlDomain given to setVideoControlDomain, and it calls back into this fragment
 * through the IVideoControl methods. That domain must be set before initView runs, because
 * building the popup views reads its orientation. Each countdown runs as a java.util.Timer task
 * off the main thread and only posts message codes to videoHandler, which updates the views.
 * Heart-rate samples arrive as event-bus events and flow through onBLEDataChangeEvent,
 * notifyHeartRateChanged and scheduleHeartRateChanged into the ring views, audio reminders and
 * saveHeartRate.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingVideoFragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.bleservice.BLEConnectionHelperV2;
import cn.quateza.bleservice.constant.BLEDeviceConstant;
import cn.quateza.patient.commonlib.common.UMClickAgentUtil;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.WeakHandler;
import cn.quateza.patient.sport.ble.BLEController;
import cn.quateza.patient.sport.ble.event.BLEConnectStateEvent;
import cn.quateza.patient.sport.ble.event.BLEConnectedEvent;
import cn.quateza.patient.sport.ble.event.BLEDataChangeEvent;
import cn.quateza.patient.sport.ble.event.BLEOpenBlueToothEvent;
import cn.quateza.patient.sport.common.RecordHelper;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.course.util.CourseUtil;
import com.torsavel.postop.paitent.android.comm.heartrate.HDPUtil;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.home.TrainingActionDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingClassDomain;
import com.torsavel.postop.paitent.android.domain.recovery.HeartRateUnitDomain;
import com.torsavel.postop.paitent.android.domain.recovery.ResultTrainingCourseHeartRateMonitorDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.HeartRateReminder;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.extdomain.TrainingClassControlDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface.IVideoControl;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.paitent.android.ui.widgets.MutiProgress;
import com.torsavel.postop.paitent.android.ui.widgets.TimerProgressView;
import com.torsavel.postop.paitent.android.ui.widgets.circleseekbar.CircleSeekBarView;
import com.torsavel.postop.paitent.android.ui.widgets.circleseekbar.LandscapeCircleSeekBarView;
import com.torsavel.postop.paitent.android.ui.widgets.circleseekbar.Status;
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
 * Fragment that implements the video-control callbacks and also listens for clicks and for touches
 * on the lock-screen overlay.
 */
public class BaseTrainingVideoFragmentV2 extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener, IVideoControl{
	/**
	 * Message codes that the timer tasks post to videoHandler. Only their distinctness matters.
	 */
	public static final int INTERVAL_TIME_FINISHED = 300;
	public static final int UPDATE_INTERVA_PROGRESS = 200;
	public static final int REST_ACTION_TIME_FINISHED = 600;
	public static final int REST_ACTION_TIME_UPDATE = 700;
	public static final int UPDATE_PROGRESS_BAR = 400;
	/**
	 * Sent as the requested discoverable duration in openBlueTooth. It is also the resultCode that
	 * onActivityResult treats as acceptance, because a discoverable request returns the granted
	 * duration as its result code.
	 */
	private static final int BLUETOOTH_DISCOVERABLE_DURATION = 200;
	private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
	/**
	 * Shared by onPause, the pause and close buttons, the danger reminder and showComfirmDialog.
	 * While it is showing, setOrientationChanged does not restart playback.
	 */
	public PopupWindow pauseWindow;
	protected PopupWindow restWindow;
	protected PopupWindow intervalWindow;
	protected boolean showAllButton;
	/**
	 * Gate for showPauseWindow. onResume sets it true, and onPause sets it false after showing the
	 * window once, so repeated pauses before the next resume show nothing new.
	 */
	protected boolean canshowPauseWindow;
	/**
	 * Raw X position of the last ACTION_DOWN on the lock overlay. onTouch compares the ACTION_UP
	 * position against it to decide on unlocking.
	 */
	protected float position;
	private RelativeLayout rl_video_control_land;
	private RelativeLayout rl_video_control_portrail;
	private LinearLayout ll_trainning_mid;

	private TextView tv_vedio_name;
	private TextView tv_total_progress_time;
	private TextView tv_action_total_time;
	private TextView tv_video_time;

	private TextView tv_video_time_land;
	private TextView tv_action_total_time_land;
	private TextView tv_vedio_name_land;
	private TextView tv_total_progress_time_land;

	private View iv_video_pre;
	private View iv_video_pre_land;
	private ImageView iv_video_pause_land;
	private FrameLayout frame_video;
	private ImageView iv_video_clock;
	private CheckBox cb_music_switcher;
	private CheckBox cb_music_switcher_land;
	private ImageView iv_video_clock_land;
	private ImageView iv_lock_screen;
	private View iv_video_info_land;
	/**
	 * Length of the start countdown. The label shows go123_count minus the elapsed value, so
	 * values 0 to 3 display 3, 2, 1 and 0.
	 */
	protected static final int go123_count = 3;
	/**
	 * Holds the visibility flag last passed to setGo123ViewVisible, so it is true while the
	 * countdown overlay is showing. While it is true, the BLE event handlers leave the monitor
	 * views alone.
	 */
	private boolean go123Disappeared;
	private View rl_video_321go_progress_portrail;
	private TextView tv_video_321go_progress_portrail;
	private View rl_video_321go_progress_land;
	private TextView tv_video_321go_progress_land;
	private View iv_unsupport_ble_portrail;
	private View iv_go_to_connect_device_portrail;
	private View iv_unsupport_ble_land;
	private View iv_go_to_connect_device_land;

	private CircleSeekBarView csb_heartRate_portrail;
	private static final String tag = BaseTrainingVideoFragmentV2.class
			.getSimpleName();
	/**
	 * Rest-window countdown. The task is replaced on each showRestWindow, and the Timer is
	 * cancelled only in destoryTimer.
	 */
	public TimerTask restTimerTask;
	public Timer restTimer = new Timer();
	protected TimerProgressView restTimerProgressView;

	/**
	 * Interval-window countdown, managed the same way as the rest countdown.
	 */
	public TimerTask interTimerTask;
	public Timer intervalTimer = new Timer();
	protected TimerProgressView timerProgressView;

	private TextView tv_target_min_speed_portrail;
	private TextView tv_target_max_speed_portrail;
	private TextView tv_target_min_speed_land;
	private TextView tv_target_max_speed_land;
	private LandscapeCircleSeekBarView csb_heartRate_land;

	private MutiProgress pb_total_time;
	private MutiProgress pb_total_time_land;
	/**
	 * restTime and intervalTime are durations in milliseconds. The counters hold elapsed whole
	 * seconds counted by the timer ticks.
	 */
	protected int restTime;

	protected int restTimeCounter;
	protected int intervalTime;
	protected int intervalTimeCounter;

	AlertDialog comfirmDialog;
	/**
	 * Course clock task that ticks every 100 ms and advances the domain's elapsed-time counters.
	 */
	public TimerTask updateProgressBarTimerTask;
	public Timer updateProgressBarTimer = new Timer();
	protected RehealthyTrainingClassDomain classDomain;
	protected TrainingClassControlDomain mVideoControlDomain;
	private ResultTrainingCourseHeartRateMonitorDomain heartRateRecord;

	/**
	 * Runs view updates on behalf of the timer threads, because Timer tasks must not touch views
	 * directly. Each message code maps to either a progress redraw or a window dismissal.
	 */
	private WeakHandler videoHandler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INTERVA_PROGRESS:
				if (timerProgressView != null) {
					// Redraws whichever view timerProgressView currently points at with the
					// elapsed interval seconds.
					timerProgressView.setProgress(intervalTimeCounter);
				}
				break;
			case INTERVAL_TIME_FINISHED:
				if (intervalWindow != null) {
					// Dismissing the window runs the OnDismissListener that the caller passed to
					// showIntervalPopWindow.
					intervalWindow.dismiss();
				}
				break;
			case UPDATE_PROGRESS_BAR:
				setTimeProgress();
				break;
			case REST_ACTION_TIME_FINISHED:
				if (restWindow != null) {
					restWindow.dismiss();
				}
				break;
			case REST_ACTION_TIME_UPDATE:
				restTimerProgressView.setProgress(restTimeCounter);
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Does nothing until initView has produced viewRoot. It resolves both layouts and then
	 * restores the music switch from preferences, defaulting to on.
	 */
	protected void initFramentSourse() {
		if (viewRoot != null) {
			frame_video = (FrameLayout) viewRoot
					.findViewById(R.id.frame_video);
			setViewOnclickEvent(frame_video);

			initProtralView();
			initLandView();
			// This local shadows the field of the same name. The field is only updated when
			// setChecked below fires onCheckedChangeListener.
			boolean shouldPlayMusic = (boolean) SharedPreferencesTool.getSharedPreferences(
					getActivity(), PathUtil.SP_SHOULD_PLAY_TRAINING_CLASS_BACKGROUND_MUSIC, true);	
			// The listeners are already attached at this point, so setChecked can persist the
			// value and post the music event when it differs from the field's current value, which
			// starts as false.
			cb_music_switcher_land.setChecked(shouldPlayMusic);
			cb_music_switcher.setChecked(shouldPlayMusic);
		}
	}

	/**
	 * Looks up every portrait view and routes its clicks to onClick. The music checkbox gets the
	 * shared check listener instead of a click listener.
	 */
	private void initProtralView() {
		ll_trainning_mid = (LinearLayout) viewRoot
				.findViewById(R.id.ll_trainning_mid);
		tv_video_time = (TextView) viewRoot.findViewById(R.id.tv_video_time);
		tv_action_total_time = (TextView) viewRoot
				.findViewById(R.id.tv_action_total_time);
		tv_total_progress_time = (TextView) viewRoot
				.findViewById(R.id.tv_total_progress_time);
		iv_lock_screen = (ImageView) viewRoot
				.findViewById(R.id.iv_lock_screen);
		rl_video_control_portrail = (RelativeLayout) viewRoot
				.findViewById(R.id.rl_video_control_portrail);
		tv_vedio_name = (TextView) viewRoot.findViewById(R.id.tv_vedio_name);
		pb_total_time = (MutiProgress) viewRoot
				.findViewById(R.id.pb_total_time);
		tv_target_min_speed_portrail = (TextView) viewRoot
				.findViewById(R.id.tv_target_min_speed_portrail);
		tv_target_max_speed_portrail = (TextView) viewRoot
				.findViewById(R.id.tv_target_max_speed_portrail);

		iv_go_to_connect_device_portrail = viewRoot
				.findViewById(R.id.iv_go_to_connect_device_portrail);
		iv_unsupport_ble_portrail = viewRoot
				.findViewById(R.id.iv_unsupport_ble_portrail);
		rl_video_321go_progress_portrail = viewRoot
				.findViewById(R.id.rl_video_321go_progress_portrail);
		tv_video_321go_progress_portrail = (TextView) viewRoot
				.findViewById(R.id.tv_video_321go_progress_portrail);
		csb_heartRate_portrail = (CircleSeekBarView) viewRoot
				.findViewById(R.id.view_heartRate_portrail);

		setViewOnclickEvent(viewRoot.findViewById(R.id.iv_video_close));
		iv_video_clock = (ImageView) viewRoot
				.findViewById(R.id.iv_video_clock);
		setViewOnclickEvent(iv_video_clock);
		iv_video_pre = viewRoot.findViewById(R.id.iv_video_pre);
		setViewOnclickEvent(iv_video_pre);

		cb_music_switcher = (CheckBox) viewRoot
				.findViewById(R.id.cb_music_switcher);
		setViewOnclickEvent(viewRoot.findViewById(R.id.iv_video_info));
		setViewOnclickEvent(viewRoot.findViewById(R.id.iv_video_pause));
		cb_music_switcher.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * Landscape counterpart of initProtralView. These views are toggled as a group by
	 * showButtonView.
	 */
	private void initLandView() {
		setViewOnclickEvent(viewRoot.findViewById(R.id.iv_video_close_land));
		iv_video_info_land = viewRoot.findViewById(R.id.iv_video_info_land);
		setViewOnclickEvent(iv_video_info_land);
		iv_video_clock_land = (ImageView) viewRoot
				.findViewById(R.id.iv_video_clock_land);
		setViewOnclickEvent(iv_video_clock_land);

		iv_video_pre_land = viewRoot.findViewById(R.id.iv_video_pre_land);
		setViewOnclickEvent(iv_video_pre_land);

		iv_video_pause_land = (ImageView) viewRoot
				.findViewById(R.id.iv_video_pause_land);
		setViewOnclickEvent(iv_video_pause_land);
		cb_music_switcher_land = (CheckBox) viewRoot
				.findViewById(R.id.cb_music_switcher_land);
		tv_target_min_speed_land = (TextView) viewRoot
				.findViewById(R.id.tv_target_min_speed_land);
		tv_target_max_speed_land = (TextView) viewRoot
				.findViewById(R.id.tv_target_max_speed_land);

		tv_video_time_land = (TextView) viewRoot
				.findViewById(R.id.tv_video_time_land);
		tv_action_total_time_land = (TextView) viewRoot
				.findViewById(R.id.tv_action_total_time_land);
		rl_video_control_land = (RelativeLayout) viewRoot
				.findViewById(R.id.rl_video_control_land);
		tv_vedio_name_land = (TextView) viewRoot
				.findViewById(R.id.tv_vedio_name_land);

		csb_heartRate_land = (LandscapeCircleSeekBarView) viewRoot
				.findViewById(R.id.view_heartRate_land);
		tv_total_progress_time_land = (TextView) viewRoot
				.findViewById(R.id.tv_total_progress_time_land);

		tv_video_321go_progress_land = (TextView) viewRoot
				.findViewById(R.id.tv_video_321go_progress_land);

		iv_unsupport_ble_land = viewRoot
				.findViewById(R.id.iv_donnot_support_land);
		iv_go_to_connect_device_land = viewRoot
				.findViewById(R.id.iv_go_to_connect_devic_land);
		rl_video_321go_progress_land = viewRoot
				.findViewById(R.id.rl_video_321go_progress_land);
		pb_total_time_land = (MutiProgress) viewRoot
				.findViewById(R.id.pb_total_time_land);
		
		cb_music_switcher_land.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * Null-safe, so a layout that lacks one of the ids simply leaves that control inert.
	 */
	protected void setViewOnclickEvent(View view){
		if(view != null) view.setOnClickListener(this);
	}
	/**
	 * Keeps the portrait and landscape switches in step. Calling setChecked with the value a box
	 * already has does not fire the listener again, so the mirroring does not loop.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			cb_music_switcher.setChecked(isChecked);
			cb_music_switcher_land.setChecked(isChecked);
			// Persisting and broadcasting happen only on a real change, so the mirrored second
			// callback with the same value does nothing.
			if(shouldPlayMusic != isChecked){
				shouldPlayMusic = isChecked;
				SharedPreferencesTool.setEditor(getActivity(), 
						PathUtil.SP_SHOULD_PLAY_TRAINING_CLASS_BACKGROUND_MUSIC, shouldPlayMusic);
				EventBusUtil.postExtraObject(shouldPlayMusic, "event_notify_playbackground_music");
			}
		}
	};

	@Override
	protected void loadInitData() {
	}

	@Override
	public void onFragmentVisible(boolean isUpdate) {
		super.onFragmentVisible(isUpdate);
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		// Inflates with a null parent, then pre-inflates all popup layouts. Those helpers read
		// mVideoControlDomain.OrientationStatus, so the domain must already be set.
		viewRoot = inflater.inflate(
				R.layout.fragment_recovery_portrail_video_v3, null);
		initPauseWindow();
		initIntervalPopWindow();
		initRestPopWindow();
		return viewRoot;
	}

	/**
	 * Target range shown as "min/" and "max" in two separate views, for whichever orientation's
	 * views exist.
	 */
	private void initTHRView(int min, int max) {
		if (tv_target_min_speed_portrail != null
				&& tv_target_max_speed_portrail != null) {
			tv_target_min_speed_portrail.setText(min + "/");
			tv_target_max_speed_portrail.setText("" + max);
		}
		if (tv_target_min_speed_land != null && tv_target_max_speed_land != null) {
			tv_target_min_speed_land.setText(min + "/");
			tv_target_max_speed_land.setText("" + max);
		}
	}

	/**
	 * Must be called before the fragment's view is created. initView, setUI and most callbacks
	 * dereference mVideoControlDomain, and classDomain is read by the heart-rate code.
	 */
	public void setVideoControlDomain(
			TrainingClassControlDomain videoControlDomain, RehealthyTrainingClassDomain classDomain) {
		this.classDomain = classDomain;
		this.mVideoControlDomain = videoControlDomain;
	}

	/**
	 * Record that saveHeartRate appends every sample to and whose course and period ids key the
	 * database rows. It may stay null, in which case samples are not stored.
	 */
	public void setHeartRateRecordDomain(
			ResultTrainingCourseHeartRateMonitorDomain heartRate) {
		this.heartRateRecord = heartRate;
	}
	
	@Override
	protected boolean intentData() {
		return true;
	}

	/**
	 * Runs intentData and then setUI, which does the real initialisation.
	 */
	@Override
	protected void initUI() {
		intentData();
		setUI();
	}
	
	/**
	 * Sets the ring's total to the course's effective duration, clamping values of zero or below
	 * to 0. It needs classDomain to be non-null.
	 */
	public void initHeartRateProgress(){
		if (csb_heartRate_portrail!= null) {
			csb_heartRate_portrail.initTotalNum(classDomain.effectiveDuration > 0?classDomain.effectiveDuration:0, null, null);
		}
		if (csb_heartRate_land != null) {
			csb_heartRate_land.initTotalNum(classDomain.effectiveDuration > 0?classDomain.effectiveDuration:0, null, null);
		}
	}
	
	/**
	 * Mirror of the music switch. The below-range, in-range and warning reminders only play while
	 * it is true, and the danger reminder ignores it.
	 */
	private boolean shouldPlayMusic = false;
	
	/**
	 * 调用导致语音播报的时候需要加锁。语音播报期间不会监测是否播报,只有语音播报结束的时候取消锁状态
	 * 通知心率改变
	 */
	private boolean isPlayingReminderAudio;
	/**
	 * Plays at most one zone reminder per sample, and only when notifyHeartRateChanged asked for
	 * audio, the course is not paused and no earlier reminder is still playing. Each callback sets
	 * isPlayingReminderAudio when playback starts and clears it when playback ends, which keeps
	 * reminders from overlapping.
	 */
	public void scheduleHeartRateChanged(int heartRate, Status status, int effectiveTime, boolean shouldPlayAudio) {
		if(shouldPlayAudio && !mVideoControlDomain.isPause && !isPlayingReminderAudio){
			switch (status) {
			case NORMAL:
				LogHelper.w("Training_Heart_Rate", "  heartRate: " + heartRate + "\n  LEVEL: NORMAL\n  effectiveTime: "
						+ effectiveTime + "\n 您的心率区间在合适范围之下");
				if (shouldPlayMusic) {
					HDPUtil.playReminderBlow(getActivity(), new HeartRateReminder.ReminderCallBack() {
						@Override
						public void startPlay() {
							isPlayingReminderAudio = true;
						}

						@Override
						public void finish(int status) {
							isPlayingReminderAudio = false;
						}

						@Override
						public void onProgress(int currentPosition) {
						}
					});
				}else return;
				break;
			case INTHERE:
				if (shouldPlayMusic) {
					LogHelper.w("Training_Heart_Rate", "  heartRate: " + heartRate
							+ "\n  LEVEL: INTHERE\n  effectiveTime: " + effectiveTime + "\n 您的心率区间在合适范围之内");
					HDPUtil.playReminderBetween(getActivity(), new HeartRateReminder.ReminderCallBack() {
						@Override
						public void startPlay() {
							isPlayingReminderAudio = true;
						}

						@Override
						public void finish(int status) {
							isPlayingReminderAudio = false;
						}

						@Override
						public void onProgress(int currentPosition) {
						}
					});
				}else return;
				break;
			case WARNING:
				if (shouldPlayMusic) {
					HDPUtil.playReminderUp(getActivity(), new HeartRateReminder.ReminderCallBack() {
						@Override
						public void startPlay() {
							isPlayingReminderAudio = true;
						}

						@Override
						public void finish(int status) {
							isPlayingReminderAudio = false;
						}

						@Override
						public void onProgress(int currentPosition) {
						}
					});
					LogHelper.w("Training_Heart_Rate", "  heartRate: " + heartRate
							+ "\n  LEVEL: WARNING\n  effectiveTime: " + effectiveTime + "\n 您的心率区间在合适范围之上");
				}else return;
				break;
			// The danger reminder plays regardless of the music switch. Its finish callback does
			// not clear the lock. Instead it posts runnableShowWindow 3 s later, which clears the
			// lock and pauses the course, so no other reminder can start during that delay.
			case DANGEROURS:
				LogHelper.e("Training_Heart_Rate", "  heartRate: " + heartRate
						+ "\n  LEVEL:  Status.DANGEROURS"
						+ "\n  effectiveTime: " + effectiveTime
						+ "\n"
						+ "您的心率区间在合适范围之上,将马上停止播放");
				HDPUtil.playReminderStop(getActivity(), new HeartRateReminder.ReminderCallBack() {
					@Override
					public void startPlay() {
						isPlayingReminderAudio = true;
					}
					@Override
					public void finish(int status) {
//						解除心率监测锁
						if (baseHandler != null) {
							baseHandler.postDelayed(runnableShowWindow, 3000);
						}
					}
					@Override
					public void onProgress(int currentPosition) {
					}
				});
				break;
			default:
				break;
			}
		}
		// The rings are updated for every sample that reaches here, whether or not audio played.
		setCircleSeekbarView(heartRate, status, effectiveTime);
	}
	
	/**
	 * Pushes the latest reading, the accumulated effective time and the zone status into both the
	 * portrait and landscape rings, whichever exist.
	 */
	private void setCircleSeekbarView(int heartRate, Status status, int effectiveTime){
		if (csb_heartRate_portrail!= null) {
			csb_heartRate_portrail.setCircleText(heartRate+"");
			csb_heartRate_portrail.setCurrentNum(effectiveTime);
			csb_heartRate_portrail.setStatus(status, status == Status.DANGEROURS?400:800 );
		}
		if (csb_heartRate_land != null) {
			csb_heartRate_land.setCircleText(heartRate+"");
			csb_heartRate_land.setCurrentNum(effectiveTime);
			csb_heartRate_land.setStatus(status, status == Status.DANGEROURS?400:800);
		}
	}
	
	/**
	 * Timestamps of the current and previous heart-rate samples, in milliseconds, set by
	 * onBLEDataChangeEvent before each notifyHeartRateChanged call.
	 */
	long currentTime;
	long lastTime;
	private int currentHeartRate ;
	
	/**
	 * Target heart-rate floor and ceiling loaded in setUI. While either is 0, every sample is
	 * classified as NORMAL and no reminder timers run.
	 */
	private int low = 0;
	private int heigh = 0;
	
	@Override
	protected void setUI() {
		initFramentSourse();
		// When no target heart rate is stored, low and heigh stay 0, which disables zone
		// classification in notifyHeartRateChanged.
		if (MyViewTool.getTargetHeartRate(getActivity()) != null) {
			low = MyViewTool.getTargetHeartRate(getActivity()).heartRate.thrFloor;
			heigh = MyViewTool.getTargetHeartRate(getActivity()).heartRate.thrCeiling;
			initTHRView(low, heigh);
		}
		if(mVideoControlDomain != null){
			// Registers this fragment as the domain's callback before starting, so the callbacks
			// fired during startCourse land here.
			mVideoControlDomain.setVideoControl(this).startCourse(viewRoot);
			setOrientationChanged();
			if (pb_total_time != null) {
				pb_total_time.initMutiProgress(mVideoControlDomain.totalVideoTime, mVideoControlDomain.nodes);
			}
			if (pb_total_time_land != null) {
				pb_total_time_land.initMutiProgress(mVideoControlDomain.totalVideoTime, mVideoControlDomain.nodes);
			}
			updataCourseTime();
			// Restores a lock that was active before the fragment was recreated.
			if (mVideoControlDomain.sreenIsLocked) {
				lockScreen();
			}
		}
	}

	/**
	 * 两次心率数据间隔小于3秒时返回该间隔,否则不计入
	 * @return
	 */
	private long getIntervalTime(){
		// Example: with currentTime 12000 and lastTime 10500 the result is 1500. With lastTime
		// 8000 the gap is 4000, which is 3000 or more, so the result is 0 and a long dropout adds
		// no time.
		return currentTime - lastTime  < 3000 ? currentTime - lastTime : 0;
	}
	
	/**
	 * Milliseconds spent continuously in each zone. Entering one zone resets the others, and a
	 * reminder resets its own counter.
	 */
	private int blowMinValue_Time;//心率低于左边时间
	private int betweenFitValue_Time;//心率处于合适范围时间
	private int upMaxValue_Time;//心率稍高于合适范围时间
	private int dangerousValue_Time;//心率远高于合适范围时间
	/**
	 * Milliseconds spent at or above the target floor, counted whether or not monitoring is on. It
	 * drives the rings' current value.
	 */
	private int effectiveTime;
	boolean needPlayAudio;
	private boolean isLandBuutonStatusChanged;
	/**
	 * Classifies currentHeartRate against low and heigh and accumulates dwell time in that zone.
	 * It asks for audio once the dwell reaches 20 s, or 5 s in the danger zone. Example with low
	 * 100 and heigh 140: 90 is NORMAL, 120 is INTHERE, 150 is WARNING because it lies between 140
	 * and 180, and 180 or more is DANGEROURS.
	 */
	private void notifyHeartRateChanged(){
		needPlayAudio = false;
		Status status;
		boolean canPlayAudio = true;
		if(heigh != 0 && low != 0){
			// A reading of 0 or below fails this test and falls through to the last else, so it
			// counts as NORMAL without accumulating time.
			if(currentHeartRate > 0 && currentHeartRate < low){
				blowMinValue_Time += needMonitorHeartRate && classDomain!= null && classDomain.effectiveDuration > 0?getIntervalTime():0;
				betweenFitValue_Time = 0;
				upMaxValue_Time = 0;
				dangerousValue_Time = 0;
				// Integer division means 19999 ms still gives 19 and stays silent, while 20000 ms
				// gives 20 and plays. The counter then restarts, so a steady zone repeats its
				// reminder about every 20 s.
				needPlayAudio = blowMinValue_Time / 1000 < 20 ? false : canPlayAudio;
				if(needPlayAudio) blowMinValue_Time = 0;
				LogHelper.d("Training_Heart_Rate", "blowMinValue_Time " + blowMinValue_Time + "ms");
				status = Status.NORMAL;
			}else if (low <= currentHeartRate && currentHeartRate <= heigh) {
				blowMinValue_Time = 0;
				betweenFitValue_Time += needMonitorHeartRate && classDomain!= null && classDomain.effectiveDuration > 0?getIntervalTime():0;
				upMaxValue_Time = 0;
				dangerousValue_Time = 0;
				// In-range, warning and danger samples all add to effectiveTime, even when
				// monitoring is off.
				effectiveTime += getIntervalTime();
				LogHelper.w("Training_Heart_Rate", "betweenFitValue_Time " + betweenFitValue_Time + "ms");
				needPlayAudio = betweenFitValue_Time / 1000 < 20 ? false : canPlayAudio;
				if(needPlayAudio) betweenFitValue_Time = 0;
				status = Status.INTHERE;
			}else if (heigh < currentHeartRate && currentHeartRate <  heigh + 40) {
				betweenFitValue_Time = 0;
				blowMinValue_Time = 0;
				dangerousValue_Time = 0;
				upMaxValue_Time += needMonitorHeartRate?getIntervalTime():0;
				effectiveTime += getIntervalTime();
				LogHelper.e("Training_Heart_Rate", "upMaxValue_Time " + upMaxValue_Time + "ms");
				needPlayAudio = upMaxValue_Time / 1000 < 20 ? false : canPlayAudio;
				if(needPlayAudio) upMaxValue_Time = 0;
				status = Status.WARNING;
			}else if (currentHeartRate >= heigh + 40) {
				blowMinValue_Time = 0;
				betweenFitValue_Time = 0;
				upMaxValue_Time = 0;
				dangerousValue_Time +=  needMonitorHeartRate?getIntervalTime():0;
				effectiveTime += getIntervalTime();
				// The danger zone needs only 5 s of dwell before asking for audio.
				needPlayAudio = dangerousValue_Time / 1000 < 5  ? false : canPlayAudio;
				if(needPlayAudio) dangerousValue_Time = 0;
				status = Status.DANGEROURS;
			}else {
				blowMinValue_Time = 0;
				betweenFitValue_Time = 0;
				upMaxValue_Time = 0;
				status = Status.NORMAL;
			}
		}else{
			blowMinValue_Time = 0;
			betweenFitValue_Time = 0;
			upMaxValue_Time = 0;
			status = Status.NORMAL;
		}
		
		
		// Every sample is forwarded and offered for saving, whatever its zone. saveHeartRate
		// decides whether to keep it.
		scheduleHeartRateChanged(currentHeartRate, status, effectiveTime, needPlayAudio);
		HeartRateUnitDomain unitDomain = new HeartRateUnitDomain(currentTime, null, currentHeartRate, 0);
		saveHeartRate(unitDomain);
	}
	
	/**
	 * Keeps a sample while monitoring is on, or while the course has a positive effective
	 * duration. When monitoring is off, classDomain must be non-null because the second test reads
	 * it.
	 */
	private void saveHeartRate(@NonNull HeartRateUnitDomain unitDomain){
		if (needMonitorHeartRate || classDomain.effectiveDuration > 0) {
			// The empty string stands for "no current action video".
			String videoId = "";
			if(mVideoControlDomain.currentAction != null && mVideoControlDomain.currentAction.video != null){
				videoId = mVideoControlDomain.currentAction.video.id;
			}
			unitDomain.actionId = videoId;
			// A database row is written only when both a logged-in user and a record are present.
			// The in-memory list below needs only the record.
			if (DataComm.getUserDomain(ct) != null && heartRateRecord != null) {
				HDPUtil.saveHeartRate2DB(unitDomain, heartRateRecord.courseId, heartRateRecord.periodId, DataComm.getUserDomain(ct).id);
			}
			if(heartRateRecord != null){
				// Creates the sample list lazily on the first sample.
				if(heartRateRecord.heartRates == null)heartRateRecord.heartRates = new ArrayList<HeartRateUnitDomain>();
				heartRateRecord.heartRates.add(unitDomain);
			}
		}
	}
	
	/**
	 * The value is the number of elapsed countdown seconds. For example, value 1 shows "2" on both
	 * orientations' labels.
	 */
	private void setGo123ViewVisible(boolean status, int value){
		go123Disappeared = status;
		if (rl_video_321go_progress_portrail != null
				&& tv_video_321go_progress_portrail != null) {
			rl_video_321go_progress_portrail.setVisibility(status ? View.VISIBLE:View.GONE);
			tv_video_321go_progress_portrail.setText((go123_count - value) + "");
		}

		if (rl_video_321go_progress_land != null
				&& tv_video_321go_progress_land != null) {
			rl_video_321go_progress_land.setVisibility(status ? View.VISIBLE:View.GONE);
			tv_video_321go_progress_land.setText((go123_count - value) + "");
		}
	}
	
	@Override
	public void resetOrientationStatus() {
		// Clears the rotation flag in the domain that onPause and setOrientationChanged consult.
		mVideoControlDomain.screenOrientationChanged = false;
	}
	
	@Override
	public boolean getOrientationStatus() {
		return mVideoControlDomain.screenOrientationChanged;
	}
	@Override
	public void setOrientationChanged() {
		setCourseInfo();
		initHeartRateProgress();
		// 2003: 未连接设备, 2002: 已连接设备
		showHeartRateMonitorView(BLEConnectionHelperV2.getConnectedDevices() == null? BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED : BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECTED);
		// Lets the domain reapply its stored control-button state to the newly shown layout.
		mVideoControlDomain.setLastButtonStatus();
		if (mVideoControlDomain.OrientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// In landscape the video fills the screen, and the portrait middle section and
			// controls are hidden.
			frame_video.setLayoutParams(params);
			ll_trainning_mid.setVisibility(View.GONE);
			rl_video_control_land.setVisibility(View.VISIBLE);
			rl_video_control_portrail.setVisibility(View.GONE);
			showButtonView(true);
			// showButtonView just set this flag to true, so it is reset here. If no tap toggles
			// the buttons within the next second, runnableShowButton hides them.
			isLandBuutonStatusChanged = false;
			baseHandler.postDelayed(runnableShowButton, 1000);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, ViewTool.dip2px(
							getActivity(), 200));
			frame_video.setLayoutParams(params);
			ll_trainning_mid.setVisibility(View.VISIBLE);
			rl_video_control_land.setVisibility(View.GONE);
			rl_video_control_portrail.setVisibility(View.VISIBLE);
		}

		if (mVideoControlDomain.screenOrientationChanged) {
			if (mVideoControlDomain.sreenIsLocked) {
				lockScreen();
			}
			// Playback is resumed only when the pause window is not up, so a user-initiated pause
			// survives rotation.
			if (pauseWindow == null || !pauseWindow.isShowing()) {
				mVideoControlDomain.restartAll(false);
			}
			mVideoControlDomain.screenOrientationChanged = false;
		}
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object obj) {

	}
	
	@Override
	public void onResourceError(int what, String errorResource) {
		//资源错误
		if(what == Integer.MIN_VALUE){
			mVideoControlDomain.releaseAll();
			if(!TextUtils.isEmpty(errorResource)){
				// Accepts either a full cache path or a bare file name, prefixing the course cache
				// directory in the second case.
				if(errorResource.contains(PathUtil.CACHECOURSE + "/")){
					CourseUtil.delectPointFile(errorResource);
				}else{
					CourseUtil.delectPointFile(PathUtil.CACHECOURSE + "/" +errorResource);
				}
			}
			showTost("当前课程资源文件已损坏\n请重新下载");
			EventBusUtil.postBaseRefreshEvent("refresh_trainclass_activity");
			getActivity().finish();
		} 
	}
	
	/**
	 * Hides the unsupported, connect and ring views in both layouts, to make room for the start
	 * countdown.
	 */
	private void hideHeartRateMonitorView(){
		LogHelper.e("show_123Go ", "TrainingActionPresenter 365 hide HeartRateMonitorView");
		if (iv_unsupport_ble_portrail != null
				&& iv_go_to_connect_device_portrail != null
				&& csb_heartRate_portrail != null) {
			iv_unsupport_ble_portrail.setVisibility(View.GONE);
			iv_go_to_connect_device_portrail.setVisibility(View.GONE);
			csb_heartRate_portrail.setVisibility(View.GONE);
		}
		if (iv_unsupport_ble_land != null && iv_go_to_connect_device_land != null
				&& csb_heartRate_land != null) {
			iv_unsupport_ble_land.setVisibility(View.GONE);
			iv_go_to_connect_device_land.setVisibility(View.GONE);
			csb_heartRate_land.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hiding the countdown first also sets go123Disappeared to false. After that the state decides
	 * which of the three monitor views is visible in each layout.
	 */
	private void showHeartRateMonitorView(int states){
		setGo123ViewVisible(false, 0);
		setHeartRateStatus(states, iv_unsupport_ble_portrail, iv_go_to_connect_device_portrail, csb_heartRate_portrail);
		setHeartRateStatus(states, iv_unsupport_ble_land, iv_go_to_connect_device_land, csb_heartRate_land);
	}
	
	/**
	 * The three views are shown one at a time according to the state. A state other than the three
	 * handled leaves visibilities unchanged. The connect button's click listener is registered
	 * again on every call.
	 */
	private void setHeartRateStatus(int states,View unSupport, View connectDevice, View progress){
		if (unSupport != null
				&& connectDevice != null&& progress != null) {
			LogHelper.e("show_123Go ", "TrainingActionPresenter 365 show HeartRateMonitorView");
			switch (states) {
			case BLEDeviceConstant.DEVICE_UNSUPPORT_BLE:
				unSupport.setVisibility(View.VISIBLE);
				connectDevice.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				break;
			case BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECTED:
				unSupport.setVisibility(View.GONE);
				connectDevice.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				break;
			case BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED:
				unSupport.setVisibility(View.GONE);
				connectDevice.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				break;
			}
			connectDevice.setOnClickListener(this);
		}
	}

	@Override
	public void show_123GoProgress() {
		// Swaps the monitor views for the countdown overlay, which starts at 3.
		hideHeartRateMonitorView();
		setGo123ViewVisible(true, 0);
	}

	@Override
	public void update_123GOCircleProgress(int go123_Timecounter) {
		if(go123_Timecounter >=0 ){
			LogHelper.e("show_123Go ", "TrainingActionPresenter 365 go123_Timecounter:"+go123_Timecounter);
			if(go123_Timecounter > 3){
				showHeartRateMonitorView(BLEConnectionHelperV2.getConnectedDevices() == null? BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED : BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECTED);
			}else{
				setGo123ViewVisible(true, go123_Timecounter);
			}
		}
	}

	@Override
	public void showActionCountProgress(int actionCountNum, String actionCountUnit, int startActionCount) {
		mVideoControlDomain.currentActionAudioPosition = startActionCount;
		mVideoControlDomain.actionCountSum = actionCountNum;
		mVideoControlDomain.actionUnit = "";
		if (!TextUtils.isEmpty(actionCountUnit)) {
			mVideoControlDomain.actionUnit = actionCountUnit;
		}
		
		// A nonzero start means the countdown has passed, so the monitor view is restored.
		if (mVideoControlDomain.currentActionAudioPosition != 0) {
			showHeartRateMonitorView(BLEConnectionHelperV2.getConnectedDevices() == null? BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED : BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECTED);
		}
		if (tv_video_time != null && tv_action_total_time != null) {
			if (mVideoControlDomain.currentActionAudioPosition != 0) {
				tv_video_time.setText(mVideoControlDomain.currentActionAudioPosition
						+ "/");
				tv_action_total_time.setText(mVideoControlDomain.actionCountSum
						+ mVideoControlDomain.actionUnit);
			} else {
				tv_video_time.setText("--/");
				tv_action_total_time.setText("--");
			}
		}
		if (tv_video_time_land != null && tv_action_total_time_land != null) {
			if (mVideoControlDomain.currentActionAudioPosition != 0) {
				tv_video_time_land
						.setText(mVideoControlDomain.currentActionAudioPosition
								+ "/");
				tv_action_total_time_land
						.setText(mVideoControlDomain.actionCountSum
								+ mVideoControlDomain.actionUnit);
			} else {
				tv_video_time_land.setText("--/");
				tv_action_total_time_land.setText("--");
			}
		}
	}

	@Override
	public void upDataActionCountProgress(int actionCountProgress, String actionCountType) {
		// Heart rate monitoring starts with the first action count update and stays on until
		// stopMonitorHeartRate.
		needMonitorHeartRate = true;
		// Updates the domain's current count and redraws the same "current/total unit" labels as
		// showActionCountProgress, showing placeholders when the count is 0.
		mVideoControlDomain.currentActionAudioPosition = actionCountProgress;
		showHeartRateMonitorView(BLEConnectionHelperV2.getConnectedDevices() == null? BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED : BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECTED);
		if (tv_video_time != null && tv_action_total_time != null) {
			if (mVideoControlDomain.currentActionAudioPosition != 0) {
				tv_video_time.setText(mVideoControlDomain.currentActionAudioPosition
						+ "/");
				tv_action_total_time.setText(mVideoControlDomain.actionCountSum
						+ mVideoControlDomain.actionUnit);
			} else {
				tv_video_time.setText("--/");
				tv_action_total_time.setText("--");
			}
		}
		if (tv_video_time_land != null && tv_action_total_time_land != null) {
			if (mVideoControlDomain.currentActionAudioPosition != 0) {
				tv_video_time_land
						.setText(mVideoControlDomain.currentActionAudioPosition
								+ "/");
				tv_action_total_time_land
						.setText(mVideoControlDomain.actionCountSum
								+ mVideoControlDomain.actionUnit);
			} else {
				tv_video_time_land.setText("--/");
				tv_action_total_time_land.setText("--");
			}
		}
	}

	@Override
	public void stopTimerActionCounter(boolean stopTimerActionCounter) {
	}

	/**
	 * 静默恢复动作倒计时提示view
	 */
	protected View initRestPopWindow() {
		if (restLandWindowView == null) {
			restLandWindowView = inflater
					.inflate(R.layout.activity_recovery_video_rest_layout_land,
							null);
		}
		if (restPortrailWindowView == null) {
			restPortrailWindowView = inflater.inflate(
					R.layout.activity_recovery_video_rest_action_layout, null);
		}
		return mVideoControlDomain.OrientationStatus == Configuration.ORIENTATION_LANDSCAPE? restLandWindowView
				: restPortrailWindowView;
	}

	protected View restLandWindowView;
	protected View restPortrailWindowView;
	protected boolean pauseRestView;

	@Override
	public void showRestWindow(int restValueTime, PopupWindow.OnDismissListener listener, TrainingActionDomain currentAction) {
		View restWindowView = initRestPopWindow();
		if (restWindowView != null) {
			restTimeCounter = 0;
			restTime = restValueTime;
			restTimerProgressView = (TimerProgressView) restWindowView
					.findViewById(R.id.video_rest_action_progress);
			// timerProgressView is pointed at the rest view's ring, so later
			// UPDATE_INTERVA_PROGRESS messages redraw this view until showIntervalPopWindow points
			// it elsewhere.
			timerProgressView = (TimerProgressView) restWindowView
					.findViewById(R.id.video_rest_progress);
			ImageView imageView = (ImageView) restWindowView
					.findViewById(R.id.iv_next_action_pre);
		TextView videoName = (TextView) restWindowView
				.findViewById(R.id.tv_next_action_name);
		TextView toolName = (TextView) restWindowView
				.findViewById(R.id.tv_tool_name);
			// The ring total is in whole seconds, so 10000 ms becomes 10.
			restTimerProgressView.setTotalTime(restValueTime / 1000);
			restTimerProgressView.setProgress(0);
			playRestAudio();
			updateRestCircleProgress();
			finalBitmap.display(imageView, currentAction.image,new MyBitmapCallBack(R.drawable.iv_course_defalut_image));
			videoName.setText(currentAction.title);
			if (!TextUtils.isEmpty(currentAction.instrument))
				toolName.setText("器械：" + currentAction.instrument);
			else
				toolName.setText("器械：无");
			restWindow = new PopupWindow(restWindowView, RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// Any touch dismisses the popup early and stops the countdown so no further ticks are
			// posted.
			restWindowView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (restWindow != null) {
						restWindow.dismiss();
						if (restTimerTask != null) {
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
			if (viewRoot != null) {
				// Clears a freeze left over from onPause so the new countdown actually counts.
				pauseRestView = false;
				restWindow.showAtLocation(viewRoot, 0, 0, 0);
			}
		}
	}

	/**
	 * 静默恢复 每秒更新
	 */
	private void updateRestCircleProgress() {
		// Replaces any previous rest task and ticks once a second, starting immediately. Example
		// with restTime 10000: tick 9 queues the finished cue because 9+1 equals 10, ticks 1 to 10
		// redraw the ring, and tick 11 cancels the task and dismisses the window.
		if (restTimer != null && restTimerTask != null)
			restTimerTask.cancel();
		restTimerTask = new TimerTask() {

			@Override
			public void run() {
				// While onPause has frozen the countdown, ticks pass without counting, so the rest
				// time resumes where it stopped.
				if (!pauseRestView) {
					restTimeCounter++;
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
		restTimer.schedule(restTimerTask, 0, 1000);
	}

	/**
	 * 组间恢复动作倒计时提示view
	 */
	protected View initIntervalPopWindow() {
		if (intervalLandWindowView == null) {
			intervalLandWindowView = inflater.inflate(
					R.layout.activity_recovery_video_rest_action_layout_land,
					null);
		}
		if (intervalPortralWindowView == null) {
			intervalPortralWindowView = inflater
					.inflate(R.layout.activity_recovery_video_rest_layout, null);
		}
		return mVideoControlDomain.OrientationStatus == Configuration.ORIENTATION_LANDSCAPE? intervalLandWindowView
				: intervalPortralWindowView;
	}

	protected View intervalLandWindowView;
	protected View intervalPortralWindowView;

	protected boolean pauseIntervalView = false;

	@Override
	public boolean resetPauseStatus(){
		// Resumes playback through the domain and returns its result.
		return mVideoControlDomain.restartAll(false);
	}
	@Override
	public void showIntervalPopWindow(int restValueTime, PopupWindow.OnDismissListener listener) {
		if (intervalWindow == null || !intervalWindow.isShowing()) {
			View intervalWindowView = initIntervalPopWindow();
			if (intervalWindowView != null) {
				intervalTimeCounter = 0;
				intervalTime = restValueTime;
				mVideoControlDomain.pauseAll(true);
				timerProgressView = (TimerProgressView) intervalWindowView
						.findViewById(R.id.video_rest_progress);
				ImageView imageView = (ImageView) intervalWindowView
						.findViewById(R.id.iv_next_action_pre);
				TextView videoName = (TextView) intervalWindowView
						.findViewById(R.id.tv_next_action_name);
				TextView toolName = (TextView) intervalWindowView
						.findViewById(R.id.tv_tool_name);
				timerProgressView.setTotalTime(restValueTime / 1000);
				timerProgressView.setProgress(0);
				playRestAudio();
				updateIntervalCircleProgress();
				finalBitmap
						.display(imageView, mVideoControlDomain.currentAction.image, new MyBitmapCallBack(
								R.drawable.iv_course_defalut_image));
				videoName.setText(mVideoControlDomain.currentAction.title);
				if (!TextUtils
						.isEmpty(mVideoControlDomain.currentAction.instrument))
					toolName.setText("器械："
							+ mVideoControlDomain.currentAction.instrument);
				else
					toolName.setText("器械：无");

				intervalWindow = new PopupWindow(
						intervalWindowView, RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				// Touching anywhere dismisses the popup early and stops its countdown.
				intervalWindowView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (intervalWindowView != null) {
							intervalWindow.dismiss();
							if (interTimerTask != null) {
								interTimerTask.cancel();
							}
						}
						return true;
					}
				});
				intervalWindow.setFocusable(true);
				intervalWindow.setOutsideTouchable(true);
				intervalWindow.setTouchable(true);
				intervalWindow.setOnDismissListener(listener);
				if (viewRoot != null) {
					pauseIntervalView = false;
					intervalWindow.showAtLocation(viewRoot, 0, 0, 0);
				}
			}
		}
	}

	/**
	 * 组间恢复 每秒更新
	 */
	private void updateIntervalCircleProgress() {
		if (intervalTimer != null && interTimerTask != null)
			interTimerTask.cancel();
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
					} else
						videoHandler.sendEmptyMessage(UPDATE_INTERVA_PROGRESS);
				}
			}
		};
		intervalTimer.schedule(interTimerTask, 0, 1000);
	}

	@Override
	public void updataCourseTime() {
		if (updateProgressBarTimer != null && updateProgressBarTimerTask != null)
			updateProgressBarTimerTask.cancel();
		updateProgressBarTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (!mVideoControlDomain.isPause && !mVideoControlDomain.timeCountStop) {
					mVideoControlDomain.courseDuringTime += 100;
					mVideoControlDomain.courseActionGroupDuringTime += 100;
					videoHandler.sendEmptyMessage(UPDATE_PROGRESS_BAR);
					
				}
			}
		};
		updateProgressBarTimer.schedule(updateProgressBarTimerTask, 0, 100);
	}

	@Override
	public void stopCourseTimeCount(boolean stopCourseTime) {
		// Stopping the clock also resets the group's elapsed time, so the next group starts from
		// 0.
		mVideoControlDomain.timeCountStop = stopCourseTime;
		if (mVideoControlDomain.timeCountStop){
			mVideoControlDomain.courseActionGroupDuringTime = 0;
		}
	}

	@Override
	public void resetProgressBar() {
		LogHelper.e("ProgressBar", "reset");
		setTimeProgress();
	}

	@Override
	public void setTimeProgress() {
		if (pb_total_time != null)
			pb_total_time.setProgress(mVideoControlDomain.courseDuringTime);
		if (pb_total_time_land != null)
			pb_total_time_land.setProgress(mVideoControlDomain.courseDuringTime);
		if (tv_total_progress_time != null)
			tv_total_progress_time
					.setText(translationIntToTime(mVideoControlDomain.courseDuringTime / 1000));
		if (tv_total_progress_time_land != null)
			tv_total_progress_time_land
					.setText(translationIntToTime(mVideoControlDomain.courseDuringTime / 1000));
	}

	@Override
	public void setCourseInfo() {
		if(tv_vedio_name != null){
			tv_vedio_name.setText("");
			if(!TextUtils.isEmpty(mVideoControlDomain.currentAction.title)){
				tv_vedio_name.setText(mVideoControlDomain.currentAction.title);
			}
			
		}
		if(tv_vedio_name_land != null){
			tv_vedio_name_land.setText("");
			if(!TextUtils.isEmpty(mVideoControlDomain.currentAction.title)){
				tv_vedio_name_land.setText(mVideoControlDomain.currentAction.title);
			}
		}
	}

	@Override
	public void setPreButtonStatus(boolean isVisiable){
		if(iv_video_pre != null){
			if(isVisiable)iv_video_pre.setVisibility(View.VISIBLE);
			else iv_video_pre.setVisibility(View.INVISIBLE);
		}
	}
	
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

	/* 
	 * 是否开始监测心率
	 */
	private boolean needMonitorHeartRate;

	@Override
	public void stopMonitorHeartRate() {
		needMonitorHeartRate = false;
	}

	@Override
	public void showComfirmDialog() {
		mVideoControlDomain.pauseAll(true);
		comfirmDialog = DialogHelper
				.getDialogWithBtnBlueText(
						ct,
						"",
						"康复专家说：康复是绵长而坚持的事情。确定要结束训练吗？",
						"结束训练",
						"继续训练",
						new android.view.View.OnClickListener() {
							public void onClick(View v) {
								if (pauseWindow != null
										&& pauseWindow.isShowing()) {
									pauseWindow.dismiss();
								}
								mVideoControlDomain.restartAll(false);
							}
						}, new android.view.View.OnClickListener() {
							public void onClick(View v) {
								UMClickAgentUtil.UMClickEvent(getActivity(),
										UMClickAgentUtil.PAGE_SPORTCOURSE_TUICHUXUNLIAN);
								// Marking the page as finishing stops onPause from popping the
								// pause window while the activity closes.
								mVideoControlDomain.isFinishPage = true;
								RecordHelper.cleanCourse();
								RecordHelper.stopRecord();
								getActivity().finish();
							}
						}, false);
		comfirmDialog.show();
	}


	@Override
	public void onDestroy() {
		if (baseHandler != null) {
			baseHandler.removeCallbacks(runnableShowWindow);
			baseHandler.removeCallbacks(runnableShowButton);
			baseHandler = null;
		}
		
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

	@Override
	public void onResume() {
		canshowPauseWindow = true;
		pauseRestView = false;
		pauseIntervalView = false;
		super.onResume();
		boolean hasLastDevice = BLEController.getInstance().startConnectLastDevice();
		if(!hasLastDevice){
			showHeartRateMonitorView(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED);
		}
	}

	@Override
	public void onPause() {
		pauseRestView = true;
		pauseIntervalView = true;
		if ((restWindow == null || !restWindow.isShowing())
				&& (intervalWindow == null || !intervalWindow.isShowing())
				&& (comfirmDialog == null || !comfirmDialog.isShowing())
				&& !mVideoControlDomain.isFinishPage && !mVideoControlDomain.screenOrientationChanged) {
			showPauseWindow();
			canshowPauseWindow = false;
		}
		super.onPause();
	}

	/**
	 * Marks the domain locked, stretches the overlay across the video frame and routes its touches
	 * to onTouch, which blocks touches underneath and watches for the unlock swipe.
	 */
	protected void lockScreen() {
		mVideoControlDomain.sreenIsLocked = true;
		if (mVideoControlDomain.OrientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
			iv_lock_screen
					.setBackgroundResource(R.drawable.sport_lock_portrait);
		} else {
			iv_lock_screen.setBackgroundResource(R.drawable.sport_bg_lock);
		}
		iv_video_clock.setImageResource(R.drawable.sport_btn_open_s);
		iv_video_clock_land.setImageResource(R.drawable.sport_btn_open_s);
		iv_lock_screen.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		iv_lock_screen.setVisibility(View.VISIBLE);
		iv_lock_screen.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_video:
			if (mVideoControlDomain.OrientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
				showButtonView(!showAllButton);
			}
			break;
		case R.id.iv_go_to_connect_devic_land:
		case R.id.iv_go_to_connect_device_portrail:
			if(mVideoControlDomain.actionControl != null)
				mVideoControlDomain.actionControl.goToConnectDevices();
			break;
		case R.id.iv_video_pre_land:
		case R.id.iv_video_pre:
			if(mVideoControlDomain != null){
				mVideoControlDomain.getPreAction();
			}
			break;
		case R.id.iv_video_pause_land:
		case R.id.iv_video_pause:
			showPauseWindow();
			break;
		case R.id.iv_video_info_land:
		case R.id.iv_video_info:
			if(mVideoControlDomain.actionControl != null)
				mVideoControlDomain.actionControl.goToActionDetailPage();
			break;
		case R.id.iv_video_close_land:
		case R.id.iv_video_close:
			showComfirmDialog();
			break;
		case R.id.iv_video_clock_land:
		case R.id.iv_video_clock:
			lockScreen();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean getPauseStatus() {
		return mVideoControlDomain.isPause;
	}

	/**
	 * Inflates the two pause layouts only once and returns the one for the current orientation, so
	 * showPauseWindow reuses its views.
	 */
	protected View initPauseWindow() {
		if (pauseLandWindowView == null) {
			pauseLandWindowView = inflater.inflate(
					R.layout.activity_recovery_video_pause_layout_land, null);
		}
		if (pauseProtralWindowView == null) {
			pauseProtralWindowView = inflater.inflate(
					R.layout.activity_recovery_video_pause_layout, null);
		}
		return mVideoControlDomain.OrientationStatus == Configuration.ORIENTATION_LANDSCAPE? pauseLandWindowView
				: pauseProtralWindowView;
	}

	protected View pauseLandWindowView;
	protected View pauseProtralWindowView;

	@Override
	public synchronized void showPauseWindow() {
		if(canshowPauseWindow){
			View pauseWindowView = initPauseWindow();
			if (pauseWindowView != null) {
				// An already-showing window is dismissed first. Its listener restarts playback,
				// and pauseAll on the next line then pauses again, so the order of these two steps
				// matters.
				if (pauseWindow != null && pauseWindow.isShowing()) {
					pauseWindow.dismiss();
				}
				mVideoControlDomain.pauseAll(true);
				//初始化windows窗口的组件
				ImageView imageView = (ImageView) pauseWindowView
						.findViewById(R.id.iv_next_action_pre);
				TextView videoName = (TextView) pauseWindowView
						.findViewById(R.id.tv_next_action_name);
				TextView toolName = (TextView) pauseWindowView
						.findViewById(R.id.tv_tool_name);
				ImageView button = (ImageView) pauseWindowView
						.findViewById(R.id.iv_video_pause_btn);

				finalBitmap
						.display(imageView, mVideoControlDomain.currentAction.image, new MyBitmapCallBack(
								R.drawable.iv_course_defalut_image));
				videoName.setText(mVideoControlDomain.currentAction.title);
				if (!TextUtils
						.isEmpty(mVideoControlDomain.currentAction.instrument))
					toolName.setText("器械："
							+ mVideoControlDomain.currentAction.instrument);
				else
					toolName.setText("器械：无");
				// One PopupWindow is built per orientation's view and reused. Later calls only
				// refresh its contents and listeners.
				if (pauseWindow == null || pauseWindow.getContentView() != pauseWindowView) {
					pauseWindow = new PopupWindow(pauseWindowView, RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
				}
				pauseWindow.setFocusable(true);
				pauseWindow.setOutsideTouchable(true);
				pauseWindow.setTouchable(true);
				pauseWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						mVideoControlDomain.restartAll(false);
					}
				});
				// canshowPauseWindow is checked again right before showing.
				if (viewRoot != null && pauseWindowView != null &&  pauseWindow != null && this != null && canshowPauseWindow)
					pauseWindow.showAtLocation(viewRoot, 0, 0, 0);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pauseWindow.dismiss();
					}
				});
			}
		}
	}

	/**
	 * Shows or hides the landscape controls and records that they changed, which cancels the
	 * pending auto-hide. The previous button appears only when the domain's previous-action stack
	 * has more than one entry. The lock button is never hidden here.
	 */
	protected void showButtonView(boolean isShow) {
		isLandBuutonStatusChanged = true;
		if (isShow) {
			showAllButton = true;
			iv_video_clock_land.setVisibility(View.VISIBLE);
			if (mVideoControlDomain.preActionStack.size() > 1) {
				iv_video_pre_land.setVisibility(View.VISIBLE);
			}
			tv_vedio_name_land.setVisibility(View.VISIBLE);
			iv_video_info_land.setVisibility(View.VISIBLE);
			iv_video_pause_land.setVisibility(View.VISIBLE);
			cb_music_switcher_land.setVisibility(View.VISIBLE);
		} else {
			showAllButton = false;
			tv_vedio_name_land.setVisibility(View.INVISIBLE);
			iv_video_info_land.setVisibility(View.INVISIBLE);
			iv_video_pre_land.setVisibility(View.INVISIBLE);
			iv_video_pause_land.setVisibility(View.INVISIBLE);
			cb_music_switcher_land.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
			switch (resultCode) {
			case BLUETOOTH_DISCOVERABLE_DURATION:
				openBlueToothResult(true);
				break;
			case 0:
				openBlueToothResult(false);
				break;
			}
		}
	}
	
	@Override
	public void setNextAtionText(String nextAtionText) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float desPostion;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			position = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			desPostion = event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			desPostion = event.getRawX();
			// 向右滑动足够距离解锁屏幕
			if ((desPostion - position) >= 200) {
				if (iv_lock_screen != null) {
					mVideoControlDomain.sreenIsLocked = false;
					iv_lock_screen.setVisibility(View.GONE);
					iv_video_clock_land
							.setImageResource(R.drawable.sport_btn_open_f);
					iv_video_clock.setImageResource(R.drawable.sport_btn_open_f);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Copies the bundled cue into the course cache on first use and queues it on the shared
	 * reminder player. If the copy fails, the partial file is deleted and nothing plays, so the
	 * next call tries the copy again.
	 */
	protected void playRestAudio() {
		File file = new File(PathUtil.CACHECOURSE + "/audio_rest_start.mp3");
		if (!file.exists()) {
			InputStream in = getResources().openRawResource(R.raw.audio_rest_start);
			try {
				FileTool.inputstreamtofile(in, file);
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
				return;
			}
		}
		HeartRateReminder.getInstance().addAudio(file, null);
	}

	/**
	 * Same cache-then-queue steps as playRestAudio, for the cue that a rest is about to end.
	 */
	protected void playRestFinishedAudio() {
		File file = new File(PathUtil.CACHECOURSE + "/audio_rest_finished.mp3");
		if (!file.exists()) {
			InputStream in = getResources().openRawResource(
					R.raw.audio_rest_finished);
			try {
				FileTool.inputstreamtofile(in, file);
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
				return;
			}
		}
		HeartRateReminder.getInstance().addAudio(file, null);
	}

	/**
	 * Formats seconds as [h:]mm:ss, with the hour unpadded and omitted when it is zero. Example:
	 * 3725 gives hour 1, then (3725 − 3600) / 60 = 2 minutes, then 5 seconds, producing "1:02:05".
	 * 65 gives "01:05".
	 */
	protected String translationIntToTime(int intTime) {
		String textTime = "";
		int hour = intTime / 3600;
		if (hour > 0) {
			textTime += (hour + ":");
		}
		int mins = (intTime - hour * 60 * 60) / 60;
		if (mins < 10) {
			textTime += ("0" + mins + ":");
		} else {
			textTime += (mins + ":");
		}
		int sec = intTime - hour * 60 * 60 - mins * 60;
		if (sec < 10) {
			textTime += ("0" + sec);
		} else {
			textTime += sec;
		}
		return textTime;
	}

	/**
	 * Posted 3 s after the danger reminder ends. It releases the reminder lock that the danger
	 * path left set, then pauses the course with the pause window.
	 */
	Runnable runnableShowWindow = new Runnable() {

		@Override
		public void run() {
			isPlayingReminderAudio = false;
			showPauseWindow();
		}
	};
	
	/**
	 * Hides the landscape controls unless a tap toggled them after the 1 s delay began.
	 */
	Runnable runnableShowButton = new Runnable() {
		
		@Override
		public void run() {
			if(!isLandBuutonStatusChanged){
				showButtonView(false);
			}
		}
	};
	
	/**
	 * setAction replaces the action given to the constructor, so the request actually sent asks
	 * for discoverability for BLUETOOTH_DISCOVERABLE_DURATION seconds. onActivityResult handles
	 * the answer.
	 */
	public void openBlueTooth(){
		Intent requestBluetoothOn = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		requestBluetoothOn
				.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		requestBluetoothOn.putExtra(
				BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
				BLUETOOTH_DISCOVERABLE_DURATION);
		startActivityForResult(requestBluetoothOn, REQUEST_CODE_BLUETOOTH_ON);
	}
	
	/**
	 * On acceptance it retries the last device, and the BLE events then update the views. On
	 * refusal it shows the connect prompt, unless the start countdown is up, and shows an error
	 * toast.
	 */
	public void openBlueToothResult(boolean reslut){
		if(reslut) BLEController.getInstance().startConnectLastDevice();
		else { 
			if(!go123Disappeared){
				showHeartRateMonitorView(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED);
			}
			ToastUtil.showErrorTost(ct, "蓝牙未打开\n请开启蓝牙功能");
		}
	}

	/**
	 * Event-bus subscriptions are active only between onStart and onStop, so heart-rate samples
	 * stop while the fragment is not visible.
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
	
	//蓝牙是否开关
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBLEOpenBlueToothEvent(BLEOpenBlueToothEvent event){
		LogHelper.d("BaseTrainingVideoFragmentV2", "BLEOpenBlueToothEvent");
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBLEDataChangeEvent(BLEDataChangeEvent event){
		LogHelper.d("BaseTrainingVideoFragmentV2", "onBLEDataChangeEvent");
		currentHeartRate = event.value;
		lastTime = currentTime == 0? event.time : currentTime;
		currentTime = event.time;
		if(lastTime != 0) {
			// totalTime adds gaps under 3000 ms the same way getIntervalTime does, and it is only
			// logged.
			totalTime += currentTime - lastTime  < 3000 ? currentTime - lastTime : 0;
			LogHelper.e("Training_Heart_Rate", "heartRate:" + currentHeartRate + " duration:" + (currentTime - lastTime)+"ms\n totalTime:" + totalTime + "ms");
		}
		// While a reminder plays, every dwell counter restarts, so time spent during the audio
		// does not count toward the next reminder.
		if(isPlayingReminderAudio){
			blowMinValue_Time = 0;
			betweenFitValue_Time = 0;
			upMaxValue_Time = 0;
			dangerousValue_Time = 0;
		}
		notifyHeartRateChanged();
	}

	private long totalTime;
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBLEConnectedEvent(BLEConnectedEvent event){
		LogHelper.d("BaseTrainingVideoFragmentV2Event", "onBLEConnectedEvent");
		if(!go123Disappeared) showHeartRateMonitorView(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECTED);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBLEConnectStateEvent(BLEConnectStateEvent event){
		LogHelper.d("BaseTrainingVideoFragmentV2", "onBLEConnectStateEvent");
		if(!go123Disappeared){ 
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
				showHeartRateMonitorView(BLEDeviceConstant.DEVICE_UNSUPPORT_BLE);
				return;
			}
			showHeartRateMonitorView(event.status);
		}
		if(event.status == BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED){
			BLEController.getInstance().startConnectLastDevice();
		}
	}
}
