/*
 * Shows a list of recommended recovery courses, along with the first recommending doctor and a
 * plan summary. intentData picks the data source. A result passed in under EXTRA_DOMAIN is shown
 * directly. Otherwise the intent's action is requested over HTTP, with any question answers sent
 * as JSON under "ques", and handleHttpResult fills the same fields from the reply. setUI then
 * fills the doctor block and rebuilds the list adapter. The EventBus subscriber only sets
 * needRefresh; the reload itself happens in onResume.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.events.BaseEvent;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.home.PatientHomeRecoveryInfoDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;
import com.torsavel.postop.paitent.android.domain.recovery.HttpResultRecommandRecoveryCoruseDomain;
import com.torsavel.postop.paitent.android.domain.recovery.HttpResultRecoveryQuestionDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.adapter.PatientHealthCourseCardAdapter;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 推荐的课程列表
 */
public class RecommandRecoveryCourseActivity extends BaseFragmentActivity {
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.recommand_course_listview)
	ListView listView;
	@ViewInject(R.id.iv_round_head)
	ImageView headImage;// 头像
	@ViewInject(R.id.tv_docor_name)
	TextView doctorName;// 名字
	@ViewInject(R.id.tv_recommand_covery_plan)
	TextView recommandPlan;// 康复主题
	/**
	 * True when the intent carried no result. It then selects the HTTP path in loadInitData and
	 * makes setListViewData show the list header.
	 */
	private boolean needRequestHttp;

	@ViewInject(R.id.tv_course_recommand_listview)
	TextView tv_course_recommand_listview;

	@ViewInject(R.id.tv_docor_location_depart)
	TextView doctorInfo;// 所属科室

	@ViewInject(R.id.ll_empty)
	View ll_empty;

	@ViewInject(R.id.layout_doctor_info)
	View layout_doctor_info;

	public static String EXTRA_DOMAIN = "EXTRA_DOMAIN";
	private HttpResultRecommandRecoveryCoruseDomain recommandDomain;
	private List<RehealthyTrainingDetailDomain> courseList;
	/**
	 * Request parameters; stays null unless the intent carried question answers.
	 */
	private Map<String, String> params;
	private PatientHomeRecoveryInfoDomain recoryInfo;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recommand_recovery_course_list);
	}

	@Override
	protected boolean intentData() {
		try {
			baseAction = (ActionDomain) this.getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
			recommandDomain = (HttpResultRecommandRecoveryCoruseDomain) this.getIntent()
					.getSerializableExtra(EXTRA_DOMAIN);

			if (recommandDomain == null) {
				needRequestHttp = true;
			}
			HttpResultRecoveryQuestionDomain recoveryQuestionDomain = (HttpResultRecoveryQuestionDomain) this
					.getIntent().getSerializableExtra(CommUtil.EXTRA_PARAMS_MAP);
			if (recoveryQuestionDomain != null) {
				params = new HashMap<String, String>();
				// The whole answers object is serialized to JSON and sent as the single "ques"
				// parameter.
				String paramString = GsonUtil.toJson(recoveryQuestionDomain);
				params.put("ques", paramString);
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
			// The finally block still runs after a failed cast, and its return false takes
			// precedence over this return true whenever it closes the screen.
			return true;
		} finally {
			// 两个都为空，finish
			if (baseAction == null && needRequestHttp) {
				// With neither a preloaded result nor an action to request, nothing can be shown,
				// so false is returned along with finishing.
				this.finish();
				return false;
			}
		}

		return true;
	}

	@Override
	protected void initUI() {
		// Registered here and unregistered in onDestroy, so refreshList only receives events while
		// the activity exists.
		EventBus.getDefault().register(this);
		initTitle();
		loadInitData();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after the reload, so one event causes exactly one reload, on the
		// next resume.
		if (needRefresh) {
			loadInitData();
			needRefresh = false;
		}
	}

	@Subscriber(tag = "refresh_course_list")
	public void refreshList(BaseEvent event) {
		// Only the NEED_REFRESH message marks the list stale; the reload waits until onResume.
		if (event != null && EventBusUtil.NEED_REFRESH == event.getMessage()) {
			needRefresh = true;
		}
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "获取自助康复计划", null);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("回首页");
		tv_right.setTextColor(getResources().getColor(R.color.color_main_red));
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 回首页
				IntentTool.startActivity(ct, MainTabActivity.class);
				// This screen is finished after the main tab screen starts, so back does not
				// return here.
				finish();

			}
		});

	}

	@Override
	protected void loadInitData() {
		// A preloaded result takes its list from data.recommand.courseList, while an HTTP reply in
		// handleHttpResult takes data.courseList.
		if (!needRequestHttp) {
			recoryInfo = recommandDomain.data.recoryInfo;
			courseList = recommandDomain.data.recommand.courseList;
			setUI();
		} else if (baseAction == null) {
			showTost("action为空");
			setLoadProgerss(false);
		} else {
			setLoadProgerss(true);
			// Request code 100 routes the reply to the matching case in handleHttpResult, with
			// this activity as the callback.
			Http2Service.doHttp(HttpResultRecommandRecoveryCoruseDomain.class, baseAction, params, this, 100);

		}
	}

	@Override
	public void handleHttpResult(int errorCode, int what, Object data) {
		if (errorCode == 0) {
			switch (what) {
			case 100:
				recommandDomain = (HttpResultRecommandRecoveryCoruseDomain) data;
				// A reply counts only with apiStatus 0 and a data body; anything else just stops
				// the progress indicator and shows no message.
				if (recommandDomain != null && recommandDomain.apiStatus == 0 && recommandDomain.data != null) {
					recoryInfo = recommandDomain.data.recoryInfo;
					courseList = recommandDomain.data.courseList;
					setUI();
				} else {
					setLoadProgerss(false);
				}
				break;

			default:
				break;
			}

		} else {
			setLoadProgerss(false);
			// Request errors go to checkCentreError with the raw error code and payload.
			MyViewTool.checkCentreError(this, errorCode, data);
		}

	}

	@Override
	protected void setUI() {
		setProgerssDismiss();
		// Once a result is shown, the question screen that led here is finished if it is still
		// open, so back skips it.
		closePreActivity();
		if (recoryInfo != null) {
			setDoctorInfoLayout(recoryInfo);
		}
		// Runs after setDoctorInfoLayout, which hides the list header; for an HTTP result
		// setListViewData shows it again.
		setListViewData();

	}

	private void closePreActivity() {
		SelfHelpRecoveryPlanQuestionActivity activity = GoGoActivityManager
				.getActivityManager().getActivity(SelfHelpRecoveryPlanQuestionActivity.class);
		if (activity != null) {
			activity.finish();
		}

	}

	private void setListViewData() {
		if (courseList != null && courseList.size() > 0) {
			if (needRequestHttp) {
				tv_course_recommand_listview.setVisibility(View.VISIBLE);
			}
			// Dropping the old adapter makes setAdapter build a new one bound to the current
			// courseList, because a reload replaces the list object that the old adapter was
			// given.
			adapter = null;
			setAdapter();
			ll_empty.setVisibility(View.GONE);
		} else {
			// A null or empty list shows the empty view; a later non-empty list hides it again.
			ll_empty.setVisibility(View.VISIBLE);
		}

	}

	private PatientHealthCourseCardAdapter adapter;

	protected void setAdapter() {
		if (adapter == null) {
			adapter = new PatientHealthCourseCardAdapter(ct, courseList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes courseList directly; items that are null or have no action
				// are ignored.
				RehealthyTrainingDetailDomain data = courseList.get(position);
				if (data != null) {
					if (data.action != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("training_class_currentCourse", data.currentStep);// 进度
						bundle.putInt("training_class_id", data.id);// 课程id
						bundle.putLong("training_class_updateFlag", data.updateFlag);
						bundle.putInt("training_class_attended_count", data.totalLearn);// 参加人数
						bundle.putInt("training_class_currentstatus", data.status);
						// The bundle passes progress, course id, update flag, attendance count and
						// status to whichever screen the item's action resolves to.
						RelUtil.goActivityByActionWithBundle(ct, data.action, bundle);
					}
				}

			}
		});

	}

	private void setDoctorInfoLayout(PatientHomeRecoveryInfoDomain recoryInfo) {
		tv_course_recommand_listview.setVisibility(View.GONE);
		layout_doctor_info.setVisibility(View.VISIBLE);
		// Only the first doctor is shown; a missing or empty list leaves the doctor views as they
		// are.
		if (recoryInfo.doctors != null && recoryInfo.doctors.doctorList != null
				&& recoryInfo.doctors.doctorList.size() > 0) {
			finalBitmap.display(headImage, recoryInfo.doctors.doctorList.get(0).userPhoto, new MyBitmapCallBack(
					R.drawable.icon_doctor_head));
			doctorName.setText(recoryInfo.doctors.doctorList.get(0).name);
			// Hospital and department are joined by a full-width space.
			doctorInfo.setText(recoryInfo.doctors.doctorList.get(0).hospitalName + "　"
					+ recoryInfo.doctors.doctorList.get(0).departmentName);
		}
		// The plan text becomes clickable only when an action exists, and a tap opens the first
		// action; an empty missionSummary keeps the current text.
		if (recoryInfo.actions != null && recoryInfo.actions.size() > 0) {
			final ActionDomain actionDomain = recoryInfo.actions.get(0);
			if (!TextUtils.isEmpty(recoryInfo.missionSummary)) {
				recommandPlan.setText(recoryInfo.missionSummary);
			}
			recommandPlan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelUtil.goActivityByAction(ct, actionDomain);

				}
			});
		}

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

}
