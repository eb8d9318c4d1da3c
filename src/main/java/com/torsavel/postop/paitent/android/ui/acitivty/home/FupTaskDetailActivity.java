/*
 * Shows the detail page of one follow-up task and lets the patient send feedback on it as a
 * comment, new photos and, for some tasks, a completion date. The detail comes in one of two ways.
 * With an ActionDomain in the intent, it is loaded through the base class and handed to
 * refreshData. Without one, it is built locally from intent extras. initPage chooses a screen by
 * followupItemType (4 to 9), and each set*View method then shows or hides the same sections: tips,
 * task title, completion time, photo grid, trend charts, detail items, messages and send button.
 * User input gathers in the inherited params map through setParams. uploadData sends that map and
 * the new photo paths, and handleHttpResult flags other screens and reloads the page.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.HttpServiceHealthData;
import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.tool.PhotoTool;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.home.CheckDetailInfoDomain;
import com.torsavel.postop.paitent.android.domain.home.CheckMessageInfoDomain;
import com.torsavel.postop.paitent.android.domain.home.ListPointDomain;
import com.torsavel.postop.paitent.android.domain.home.PointDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultFupTaskDetailDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultUploadCheckDomain;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.base.photo.PreviewNormalActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.RecoveryStepListActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.paitent.android.ui.dialog.OnSelectCompletedThirdListener;
import com.torsavel.postop.paitent.android.ui.dialog.ShipTimeThirdDialog;
import com.torsavel.postop.paitent.android.ui.widgets.UnscrollGridView;
import com.torsavel.postop.sdk.android.business.photo.RotateImageViewAware;
import com.torsavel.postop.sdk.android.business.photo.ThumbnailsUtil;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xclcharts.ichart.IChartCallBack;
import org.xclcharts.mybusiness.LineChart03View;

/**
 * 详情处理 恢复助手技术
 * 
 */
public class FupTaskDetailActivity extends BaseHttpToDataActivity<HttpResultFupTaskDetailDomain> {

	// FupTaskDetailList 任务列表传入状态
	// taskstatus=0 视为未完成
	public static final String TASKSTATUS = "taskstatus";
	// categoryindex
	public static final String CATEGORYINDEX = "categoryindex";
	/**
	 * Starts from the intent, is replaced by the loaded detail's taskStatus when that is non-null,
	 * and steers the page title, the date picker, checkIsSendable and the upload route.
	 */
	Integer taskStatus;
	/**
	 * Keys of the params map filled by setParams and sent by uploadData; a present CASEID routes
	 * the upload to feedbackCustom.
	 */
	private static final String CASEID = "caseId";
	private static final String RECORDGUID = "recordGuid";
	private static final String NAME = "name";
	private static final String EXACTDATE = "exactDate";
	private static final String COMMENT = "comment";
	private static final String TASKID = "taskId";
	// 类目
	private String itemName;
	public static String EXTRA_ITEM_NAME = "extra_item_name";
	/**
	 * Item type 4 to 9 handled by initPage; intentData stores 0 when the extra is missing, and
	 * setUI only replaces it with a non-zero loaded value.
	 */
	Integer followupItemType;
	/**
	 * Read from the intent; when non-empty, initUI copies it into params under CASEID, which later
	 * chooses the feedbackCustom upload.
	 */
	String caseId;// 表明其是检查/检验不是其他类目
	@ViewInject(R.id.btn_send_message)
	private Button btn_send_message;
	@ViewInject(R.id.ll_send_layout)
	private View ll_send_layout;
	private TextView tv_tips_name;
	private View taskTitleView;
	private TaskTitleHolder taskTitleHolder;

	/**
	 * Views of the task title row, bound by ViewUtils.inject onto that row on first use and kept
	 * as the row's tag.
	 */
	private class TaskTitleHolder {
		@ViewInject(R.id.ll_checkdetail_name_layout)
		LinearLayout ll_checkdetail_name_layout;
		@ViewInject(R.id.tv_task_type)
		TextView tv_task_type;
		@ViewInject(R.id.tv_detail_name)
		TextView tv_detail_name;
		@ViewInject(R.id.tv_feedback_status)
		TextView tv_feedback_status;
	}

	private View completeTimeView;
	private CompleteTimeHolder completeTimeHolder;

	/**
	 * Views of the completion-time row; besides the date it holds the time label and a status
	 * badge that only item type 8 uses.
	 */
	private class CompleteTimeHolder {
		@ViewInject(R.id.ll_finish_date)
		LinearLayout ll_finish_date;
		@ViewInject(R.id.tv_finish_date)
		TextView tv_finish_date;
		@ViewInject(R.id.iv_finish_date_right_icon)
		ImageView iv_finish_date_right_icon;

		@ViewInject(R.id.tv_complete_time_hint)
		TextView tv_complete_time_hint;

		@ViewInject(R.id.tv_key_feedback)
		TextView tv_key_feedback;

	}

	private View lineListView;
	private LineListHolder lineListHolder;

	/**
	 * Outer section and inner container that receive the chart list built by addLineListView.
	 */
	private class LineListHolder {
		@ViewInject(R.id.ll_line_list_layout)
		LinearLayout ll_line_list_layout;
		@ViewInject(R.id.ll_line_list)
		LinearLayout ll_line_list;

	}

	private View textImageView;
	private ImageTextViewHolder imageTextViewHolder;

	/**
	 * Summary text section used only by the image-text item type (9).
	 */
	private class ImageTextViewHolder {
		@ViewInject(R.id.ll_textimage_additional_layout)
		LinearLayout ll_textimage_additional_layout;
		@ViewInject(R.id.tv_textimage_statement)
		TextView tv_textimage_statement;
	}

	private View scaleDetailView;
	private ScaleDetailHolder scaleDetailHolder;

	/**
	 * Collapsible list of question titles and answers, with down and up arrows that show its
	 * state.
	 */
	private class ScaleDetailHolder {
		@ViewInject(R.id.ll_detail_layout)
		LinearLayout ll_detail_layout;
		@ViewInject(R.id.tv_check_detail)
		TextView tv_check_detail;
		@ViewInject(R.id.ll_check_detail_title_layout)
		LinearLayout ll_check_detail_title_layout;
		@ViewInject(R.id.iv_arrow_down)
		ImageView iv_arrow_down;
		@ViewInject(R.id.iv_arrow_up)
		ImageView iv_arrow_up;
		@ViewInject(R.id.ll_detail_info)
		LinearLayout ll_detail_info;
	}

	private View messageListView;
	private MessageListViewHolder messageListViewHolder;

	/**
	 * Past messages, the comment box and its character counter; typing here updates the COMMENT
	 * parameter.
	 */
	private class MessageListViewHolder {
		@ViewInject(R.id.ll_message_layout)
		LinearLayout ll_message_layout;
		@ViewInject(R.id.ll_message_detail)
		LinearLayout ll_message_detail;
		@ViewInject(R.id.et_message)
		EditText et_message;
		@ViewInject(R.id.ll_comment_message)
		LinearLayout ll_comment_message;
		@ViewInject(R.id.tv_length)
		TextView tv_length;
	}

	private View photoView;
	private PhotoViewHolder photoViewHolder;

	/**
	 * Photo grid section and its counter in the form "n/9".
	 */
	private class PhotoViewHolder {
		@ViewInject(R.id.ll_photo_layout)
		LinearLayout ll_photo_layout;
		@ViewInject(R.id.gv_gridView)
		UnscrollGridView gv_gridView;
		@ViewInject(R.id.tv_photo_num)
		TextView tv_photo_num;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Only sets the layout; sections are looked up later, each the first time its set* method
		// runs.
		setContentView(R.layout.activity_home_fup_task_detail);
	}

	/**
	 * Detail being shown, either from the server or built by initUI; every set*View method reads
	 * this shared instance and writes its page texts into it.
	 */
	private HttpResultFupTaskDetailDomain resultFupTaskDetailDomain;
	/**
	 * Codes passed with each upload and sent back as `what` to handleHttpResult: 11 for task or
	 * custom feedback, which returns an HttpResultUploadCheckDomain, and 12 for comments, which
	 * returns a plain HttpResultDomain.
	 */
	public static final int HTTP_HANDLER_UPLOAD = 11;
	public static final int HTTP_HANDLER_UPLOAD_COMMENT = 12;

	@Override
	protected boolean intentData() {
		// Missing extras fall back to 0, so the checks in initUI see 0 for status and type rather
		// than null.
		taskStatus = getIntent().getIntExtra(TASKSTATUS, 0);
		followupItemType = getIntent().getIntExtra(CATEGORYINDEX, 0);
		caseId = getIntent().getStringExtra(CommUtil.EXTRA_CASE_ID);
		itemName = getIntent().getStringExtra(EXTRA_ITEM_NAME);
		action = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTitle("");
		// With no action there is nothing to load, so the page is built from intent extras alone.
		// Example: taskStatus 0, type 5, a caseId and an item name give a local examination page
		// titled with that name; any missing piece closes the activity.
		if (action == null) {
			if (taskStatus == 0 && followupItemType != 0 && !TextUtils.isEmpty(caseId)&&!TextUtils.isEmpty(itemName)) {
				IS_SELF_FEEDBACK = true;
				resultFupTaskDetailDomain=new HttpResultFupTaskDetailDomain();
				resultFupTaskDetailDomain.taskStatus=taskStatus;
				resultFupTaskDetailDomain.followupItemType=followupItemType;
				resultFupTaskDetailDomain.title=itemName;
				setParams(CASEID, caseId);
				initPage();
			} else {
				finish();
			}
		} else {
			// The server response arrives later through refreshData.
			loadInitData();
		}
	}

	private boolean IS_SELF_FEEDBACK = false;

	@Override
	public void refreshData(BaseDomain<HttpResultFupTaskDetailDomain> data) {
		// A null response only stops the progress indicator and leaves any page already shown as
		// it is.
		if (data == null) {
			setLoadProgerss(false);
		} else {
			resultFupTaskDetailDomain = data.data;
			setUI();
		}
	}

	@Override
	protected void setUI() {
		if (resultFupTaskDetailDomain == null) {
			setLoadProgerss(false);
		} else {
			// 获取属性
			if (resultFupTaskDetailDomain.taskStatus != null) {
				taskStatus = resultFupTaskDetailDomain.taskStatus;
			}
			if (resultFupTaskDetailDomain.followupItemType != 0){
				followupItemType = resultFupTaskDetailDomain.followupItemType;
			}
			// A record guid is kept for the upload, where it marks the comment route of item type
			// 4.
			if (!TextUtils.isEmpty(resultFupTaskDetailDomain.recordGuid)) {
				setParams(RECORDGUID, resultFupTaskDetailDomain.recordGuid);
			}
			initPage();
			setProgerssDismiss();
		}
	}

	private void initPage() {
		// Each case fills the page title and the section labels into the shared domain before its
		// set*View method reads them; an unknown type only stops the progress indicator and leaves
		// the sections untouched.
		switch (followupItemType) {
		case 4:// 出院
			// The item type 4 page replaces the server title with a fixed instruction text.
			resultFupTaskDetailDomain.pageTitle = "复诊提醒";
			resultFupTaskDetailDomain.title = "请携带出院证明及影像学资料及检验报告";
			resultFupTaskDetailDomain.taskTitleHint = "复诊说明";
			resultFupTaskDetailDomain.completeTimeHint = "完成时间";
			setOutPatientView();
			break;
		case 5:// 检查/检验
			resultFupTaskDetailDomain.taskTitleHint = "检查/检验名称";
			resultFupTaskDetailDomain.completeTimeHint = "完成时间";
			// Status 0 or -1 means the task still needs input, so the task id is added for the
			// feedbackTask upload.
			if (taskStatus == -1 || taskStatus == 0) {
				resultFupTaskDetailDomain.pageTitle = "上传检查/检验";
				setParams(TASKID, resultFupTaskDetailDomain.taskId);
			} else {
				// needDisplay false (category "2") switches the title to the record wording.
				if (!needDisplay(resultFupTaskDetailDomain)) {
					resultFupTaskDetailDomain.pageTitle = "检查检验";
				} else {
					resultFupTaskDetailDomain.pageTitle = "检查/检验";
				}
			}
			setExaminationView();
			break;
		case 6:// 问卷
			resultFupTaskDetailDomain.pageTitle = "问卷详情";
			if (!needDisplay(resultFupTaskDetailDomain)) {
				resultFupTaskDetailDomain.pageTitle = "问卷记录";
			}
			resultFupTaskDetailDomain.taskTitleHint = "问卷名称";
			resultFupTaskDetailDomain.completeTimeHint = "提交时间";
			setQuestionView();
			break;
		case 7:// 量表
			resultFupTaskDetailDomain.pageTitle = "量表详情";
			if (!needDisplay(resultFupTaskDetailDomain)) {
				resultFupTaskDetailDomain.pageTitle = "量表记录";
			}
			resultFupTaskDetailDomain.taskTitleHint = "量表名称";
			resultFupTaskDetailDomain.completeTimeHint = "提交时间";
			setScaleView();
			break;
		case 8:// 生命体征
			resultFupTaskDetailDomain.pageTitle = "查看健康指标";
			if (!needDisplay(resultFupTaskDetailDomain)) {
				resultFupTaskDetailDomain.pageTitle = "健康指标";
			}
			// Empty hints leave whatever label the layout already shows, since setTaskTitle only
			// writes non-empty hints.
			resultFupTaskDetailDomain.taskTitleHint = "";
			resultFupTaskDetailDomain.completeTimeHint = "添加时间";
			setIndicatorView();
			break;
		case 9:// 图文
			resultFupTaskDetailDomain.pageTitle = "图文记录";
			resultFupTaskDetailDomain.taskTitleHint = "";
			resultFupTaskDetailDomain.completeTimeHint = "提交时间";
			setImageTextView();
			break;
		default:
			setLoadProgerss(false);
			break;
		}
	}

	/**
	 * Returns false only when category is exactly "2"; a null or any other category counts as
	 * displayable and enables the add-photo tile, messages and send button in most page types.
	 */
	private boolean needDisplay(HttpResultFupTaskDetailDomain detailDomain) {
		if ("2".equals(detailDomain.category)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * An examination always shows the photo grid; whether it also gets the add tile depends on
	 * needDisplay inside initPhoto.
	 */
	private void setExaminationView() {
		setTitle(resultFupTaskDetailDomain.pageTitle);
		setTips(resultFupTaskDetailDomain.tip, needDisplay(resultFupTaskDetailDomain));
		setTaskTitle(resultFupTaskDetailDomain, needDisplay(resultFupTaskDetailDomain));
		setCompleteTime(resultFupTaskDetailDomain);
		initPhoto(resultFupTaskDetailDomain.pictures, true);
		// Null lists hide the chart and detail sections, so values left from an earlier page are
		// cleared.
		setLineList(null);
		setDetailItem(null);
		setMessageList(resultFupTaskDetailDomain.messages, needDisplay(resultFupTaskDetailDomain));
		setSendButton(needDisplay(resultFupTaskDetailDomain));
	}

	/**
	 * Item type 4 has no photo grid and always shows the title and messages, while tips and the
	 * send button still follow needDisplay.
	 */
	private void setOutPatientView() {
		setTitle(resultFupTaskDetailDomain.pageTitle);
		setTips(resultFupTaskDetailDomain.tip, needDisplay(resultFupTaskDetailDomain));
		setTaskTitle(resultFupTaskDetailDomain, true);
		setCompleteTime(resultFupTaskDetailDomain);
		initPhoto(null, false);
		setLineList(null);
		setDetailItem(null);
		setMessageList(resultFupTaskDetailDomain.messages, true);
		setSendButton(needDisplay(resultFupTaskDetailDomain));
	}

	private void setQuestionView() {
		setTitle(resultFupTaskDetailDomain.pageTitle);
		setTips(resultFupTaskDetailDomain.tip, true);
		setTaskTitle(resultFupTaskDetailDomain, true);
		setCompleteTime(resultFupTaskDetailDomain);
		initPhoto(resultFupTaskDetailDomain.pictures, needDisplay(resultFupTaskDetailDomain));
		setLineList(null);
		setDetailItem(resultFupTaskDetailDomain.feedbackItems);
		setMessageList(resultFupTaskDetailDomain.messages, needDisplay(resultFupTaskDetailDomain));
		setSendButton(needDisplay(resultFupTaskDetailDomain));
	}

	private void setScaleView() {
		setTitle(resultFupTaskDetailDomain.pageTitle);
		setTips(resultFupTaskDetailDomain.tip, true);
		setTaskTitle(resultFupTaskDetailDomain, true);
		setCompleteTime(resultFupTaskDetailDomain);
		initPhoto(resultFupTaskDetailDomain.pictures, needDisplay(resultFupTaskDetailDomain));
		setLineList(resultFupTaskDetailDomain.scaleCharts);
		setDetailItem(resultFupTaskDetailDomain.feedbackItems);
		setMessageList(resultFupTaskDetailDomain.messages, needDisplay(resultFupTaskDetailDomain));
		setSendButton(needDisplay(resultFupTaskDetailDomain));
	}

	/**
	 * Health indicators are read-only: the page shows only the completion time and the indicator
	 * charts.
	 */
	private void setIndicatorView() {
		setTitle(resultFupTaskDetailDomain.pageTitle);
		setTips(resultFupTaskDetailDomain.tip, false);
		setTaskTitle(resultFupTaskDetailDomain, false);
		setCompleteTime(resultFupTaskDetailDomain);
		initPhoto(null, false);
		setLineList(resultFupTaskDetailDomain.indicators);
		setDetailItem(null);
		setMessageList(null, false);
		setSendButton(false);
	}

	/**
	 * The photo section is shown only when the server sent at least one picture, and the summary
	 * text is added below it.
	 */
	private void setImageTextView() {
		setTitle(resultFupTaskDetailDomain.pageTitle);
		setTips(resultFupTaskDetailDomain.tip, false);
		setTaskTitle(resultFupTaskDetailDomain, false);
		setCompleteTime(resultFupTaskDetailDomain);
		initPhoto(resultFupTaskDetailDomain.pictures, (resultFupTaskDetailDomain.pictures != null && resultFupTaskDetailDomain.pictures
				.size() > 0));
		setLineList(null);
		setDetailItem(null);
		setMessageList(null, false);
		setTextImageView(resultFupTaskDetailDomain, true);
		setSendButton(false);
	}

	/**
	 * On the first call the section is found and its holder bound and stored as the view's tag;
	 * later calls read the same holder back.
	 */
	private void setTextImageView(HttpResultFupTaskDetailDomain detailDomain, boolean visiable) {
		if (imageTextViewHolder == null) {
			textImageView = findViewById(R.id.ll_textimage_additional_layout);
			imageTextViewHolder = new ImageTextViewHolder();
			ViewUtils.inject(imageTextViewHolder, textImageView);
			textImageView.setTag(imageTextViewHolder);
		} else {
			imageTextViewHolder = (ImageTextViewHolder) textImageView.getTag();
		}
		if (!visiable) {
			textImageView.setVisibility(View.GONE);
		} else {
			// An empty summary leaves the section as the layout set it, because only the non-empty
			// case changes visibility.
			if (!TextUtils.isEmpty(detailDomain.summary)) {
				textImageView.setVisibility(View.VISIBLE);
				imageTextViewHolder.tv_textimage_statement.setText(detailDomain.summary);
			}
		}
	}

	/**
	 * The click listener is replaced each time the section is shown; isHttpLoading stops a second
	 * upload while one is pending.
	 */
	private void setSendButton(boolean isVisiable) {
		if (!isVisiable) {
			btn_send_message.setVisibility(View.GONE);
			ll_send_layout.setVisibility(View.GONE);
		} else {
			btn_send_message.setVisibility(View.VISIBLE);
			ll_send_layout.setVisibility(View.VISIBLE);
			btn_send_message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (checkIsSendable() && isHttpLoading == false) {
						uploadData();
					}
				}
			});
		}
	}

	/**
	 * The dialog and isHttpLoading stay on until handleHttpResult resets them.
	 */
	private void uploadData() {
		showDialog(false);
		isHttpLoading = true;
		// Open tasks choose by what params holds: a caseId sends custom feedback, a record guid
		// with item type 4 sends a comment, and anything else sends task feedback. Tasks that are
		// already done always send a comment.
		if (taskStatus == 0 || taskStatus == -1) {// 检查/检验/问卷/量表
			if (!TextUtils.isEmpty(params.get(CASEID))) {// 自定义检验/检查
				HttpServiceHealthData.feedbackCustom(params, getPhotoListPath(), FupTaskDetailActivity.this,
						HTTP_HANDLER_UPLOAD);
			} else if (!TextUtils.isEmpty(params.get(RECORDGUID)) && followupItemType == 4) {// 出院小结
				HttpServiceHealthData.feedbackComment(params, getPhotoListPath(), FupTaskDetailActivity.this,
						HTTP_HANDLER_UPLOAD_COMMENT);
			} else {// 检查/检验 问卷 量表
				HttpServiceHealthData.feedbackTask(params, getPhotoListPath(), FupTaskDetailActivity.this,
						HTTP_HANDLER_UPLOAD);
			}
		} else {
			HttpServiceHealthData.feedbackComment(params, getPhotoListPath(), FupTaskDetailActivity.this,
					HTTP_HANDLER_UPLOAD_COMMENT);
		}
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// The base class sees every result first; dialog and loading flag are reset at the end for
		// both success and error.
		super.handleHttpResult(errCode, what, data);
		if (errCode == 0) {
			switch (what) {
			case HTTP_HANDLER_UPLOAD:
				HttpResultUploadCheckDomain tempResultDomain = (HttpResultUploadCheckDomain) data;
				// The result toast is shown whatever apiStatus is, but the refresh work only runs
				// when apiStatus is 0 and data is present.
				if (tempResultDomain.apiStatus == 0) {
					if (tempResultDomain.data != null) {// 任务节点采集成功,重新加载详情
						// Shows the returned message and recovery weight, and closes the dialog by
						// itself two seconds later through the inherited handler.
						AlertDialog feedbackDialog = DialogHelper.getFeedbackDialog("已反馈", tempResultDomain.data.message,
								tempResultDomain.data.recoveryWeight + "", tempResultDomain.data.reassure, false,
								null, null, ct, false);
						baseHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								feedbackDialog.dismiss();
							}
						}, 2000L);
						// Global flags, needRefresh on the open list screens and a "refresh_home"
						// event tell the other screens to reload when they come back.
						CommUtil.IS_REFRESH_WITHOUT_CHECK = true;
						CommUtil.IS_REFRESH_RECOVERY_STEPS = true;
						MainTabActivity activity = GoGoActivityManager.getActivityManager().getActivity(
								MainTabActivity.class);
						UnfilledFollowUpListActivity unfilledFollowUpListActivity = GoGoActivityManager
								.getActivityManager().getActivity(UnfilledFollowUpListActivity.class);
						if (unfilledFollowUpListActivity != null) {
							unfilledFollowUpListActivity.needRefresh = true;
						}
						mRxManager.post("refresh_home", "");

						RecoveryStepListActivity recoveryStepListActivity = GoGoActivityManager.getActivityManager()
								.getActivity(RecoveryStepListActivity.class);
						if (recoveryStepListActivity != null) {
							recoveryStepListActivity.needRefresh = true;
						}
						// The server sends the action of the now-finished detail; params is
						// cleared so stale inputs are not sent again, and the page reloads with
						// that action.
						action = tempResultDomain.data.detailAction;
						params = null;
						loadInitData();
					}
				}
				showTost("" + tempResultDomain.info);
				break;
			case HTTP_HANDLER_UPLOAD_COMMENT:
				HttpResultDomain commentResultDomain = (HttpResultDomain) data;
				if (commentResultDomain.apiStatus == 0) {
					CommUtil.IS_REFRESH_WITHOUT_CHECK = true;
					CommUtil.IS_REFRESH_RECOVERY_STEPS = true;
					RecoveryStepListActivity recoveryStepListActivity = GoGoActivityManager.getActivityManager()
							.getActivity(RecoveryStepListActivity.class);
					if (recoveryStepListActivity != null) {
						recoveryStepListActivity.needRefresh = true;
					}
					// A comment keeps the current action; params is cleared and the same detail
					// reloaded, which also refills the message list.
					params = null;
					loadInitData();
				}
				showTost("" + commentResultDomain.info);
				break;
			}
		} else {
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		DismissDialog();
		isHttpLoading = false;
	}

	/**
	 * Absolute paths of the photos the user added in this session, the only ones sent with an
	 * upload.
	 */
	private List<String> getPhotoListPath() {
		ArrayList<PhotoInfo> templist = getPhotoList();
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < templist.size(); i++) {
			paths.add(templist.get(i).path_absolute);
		}
		return paths;
	}

	/**
	 * Keeps only entries with isCanDelete set, which are the photos added locally; server pictures
	 * are built with it false. The loop stops one short of the end because initPhoto puts the add
	 * tile last when needDisplay holds.
	 */
	private ArrayList<PhotoInfo> getPhotoList() {
		ArrayList<PhotoInfo> templist = new ArrayList<PhotoInfo>();
		if (photo_list != null) {
			for (int i = 0; i < photo_list.size() - 1; i++) {
				if (photo_list.get(i).isCanDelete) {
					templist.add(photo_list.get(i));
				}
			}
		}
		return templist;
	}

	private void setTips(String tips, boolean visiable) {
		// The tip view is looked up on each call; it is shown only when the tip text is non-empty
		// and the caller allows it.
		tv_tips_name = (TextView) findViewById(R.id.tv_tips_name);
		if (!TextUtils.isEmpty(tips) && visiable) {
			tv_tips_name.setVisibility(View.VISIBLE);
			tv_tips_name.setText("" + tips);
		} else {
			tv_tips_name.setVisibility(View.GONE);
		}
	}

	private void setTaskTitle(HttpResultFupTaskDetailDomain resultDomain, boolean isVisiable) {
		// Lazily binds the holder once, in the same way as the other section methods.
		if (taskTitleHolder == null) {
			taskTitleView = findViewById(R.id.ll_checkdetail_name_layout);
			taskTitleHolder = new TaskTitleHolder();
			ViewUtils.inject(taskTitleHolder, taskTitleView);
			taskTitleView.setTag(taskTitleHolder);
		} else {
			taskTitleHolder = (TaskTitleHolder) taskTitleView.getTag();
		}
		if (!isVisiable) {
			taskTitleHolder.ll_checkdetail_name_layout.setVisibility(View.GONE);
		} else {
			taskTitleHolder.ll_checkdetail_name_layout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(resultDomain.taskTitleHint)) {
				taskTitleHolder.tv_task_type.setText("" + resultDomain.taskTitleHint);
			}
			// The shown title is also stored as the NAME parameter, so later uploads send it.
			if (!TextUtils.isEmpty(resultDomain.title)) {
				taskTitleHolder.tv_detail_name.setText(resultDomain.title);
				setParams(NAME, resultDomain.title);
			}
			// The badge is hidden first and only MyViewTool may show it again, for displayable
			// categories other than item type 4.
			taskTitleHolder.tv_feedback_status.setVisibility(View.GONE);
			if (needDisplay(resultDomain)&&resultDomain.followupItemType!=4) {
				MyViewTool.setFeedbackBackground(taskTitleHolder.tv_feedback_status, taskStatus);
			}
		}
	}

	private void setCompleteTime(HttpResultFupTaskDetailDomain resultDomain) {
		if (completeTimeHolder == null) {
			completeTimeView = findViewById(R.id.ll_complete_time_layout);
			completeTimeHolder = new CompleteTimeHolder();
			ViewUtils.inject(completeTimeHolder, completeTimeView);
			completeTimeView.setTag(completeTimeHolder);
		} else {
			completeTimeHolder = (CompleteTimeHolder) completeTimeView.getTag();
		}
		// 出院小结需要隐去完成时间
		if (resultDomain!=null&&resultDomain.followupItemType!=0&&resultDomain.followupItemType == 4) {
			completeTimeHolder.tv_complete_time_hint.setVisibility(View.GONE);
			completeTimeHolder.tv_finish_date.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(resultDomain.completeTimeHint)) {
			completeTimeHolder.tv_complete_time_hint.setText(resultDomain.completeTimeHint);
		}
		// An open task with no date on record defaults to today, which is stored as EXACTDATE and
		// can be changed by tapping the row. Any other case shows the recorded date read-only.
		if (taskStatus == 0 && resultDomain.exactDate == null) {// 检验/检查用
			Long currentDate = TimerTool.getCurrentTime();
			completeTimeHolder.tv_finish_date.setText(TimerTool.getStandardYMD(currentDate));
			setParams(EXACTDATE, TimerTool.getStandardYMD(currentDate));
			completeTimeHolder.iv_finish_date_right_icon.setVisibility(View.VISIBLE);
			completeTimeHolder.tv_finish_date.setEnabled(true);
			completeTimeHolder.ll_finish_date.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reopens the picker at the shown date; text that does not split into three
					// parts on "-" falls back to today.
					String[] currentData = completeTimeHolder.tv_finish_date.getText().toString().split("-");
					if (currentData == null || currentData != null && currentData.length != 3) {
						currentData = TimerTool.getStandardYMD(TimerTool.getCurrentTime()).split("-");
					}
					showDateDialog(currentData, completeTimeHolder.tv_finish_date);

				}
			});
		} else {
			completeTimeHolder.tv_finish_date.setText("" + TimerTool.getStandardYMD(resultDomain.exactDate));
			completeTimeHolder.iv_finish_date_right_icon.setVisibility(View.GONE);
			completeTimeHolder.ll_finish_date.setEnabled(false);
		}
		// The status badge in this row is only for health indicators (type 8) in a displayable
		// category; for every other case it is hidden.
		if (8 == followupItemType && needDisplay(resultDomain)) {
			MyViewTool.setFeedbackBackground(completeTimeHolder.tv_key_feedback, taskStatus);
		} else {
			completeTimeHolder.tv_key_feedback.setVisibility(View.GONE);
		}

	}

	// 走势图
	private void setLineList(List<ListPointDomain> listP) {
		if (lineListHolder == null) {
			lineListView = findViewById(R.id.ll_line_list_layout);
			lineListHolder = new LineListHolder();
			ViewUtils.inject(lineListHolder, lineListView);
			lineListView.setTag(lineListHolder);
		} else {
			lineListHolder = (LineListHolder) lineListView.getTag();
		}
		// Posted to the inherited handler so the rebuild runs after the current pass; old charts
		// are removed first, and the section is hidden when the list is null or empty.
		baseHandler.post(new Runnable() {
			@Override
			public void run() {
				lineListHolder.ll_line_list.removeAllViews();
				View lineList = addLineListView(listP);
				if (lineList != null) {
					lineListHolder.ll_line_list_layout.setVisibility(View.VISIBLE);
					lineListHolder.ll_line_list.addView(lineList);
				} else {
					lineListHolder.ll_line_list_layout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Builds one vertical container with a chart item and a 1-pixel divider for each series, or
	 * returns null when there is nothing to draw.
	 */
	private View addLineListView(List<ListPointDomain> listP) {
		View contentView = null;
		if (listP != null && listP.size() > 0) {
			contentView = new LinearLayout(ct);
			LinearLayout lv = (LinearLayout) contentView;
			lv.setOrientation(LinearLayout.VERTICAL);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			lv.setLayoutParams(params);
			AbsListView.LayoutParams dividerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
			for (final ListPointDomain listPointDomain : listP) {
				View lineV = inflater.inflate(R.layout.line_base_first_h, null);
				View v = inflater.inflate(R.layout.item_layout_web_view, null);
				LinkedList<Double> dataSeries = new LinkedList<Double>();
				LinkedList<String> labels = new LinkedList<String>();
				int i = 0;
				int tmpPositionIndex = -1;
				// Each y value goes through ViewTool.getDataDecimal with 10 before becoming a
				// Double, and x becomes the label. tmpPositionIndex ends as the index of the last
				// point flagged current, or -1 if none is. Example: with only the third of five
				// points flagged, it is 2.
				for (PointDomain pointDomain : listPointDomain.chartPoints) {
					dataSeries.add(Double.valueOf(ViewTool.getDataDecimal(pointDomain.y, 10)));
					labels.add(pointDomain.x);
					if (pointDomain.current) {
						tmpPositionIndex = i;
					}
					i++;
				}
				final HorizontalScrollView sc_view = ((HorizontalScrollView) v.findViewById(R.id.horizontalScrollView1));
				final LineChart03View chartView = (LineChart03View) v.findViewById(R.id.lineChartView_right);
				// The chart gets 50 dp in pixels and the window width, then reports a width; the
				// scroll view is moved there after 90 ms.
				chartView.chartDataSet(dataSeries, labels, ViewTool.dip2px(ct, 50), tmpPositionIndex,
						MyViewTool.getWindow().width, new IChartCallBack() {
							@Override
							public void onCallBack(final int width) {
								baseHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										sc_view.scrollTo(width, 0);
									}
								}, 90L);
							}
						});
				TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
				if (!TextUtils.isEmpty(listPointDomain.title)) {
					tv_name.setText(listPointDomain.title);
				}
				lv.addView(v, params);
				lv.addView(lineV, dividerParams);
			}
		}
		return contentView;
	}

	/**
	 * If the grid has no entries yet, it is rebuilt from the server pictures with the add tile.
	 * New photos go in just before the last entry: [server, add] plus [x, y] gives [server, x, y,
	 * add].
	 */
	private void addPhoto(ArrayList<PhotoInfo> photoList) {
		if (photo_list == null || (photo_list != null && photo_list.size() <= 0)) {
			initPhoto(resultFupTaskDetailDomain.pictures, true);
		}
		if (photoList != null && photoList.size() > 0) {
			photo_list.addAll(photo_list.size() - 1, photoList);
			setPhotoAdapter();
		}
	}

	/**
	 * Rows show the title and the answer, and each part is hidden when empty; the answer's look
	 * depends on its level through MyViewTool.
	 */
	private void setDetailItem(List<CheckDetailInfoDomain> list) {
		if (scaleDetailHolder == null) {
			scaleDetailView = findViewById(R.id.ll_detail_layout);
			scaleDetailHolder = new ScaleDetailHolder();
			ViewUtils.inject(scaleDetailHolder, scaleDetailView);
			scaleDetailView.setTag(scaleDetailHolder);
		} else {
			scaleDetailHolder = (ScaleDetailHolder) scaleDetailView.getTag();
		}
		if (list != null && list.size() != 0) {
			scaleDetailHolder.ll_detail_layout.setVisibility(View.VISIBLE);
			// isDetailOpened starts false, so the first tap hides the rows and shows the down
			// arrow, and the next tap shows them again.
			scaleDetailHolder.ll_check_detail_title_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isDetailOpened = !isDetailOpened;
					if (isDetailOpened) {
						scaleDetailHolder.ll_detail_info.setVisibility(View.GONE);
						scaleDetailHolder.iv_arrow_down.setVisibility(View.VISIBLE);
						scaleDetailHolder.iv_arrow_up.setVisibility(View.GONE);
					} else {
						scaleDetailHolder.ll_detail_info.setVisibility(View.VISIBLE);
						scaleDetailHolder.iv_arrow_down.setVisibility(View.GONE);
						scaleDetailHolder.iv_arrow_up.setVisibility(View.VISIBLE);
					}
				}
			});
			scaleDetailHolder.ll_detail_info.removeAllViews();
			for (final CheckDetailInfoDomain domain : list) {
				View view = inflater.inflate(R.layout.item_home_check_detail, null);
				TextView tv_detail_content = (TextView) view.findViewById(R.id.tv_detail_content);
				TextView tv_detail_level = (TextView) view.findViewById(R.id.tv_detail_level);
				if (TextUtils.isEmpty(domain.title)) {
					tv_detail_content.setVisibility(View.GONE);
				} else {
					tv_detail_content.setVisibility(View.VISIBLE);
					tv_detail_content.setText("" + domain.title);
				}
				if (TextUtils.isEmpty(domain.answer)) {
					tv_detail_level.setVisibility(View.GONE);
				} else {
					tv_detail_level.setVisibility(View.VISIBLE);
					MyViewTool.setCheckDetailItemLevel(ct, tv_detail_level, "" + domain.answer, domain.level);
				}
				scaleDetailHolder.ll_detail_info.addView(view);
			}
		} else {
			scaleDetailHolder.ll_detail_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Flips on each tap of the detail header; true means the rows are collapsed.
	 */
	boolean isDetailOpened = false;

	private void setMessageList(List<CheckMessageInfoDomain> list, boolean isVisibale) {
		if (messageListViewHolder == null) {
			messageListView = findViewById(R.id.ll_message_layout);
			messageListViewHolder = new MessageListViewHolder();
			ViewUtils.inject(messageListViewHolder, messageListView);
			messageListView.setTag(messageListViewHolder);
		} else {
			messageListViewHolder = (MessageListViewHolder) messageListView.getTag();
		}
		// Hiding the section leaves the COMMENT value as it is; showing it clears the box and
		// rebuilds the message rows.
		if (!isVisibale) {
			messageListViewHolder.ll_message_layout.setVisibility(View.GONE);
		} else {
			messageListViewHolder.ll_message_layout.setVisibility(View.VISIBLE);
			messageListViewHolder.ll_message_detail.removeAllViews();
			if (list != null && list.size() != 0) {
				messageListViewHolder.ll_message_detail.setVisibility(View.VISIBLE);
				for (final CheckMessageInfoDomain domain : list) {
					View view = inflater.inflate(R.layout.item_home_check_message, null);
					TextView tv_patient = (TextView) view.findViewById(R.id.tv_patient);
					TextView tv_doctor = (TextView) view.findViewById(R.id.tv_doctor);
					TextView tv_message_date = (TextView) view.findViewById(R.id.tv_message_date);
					TextView tv_message_content = (TextView) view.findViewById(R.id.tv_message_content);
					// userType 2 shows the patient label and 1 shows the doctor label with the
					// name; any other value keeps the row layout's default visibility.
					if (domain.userType == 2) {// 患者
						tv_patient.setVisibility(View.VISIBLE);
						tv_doctor.setVisibility(View.GONE);
					} else if (domain.userType == 1) {// 医生
						tv_patient.setVisibility(View.GONE);
						tv_doctor.setVisibility(View.VISIBLE);
						tv_doctor.setText(domain.userName);
					}
					tv_message_date.setText(TimerTool.getStandardYMDHM(domain.messageTime));
					tv_message_content.setText(domain.message);
					messageListViewHolder.ll_message_detail.addView(view);
				}
			} else {
				messageListViewHolder.ll_message_detail.setVisibility(View.GONE);
			}
			messageListViewHolder.ll_comment_message.setVisibility(View.VISIBLE);
			// Clearing the box fires the watcher, which removes COMMENT through setParams because
			// the text is empty.
			messageListViewHolder.et_message.setText("");
			messageListViewHolder.et_message.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The trimmed text drives both the counter, as in "12/100", and the COMMENT
					// parameter.
					String text = messageListViewHolder.et_message.getText().toString().trim();
					messageListViewHolder.tv_length.setText(text.length() + "/100");
					setParams(COMMENT, text);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}

	/**
	 * Creates the map when needed, ignores empty keys, removes the key for an empty or null value
	 * and otherwise stores it, so params never maps a key to an empty string.
	 */
	private void setParams(String key, String values) {
		if (TextUtils.isEmpty(key))
			return;
		if (params == null) {
			params = new HashMap<String, String>();
		}
		if (TextUtils.isEmpty(values) && params.containsKey(key)) {
			params.remove(key);
		} else {
			if (!TextUtils.isEmpty(values)) {
				params.put(key, values);
			}
		}
	}

	/**
	 * 上传判断
	 * 
	 * @return
	 */
	private boolean checkIsSendable() {
		boolean flag = true;
		// An open examination (type 5, status 0) needs at least one new photo before anything else
		// is checked.
		if (taskStatus == 0 && (5 == followupItemType)) {
			if (TextUtils.isEmpty(params.get(EXACTDATE))) {
				showTost("请选择时间");
			}
			if (getPhotoListPath().size() == 0) {
				showTost("请上传图片");
				return false;
			}
		}
		// Item type 4 needs a comment; every other type needs a comment or at least one new photo.
		// Example: a questionnaire with two new photos and no text passes.
		if (4 == followupItemType) {// 出院小结
			if (TextUtils.isEmpty(params.get(COMMENT))) {
				showTost("请说点什么");
				flag = false;
			}
		} else {
			if (TextUtils.isEmpty(params.get(COMMENT)) && getPhotoListPath().size() == 0) {
				showTost("请选择图片或说点什么");
				flag = false;
			}
		}
		return flag;
	}

	private void showDateDialog(String[] currentData, final TextView tv_finish_date) {
		new ShipTimeThirdDialog(ct, currentData, MyViewTool.getYearMonthDayData(), new OnSelectCompletedThirdListener() {
			@Override
			public void selectComplete(String first_str, String second_str, String third_str, int first, int second,
					int third) {
				// The picked date is turned into a timestamp; one later than now shows an error
				// and reopens the picker with the same starting values. Otherwise the text is
				// updated and EXACTDATE is stored in the standard format.
				Long finish_date = TimerTool.getLongFromYMD(first_str + "-" + second_str + "-" + third_str);
				Long now_date = TimerTool.getCurrentTime();
				if (finish_date - now_date > 0) {// 大于0（即在现在之后不可预定）
					showTostError("不能选择未来的时间");
					showDateDialog(currentData, tv_finish_date);
				} else {
					tv_finish_date.setText(first_str + "-" + second_str + "-" + third_str);
					setParams(EXACTDATE, TimerTool.getStandardYMD(finish_date));
				}
			}
		}, 0, 0).setDialogtitle("选择日期");
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

	/**
	 * 加图
	 */
	private void addPicture() {
		// The first listener opens the gallery picker and passes the number of entries ahead of
		// the add tile. The second takes a camera shot, which returns through onActivityResult.
		DialogHelper.getPhotoDialog(ct, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 从相册内点击图片
				PhotoTool.doTakePhotoFromSelectPhotoActivity(FupTaskDetailActivity.this, photo_list.size() - 1);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拍照
				PhotoTool.doTakePhoto(ct);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, and super is called only for them.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PhotoTool.REQUEST_TAKE_PHOTO:// 单张
				if (PhotoTool.mAvatarFile != null) {
					String mPhotoPath = PhotoTool.mAvatarFile.getAbsolutePath();
					if (!TextUtils.isEmpty(mPhotoPath)) {
						String fileName = PhotoTool.imageCompressForBytes(mPhotoPath, MyViewTool.getWindow().width);
						if (!TextUtils.isEmpty(fileName)) {
							mPhotoPath = fileName;
						}
						PhotoInfo info = new PhotoInfo();
						info.path_file = "file://" + mPhotoPath;
						info.path_absolute = mPhotoPath;
						ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
						photoInfos.add(info);
						addPhoto(photoInfos);
					}
				}
				break;
			case PhotoTool.REQUEST_PICK_PHOTO:// 多张
				if (data != null) {
					@SuppressWarnings("unchecked")
					ArrayList<PhotoInfo> photoInfos = (ArrayList) data.getSerializableExtra("photos");
					if (photoInfos != null) {
						addPhoto(photoInfos);
					}
				} else {
					// A missing result intent returns early, which also skips the super call.
					return;
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private GridViewAdapter adapter;

	/**
	 * Grid adapter over photo_list: entries with a path show an image and the entry without one
	 * shows the add button. Each cell is a square a quarter of the window width less 20 dp; for
	 * example, 1080 px at density 3 gives (1080 - 60) / 4 = 255 px.
	 */
	class GridViewAdapter extends BaseAdapter {

		private ArrayList<PhotoInfo> list;
		/**
		 * Bitmaps returned while binding, each added once; setList empties the list.
		 */
		public ArrayList<Bitmap> bplist = new ArrayList<Bitmap>();
		private int width = MyViewTool.getWindow().width - ViewTool.dip2px(ct, 20);

		public GridViewAdapter(ArrayList<PhotoInfo> list) {
			setList(list);
		}

		/**
		 * Keeps at most the first nine entries. With nine photos plus the add tile (ten entries),
		 * the tile at index 9 is left out and the grid shows only the photos.
		 */
		public void setList(ArrayList<PhotoInfo> list) {
			bplist.clear();
			if (list.size() > 9) {
				ArrayList<PhotoInfo> tempList = new ArrayList<PhotoInfo>();
				for (int i = 0; i < 9; i++) {
					tempList.add(list.get(i));
				}
				this.list = tempList;
			} else {
				this.list = list;
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Entries with no absolute path, such as the add tile, become a plain ImageView
			// showing the add button.
			if (list.get(position).path_absolute != null && !TextUtils.isEmpty(list.get(position).path_absolute)) {
				ViewHolder holder;
				if (convertView != null && convertView.getTag() != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = inflater.inflate(R.layout.item_opinion_image, null);
					holder = new ViewHolder();
					ViewUtils.inject(holder, convertView);
					convertView.setTag(holder);
				}
				convertView.setLayoutParams(setLayoutParam(convertView));
				setViewsOnClick(position, holder.iv_opinion_image, holder.iv_delete);
				Bitmap bp = null;
				// Local photos load a thumbnail through a key from ThumbnailsUtil; server pictures
				// load their URL with Constants.MIDDLE_PICTRUE appended.
				if (list.get(position).isCanDelete) {// 上传用缩略图
					bp = UniversalImageLoadTool.customLoadImageSync(ThumbnailsUtil.MapgetHashValue(
							list.get(position).image_id, list.get(position).path_file),
							new RotateImageViewAware(holder.iv_opinion_image, list.get(position).path_absolute), R.drawable.iv_defalut_image,
							true);
					if (!bplist.contains(bp)) bplist.add(bp);
				} else {// 加载网络图
					bp = UniversalImageLoadTool.customLoadImageSync(list.get(position).path_absolute
							+ Constants.MIDDLE_PICTRUE, new RotateImageViewAware(holder.iv_opinion_image, list.get(position).path_absolute
							+ Constants.MIDDLE_PICTRUE), R.drawable.iv_defalut_image, false);
					if (!bplist.contains(bp)) bplist.add(bp);
				}
				view = convertView;
			} else {
				view = new ImageView(ct);
				view.setLayoutParams(setLayoutParam(view));
				view.setPadding(ViewTool.dip2px(ct, 5), ViewTool.dip2px(ct, 5), ViewTool.dip2px(ct, 5),
						ViewTool.dip2px(ct, 5));
				((ImageView) view).setImageResource(R.drawable.btn_add);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 添加图片
						addPicture();
					}
				});
			}
			return view;
		}

		/**
		 * Reuses the view's layout params when present and sets both sides to a quarter of the
		 * usable width.
		 */
		private AbsListView.LayoutParams setLayoutParam(View convertView) {
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
			if (params == null) {
				params = new AbsListView.LayoutParams(width / 4, width / 4);
			} else {
				params.width = width / 4;
				params.height = width / 4;
			}
			return params;
		}

		public class ViewHolder {
			@ViewInject(R.id.iv_opinion_image)
			public ImageView iv_opinion_image;
			@ViewInject(R.id.iv_delete)
			public ImageView iv_delete;
		}
	}

	/**
	 * Grid entries: server pictures that cannot be deleted, then photos added locally, then the
	 * add tile when needDisplay holds. initPhoto rebuilds it and addPhoto and the delete button
	 * change it.
	 */
	ArrayList<PhotoInfo> photo_list;

	private void setPhotoAdapter() {
		// The counter counts entries with either path set, so the add tile is excluded: two server
		// pictures and one new photo show "3/9".
		if (photo_list != null && photo_list.size() > 0 && photoViewHolder != null) {
			if (adapter == null) {
				adapter = new GridViewAdapter(photo_list);
				photoViewHolder.gv_gridView.setAdapter(adapter);
			} else {
				adapter.setList(photo_list);
			}
			adapter.notifyDataSetChanged();
			int photoListTrueSize = 0;
			for (PhotoInfo photoInfo : photo_list) {
				if (TextUtils.isEmpty(photoInfo.path_file) && TextUtils.isEmpty(photoInfo.path_absolute)) {
				} else {
					photoListTrueSize++;
				}
			}
			photoViewHolder.tv_photo_num.setText((photoListTrueSize) + "/9");
		} else if (photo_list == null) {
			initPhoto(resultFupTaskDetailDomain.pictures, true);
		}
	}

	/**
	 * 页面标题
	 * 
	 * @param s
	 */
	private void setTitle(String s) {
		// A null or empty title shows as an empty string; the title bar's back button goes through
		// the same unsaved-input check as the back key.
		String title = "";
		if (!TextUtils.isEmpty(s)) {
			title = s;
		}
		MyViewTool.setTitileInfo(this, title, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkFinishActvitiy();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = false;
		// Only the first back event is handled, so a key held down does not open the confirmation
		// again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			checkFinishActvitiy();
			isReturn = true;
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}

	private void checkFinishActvitiy() {
		// Asks before closing when a comment is typed or a new photo is added; with neither, it
		// closes right away.
		if ((params != null && !TextUtils.isEmpty(params.get(COMMENT))) || getPhotoListPath().size() > 0) {
			DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			finish();
		}
	}

	/**
	 * The last entry with no file path acts as the add tile; every other image opens the preview
	 * at its grid index. Indexes are kept as view tags, so recycled cells use the position of
	 * their latest binding.
	 */
	private void setViewsOnClick(final int i, final ImageView iv_opinion_image, final ImageView iv_delete) {
		if (i == photo_list.size() - 1 && TextUtils.isEmpty(photo_list.get(i).path_file)) {// 配图
			iv_delete.setVisibility(View.GONE);
			iv_opinion_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addPicture();
				}
			});
		} else {
			iv_opinion_image.setTag(i);
			iv_opinion_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					startToPreviewForIndex(index);
				}
			});
		}
		// Only local photos get a delete button, which removes the entry at the tagged index and
		// rebinds the grid.
		if (photo_list.get(i).isCanDelete) {// 删除
			iv_delete.setVisibility(View.VISIBLE);
			iv_delete.setTag(i);
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					photo_list.remove(index);
					setPhotoAdapter();
				}
			});
		} else {
			iv_delete.setVisibility(View.GONE);
		}
	}

	/**
	 * Entries with a file path, which leaves out the add tile; this list is sent to the preview
	 * screen.
	 */
	private ArrayList<PhotoInfo> getAllPhotoList() {
		ArrayList<PhotoInfo> templist = new ArrayList<PhotoInfo>();
		for (PhotoInfo photoInfo : photo_list) {
			if (!TextUtils.isEmpty(photoInfo.path_file)) {
				templist.add(photoInfo);
			}
		}
		return templist;
	}

	private void initPhoto(ArrayList<String> photoList, boolean isVisiable) {
		if (photoViewHolder == null) {
			photoView = findViewById(R.id.ll_photo_layout);
			photoViewHolder = new PhotoViewHolder();
			ViewUtils.inject(photoViewHolder, photoView);
			photoView.setTag(photoViewHolder);
		} else {
			photoViewHolder = (PhotoViewHolder) photoView.getTag();
		}
		// Hiding leaves photo_list as it was. Showing discards locally added photos and rebuilds
		// the list from server URLs marked non-deletable, adding the add tile only when
		// needDisplay holds.
		if (!isVisiable) {
			photoViewHolder.ll_photo_layout.setVisibility(View.GONE);
		} else {
			if (photoList == null) {
				photoList = new ArrayList<String>();
			}
			photo_list = new ArrayList<PhotoInfo>();
			for (String pic : photoList) {
				PhotoInfo photo = new PhotoInfo();
				photo.path_file = pic;
				photo.path_absolute = photo.path_file;
				photo.isCanDelete = false;
				photo_list.add(photo);
			}
			if (needDisplay(resultFupTaskDetailDomain)) {
				PhotoInfo addPhoto = new PhotoInfo();
				addPhoto.resId = R.drawable.btn_add;
				addPhoto.isCanDelete = false;
				photo_list.add(addPhoto);
			}
			setPhotoAdapter();
		}

	}

	/**
	 * The preview screen gets the photo list under "photos" and the starting index under
	 * "extra_current_position".
	 */
	protected void startToPreviewForIndex(int position) {
		Intent intent = new Intent(ct, PreviewNormalActivity.class);
		intent.putExtra("photos", getAllPhotoList());
		intent.putExtra("extra_current_position", position);
		IntentTool.startActivity(ct, intent);
	}

	/**
	 * Writes the category string for item types 4 to 7 into the map; any other type shows a toast
	 * with the number and leaves the map unchanged.
	 */
	private void setCategory(Map<String, String> map, int categoryType) {
		switch (categoryType) {
		case 4:// 出院小结
			map.put("category", CommUtil.OUT_PATIENT_CN);
			break;
		case 5:// 检查/检验
			map.put("category", CommUtil.EXAMINATION_CN);
			break;
		case 6:// 问卷
			map.put("category", CommUtil.QUESTIONNAIRE_CN);
			break;
		case 7:// 量表
			map.put("category", CommUtil.SCALE_CN);
			break;
		default:
			showTost("您的分类信息为" + categoryType + ",不符合请求要求");
			break;
		}

	}

}
