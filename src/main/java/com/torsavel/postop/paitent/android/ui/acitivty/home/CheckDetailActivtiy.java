/*
 * Shows one follow-up feedback item (categories 4 to 7: outpatient visit, examination,
 * questionnaire, scale) and lets the patient pick a completion date, attach photos and leave a
 * message, then submits it. intentData reads the page type and ids. initUI builds the photo grid
 * and either loads the item from the server (page type 1) or fills the header from intent extras
 * (page type 0). Server results come back through handleHttpResult and are drawn by setUI. The
 * shared photo_list feeds both the grid adapter and uploadData, and keeps an "add" tile as its
 * last entry. isUpload records unsent edits and decides whether leaving needs a confirmation
 * dialog.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.HttpServiceFup;
import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.tool.PhotoTool;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.home.CheckDetailInfoDomain;
import com.torsavel.postop.paitent.android.domain.home.CheckMessageInfoDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultTaskDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultUploadCheckDomain;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.base.photo.PreviewActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.paitent.android.ui.dialog.OnSelectCompletedThirdListener;
import com.torsavel.postop.paitent.android.ui.dialog.ShipTimeThirdDialog;
import com.torsavel.postop.sdk.android.business.photo.CheckImageLoaderConfiguration;
import com.torsavel.postop.sdk.android.business.photo.RotateImageViewAware;
import com.torsavel.postop.sdk.android.business.photo.ThumbnailsUtil;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckDetailActivtiy extends BaseFragmentActivity {
	public static String EXTRA_PAGE_TYPE = "extra_page_type"; // 跳转时使用，0、1或2
	public static String EXTRA_TASK_ID = "extra_task_id"; // 跳转时使用
	public static String EXTRA_CATEGORY_TYPE = "extra_category_type"; // 跳转时使用
	public static String EXTRA_ITEM_NAME = "extra_item_name"; // 跳转时使用
	public static String EXTRA_FEEDBACK_CONTENT = "extra_feedback_content";
	public static String EXTRA_TASK_STATUS = "extra_task_status"; // 如果小于0 是自定义

	@ViewInject(R.id.scrollView)
	ScrollView scrollView;

	@ViewInject(R.id.ll_parent)
	View ll_parent;// 整体

	@ViewInject(R.id.tv_finish_date)
	TextView tv_finish_date; // 完成时间

	@ViewInject(R.id.iv_arrow)
	ImageView iv_arrow; // 如果taskStatus》0时不可修改时间

	@ViewInject(R.id.ll_detail_info)
	LinearLayout ll_detail_info;// 检查明细

	@ViewInject(R.id.ll_message_detail)
	LinearLayout ll_message_detail; // 留言明细

	@ViewInject(R.id.ll_detail)
	LinearLayout ll_detail; // 检查明细

	@ViewInject(R.id.tv_title_info)
	TextView tv_title_info;

	@ViewInject(R.id.tv_detail_name)
	TextView tv_detail_name; // 检查明细名称

	@ViewInject(R.id.tv_check_name)
	TextView tv_check_name;

	@ViewInject(R.id.tv_feedback_status)
	TextView tv_feedback_status; // 反馈状态

	@ViewInject(R.id.gv_gridView)
	GridView gv_gridView;

	@ViewInject(R.id.tv_photo_num)
	TextView tv_photo_num;

	@ViewInject(R.id.tv_length)
	TextView tv_length;

	@ViewInject(R.id.et_message)
	EditText et_message;

	@ViewInject(R.id.btn_send_message)
	Button btn_send_message;

	@ViewInject(R.id.ll_finish_date)
	LinearLayout ll_finish_date;

	private String check_title;

	private String feedbackContent; // 患者再次反馈时带进来的信息

	private HttpResultTaskDomain resultDomain;

	private String item_name = null; // 首页上需要 （检查/检验名称，检查明细/反馈项、量表/量表名称）

	private int taskStatus; // 任务状态，小于0为自定义

	private int categoryType; // 首页上需要 （预约门诊，检查/检验，问卷反馈，量表反馈）
	private String caseId; // 首页上需要

	private int pageType; // 0 首页，1 列表，2 再次反馈

	private String taskId; // （预约id/taskId/customId）

	/**
	 * Created once by addPhoto and reused afterwards; onDestroy reads its bplist, so it has to
	 * exist by the time the activity is destroyed.
	 */
	public GridViewAdapter adapter;

	private String title; // 头部名称（预约门诊，检查/检验，问卷反馈，量表反馈）

	/**
	 * Set to false by message edits, date picks and added photos, and set back to true after a
	 * successful upload; onBackPressed and the header back button read it.
	 */
	private boolean isUpload = true; // 没有未提交的修改时为true

	/**
	 * Displayed photos with the "add" tile kept as the last element, so the real photo count is
	 * size minus one; for example, two photos plus the tile gives size 3 and "2/9".
	 */
	ArrayList<PhotoInfo> photo_list;

	/**
	 * Usable grid width in pixels: window width minus 20 dp; each tile is a square of width / 4.
	 */
	int width;

	public static final int HTTP_HANDLER_UPLOAD = 11; // http上传图片

	public static final int HTTP_HANDLER_UPLOAD_COMMENT = 12; // http上传留言

	public static final int HANDLER_PHOTO = 13; // handler压缩处理

	/**
	 * Central callback for every request this screen sends, keyed by the request code passed to
	 * HttpServiceFup: 100 for loadInitData, HTTP_HANDLER_UPLOAD for first feedback, and
	 * HTTP_HANDLER_UPLOAD_COMMENT for follow-up comments.
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {
			switch (what) {
			// A failed or empty detail load closes the screen, because setUI needs
			// resultDomain.data to draw anything.
			case 100:
				HttpResultTaskDomain resultDomain = (HttpResultTaskDomain) data;
				this.resultDomain = resultDomain;
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					setUI();
				} else {
					CheckDetailActivtiy.this.finish();
					showTostError("" + resultDomain.info);
				}
				break;
			// A comment on an already answered task. On success it raises the refresh flags,
			// clears the grid and text, and reloads the task so the new message appears; the
			// server's info text is toasted in either case.
			case HTTP_HANDLER_UPLOAD_COMMENT:
				HttpResultDomain commentResultDomain = (HttpResultDomain) data;
				if (commentResultDomain.apiStatus == 0) {

					CommUtil.IS_REFRESH_WITHOUT_CHECK = true;

					CommUtil.IS_REFRESH_RECOVERY_STEPS = true;

					// initPhoto runs before loadInitData because setUI adds the server's pictures
					// to photo_list; without the reset, the pictures would be listed twice.
					initPhoto();
					et_message.setText("");
					isUpload = true;
					loadInitData();
				}
				showTost("" + commentResultDomain.info);
				break;
			// First feedback for a task or custom item. The result dialog closes itself after 2000
			// ms, and the returned reassure amount is added to the user's locally stored points.
			case HTTP_HANDLER_UPLOAD:
				HttpResultUploadCheckDomain tempResultDomain = (HttpResultUploadCheckDomain) data;
				if (tempResultDomain.apiStatus == 0 && tempResultDomain.data != null) {
					final AlertDialog feedbackDialog = DialogHelper.getFeedbackDialog("已反馈", tempResultDomain.data.message, "" + tempResultDomain.data.recoveryWeight, tempResultDomain.data.reassure, false, null, null, ct, false);
					baseHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							feedbackDialog.dismiss();
						}
					}, 2000L);
					// For example, a stored reassureCount of 10 and a returned reassure of 2 write
					// 12 through commDBDAO.
					double point = MyViewTool.getUser().reassureCount + tempResultDomain.data.reassure; // 当前积分塞入本地
					commDBDAO.setUserPoint(point);

					// 刷新前端
					CommUtil.IS_REFRESH_WITHOUT_CHECK = true;

					CommUtil.IS_REFRESH_RECOVERY_STEPS = true;

					// Marks the home fragment of a live MainTabActivity for a view and network
					// refresh; if that activity is gone, nothing is marked.
					MainTabActivity activity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
					if (activity != null) {
						((HomeFragment) activity.homeFragment).needRefresh = true;
						activity.homeFragment.needRefreshHttp = true;
					}

					// The returned itemId becomes the taskId. For a custom item (page type 0)
					// taskId was empty until now, so this is what lets loadInitData fetch the
					// saved entry.
					taskId = "" + tempResultDomain.data.itemId;
					initPhoto();
					et_message.setText("");
					isUpload = true;
					loadInitData();
				}
				showTost("" + tempResultDomain.info);
				break;
			}
		} else {
			// Only a failed initial load closes the screen; failed uploads leave the screen open
			// so the user's input stays.
			if (what == 100) {
				CheckDetailActivtiy.this.finish();
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Dialogs are dismissed after every result, whether it succeeded or failed.
		DismissDialog();
		setProgerssDismiss();
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, before the grid's getView loads images through
		// UniversalImageLoadTool.
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 回收加载过的缩略图
		for (Bitmap tmp : adapter.bplist) {
			if (tmp != null) {
				tmp.recycle();
			}
		}
		System.gc();
	}

	/**
	 * Returns true when a caseId (page type 0) or a taskId (page types 1 and 2) came in; with
	 * neither, it finishes the activity and returns false.
	 */
	@Override
	protected boolean intentData() {
		boolean last = false;
		Intent in = getIntent();
		pageType = in.getIntExtra(EXTRA_PAGE_TYPE, 0);
		// Page type 0 reads everything from extras; an absent status defaults to -1, which means
		// custom. Type 1 brings only a taskId and loads the rest from the server. Type 2 brings the
		// taskId and the earlier feedback.
		if (pageType == 0) {
			caseId = in.getStringExtra(CommUtil.EXTRA_CASE_ID);
			categoryType = in.getIntExtra(EXTRA_CATEGORY_TYPE, 0);
			item_name = in.getStringExtra(EXTRA_ITEM_NAME);
			taskStatus = in.getIntExtra(EXTRA_TASK_STATUS, -1);
		} else if (pageType == 1) {
			taskId = in.getStringExtra(EXTRA_TASK_ID);
		}
		if (pageType == 2) {
			taskId = in.getStringExtra(EXTRA_TASK_ID);
			feedbackContent = in.getStringExtra(EXTRA_FEEDBACK_CONTENT);
		}
		if (caseId == null && taskId == null) {
			finish();
		} else {
			last = true;
		}
		return last;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_check_detail);
	}

	/**
	 * activity上重要组件初始化 注：这里初始化的是titile
	 */
	private void initTitle() {
		// Sets an empty header at first; setTitle replaces it once the category is known.
		MyViewTool.setTitileInfo(this, "", null);
	}

	/**
	 * 获得标题，如预约门诊，检查/检验等
	 * 
	 * @param categoryType
	 * @param taskStatus
	 */
	private void getTitle(int categoryType, int taskStatus) {
		// For categories 4 and 5, status -1 (custom) or 0 (not done) gives the upload wording and
		// any other status the read-only wording; 6 and 7 have one wording each. Any other
		// category leaves title and check_title unchanged.
		switch (categoryType) {
		case 4: // 门诊id
			if (taskStatus == -1 || taskStatus == 0) {
				title = "上传门诊详情";
			} else {
				title = "门诊详情";
			}
			check_title = "门诊说明";
			break;
		case 5: // 检查id
			if (taskStatus == -1 || taskStatus == 0) {
				title = "上传检查/检验";
			} else {
				title = "检查/检验";
			}
			check_title = "检查/检验名称";
			break;
		case 6: // 问卷表id
			title = "反馈详情";
			check_title = "反馈项名称";
			break;
		case 7: // 量表id
			title = "评测详情";
			check_title = "评测名称";
			break;
		}
	}

	private void setTitle() {
		// The header back button follows the same rule as onBackPressed: it leaves at once when
		// nothing is unsent and asks for confirmation otherwise.
		MyViewTool.setTitileInfo(this, title, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isUpload) {
					finish();
				} else {
					DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null, new OnClickListener() {

						@Override
						public void onClick(View v) {
							CheckDetailActivtiy.this.finish();
						}
					});
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// With unsent edits, only the dialog's confirm button finishes the activity.
		if (isUpload) {
			super.onBackPressed();
		} else {
			DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null, new OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckDetailActivtiy.this.finish();
				}
			});
		}
	}

	/**
	 * Rebuilds the detail rows on every call; removeAllViews keeps a reload from stacking
	 * duplicates. A null or empty list hides the whole section, and a row hides its title or
	 * answer text when that text is empty.
	 */
	private void addDetailItem(List<CheckDetailInfoDomain> list) {
		if (list != null && list.size() != 0) {
			ll_detail.setVisibility(View.VISIBLE);
			ll_detail_info.removeAllViews();
			for (CheckDetailInfoDomain domain : list) {
				View view = inflater.inflate(R.layout.item_home_check_detail, null);
				TextView tv_detail_content = (TextView) view.findViewById(R.id.tv_detail_content);
				TextView tv_detail_level = (TextView) view.findViewById(R.id.tv_detail_level);
				if (TextUtils.isEmpty(domain.title)) {
					tv_detail_content.setVisibility(View.GONE);
				} else {
					tv_detail_content.setVisibility(View.VISIBLE);
					tv_detail_content.setText(domain.title + "");
				}
				if (TextUtils.isEmpty(domain.answer)) {
					tv_detail_level.setVisibility(View.GONE);
				} else {
					tv_detail_level.setVisibility(View.VISIBLE);
					MyViewTool.setCheckDetailItemLevel(ct, tv_detail_level, domain.answer + "", domain.level);

				}
				ll_detail_info.addView(view);
			}
		} else {
			ll_detail.setVisibility(View.GONE);
		}
	}

	/**
	 * userType 2 shows the patient label, and 1 shows the doctor label with the sender's name;
	 * other values leave both labels as inflated. A null or empty list keeps the rows from an
	 * earlier load.
	 */
	private void addMessageItem(List<CheckMessageInfoDomain> list) {
		if (list != null && list.size() != 0) {
			ll_message_detail.removeAllViews();
			for (CheckMessageInfoDomain domain : list) {
				View view = inflater.inflate(R.layout.item_home_check_message, null);
				TextView tv_patient = (TextView) view.findViewById(R.id.tv_patient);
				TextView tv_doctor = (TextView) view.findViewById(R.id.tv_doctor);
				TextView tv_message_date = (TextView) view.findViewById(R.id.tv_message_date);
				TextView tv_message_content = (TextView) view.findViewById(R.id.tv_message_content);
				if (domain.userType == 2) {
					tv_patient.setVisibility(View.VISIBLE);
					tv_doctor.setVisibility(View.GONE);
				} else if (domain.userType == 1) {
					tv_patient.setVisibility(View.GONE);
					tv_doctor.setVisibility(View.VISIBLE);
					tv_doctor.setText(domain.userName);
				}
				tv_message_date.setText(TimerTool.getStandardYMDHM(domain.messageTime));
				tv_message_content.setText(domain.message);
				ll_message_detail.addView(view);
			}
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	protected void loadInitData() {
		// Does nothing without a taskId, as on page type 0 before its first upload; code 100
		// routes the reply to the first case in handleHttpResult.
		if (!TextUtils.isEmpty(taskId)) {
			showDialog(false);
			HttpServiceFup.feedbackDetail(taskId, this, 100);
		}
	}

	/**
	 * 设置UI
	 */
	@Override
	protected void setUI() {
		// The server's values replace those from the intent, so taskStatus and categoryType match
		// the stored task for setFinishTime and uploadData.
		taskId = "" + resultDomain.data.taskId;
		if (resultDomain.data.categoryIndex != 4) {
			item_name = resultDomain.data.title;
		} else {
			if (resultDomain.data.guide == null) {
				item_name = resultDomain.data.title;
			} else {
				item_name = resultDomain.data.guide.content;
			}
		}
		taskStatus = resultDomain.data.taskStatus;
		categoryType = resultDomain.data.categoryIndex;
		getTitle(resultDomain.data.categoryIndex, taskStatus);
		tv_check_name.setText(check_title);
		tv_detail_name.setText(item_name);
		tv_finish_date.setText(TimerTool.getStandardYMD(resultDomain.data.exactDate));
		setTitle();
		setFinishTime();
		// The status badge appears only for nonzero statuses; status 0 means not yet answered.
		if (resultDomain.data.taskStatus != 0) {
			tv_feedback_status.setVisibility(View.VISIBLE);
			MyViewTool.setFeedbackBackground(tv_feedback_status, resultDomain.data.taskStatus);
		} else {
			tv_feedback_status.setVisibility(View.GONE);
		}
		// Server pictures become non-deletable entries whose path is the full image URL; addPhoto
		// inserts them before the add tile, so getPhotoList leaves them out of uploads.
		List<String> pics = resultDomain.data.pictures;
		if (pics == null) {
			pics = new ArrayList<String>();
		}
		ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
		for (String pic : pics) {
			PhotoInfo photo = new PhotoInfo();
			photo.path_file = MyViewTool.getImageUrl(pic);
			photo.path_absolute = photo.path_file;
			photo.isCanDelete = false;
			photoList.add(photo);
		}
		addPhoto(photoList);
		// For example, 3 server pictures give a photo_list of size 4, which shows "3/9".
		tv_photo_num.setText(photo_list.size() - 1 + "/9");
		addDetailItem(resultDomain.data.feedbackItems);
		addMessageItem(resultDomain.data.messages);
	}

	@Override
	protected void initUI() {
		initTitle();
		initPhoto();
		// Scrolls to the top after 100 ms rather than at once, once the content set up here has
		// been laid out.
		baseHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		}, 100);
		ll_parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewTool.onHideInputSoftKeyboard(et_message);
			}
		});

		// Any edit marks the screen dirty, even one of spaces. The counter shows the trimmed
		// length, so "  ab " shows "2/100".
		et_message.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = et_message.getText().toString().trim();
				tv_length.setText(text.length() + "/100");
				isUpload = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Page type 1 fetches from the server, and page type 0 draws the header from intent extras
		// without a request; page type 2 does neither.
		if (pageType == 1) {
			loadInitData();
		} else if (pageType == 0) {
			getTitle(categoryType, taskStatus);
			tv_check_name.setText(check_title);
			tv_detail_name.setText(item_name);
			tv_feedback_status.setVisibility(View.GONE);
			setTitle();
			setFinishTime();
		}
		btn_send_message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadData();
			}
		});

	}

	private void setFinishTime() {
		// Answered tasks (status above 0) hide the arrow and remove the date picker. Custom items
		// start from CommUtil.TIMESTAMP, and status 0 starts from the server's exactDate, or
		// TIMESTAMP when that is null.
		if (taskStatus > 0) {

			iv_arrow.setVisibility(View.GONE);
			ll_finish_date.setOnClickListener(null);

		} else {
			iv_arrow.setVisibility(View.VISIBLE);

			if (taskStatus < 0) {
				tv_finish_date.setText(TimerTool.getStandardYMD(CommUtil.TIMESTAMP));
			} else {
				tv_finish_date.setText(TimerTool.getStandardYMD(resultDomain.data.exactDate == null ? CommUtil.TIMESTAMP : resultDomain.data.exactDate));

			}

			ll_finish_date.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// If the shown date does not split into three parts on "-", the picker opens
					// at the date from CommUtil.TIMESTAMP.
					String[] currentData = tv_finish_date.getText().toString().split("-");

					if (currentData == null || currentData.length != 3) {
						currentData = TimerTool.getStandardYMD(CommUtil.TIMESTAMP).split("-");
					}
					showDateDialog(currentData);
				}
			});

		}

	}

	/**
	 * 选择完成日期
	 */
	private void showDateDialog(final String[] currentData) {
		// The picked date is written to the field before it is checked. A date later than
		// CommUtil.TIMESTAMP raises an error and reopens the picker at the original currentData;
		// uploadData checks the date again before sending.
		new ShipTimeThirdDialog(ct, currentData, MyViewTool.getYearMonthDayData(), new OnSelectCompletedThirdListener() {

			@Override
			public void selectComplete(String first_str, String second_str, String third_str, int first, int second, int third) {
				tv_finish_date.setText(first_str + "-" + second_str + "-" + third_str);

				Long finish_date = TimerTool.getLongFromYMD(first_str + "-" + second_str + "-" + third_str);
				Long now_date = CommUtil.TIMESTAMP;
				if (finish_date - now_date > 0) {
					showTostError("不能选择未来的时间");
					showDateDialog(currentData);
				} else {
					isUpload = false;
				}
			}
		}, 0, 0).setDialogtitle("选择日期");
	}

	private void initPhoto() {
		// Resets the grid to just the add tile. For example, a 1080 px window at density 3 gives
		// 1080 - 60 = 1020, so each tile is 255 px.
		photo_list = new ArrayList<PhotoInfo>();
		width = MyViewTool.getWindow().width - ViewTool.dip2px(ct, 20);
		PhotoInfo addPhoto = new PhotoInfo();
		addPhoto.resId = R.drawable.btn_add;
		addPhoto.isCanDelete = false;
		photo_list.add(addPhoto);
		addPhoto(null);
	}

	private void addPhoto(ArrayList<PhotoInfo> photoList) {
		// Inserts new entries just before the trailing add tile, or at 0 if the list is empty; for
		// example, [A, add] plus [B, C] gives [A, B, C, add].
		if (photoList != null) {
			photo_list.addAll(photo_list.size() > 0 ? photo_list.size() - 1 : 0, photoList);
		}
		if (adapter == null) {
			adapter = new GridViewAdapter(photo_list);
			gv_gridView.setAdapter(adapter);
		} else {
			// photo_list itself is handed over, so while it holds 9 entries or fewer, the adapter
			// and the activity share one list.
			adapter.setList(photo_list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Grid adapter over photo_list that shows at most 9 entries; with 9 photos plus the tile (10
	 * entries), it copies the first nine, and the add tile is not shown.
	 */
	class GridViewAdapter extends BaseAdapter {

		private ArrayList<PhotoInfo> list;

		public ArrayList<Bitmap> bplist = new ArrayList<Bitmap>();

		public GridViewAdapter(ArrayList<PhotoInfo> list) {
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

		public void setList(ArrayList<PhotoInfo> list) {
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

			// Entries with no path_absolute, which means the add tile, get a fresh ImageView with
			// no holder tag, so such a view is never reused for a photo.
			if (list.get(position).path_absolute == null || TextUtils.isEmpty(list.get(position).path_absolute)) {

				ImageView imageView = new ImageView(ct);
				convertView = imageView;

				convertView.setLayoutParams(setLayoutParam(convertView));
				imageView.setPadding(ViewTool.dip2px(ct, 5), ViewTool.dip2px(ct, 5), ViewTool.dip2px(ct, 5), ViewTool.dip2px(ct, 5));
				imageView.setImageResource(R.drawable.btn_add);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						addPicture();
					}
				});
			} else {
				ViewHolder holder;
				// Only views that carry a holder tag are reused.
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
				// Deletable local photos are loaded by a thumbnail key built from image_id and
				// path_file; other images are loaded from their URL with the
				// Constants.MIDDLE_PICTRUE suffix.
				if (list.get(position).isCanDelete) { // 添加了自己的照片
					Bitmap bp = UniversalImageLoadTool.customLoadImageSync(ThumbnailsUtil.MapgetHashValue(list.get(position).image_id, list.get(position).path_file),
							new RotateImageViewAware(holder.iv_opinion_image, list.get(position).path_absolute), R.drawable.iv_defalut_image, true);
					bplist.add(bp);
				} else { // 添加网络图片到本地的，全部显示
					Bitmap bp = UniversalImageLoadTool.customLoadImageSync(list.get(position).path_absolute + Constants.MIDDLE_PICTRUE,
							new RotateImageViewAware(holder.iv_opinion_image, list.get(position).path_absolute + Constants.MIDDLE_PICTRUE), R.drawable.iv_defalut_image, false);
					bplist.add(bp);
				}
			}
			return convertView;
		}

		private AbsListView.LayoutParams setLayoutParam(View convertView) {
			// Reuses the view's existing layout params when present and resizes them to a square
			// of width / 4.
			AbsListView.LayoutParams params = (android.widget.AbsListView.LayoutParams) convertView.getLayoutParams();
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
	 * The index is the position in photo_list, and the last position is the add tile. Indexes are
	 * stored as view tags because holder views are reused across positions, so listeners read the
	 * current index. Deleting index 1 of [A, B, add] leaves [A, add] and shows "1/9".
	 */
	private void setViewsOnClick(int i, ImageView iv_opinion_image, ImageView iv_delete) {
		if (i == photo_list.size() - 1) {
			iv_delete.setVisibility(View.GONE);
			iv_opinion_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					addPicture();
				}
			});
		} else {
			iv_opinion_image.setTag(i);
			iv_opinion_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					startToPreviewForIndex(index);
				}
			});
		}
		if (photo_list.get(i).isCanDelete) {
			iv_delete.setVisibility(View.VISIBLE);
			iv_delete.setTag(i);
			iv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					photo_list.remove(index);
					addPhoto(null);

					tv_photo_num.setText(photo_list.size() - 1 + "/9");
				}
			});
		} else {
			iv_delete.setVisibility(View.GONE);
		}
	}

	protected void startToPreviewForIndex(int position) {
		// getAllPhotoList leaves out only the trailing add tile, so grid positions match the
		// preview's indexes.
		Intent intent = new Intent(ct, PreviewActivity.class);
		intent.putExtra("photos", getAllPhotoList());
		intent.putExtra("extra_current_position", position);
		IntentTool.startActivity(ct, intent);
	}

	/**
	 * 获取可以删除的照片的list
	 * 
	 * @return
	 */
	private ArrayList<PhotoInfo> getPhotoList() {
		// Returns only deletable entries, which are the photos added on this screen; server
		// pictures are never uploaded again.
		ArrayList<PhotoInfo> templist = new ArrayList<PhotoInfo>();
		for (int i = 0; i < photo_list.size() - 1; i++) {
			if (photo_list.get(i).isCanDelete) {
				templist.add(photo_list.get(i));
			}
		}
		return templist;
	}

	/**
	 * 获得所有的照片List
	 * 
	 * @return
	 */
	private ArrayList<PhotoInfo> getAllPhotoList() {
		// Returns every entry except the last one, the add tile.
		ArrayList<PhotoInfo> templist = new ArrayList<PhotoInfo>();
		for (int i = 0; i < photo_list.size() - 1; i++) {
			templist.add(photo_list.get(i));
		}
		return templist;
	}

	private void addPicture() {
		// The first button opens the picker with the number of photos already present, and the
		// second opens the camera.
		DialogHelper.getPhotoDialog(ct, new OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoTool.doTakePhotoFromSelectPhotoActivity(CheckDetailActivtiy.this, photo_list.size() - 1);
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoTool.doTakePhoto(ct);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PhotoTool.REQUEST_TAKE_PHOTO:
				if (PhotoTool.mAvatarFile != null) {
					String mPhotoPath = PhotoTool.mAvatarFile.getAbsolutePath();
					if (!TextUtils.isEmpty(mPhotoPath)) {
						String fileName = PhotoTool.imageCompressForBytes(mPhotoPath, MyViewTool.getWindow().width);
						if (!TextUtils.isEmpty(fileName))
							mPhotoPath = fileName;
						PhotoInfo info = new PhotoInfo();
						info.path_file = "file://" + mPhotoPath;
						info.path_absolute = mPhotoPath;
						ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
						photoInfos.add(info);
						addPhoto(photoInfos);
						tv_photo_num.setText(photo_list.size() - 1 + "/9");
					}
					isUpload = false;
				}
				break;
			case PhotoTool.REQUEST_PICK_PHOTO: {
				if (data != null) {
					@SuppressWarnings("unchecked")
					ArrayList<PhotoInfo> photoInfos = (ArrayList<PhotoInfo>) data.getSerializableExtra("photos");
					if (photoInfos != null) {
						addPhoto(photoInfos);
						tv_photo_num.setText(photo_list.size() - 1 + "/9");
						isUpload = false;
					}
				} else {
					// A pick with no data returns here and skips the super call below.
					return;
				}
			}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Compresses each entry's file on a worker thread, then hands the list to mHandler so the grid
	 * is changed on the thread that created the handler. The screen width is read before the
	 * thread starts.
	 */
	private void showPhoto(final ArrayList<PhotoInfo> photoInfos) {
		final int tempWidth = ViewTool.getWidth(this);
		showDialog(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (PhotoInfo photoInfo : photoInfos) { // 遍历
					String tempPath = photoInfo.path_absolute;
					if (!TextUtils.isEmpty(tempPath)) {
						String fileName = PhotoTool.imageCompressForBytes(getAllPhotoList().size(), tempPath, tempWidth);
						if (!TextUtils.isEmpty(fileName))
							tempPath = fileName;
						photoInfo.path_file = "file://" + tempPath;
						photoInfo.path_absolute = tempPath;
					}
				}
				Message msg = Message.obtain();
				msg.obj = photoInfos;
				msg.what = HANDLER_PHOTO;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	// compress;
	Handler mHandler = new Handler() {
		// Receives compressed photos from showPhoto, adds them before the add tile, updates the
		// count and marks the screen dirty.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_PHOTO:
				@SuppressWarnings("unchecked")
				ArrayList<PhotoInfo> photoInfos = (ArrayList<PhotoInfo>) msg.obj;
				addPhoto(photoInfos);
				tv_photo_num.setText(photo_list.size() - 1 + "/9");
				isUpload = false;
				DismissDialog();
				break;
			}
		};
	};

	private void uploadData() {
		// The checks run in order: a date is set, it is not later than CommUtil.TIMESTAMP, there
		// is text or at least one new photo, and an examination (category 5) with status 0 or
		// below needs a photo. Status 0 uses the task requests, a status below 0 uses the custom
		// requests, and an answered status uses the comment requests; for example, status 2 with
		// text only calls feedbackCommentNoAttachment.
		if (TextUtils.isEmpty(tv_finish_date.getText())) {
			showTostError("请填写完成时间");
		} else {
			Long finish_date = TimerTool.getLongFromYMD(tv_finish_date.getText().toString());
			Long now_date = CommUtil.TIMESTAMP;
			if (finish_date - now_date > 0) {
				showTostError("不能选择未来的时间");
			} else {
				String comment = et_message.getText().toString();
				if (TextUtils.isEmpty(comment) && getPhotoListPath().size() == 0) {
					showTostError("请选择图片或说点什么");
				} else if (categoryType == 5 && getPhotoListPath().size() == 0 && taskStatus <= 0) { // 检查/检验如果不是上传检查/检验 然后图片为0就要提示
					showTostError("请选择图片");
				} else {
					showDialog();
					if (taskStatus == 0) {
						if (getPhotoListPath().size() == 0) {
							HttpServiceFup.feedbackTaskNoAttachment(setParamsMap(), this, HTTP_HANDLER_UPLOAD);
						} else {
							HttpServiceFup.feedbackTask(setParamsMap(), getPhotoListPath(), this, HTTP_HANDLER_UPLOAD);
						}
					} else if (taskStatus < 0) {
						if (getPhotoListPath().size() == 0) {
							HttpServiceFup.feedbackCustomNoAttachment(setParamsMap(), this, HTTP_HANDLER_UPLOAD);
						} else {
							HttpServiceFup.feedbackCustom(setParamsMap(), getPhotoListPath(), this, HTTP_HANDLER_UPLOAD);
						}
					} else {
						if (getPhotoListPath().size() == 0) {
							HttpServiceFup.feedbackCommentNoAttachment(setParamsMap(), this, HTTP_HANDLER_UPLOAD_COMMENT);
						} else {
							HttpServiceFup.feedbackComment(setParamsMap(), getPhotoListPath(), this, HTTP_HANDLER_UPLOAD_COMMENT);
						}
					}
				}
			}
		}

	}

	/**
	 * 组装上传参数
	 * 
	 * @return
	 */
	private Map<String, String> setParamsMap() {
		// Custom items (status below 0) are sent with caseId and category, and all others with
		// taskId; feedbackContent is added only when it was passed in, as on page type 2.
		Map<String, String> map = new HashMap<String, String>();
		if (taskStatus < 0) {
			map.put("caseId", caseId);
			setCategory(map);
		} else {
			map.put("taskId", taskId);
		}
		if (!TextUtils.isEmpty(feedbackContent)) {
			map.put("feedbackContent", feedbackContent);
		}
		map.put("comment", "" + et_message.getText().toString());
		map.put("exactDate", "" + tv_finish_date.getText().toString());
		map.put("itemName", item_name);
		return map;
	}

	private void setCategory(Map<String, String> map) {
		// Categories 4 to 7 map to CommUtil constants. Any other value shows a toast and leaves
		// "category" out of the map, and the request is still sent.
		switch (categoryType) {
		case 4: // 预约门诊
			map.put("category", CommUtil.OUT_PATIENT_CN);
			break;
		case 5: // 检查/检验
			map.put("category", CommUtil.EXAMINATION_CN);
			break;
		case 6: // 问卷反馈
			map.put("category", CommUtil.QUESTIONNAIRE_CN);
			break;
		case 7: // 量表反馈
			map.put("category", CommUtil.SCALE_CN);
			break;
		default:
			showTost("您的分类信息为" + categoryType + ",不符合请求要求");
			break;
		}
	}

	private List<String> getPhotoListPath() {
		// Collects the plain file paths of the photos added on this screen, in grid order; an
		// empty result picks the NoAttachment request in uploadData.
		ArrayList<PhotoInfo> templist = getPhotoList();
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < templist.size(); i++) {
			paths.add(templist.get(i).path_absolute);
		}
		return paths;
	}

}
