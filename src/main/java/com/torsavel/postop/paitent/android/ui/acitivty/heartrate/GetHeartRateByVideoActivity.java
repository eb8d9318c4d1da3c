/*
 * Plays a training course's videos while a fragment records heart-rate samples, then hands the
 * readings to the result screen. intentData reads the course, course id, level and statistics
 * action from the launching Intent, builds the shared TrainingClassControlDomain with cumulative
 * time nodes, and adds counted-action time to the course total. initUI then registers for EventBus
 * events and attaches the portrait fragment, which gets the same control domain and heart-rate
 * record. getNextAction advances the position counter and the stack of started actions in the
 * control domain. When no action is left, goToNextPage stops monitoring and forwards everything to
 * GetHeartRateCompleteActivity.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.heartrate;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;

import cn.quateza.patient.commonlib.common.UMPageAgentUtil;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.events.BaseEvent;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.comm.uitl.ScreenSwitchUtils;
import com.torsavel.postop.paitent.android.domain.home.TrainingActionDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingClassDomain;
import com.torsavel.postop.paitent.android.domain.recovery.ResultTrainingCourseHeartRateMonitorDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.heartrate.getheartratefragment.GetHeartRateBySportsVideoFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.ActionDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.extdomain.TrainingClassControlDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface.IActionControl;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class GetHeartRateByVideoActivity extends
		BaseFragmentActivity implements IActionControl {
	/**
	 * Returned by getNextActionInfo when the position counter equals the action count of a course
	 * with more than one action.
	 */
	public static String LASTACTION = "坚持,最后一个动作";
	/**
	 * 课程详情
	 */
	public static final String EXTRA_TRAINING_COURSE_DOMAIN = "extra_training_course_domain";
	/**
	 * GetHeartRateCompleteActivity reads these keys back and sends them again on retest; an absent
	 * course id reads as 0 and an absent level as -1.
	 */
	public static final String EXTRA_TRAINING_COURSE_ID = "extra_training_course_id";
	public static final String EXTRA_TRAINING_LEVEL = "extra_training_level";
	/**
	 * Created in initFragment and passed to the fragment; goToNextPage stamps its end time and
	 * strength before forwarding it.
	 */
	private ResultTrainingCourseHeartRateMonitorDomain heartRate;

	// 统计时,确定该计数动作所属类型
	private ActionDomain statisticeAction;
	private int level;
	private int courseId;

	// 控制类
	private TrainingClassControlDomain controlDomain;
	// 课程详情
	private RehealthyTrainingClassDomain classDomain;
	/** 屏幕配置模块 */
	private ScreenSwitchUtils instance;
	// 竖屏界面
	private GetHeartRateBySportsVideoFragment portraitFragment;
	@Override
	protected boolean intentData() {
		// classDomain must be read before getNodes and amendmentClassTotalVideoTime, which both
		// use it; getNodes reads courseAction without a null check, so the course extra is
		// required.
		classDomain = (RehealthyTrainingClassDomain) getIntent()
				.getSerializableExtra(EXTRA_TRAINING_COURSE_DOMAIN);
		courseId = getIntent().getIntExtra(EXTRA_TRAINING_COURSE_ID, 0);
		level = getIntent().getIntExtra(EXTRA_TRAINING_LEVEL, -1);
		statisticeAction = (ActionDomain) getIntent().getSerializableExtra(
				"action_to_statistics");
		controlDomain = new TrainingClassControlDomain(this);
		controlDomain.setNodes(getNodes());
		amendmentClassTotalVideoTime();
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recovery_videov2);
	}

	@Override
	protected void initUI() {
		// Paired with the unregister in onDestroy; delivers the background-music event to
		// playbackgroundMusic.
		EventBus.getDefault().register(this);
		// Used later by both orientation methods, and started in onResume and stopped in onStop.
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
	 * 因为当前动作时,训练课程时长没有包含计时视频时长,所以当有计时视频时,补正课程总时长
	 */
	private void amendmentClassTotalVideoTime() {
		// Adds count * group * 300 to totalVideoTime for each CountAction that has a video; for
		// example, count 10 and group 3 add 9000. Running it twice would add the amount again.
		if (classDomain != null && classDomain.courseAction != null
				&& classDomain.courseAction.size() > 0) {
			for (TrainingActionDomain domain : classDomain.courseAction) {
				if ("CountAction".equals(domain.type)) {
					if (domain.video != null) {
						int amendmentTime = domain.count * domain.group * 300;
						classDomain.totalVideoTime += amendmentTime;
					}
				}
			}
		}
	}

	private void initFragment() {
		// Built from the course id as a string, the class id and the current time from TimerTool.
		heartRate = new ResultTrainingCourseHeartRateMonitorDomain(
								courseId + "", classDomain.id,
								TimerTool.getCurrentTime() + "");
		// 竖屏
		portraitFragment = new GetHeartRateBySportsVideoFragment();
		portraitFragment.setVideoControlDomain(controlDomain);
		portraitFragment.setHeartRateRecordDomain(heartRate);
		// Runs once, from initUI; replace puts the fragment into fl_training_video.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_training_video, portraitFragment).commit();
	}

	@Override
	public void setOrientationChanged() {
		instance.toggleScreen();
	}

	@Override
	public boolean setRequestedOrientation() {
		boolean setOrientation = false;
		// Does nothing and returns false while playback is paused or the screen is locked.
		// Otherwise it records OrientationStatus 1 for portrait or 2 for landscape and requests
		// that orientation.
		if (!controlDomain.isPause && !controlDomain.sreenIsLocked) {
			// 竖屏
			if (instance.isPortrait()) {
				controlDomain.OrientationStatus = 1;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setOrientation = true;
			} else if (!instance.isPortrait()) {
				controlDomain.OrientationStatus = 2;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setOrientation = true;
			} else {
				setOrientation = false;
			}
		}
		return setOrientation;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On any configuration change, all playback is paused, the control domain is flagged, and
		// the video control is told.
		controlDomain.pauseAll(true);
		controlDomain.screenOrientationChanged = true;
		controlDomain.videoControl.setOrientationChanged();
	}

	@Override
	public void getNextAction() {
		// The stack is created on first use; getFutureAction reads it and assumes this method has
		// run at least once.
		if (controlDomain.preActionStack == null) {
			controlDomain.preActionStack = new Stack<TrainingActionDomain>();
		}
		// currentActionPosition is the index of the next action to start. With 3 actions and
		// position 0, action 0 starts, the position becomes 1 and the stack holds 1 entry. At
		// position 3, or at a null entry, the course ends through goToNextPage.
		if (classDomain.courseAction.size() > controlDomain.currentActionPosition
				&& classDomain.courseAction.get(controlDomain.currentActionPosition) != null) {
			controlDomain.currentAction = classDomain.courseAction
					.get(controlDomain.currentActionPosition);
			controlDomain.currentActionPosition += 1;
			controlDomain.preActionStack.push(controlDomain.currentAction);
			// Copies the adjusted course total into the control domain before each action starts.
			controlDomain.totalVideoTime = classDomain.totalVideoTime;
			controlDomain.startCourse();
		} else {
			goToNextPage();
		}
	}

	@Override
	public void goToConnectDevices() {
		// ct is the context field from the base activity.
		ARouter.getInstance().build("/sport/mydeviceactivity").navigation(ct);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the running end time of each action except the last, skipping null actions and those
	 * with videoTime 0 or less. For videoTimes 20, 0, 30, 40 the list is [20, 50]. A course with
	 * fewer than two actions gives an empty list.
	 */
	private List<Integer> getNodes() {
		List<Integer> nodes = new ArrayList<Integer>();
		if (classDomain.courseAction != null
				&& classDomain.courseAction.size() > 1) {
			for (int i = 0; i < classDomain.courseAction.size() - 1; i++) {
				TrainingActionDomain domain = classDomain.courseAction.get(i);
				if (domain != null && domain.videoTime > 0) {
					int localtion = domain.videoTime;
					// 计算节点 nodes[i-1] + domain.videoTime
					if (nodes.size() > 0) {
						localtion += nodes.get(nodes.size() - 1);
					}
					nodes.add(localtion);
				}
			}
		}
		return nodes;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so Back only shows the video control's confirm
		// dialog.
		if (controlDomain != null && controlDomain.videoControl != null) {
			controlDomain.videoControl.showComfirmDialog();
		}

	}

	@Override
	public TrainingActionDomain getFutureAction() {
		// The stack size equals the number of actions started, so this returns the first action
		// not yet started, or null once all have started.
		return (controlDomain.preActionStack.size() < classDomain.courseAction
				.size()) ? classDomain.courseAction
				.get(controlDomain.preActionStack.size()) : null;
	}

	@Override
	public String getNextActionInfo() {
		// Because getNextAction has already advanced the counter, currentActionPosition points one
		// past the action now playing. For 4 actions at position 2, if action 2 is Rest, the title
		// of action 3 is returned. A Rest as the final action gives null.
		if (controlDomain.currentActionPosition > classDomain.courseAction
				.size()) {
			return null;
		}
		if (controlDomain.currentActionPosition == classDomain.courseAction
				.size() && controlDomain.currentActionPosition == 1) {
			return "";
		} else if (controlDomain.currentActionPosition == classDomain.courseAction
				.size()) {
			return LASTACTION;
		} else {
			if (!"Rest"
					.equals(classDomain.courseAction
							.get(controlDomain.currentActionPosition).type)) {
				return classDomain.courseAction
						.get(controlDomain.currentActionPosition).title;
			} else {
				if (controlDomain.currentActionPosition + 1 < classDomain.courseAction
						.size()) {
					return classDomain.courseAction
							.get(controlDomain.currentActionPosition + 1).title;
				} else {
					return null;
				}
			}
		}

	}

	@Override
	public void goToNextPage() {
		// 获取完成,
		controlDomain.videoControl.stopMonitorHeartRate();
		controlDomain.isFinishPage = true;
		heartRate.periodEndTime = TimerTool.getCurrentTime() + "";
		heartRate.strength = level;
		// The record is attached only when samples exist. Without it, the result page sends no
		// request and shows its error view.
		if (heartRate != null && heartRate.heartRates != null
				&& heartRate.heartRates.size() > 0) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("extra_heartrate_monitor_domain", heartRate);
			goToCompletePage(bundle);
		} else {
			goToCompletePage(null);
		}
	}

	private void goToCompletePage(Bundle bundle) {
		// Forwards the course extras so the result page can relaunch a retest. finish removes this
		// activity from the back stack.
		Intent in = new Intent(this, GetHeartRateCompleteActivity.class);
		if(bundle==null){
			bundle = new Bundle();
		}
		bundle.putSerializable(EXTRA_TRAINING_COURSE_DOMAIN,
				classDomain);
		bundle.putInt(EXTRA_TRAINING_LEVEL, level);
		bundle.putInt(EXTRA_TRAINING_COURSE_ID, courseId);
		bundle.putSerializable(
				"action_to_statistics",
				statisticeAction);
		in.putExtras(bundle);
		IntentTool.startActivity(this, in);
		finish();
	}

	@Subscriber(tag = "event_notify_playbackground_music")
	public void playbackgroundMusic(BaseEvent event) {
		// A Boolean true message plays the music, and false pauses and releases the player; any
		// other message type is ignored.
		if (event != null && event.getMessage() != null
				&& event.getMessage() instanceof Boolean) {
			if ((boolean) event.getMessage()) {
				disPlayBackgroundMusic();
			} else {
				stopBackgroundMusic();
			}
		}
	}

	@Override
	public void goToActionDetailPage() {
		// Passes currentActionPosition - 1 as the index of the action currently playing, since the
		// counter is already one ahead.
		controlDomain.videoControl.showPauseWindow();
		Intent in = new Intent(this, ActionDetailActivity.class);
		in.putExtra("extra_current_class", classDomain);
		in.putExtra("extra_current_position",
				controlDomain.currentActionPosition - 1);
		IntentTool.startActivity(this, in);
	}

	@Override
	public void disPlayBackgroundMusic() {
		// The preference defaults to true. The player is created lazily from the raw resource and
		// reused, and the completion listener restarts it with looping on after its first play.
		boolean shouldPlayMusic = (boolean) SharedPreferencesTool
				.getSharedPreferences(ct,
						PathUtil.SP_SHOULD_PLAY_TRAINING_CLASS_BACKGROUND_MUSIC,
						true);
		if (shouldPlayMusic) {
			if (backgroundMusicPlayer == null) {
				backgroundMusicPlayer = MediaPlayer.create(this,
						R.raw.background_music);
			}
			backgroundMusicPlayer.start();
			backgroundMusicPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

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
		// Page statistics start here and end in onPause.
		UMPageAgentUtil
				.UMFragmentStatisticsOnPageStart(UMPageAgentUtil.PAGE_SPORTCOURSE_START);
		disPlayBackgroundMusic();
		instance.start(this);
	}

	@Override
	protected void onStop() {
		// The player is only paused, not released, so onResume can start the same instance again.
		if (backgroundMusicPlayer != null && backgroundMusicPlayer.isPlaying()) {
			backgroundMusicPlayer.pause();
		}
		instance.stop();
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMPageAgentUtil
				.UMFragmentStatisticsOnPageEnd(UMPageAgentUtil.PAGE_SPORTCOURSE_START);
	}

	private void stopBackgroundMusic() {
		// The player is released and nulled, so the next disPlayBackgroundMusic creates a new one.
		if (backgroundMusicPlayer != null) {
			if (backgroundMusicPlayer.isPlaying()) {
				backgroundMusicPlayer.pause();
			}
			backgroundMusicPlayer.release();
			backgroundMusicPlayer = null;
		}
	}

	/** 背景音乐 */
	protected MediaPlayer backgroundMusicPlayer;

	@Override
	protected void onDestroy() {
		// Releases the player and unregisters from EventBus before the base class tears down.
		stopBackgroundMusic();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

	}
}
