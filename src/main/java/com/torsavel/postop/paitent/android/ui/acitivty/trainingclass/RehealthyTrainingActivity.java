/*
 * Shows a training class detail screen, with a period fragment when the record's status is 1 and a
 * course fragment otherwise. The record comes from the local database or over HTTP. initUI
 * registers for events and looks up the cached record; it is reused after a background check for
 * undownloaded files only when its updateFlag matches the intent's, otherwise loadInitData fetches
 * it (what 100). handleHttpResult handles detail loads (100/101), share rewards and step updates.
 * Detail loads pass through compareToLocalData before setUI builds the fragment. EventBus
 * subscribers save records pushed by fragments and redraw unless paused; isStatusChanged defers a
 * redraw until onResume when the screen is not in front.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.quateza.patient.commonlib.common.UMClickAgentUtil;
import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.share.OnShareResultListener;
import cn.quateza.patient.resource.utils.WeakHandler;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.course.util.CourseUtil;
import com.torsavel.postop.paitent.android.business.events.BaseEvent;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.business.share.ShareDialog;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.http.service.base.HttpResultStringDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;
import com.torsavel.postop.paitent.android.domain.http.service.recovery.HttpResultRecordDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassfragment.TrainingCouresFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassfragment.TrainingPeriodFragment;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 课程详情
 */
public class RehealthyTrainingActivity extends BaseFragmentActivity{
	/**
	 * Request code for the share reward call, matched again in handleHttpResult.
	 */
	private static final int HANDLER_SHARE_SUCCESS = 11;
	ImageView iv_right;
	FrameLayout frameLayout;
	TrainingPeriodFragment periodFragment;
	TrainingCouresFragment couresFragment;
	private RehealthyTrainingDetailDomain rehealthyTrainingDetailDomain;
	HttpResultStringDomain resultShareDomain;
	/**
	 * Intent extra keys read in intentData; they seed the fields used to validate the cached
	 * record.
	 */
	public static final String TRAINING_CLASS_ID = "training_class_id";
	public static final String TRAINING_CLASS_CURRENTCOURSE = "training_class_currentCourse";
	public static final String TRAINING_CLASS_UPDATEFLAG = "training_class_updateFlag";
	public static final String TRAINING_CLASS_CURRENTSTATUS = "training_class_currentstatus";
	public static final String TRAINING_CLASS_ATTENDED_COUNT = "training_class_attended_count";
	private Integer trainingClassId;
	private Integer currentCourse;
	private long updateFlag;
	private Integer currentStatus;
	private Integer attendCount;
	/**
	 * True when the record changed but the UI has not been rebuilt yet; onResume then calls setUI.
	 */
	private boolean isStatusChanged;
	private ShareDomain shareDomain;
	/**
	 * Set in onPause and cleared in onResume; the subscribers and the file check skip setUI while
	 * it is true.
	 */
	private boolean ispaused;
	AlertDialog dialog;
	/**
	 * Request code for the step-update notification sent by updateCourseStep.
	 */
	private final int HTTP_RESULT_NOTIFY_SERVER = 123;
	String shareType = null;
	/**
	 * Updated by the downloading notification; while true, the back key and the title back button
	 * ask for confirmation before leaving.
	 */
	private Boolean isDownLoadingCourseFile = false;
	@Override
	protected boolean intentData() {
		baseAction = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		// Missing extras default to 0, so the cache check then compares a zero updateFlag with the
		// cached record's flag.
		trainingClassId = getIntent().getIntExtra(TRAINING_CLASS_ID, 0);
		currentCourse = getIntent().getIntExtra(TRAINING_CLASS_CURRENTCOURSE, 0);
		updateFlag = getIntent().getLongExtra(TRAINING_CLASS_UPDATEFLAG, 0);
		currentStatus = getIntent().getIntExtra(TRAINING_CLASS_CURRENTSTATUS, 0);
		attendCount = getIntent().getIntExtra(TRAINING_CLASS_ATTENDED_COUNT, 0);
		return true;
	}

	/**
	 * Copies the server record's values into the fields that later cache checks compare against.
	 */
	private void setSomething(RehealthyTrainingDetailDomain rehealthyTrainingDetailDomain) {
		this.trainingClassId = rehealthyTrainingDetailDomain.id;
		this.currentCourse = rehealthyTrainingDetailDomain.currentStep;
		this.updateFlag = rehealthyTrainingDetailDomain.updateFlag;
		this.currentStatus = rehealthyTrainingDetailDomain.status;
		this.attendCount = rehealthyTrainingDetailDomain.totalLearn;
	}

	@Subscriber(tag = "event_updata_course_step")
	public void updateCourseStep(BaseEvent event){
		// Only ActionDomain payloads are forwarded, because they describe the request that reports
		// the new step.
		if(event!=null && event.getMessage()!=null&event.getMessage() instanceof ActionDomain ){
			 updateCourseStep((ActionDomain)event.getMessage());
		}
	}
	private void updateCourseStep(ActionDomain actionDomain) {
        // The reply comes back to handleHttpResult as HTTP_RESULT_NOTIFY_SERVER.
        Http2Service.doNewHttp(HttpResultRecordDomain.class, actionDomain, null, this, HTTP_RESULT_NOTIFY_SERVER);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_rehealth_training);

	}

	@Override
	protected void initUI() {
		// Registered here and unregistered in onDestroy, so the subscribers below receive events
		// only while the activity exists.
		EventBus.getDefault().register(this);
		frameLayout = (FrameLayout) findViewById(R.id.fl_training_class);
		initTitle();
		// The progress indicator stays up until setUI dismisses it or a failed request hides it.
		setLoadProgerss(true);
		getRehealthyTrainingDetailDomainById(trainingClassId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.ispaused = false;
		// Closes a leftover turnBack confirmation dialog when returning to the screen.
		if (dialog != null) {
			dialog.dismiss();
		}
		// needRefresh, set by refreshPage, wins: the record is reloaded from the server with what
		// 101. Otherwise only a missing record is loaded, or a deferred change is redrawn.
		if (needRefresh) {
			loadNewData();// 刷新数据
		} else {
			if (rehealthyTrainingDetailDomain == null) {
				getRehealthyTrainingDetailDomainById(trainingClassId);
			} else if (isStatusChanged) {
				setUI();
			}
		}

	}

	@Subscriber(tag = "refresh_trainclass_activity")
	public void refreshPage(BaseEvent event) {
		if (event != null && EventBusUtil.NEED_REFRESH == event.getMessage()) {
			needRefresh = true;
		}
	}

	@Override
	protected void onDestroy() {

		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	// 查询本地数据库,如果版本号相同就交给fragment去显示
	private void getRehealthyTrainingDetailDomainById(Integer trainingClassId) {
		// Looks up the cached record by class id and the current user's id.
		rehealthyTrainingDetailDomain = commDBDAO.getTrainingClassDetailDomain(trainingClassId, MyViewTool.getUser() != null ? MyViewTool.getUser().id : "");
		// The cache is used only when it exists, carries the intent's updateFlag, and status and
		// step are known; an intent flag of 5 against a cached 4 goes to the network.
		if (rehealthyTrainingDetailDomain == null || updateFlag != rehealthyTrainingDetailDomain.updateFlag
				|| currentStatus == null || currentCourse == null) {
//			网络请求详情
			loadInitData();
			return;
		} else {
			// 设置状态
			rehealthyTrainingDetailDomain.status = this.currentStatus;
			rehealthyTrainingDetailDomain.currentStep = this.currentCourse;
			rehealthyTrainingDetailDomain.totalLearn = this.attendCount;
//			updata courseDetail status
			CourseUtil.getUnDownLoadedFileSetInThread(rehealthyTrainingDetailDomain, new WeakHandler(new Handler
					.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg!=null){
						switch (msg.what) {
							case CourseUtil.Update_OK:
								// obj is the set of resources still missing; a null set is treated
								// as a failure and the record is fetched again.
								Set<String> resourceSet = (Set<String>)msg.obj;
								if (resourceSet==null){
									//异常
									loadInitData();
									break;
								}
								// An empty set means every file is present; a set holding two
								// names gives false.
								rehealthyTrainingDetailDomain.fileIsDownloaded = resourceSet.isEmpty();
								setDomainToDB(rehealthyTrainingDetailDomain);
								isStatusChanged = true;
								// While paused, isStatusChanged stays true, so onResume redraws
								// later.
								if (!ispaused) {
									setUI();
								}
								break;
							case -1:
//								更新失败
								loadInitData();
								break;
							default:
								break;
						}
					}
					return false;
				}
			}));
		}
	}

	protected void initTitle() {
		MyViewTool.setTitileInfo(this, baseAction.text, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Gives the same confirmation as the back key while course files download.
				if (isDownLoadingCourseFile){
					turnBack();
				}else {
					finish();
				}
			}
		});
	}

	@Override
	protected void loadInitData() {
		// Without baseAction no request can be built, so the screen closes.
		if (baseAction == null) {
			finish();
		} else if (!isHttpLoading) {
			isHttpLoading = true;
			// Request code 100: a failure of this first load finishes the activity in
			// handleHttpResult.
			Http2Service.doNewHttp(RehealthyTrainingDetailDomain.class, baseAction, null, this, 100);
		}
	}

	@Override
	protected void onPause() {
		ispaused = true;
		super.onPause();
	}

	private void initRightButton() {
		// The share button appears only when the record carries share data.
		shareDomain = rehealthyTrainingDetailDomain.shareDomain;

		iv_right = (ImageView) findViewById(R.id.iv_right);
		if (iv_right == null || shareDomain == null) {
			// 如果不显示就不展示
		} else {
			iv_right.setImageResource(R.drawable.nav_button_share_default);
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (shareDomain != null) {
						UMClickAgentUtil.UMClickEvent(ct, UMClickAgentUtil.PAGE_SPORTCOURSE_FENXIANG);
						// The share type is kept as a string for the reward request sent after a
						// successful share.
						shareType = ShareDialog.shareCourse + "";
						shareDomain.shareType = ShareDialog.shareCourse;
						ShareHelper.showShareDialog(RehealthyTrainingActivity.this, shareDomain, 4, new OnShareResultListener() {
							@Override
							public void onStart(int platform) {

							}

							@Override
							public void onResult(ShareDomain shareDomain, boolean issuccess) {
								// The share is reported to the server only on success, and the
								// reply arrives as HANDLER_SHARE_SUCCESS.
								if (issuccess && !TextUtils.isEmpty(shareType) && RehealthyTrainingActivity.this.shareDomain != null) {
									HttpServiceBase.share(shareType, RehealthyTrainingActivity.this.shareDomain, RehealthyTrainingActivity.this, HANDLER_SHARE_SUCCESS);
								}
							}
						}, true);
					} else {
						showTost("暂无分享");
					}

				}
			});
		}
	}

	@Override
	protected void setUI() {
		// Fragments are rebuilt only when this activity is the manager's current one; otherwise
		// the change is marked for onResume.
		if (GoGoActivityManager.getActivityManager().currentActivity() != this) {
//           不在当前界面
			isStatusChanged = true;
		} else {
			initRightButton();
			try {
				// A fragment commit can throw IllegalStateException; the screen is then relaunched
				// from baseAction and this instance finishes.
				initFragment();
				setProgerssDismiss();
				isStatusChanged = false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
//				fragment 被销毁
				if (GoGoActivityManager.getActivityManager().currentActivity() == this) {
//					只有true才是当前页面，防止一刷界面被销毁过两次
					RelUtil.goActivityByAction(this, baseAction);
					finish();
				}
			}
		}


	}

	protected void loadNewData() {

		if (!isHttpLoading) {
			setLoadProgerss(true);
			isHttpLoading = true;
			// Request code 101: unlike 100, a failure here leaves the activity open.
			Http2Service.doNewHttp(RehealthyTrainingDetailDomain.class, baseAction, null, this, 101);
		}
	}

	private void initFragment() {
		isStatusChanged = false;
		// Status 1 picks the period fragment and any other value picks the course fragment;
		// replace swaps out whichever fragment was shown before.
		if (rehealthyTrainingDetailDomain.status == 1) {
			// 时期 fragment
			periodFragment = new TrainingPeriodFragment();
			periodFragment.addParams("rehealthy_training_detail_domain", rehealthyTrainingDetailDomain);
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_training_class, periodFragment).commit();

		} else {
			// 课程fragment
			couresFragment = new TrainingCouresFragment();
			couresFragment.addParams("rehealthy_training_detail_domain", rehealthyTrainingDetailDomain);
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_training_class, couresFragment).commit();
		}

	}

	/**
	 * 当前未用
	 */
	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	public void handleHttpResult(int errcode, int what, Object obj) {
		DismissDialog();
		if (errcode == 0) {
			switch (what) {
				case 100:
				case 101:
					BaseDomain<RehealthyTrainingDetailDomain> resultRehealthyTrainingDetailDomain = (BaseDomain<RehealthyTrainingDetailDomain>) obj;
					// needRefresh is cleared even on an API error, so the next resume does not
					// retry.
					needRefresh = false;
					if (resultRehealthyTrainingDetailDomain.apiStatus == 0 && resultRehealthyTrainingDetailDomain.data != null) {
						setSomething(resultRehealthyTrainingDetailDomain.data);
						compareToLocalData(resultRehealthyTrainingDetailDomain.data);
					} else {
						setLoadProgerss(false);
						showTostError(resultRehealthyTrainingDetailDomain.info);
					}
					break;
				case HANDLER_SHARE_SUCCESS:
					resultShareDomain = (HttpResultStringDomain) obj;
					if (resultShareDomain.apiStatus == 0) {
						// The result string is the points earned; an unparseable value leaves 0,
						// which is still stored, and an empty value stores nothing.
						String add_count = resultShareDomain.data.result;
						double pointCount = 0;
						if (!TextUtils.isEmpty(add_count)) {
							try {
								pointCount = Double.parseDouble(add_count);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							MyViewTool.getUser();
							commDBDAO.setUserPoint(pointCount);

						}
						final Dialog shareDialog = DialogHelper.showToastShareSuccess(ct, "分享成功",
								MyViewTool.removeZeroAfterDecimalPoint(pointCount));
						// The success dialog closes itself after 2000 ms.
						baseHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								shareDialog.dismiss();
							}
						}, 2000);
					}

					break;

				case HTTP_RESULT_NOTIFY_SERVER:
					BaseDomain<HttpResultRecordDomain> result = (BaseDomain<HttpResultRecordDomain>) obj;
					if (result != null && result.apiStatus == 0 && result.data != null) {
//						成功
						rehealthyTrainingDetailDomain.status = result.data.status;
						rehealthyTrainingDetailDomain.currentStep = result.data.currentStep;
						// Status 1 posts the step tag, which this activity's own subscriber saves
						// and forwards to the period page; any other status posts the domain tag,
						// which saves and redraws.
						if (rehealthyTrainingDetailDomain.status == 1) {
							EventBusUtil.postExtraObject(rehealthyTrainingDetailDomain, "update_rehealthy_trainingclass_step");
						} else {
							EventBusUtil.postExtraObject(rehealthyTrainingDetailDomain, "update_rehealthy_trainingclass_domian");
						}
						// The course list is told to refresh after every successful step update.
						EventBusUtil.postBaseRefreshEvent("refresh_course_list");
					} else {
//						失败
						showTostError(result.info);
					}
					break;
			}
		} else {
			// Only a failed first load (100) closes the screen; error details are shown in every
			// failure case.
			boolean is = (100 == what ? true : false);
			if (is) {
				finish();
			}
			MyViewTool.checkCentreError(ct, errcode, obj);
		}
		// Cleared after every result, including share and step replies, so the next detail request
		// can be sent.
		isHttpLoading = false;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateTrainingCourseDetail() {
		// With no record, the progress indicator is simply hidden; otherwise the record is saved
		// and posted to the period fragment's tag.
		if (rehealthyTrainingDetailDomain == null) {
			setLoadProgerss(false);
		} else {
			setDomainToDB(rehealthyTrainingDetailDomain);
			EventBusUtil.postExtraObject(rehealthyTrainingDetailDomain, "event_training_period_fragment");
		}
	}

	private void setDomainToDB(RehealthyTrainingDetailDomain rehealthyTrainingDetailDomain) {
		commDBDAO.updataTrainingClassDetail(rehealthyTrainingDetailDomain);
	}

	/**
	 * 接收课程进度更新，保存到数据库并通知周期页
	 *
	 * @param event
	 */
	@Subscriber(tag = "update_rehealthy_trainingclass_step", mode = ThreadMode.MAIN)
	public void updataTrainingClassStep(BaseEvent event) {
		if (event.getMessage() != null && event.getMessage() instanceof RehealthyTrainingDetailDomain) {
			rehealthyTrainingDetailDomain = (RehealthyTrainingDetailDomain) event.getMessage();
			updateTrainingCourseDetail();
		}
	}

	/**
	 * 接收课程详情并保存到数据库
	 *
	 * @param event
	 */
	@Subscriber(tag = "updatarehealthyclassdomaintodb")
	public void updataDomainToDB(BaseEvent event) {
		if (event.getMessage() != null && event.getMessage() instanceof RehealthyTrainingDetailDomain) {
			rehealthyTrainingDetailDomain = (RehealthyTrainingDetailDomain) event.getMessage();
			setDomainToDB(rehealthyTrainingDetailDomain);
		}
	}

	/**
	 * 接收课程是否正在下载的通知
	 *
	 */
	@Subscriber(tag = "notify_recovery_detail_page_is_downloading_course")
	public void getNotify(BaseEvent event) {
		if (event.getMessage()!=null && event.getMessage() instanceof Boolean){
			// Only Boolean payloads change the downloading flag.
			isDownLoadingCourseFile = (Boolean) event.getMessage();
		}
	}

	/**
	 * 接收课程详情更新，保存到数据库并刷新界面，也可能来自本Activity自身
	 *
	 * @param event
	 */
	@Subscriber(tag = "update_rehealthy_trainingclass_domian")
	public void updataTrainingClassDomain(BaseEvent event) {
		if (event.getMessage() != null && event.getMessage() instanceof RehealthyTrainingDetailDomain) {
			rehealthyTrainingDetailDomain = (RehealthyTrainingDetailDomain) event.getMessage();
			if (rehealthyTrainingDetailDomain != null) {
				// Saved first, then redrawn unless paused; while paused, isStatusChanged defers
				// the redraw to onResume.
				setDomainToDB(rehealthyTrainingDetailDomain);
				isStatusChanged = true;
				if (!ispaused) {
					setUI();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (isDownLoadingCourseFile){
			turnBack();
		}else {
			super.onBackPressed();
		}
	}

	private void turnBack(){
		// The dialog is kept in a field so onResume can dismiss it; its confirm button finishes
		// the activity.
		dialog = DialogHelper.getDialogWithBtnDialog(ct, null, "正在下载课程,确认现在就退出?", null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 比对本地课程
	 */
	private void compareToLocalData(RehealthyTrainingDetailDomain remoteRehealthyTrainingDetailDomain) {
		// A null remote record does nothing, so the progress indicator stays up.
		if (remoteRehealthyTrainingDetailDomain !=null){
			rehealthyTrainingDetailDomain = remoteRehealthyTrainingDetailDomain;
			// updateCourse2DB compares the remote record with the local store and may send a
			// merged record back in the message bundle.
			CourseUtil.updateCourse2DB(rehealthyTrainingDetailDomain, MyViewTool.getUser() != null ? MyViewTool.getUser().id : "", new WeakHandler(new
					Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// Only a successful update replaces the record; setUI runs in every case with
					// whichever record is held.
					if (msg!=null && msg.what == CourseUtil.MSG_UPDATE_COURSE_DATA_2_DB && msg.arg1 == CourseUtil.Update_OK ){
//							数据库比对完成
						Bundle bundle = msg.getData();
						if (bundle!=null) {
							rehealthyTrainingDetailDomain = (RehealthyTrainingDetailDomain) bundle.getSerializable("msg_rehealthy_trainingdetail_domain");
						}
					}
					setUI();
					return false;
				}
			}));
		}
	}
}
