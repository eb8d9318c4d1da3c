/*
 * Shows the result of a heart-rate test session. It reads the course extras and the recorded
 * sample set, posts the samples to a server action, and then shows either the target heart-rate
 * range or an error view. A request is sent only when the record, the action from RelUtil and a
 * non-empty sample list are all present. Otherwise setUI runs with no result and shows the error
 * layout. On a passing result the range is shown, saved to shared preferences as a
 * TargetHeartRate, and a refresh event is posted. Retest relaunches GetHeartRateByVideoActivity
 * with the same extras and closes this page.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.heartrate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.quateza.patient.commonlib.common.QiyuSupprotHelper;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.home.HeartRate;
import com.torsavel.postop.paitent.android.domain.home.HeartRateTestResult;
import com.torsavel.postop.paitent.android.domain.home.TargetHeartRate;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingClassDomain;
import com.torsavel.postop.paitent.android.domain.recovery.ResultTrainingCourseHeartRateMonitorDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.util.HashMap;
import java.util.Map;

public class GetHeartRateCompleteActivity extends BaseFragmentActivity
		implements View.OnClickListener {
	/**
	 * Must match the literal key that GetHeartRateByVideoActivity.goToNextPage uses when it
	 * attaches the record.
	 */
	public static final String EXTRA_HEARTRATE_MONITOR_DOMAIN = "extra_heartrate_monitor_domain";
	/**
	 * 课程详情
	 */
	private RehealthyTrainingClassDomain classDomain;
	// 统计时,确定该计数动作所属类型
	private ActionDomain statisticeAction;
	private int level;
	private int courseId;
	@ViewInject(R.id.ll_result_right)
	View ll_result_right;
	@ViewInject(R.id.ll_result_error)
	View ll_result_error;
	@ViewInject(R.id.tv_test_again_error)
	View tv_test_again_error;
	@ViewInject(R.id.tv_go_to_support)
	View tv_go_to_support;
	@ViewInject(R.id.tv_heart_rate_max)
	TextView tv_heart_rate_max;
	@ViewInject(R.id.tv_heart_rate_min)
	TextView tv_heart_rate_min;
	@ViewInject(R.id.tv_test_again)
	TextView tv_test_again;
	@ViewInject(R.id.tv_about_more)
	TextView tv_about_more;
	@ViewInject(R.id.tv_go_to_train)
	TextView tv_go_to_train;

	@Override
	protected boolean intentData() {
		classDomain = (RehealthyTrainingClassDomain) getIntent()
				.getSerializableExtra(
						GetHeartRateByVideoActivity.EXTRA_TRAINING_COURSE_DOMAIN);
		courseId = getIntent().getIntExtra(
				GetHeartRateByVideoActivity.EXTRA_TRAINING_COURSE_ID, 0);
		level = getIntent().getIntExtra(
				GetHeartRateByVideoActivity.EXTRA_TRAINING_LEVEL, -1);
		statisticeAction = (ActionDomain) getIntent().getSerializableExtra(
				"action_to_statistics");
		// Null when the previous screen recorded no samples, and loadInitData then goes straight
		// to the error view.
		heartRate = (ResultTrainingCourseHeartRateMonitorDomain) getIntent()
				.getSerializableExtra(EXTRA_HEARTRATE_MONITOR_DOMAIN);
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_get_heart_rate_complete);
	}

	@Override
	protected void initUI() {
		// initUI starts the request itself, right after the title is set.
		initTitle();
		loadInitData();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_about_more:
			ActionDomain action = RelUtil
					.getTempActionDomian(RelUtil.PT_HEART_RATE_H5_DESC);
			if (action != null) {
				RelUtil.goActivityByAction(this, action);
			}
			break;
		case R.id.tv_go_to_train:
			// Posts the finish_bpmactivity refresh event before leaving. If a statistics action
			// was passed along, it opens that action; either way this page finishes.
			EventBusUtil
			.postBaseRefreshEvent("finish_bpmactivity");
			if (statisticeAction != null) {
				LogHelper.d("wenti", "statisticeAction--->"+statisticeAction.href);
				RelUtil.goActivityByAction(this, statisticeAction);
			} else {
				MainTabActivity tabActivity = GoGoActivityManager
						.getActivityManager().getActivity(MainTabActivity.class);
			}

			finish();
			break;
		// Falls through, so both retest buttons run reTest.
		case R.id.tv_test_again:
			// relaunch page
		case R.id.tv_test_again_error:
			reTest();
			break;
		case R.id.tv_go_to_support:
			QiyuSupprotHelper.goSupportChat(this);
			break;

		default:
			break;
		}
	}

	private void reTest() {
		// Resends the course, level, id and statistics action but no heart-rate record, so the new
		// session starts with a fresh one.
		Intent in = new Intent(this, GetHeartRateByVideoActivity.class);
		in.putExtra(
				GetHeartRateByVideoActivity.EXTRA_TRAINING_COURSE_DOMAIN,
				classDomain);
		in.putExtra(
				GetHeartRateByVideoActivity.EXTRA_TRAINING_LEVEL,
				level);
		in.putExtra(
				GetHeartRateByVideoActivity.EXTRA_TRAINING_COURSE_ID, courseId);
		in.putExtra(
				"action_to_statistics",
				statisticeAction);
		IntentTool.startActivity(this, in);
		finish();
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "测评结果", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetHeartRateCompleteActivity.this.finish();
			}
		});
	}

	@Override
	protected void loadInitData() {
		// The dialog is dismissed in the else branch, or in handleHttpResult when the request was
		// sent.
		showDialog("正在计算您的目标心率,请稍后");
		ActionDomain heartRateAction = RelUtil
				.getTempActionDomian(RelUtil.PT_HEART_RATE_TEST_HEART_RATE);
		if (heartRate != null && heartRateAction != null
				&& heartRate.heartRates != null
				&& heartRate.heartRates.size() > 0) {
			// strength is left out when null, and the samples are sent as JSON. Request code 100
			// must match the case in handleHttpResult.
			Map<String, String> map = new HashMap<String, String>();
			map.put("courseId", heartRate.courseId);
			if(heartRate.strength!=null){
				map.put("strength", heartRate.strength + "");
			}
			map.put("periodId", heartRate.periodId);
			map.put("periodStartTime", heartRate.periodStartTime);
			map.put("periodEndTime", heartRate.periodEndTime);
			map.put("heartRates", GsonUtil.toJson(heartRate.heartRates));
			Http2Service.doNewHttp(HeartRateTestResult.class, heartRateAction,
					map, this, 100);
		} else {
			DismissDialog();
			setUI();
		}
	}

	ResultTrainingCourseHeartRateMonitorDomain heartRate;
	HeartRateTestResult heartRateResult;

	@Override
	protected void setUI() {
		// Both buttons are hidden first so they appear only on a passing result.
		tv_go_to_train.setVisibility(View.INVISIBLE);
		tv_test_again.setVisibility(View.INVISIBLE);
		// No result, whether there were no samples or the request failed, shows the error layout
		// with the retest and support buttons.
		if (heartRateResult == null) {
			ll_result_right.setVisibility(View.GONE);
			ll_result_error.setVisibility(View.VISIBLE);
			tv_test_again_error.setOnClickListener(this);
			tv_go_to_support.setOnClickListener(this);
		} else {
			if (heartRateResult.passFlag) {
				ll_result_right.setVisibility(View.VISIBLE);
				ll_result_error.setVisibility(View.GONE);
				tv_about_more.setOnClickListener(this);
				tv_go_to_train.setVisibility(View.VISIBLE);
				tv_test_again.setVisibility(View.VISIBLE);
				tv_go_to_train.setOnClickListener(this);
				tv_test_again.setOnClickListener(this);
				// The ceiling goes in as max and the floor as min. HeartRate takes floor then
				// ceiling.
				setTargetHeartRate(heartRateResult.THRCeiling,
						heartRateResult.THRFloor);
				TargetHeartRate targetHeartRate = new TargetHeartRate();
				HeartRate heartRate = new HeartRate(
						heartRateResult.THRFloor,heartRateResult.THRCeiling);
				// The saved target is stored with status 2 and the range just received, then a
				// refresh event is posted.
				targetHeartRate.status = 2;
				targetHeartRate.heartRate = heartRate;
				SharedPreferencesTool.setEditor(GetHeartRateCompleteActivity.this, PathUtil.SP_TARGET_HEART_RATE_DATA,
						GsonUtil.toJson(targetHeartRate));
				EventBusUtil.postBaseRefreshEvent("after_exercise_refresh_user_and_exercise_home");
			} else {
				ll_result_right.setVisibility(View.GONE);
				ll_result_error.setVisibility(View.VISIBLE);
				tv_test_again_error.setOnClickListener(this);
				tv_go_to_support.setOnClickListener(this);
			}
		}
	}

	private void setTargetHeartRate(int max, int min) {
		tv_heart_rate_max.setText(max + "");
		tv_heart_rate_min.setText(min + "");
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// The dialog is closed on every reply. setUI runs only when apiStatus is 0 and data is
		// present. A non-zero errCode goes to checkCentreError, and other API failures show
		// result.info.
		DismissDialog();
		if (errCode == 0) {
			switch (what) {
			case 100:
				BaseDomain<HeartRateTestResult> result = (BaseDomain<HeartRateTestResult>) data;
				if (result != null) {
					if (result.apiStatus == 0
							&& result.data != null) {
						heartRateResult = result.data;
						setUI();
					} else {
						showTostError(result.info);
					}
				}
				break;
			default:
				break;
			}
		} else {
			MyViewTool.checkCentreError(ct, errCode, null);
		}
	}

}
