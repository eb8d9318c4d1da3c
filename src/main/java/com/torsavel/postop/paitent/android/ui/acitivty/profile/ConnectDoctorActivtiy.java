/*
 * Lets a patient send a connection request to a doctor, together with an optional set of photos.
 * The screen gathers the patient's name, sex and age. It also takes one of three attendance modes,
 * each with its own dates, plus a message and up to nine pictures. Tapping the title-bar "send"
 * label starts the flow: uploadImage checks the fields, then uploads the photos (tag
 * HTTP_HANDLER_UPLOAD). When that upload succeeds, handleHttpResult stores the returned attachment
 * ids and calls setRequestParamsAndLoad, which sends the doctor request with tag 103. A successful
 * reply marks doctor lists for refresh, saves the edited user and closes the screen. The photo
 * grid and requestDomain are shared state that most handlers read or write.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.UserDomain;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.business.html.HttpServiceTeam;
import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.tool.PhotoTool;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.domain.base.SelectWheelDomain;
import com.torsavel.postop.paitent.android.domain.http.base.HttpResultUploadFileMultDomain;
import com.torsavel.postop.paitent.android.domain.photo.AttachmentDomain;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.domain.profile.ConnectDoctorRequestDomain;
import com.torsavel.postop.paitent.android.domain.profile.DoctorDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.base.photo.PreviewNormalActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.paitent.android.ui.dialog.OnSelectCompletedListener;
import com.torsavel.postop.paitent.android.ui.dialog.OnSelectCompletedSingleLineListener;
import com.torsavel.postop.paitent.android.ui.dialog.OnSelectCompletedThirdListener;
import com.torsavel.postop.paitent.android.ui.dialog.ShipTimeDialog;
import com.torsavel.postop.paitent.android.ui.dialog.ShipTimeSingleLineDialog;
import com.torsavel.postop.paitent.android.ui.dialog.ShipTimeThirdDialog;
import com.torsavel.postop.sdk.android.business.photo.CheckImageLoaderConfiguration;
import com.torsavel.postop.sdk.android.business.photo.RotateImageViewAware;
import com.torsavel.postop.sdk.android.business.photo.ThumbnailsUtil;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConnectDoctorActivtiy extends BaseFragmentActivity {
	public static final int REQUEST_CODE_CHANGE_CONNECT = 21;

	public static final int HANDLER_PHOTO = 13;

	/**
	 * Request tag for the multi-file upload; handleHttpResult uses it to tell an upload reply
	 * apart from the doctor-apply reply, which uses tag 103.
	 */
	public static final int HTTP_HANDLER_UPLOAD = 11;

	/**
	 * Holds the last reply to the doctor-apply request; it is read only inside handleHttpResult.
	 */
	private HttpResultDomain resultDomain;

	/**
	 * Camera output file read back in onActivityResult under request code 10.
	 */
	private File mTempFile;
	/**
	 * Stored user loaded in intentData; the name, sex and age dialogs edit it, and it is written
	 * back to the database only after a successful request.
	 */
	private UserDomain userDomain;
	/**
	 * Doctor passed in through EXTRA_DOCTOR_DOMAIN; only its id goes into the request.
	 */
	private DoctorDomain doctorDomain;
	// 第一层级 外出就诊 住院 离院
	public int attendanceStatus;

	// 第二层级 是否有手术 手术日期
	@ViewInject(R.id.rb_yes)
	RadioButton rb_yes;

	@ViewInject(R.id.rg_operation)
	RadioGroup rg_operation;

	@ViewInject(R.id.rb_no)
	RadioButton rb_no;

	public static final String EXTRA_DOCTOR_DOMAIN = "extra_doctor_domain";
	@ViewInject(R.id.tv_in_door_date)
	TextView tv_in_door_date;
	@ViewInject(R.id.tv_leave_hospital_date)
	TextView tv_leave_hospital_date;
	@ViewInject(R.id.tv_operation_date)
	TextView tv_operation_date;
	@ViewInject(R.id.tv_operation_date_from_leave)
	TextView tv_operation_date_from_leave;
	@ViewInject(R.id.tv_out_service_date)
	TextView tv_out_service_date;

	@ViewInject(R.id.ll_operation)
	View ll_operation;

	@ViewInject(R.id.ll_operation_date)
	View ll_operation_date;

	@ViewInject(R.id.ll_in_door_date)
	View ll_in_door_date;

	@ViewInject(R.id.ll_out_service_date)
	View ll_out_service_date;

	@ViewInject(R.id.ll_operation_date_from_leave)
	View ll_operation_date_from_leave;

	@ViewInject(R.id.ll_leave_hospital_date)
	View ll_leave_hospital_date;

	@ViewInject(R.id.ll_out_service)
	View ll_out_service;
	@ViewInject(R.id.rl_in_door_service)
	View rl_in_door_service;
	@ViewInject(R.id.ll_in_door)
	View ll_in_door;

	@ViewInject(R.id.rl_leave_hospital)
	View rl_leave_hospital;
	@ViewInject(R.id.ll_leave_hospital)
	View ll_leave_hospital;

	@ViewInject(R.id.tv_in_door_service)
	TextView tv_in_door_service;
	@ViewInject(R.id.et_message)
	EditText et_message;

	@ViewInject(R.id.rl_out_service)
	View rl_out_service;
	@ViewInject(R.id.tv_in_door_service_img)
	TextView tv_in_door_service_img;

	@ViewInject(R.id.tv_leave_hospital)
	TextView tv_leave_hospital;
	@ViewInject(R.id.tv_leave_hospital_img)
	TextView tv_leave_hospital_img;

	@ViewInject(R.id.tv_out_service)
	TextView tv_out_service;
	@ViewInject(R.id.tv_out_service_img)
	TextView tv_out_service_img;
	@ViewInject(R.id.tv_photo_num)
	TextView tv_photo_num;

	@ViewInject(R.id.gv_gridView)
	GridView gv_gridView;
	/**
	 * Created on the first addPhoto call from initCameraRes and reused afterwards; onDestroy reads
	 * its bitmap list, so it must exist before the activity is destroyed.
	 */
	public GridViewAdapter adapter;
	LinearLayout ll_image_list_03;

	/**
	 * Photos in picking order, always ending with the "add" placeholder that initCameraRes
	 * inserts. Real photos therefore sit at indices 0 to size-2, and the shown count is size-1.
	 */
	ArrayList<PhotoInfo> photo_list = new ArrayList<PhotoInfo>();

	@ViewInject(R.id.tv_right)
	TextView tv_right;

	/**
	 * init title button and set call back
	 */
	private void initTitle() {
		// Sets the screen title and turns the right-hand title label into the "send" button, which
		// starts the upload-then-apply sequence.
		MyViewTool.setTitileInfo(this, "关联医生", null);
		tv_right.setText("发送");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setTextColor(getResources().getColor(R.color.color_main_red));
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadImage();
			}
		});
	}

	/**
	 * Fills only the date fields that belong to the chosen attendance mode, so fields for other
	 * modes keep whatever value they had. For mode 1 the operation date is sent only when "yes" is
	 * checked. Any label without a dash in it gives an empty string through getDate.
	 */
	private void setRequestParamsAndLoad() {
		requestDomain.attendanceStatus = attendanceStatus;
		if (attendanceStatus == 0) {
			requestDomain.clinicDate = getDate(tv_out_service_date);
		} else if (attendanceStatus == 1) {
			requestDomain.admissionDate = getDate(tv_in_door_date);
			requestDomain.isOperation = rb_yes.isChecked() ? true : false;

			if (rb_yes.isChecked()) {
				requestDomain.operationDate = getDate(tv_operation_date);
			}
		} else if (attendanceStatus == 2) {
			requestDomain.operationDate = getDate(tv_operation_date_from_leave);
			requestDomain.dischargeDate = getDate(tv_leave_hospital_date);
		}
		String message = "";
		if (et_message.getText() != null) {
			message = et_message.getText().toString();
		}

		// Strips every whitespace character from the message rather than just trimming it; for
		// example "no pain\n today" becomes "nopaintoday".
		requestDomain.comment = message.replaceAll("[\\s\\t\\n\\r]", "");
		// Sends the request with tag 103; the reply comes back through handleHttpResult.
		loadInitData();
	}

	/**
	 * Returns the label text unchanged when it contains a dash, as the yyyy-MM-dd values written
	 * by the dialogs do, and an empty string otherwise.
	 */
	private String getDate(TextView text) {
		String date = "";
		if (text.getText().toString().trim().contains("-")) {
			date = text.getText().toString();
		}
		return date;
	}

	/**
	 * Inserts new photos just before the trailing placeholder, so the placeholder stays last. For
	 * example, [add] plus [p1, p2] becomes [p1, p2, add]. Passing null only refreshes the grid,
	 * which the delete handler relies on after removing an item.
	 */
	private void addPhoto(ArrayList<PhotoInfo> photoList) {

		if (photoList != null) {
			photo_list.addAll(photo_list.size() > 0 ? photo_list.size() - 1 : 0,
					photoList);
		}

		if (adapter == null) {
			adapter = new GridViewAdapter(photo_list);
			gv_gridView.setAdapter(adapter);
		} else {
			adapter.setList(photo_list);
			adapter.notifyDataSetChanged();
		}
	}

	private void setViewsOnClick(int i, ImageView iv_opinion_image,
			ImageView iv_delete) {
		// The last cell is the placeholder: it opens the picture chooser and hides its delete
		// icon. Every other cell stores its index in the view tag and opens the preview at that
		// index.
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
					// Removes by int index, not by object, and then rebinds the grid; the counter
					// drops to the new number of real photos.
					photo_list.remove(index);
					addPhoto(null);
					tv_photo_num.setText((photo_list.size() - 1) + "/9");
				}
			});
		} else {
			iv_delete.setVisibility(View.GONE);
		}
		// Re-registers every form listener each time a cell is bound; the listeners replace the
		// earlier ones instead of adding to them.
		initOnClick();
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Progress indicators are dismissed before any branch, so they close for both success and
		// error replies.
		setProgerssDismiss();
		DismissDialog();
		if (errCode == 0) {
			switch (what) {
			// Reply to the doctor-apply request sent by loadInitData. Before closing, it sets the
			// refresh flags, posts a refresh event and saves the user edited on this screen. The
			// server's info message is shown whether or not apiStatus is 0.
			case 103:
				resultDomain = (HttpResultDomain) data;
				if (resultDomain.apiStatus == 0) {
					CommUtil.IS_REFRESH_ADD_DOCTOR = true;
					CommUtil.IS_CLEAR_SEARCH_DOCTOR = true;
					EventBusUtil
							.postBaseRefreshEvent("refresh_course_list");
					commDBDAO.setUser(userDomain);
					finish();
				}
				showTost(resultDomain.info);
				break;
			case HTTP_HANDLER_UPLOAD:
				HttpResultUploadFileMultDomain tempResultDomain = (HttpResultUploadFileMultDomain) data;
				// The apply request is sent only when the upload reports status 0 and carries
				// data; otherwise only the server message is shown and the user stays on the form.
				if (tempResultDomain.apiStatus == 0
						&& tempResultDomain.data != null) {
					List<AttachmentDomain> photos = tempResultDomain.data.content;
					setAttachmentIds(photos);
					showDialog();
					setRequestParamsAndLoad();
				}
				showTost(tempResultDomain.info);
				break;
			default:
				break;
			}
		} else {
			// Any non-zero error code is handed to the shared error handler without looking at the
			// request tag.
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	/**
	 * Joins the uploaded attachment ids with commas and no trailing comma; ids 5, 7 and 9 give
	 * "5,7,9", and an empty list gives "".
	 */
	private void setAttachmentIds(List<AttachmentDomain> photos) {
		String attachmentIds = "";
		for (int i = 0; i < photos.size(); i++) {
			if (i < photos.size() - 1) {
				attachmentIds = attachmentIds + photos.get(i).id + ",";
			} else {
				attachmentIds = attachmentIds + photos.get(i).id;
			}
		}
		requestDomain.attachmentIds = attachmentIds;
	}

	/**
	 * Passes only the real photos, without the placeholder, so the position from the grid matches
	 * the index in the preview list.
	 */
	protected void startToPreviewForIndex(int position) {
		Intent intent = new Intent(ct, PreviewNormalActivity.class);
		intent.putExtra("photos", getPhotoList());
		intent.putExtra("extra_current_position", position);
		IntentTool.startActivity(ct, intent);
	}

	/**
	 * Copies every entry except the last one, which is the placeholder; with only the placeholder
	 * present the result is empty.
	 */
	private ArrayList<PhotoInfo> getPhotoList() {
		ArrayList<PhotoInfo> templist = new ArrayList<PhotoInfo>();
		for (int i = 0; i < photo_list.size() - 1; i++) {
			templist.add(photo_list.get(i));
		}
		return templist;
	}

	/**
	 * Returns the local absolute paths for upload; an empty list makes uploadImage skip the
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
	 * The first button opens the gallery picker and passes the number of photos already chosen
	 * (size minus the placeholder). The second button takes a photo with the camera.
	 */
	private void addPicture() {
		DialogHelper.getPhotoDialog(ct, new OnClickListener() {
			@Override
			public void onClick(View V) {
				PhotoTool.doTakePhotoFromSelectPhotoActivity(
						ConnectDoctorActivtiy.this, photo_list.size() - 1);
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
		// Only RESULT_OK replies are handled; cancelled results do nothing at all, not even the
		// super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10: {
				// Reads the camera file from PhotoTool's static field and prefers the compressed
				// copy at screen width when compression returns a name.
				mTempFile = PhotoTool.mAvatarFile;
				String mPhotoPath = mTempFile.getAbsolutePath();
				if (!TextUtils.isEmpty(mPhotoPath)) {
					String fileName = PhotoTool.imageCompressForBytes(
							mPhotoPath,
							MyViewTool.getWindow().width);
					if (!TextUtils.isEmpty(fileName)) {
						mPhotoPath = fileName;
					}
					PhotoInfo info = new PhotoInfo();
					// Builds a local id from the last five digits of the clock; for example
					// 1700000123456 % 100000 gives 23456.
					info.image_id = Integer.parseInt("" + System.currentTimeMillis() % 100000);
					info.path_file = "file://" + mPhotoPath;
					info.path_absolute = mPhotoPath;
					ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
					photoInfos.add(info);
					addPhoto(photoInfos);
					tv_photo_num.setText((photo_list.size() - 1) + "/9");
				}
				break;
			}
			case 11:
				// A null result ends the method here with return, so the super call below is
				// skipped only in this case.
				if (data != null) {
					ArrayList<PhotoInfo> photoInfos = (ArrayList<PhotoInfo>) data
							.getSerializableExtra("photos");
					if (photoInfos != null) {
						addPhoto(photoInfos);
						tv_photo_num.setText((photo_list.size() - 1) + "/9");
					}
					break;
				}
				return;
			// Result from the name editor opened with request code 83. The new name goes to the
			// label, the request and the stored user. The case then runs into default, and the
			// super call follows.
			case 83:
				if (data != null) {
					String name = data.getStringExtra("name");
					tv_name.setText(name);
					requestDomain.patientName = name;
					userDomain.name = name;
				}
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@ViewInject(R.id.ll_name)
	View ll_name;
	@ViewInject(R.id.tv_name)
	TextView tv_name;

	@ViewInject(R.id.tv_sex)
	TextView tv_sex;

	@ViewInject(R.id.tv_age)
	TextView tv_age;

	@ViewInject(R.id.tv_info)
	TextView tv_info;

	@ViewInject(R.id.ll_age)
	View ll_age;
	@ViewInject(R.id.ll_sex)
	View ll_sex;

	@ViewInject(R.id.scrollView)
	ScrollView scrollView;

	int width;// 屏幕宽度减去两侧边距

	@Override
	protected void initUI() {
		// Order matters: the user labels need userDomain from intentData. All five date labels
		// start at today, so getDate always finds a dash unless a label is changed.
		initTitle();
		initUser();

		initTextViewInfo();

		tv_leave_hospital_date.setText(TimerTool
				.getStandardYMD(TimerTool.getCurrentTime()));
		tv_in_door_date.setText(TimerTool.getStandardYMD(TimerTool
				.getCurrentTime()));
		tv_operation_date.setText(TimerTool.getStandardYMD(TimerTool
				.getCurrentTime()));
		tv_operation_date_from_leave.setText(TimerTool
				.getStandardYMD(TimerTool.getCurrentTime()));
		tv_out_service_date.setText(TimerTool.getStandardYMD(TimerTool
				.getCurrentTime()));

		// Grid width is screen width minus 20dp; for example, 1080px at density 3 gives 1080 - 60
		// = 1020, so each cell is 255px.
		width = MyViewTool.getWindow().width - ViewTool.dip2px(ct, 20);
		// The placeholder must be added before anything reads photo_list; this also creates the
		// adapter.
		initCameraRes();
		// Outpatient mode is the default selection, so attendanceStatus starts at 0.
		setSelectOutService();

		initOnClick();
		// Scrolls back to the top a short time after layout.
		baseHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		}, 100);
	}

	/**
	 * Shows the stored user's name, sex and age; age is computed from the birthday against the
	 * current time.
	 */
	private void initUser() {
		tv_name.setText(userDomain.name);
		MyViewTool.getSex(tv_sex, userDomain.sex, null);
		tv_age.setText(TimerTool.getAgeFromBirthday(userDomain.birthday,
				TimerTool.getCurrentTime()));
	}

	private void initCameraRes() {
		PhotoInfo addPhoto = new PhotoInfo();
		addPhoto.resId = R.drawable.btn_add;
		addPhoto.isCanDelete = false;
		photo_list.add(addPhoto);
		addPhoto(null);
	} 

	/**
	 * The spans cover character ranges of the fixed text. 0 to 14 is the heading plus two spaces,
	 * 14 to 15 is the character before the star, 15 to 16 is the star itself, and the rest uses
	 * the small style. Changing the text means moving these offsets.
	 */
	private void initTextViewInfo() {
		Spannable WordtoSpan = new SpannableString("请确认或完善您的个人信息  带*为必填项，如非患者本人，请填写患者的真实资料信息");
		WordtoSpan.setSpan(new TextAppearanceSpan(ct,
				R.style.text_style_connect_doctor_big), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		WordtoSpan.setSpan(new TextAppearanceSpan(ct,
				R.style.text_style_connect_doctor_small), 14, 15,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new TextAppearanceSpan(ct,
				R.style.text_style_connect_doctor_star), 15, 16,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new TextAppearanceSpan(ct,
				R.style.text_style_connect_doctor_small), 16,
				WordtoSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_info.setText(WordtoSpan);
	}

	/**
	 * Attaches every form listener: mode switches, the operation radio group, the sex, age and
	 * name editors, and one date picker per date label.
	 */
	private void initOnClick() {
		rl_out_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectOutService();
			}
		});
		rl_in_door_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectIndoor();
			}
		});
		rl_leave_hospital.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectLeaveHospital();
			}
		});
		rg_operation.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the operation-date row depends on the radio choice; the date label keeps
				// its value while hidden.
				if (rb_yes.isChecked()) {
					ll_operation_date.setVisibility(View.VISIBLE);
				} else {
					ll_operation_date.setVisibility(View.GONE);
				}
			}
		});
		ll_sex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new ShipTimeSingleLineDialog(ct,
						userDomain.sex, MyViewTool.getSexData(),
						new OnSelectCompletedSingleLineListener() {

							@Override
							public void selectComplete(String str, int sex) {
								tv_sex.setText(str);
								// The chosen text is turned into a sex code that goes into both
								// the request and the stored user; ensureRequestParams later
								// accepts only codes 0 and 1.
								requestDomain.sex = MyViewTool.getSexType(str);
								userDomain.sex = requestDomain.sex;
							}
						}, 0).setDialogtitle("选择性别");
			}
		});
		ll_age.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String age = tv_age.getText().toString();
				// The wheel starts at positions 40 and 0 unless the current label holds an age
				// containing the age unit, in which case the positions are parsed from it.
				int[] select = { 40, 0 };
				if (!TextUtils.isEmpty(age) && age.contains("岁")) {
					select = TimerTool.getSelectPosition(age);
				}

				new ShipTimeDialog(ct, ageData,
						new OnSelectCompletedListener() {

							@Override
							public void selectComplete(
									SelectWheelDomain first_str,
									SelectWheelDomain second_str, int first,
									int second) {
								if (first_str != null) {
									tv_age.setText(first_str.text
											+ second_str.text);
								} else {
									// With no first selection the label shows the "not selected"
									// text and the birthday stays as it was.
									tv_age.setText("未选择");
									return;
								}
								// The request gets a formatted date string, while the stored user
								// gets the raw value from the same age-to-birthday conversion.
								requestDomain.birthday = TimerTool
										.getStandardYMD(TimerTool
												.getBirthdayFromAge(
														first_str.text_value,
														second_str.text_value));
								userDomain.birthday = TimerTool
										.getBirthdayFromAge(
												first_str.text_value,
												second_str.text_value);
							}
						}, select[0], select[1]).setDialogtitle("选择年龄");

			}
		});

		ll_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the name editor with request code 83; the result is handled in
				// onActivityResult.
				Intent data = new Intent(ct, ChangeNameActivity.class);
				data.putExtra("name", tv_name.getText().toString());
				IntentTool.startActivityForResult(ConnectDoctorActivtiy.this,
						data, 83);
			}
		});

		ll_leave_hospital_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initDateSelect(tv_leave_hospital_date);
			}
		});
		ll_in_door_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initDateSelect(tv_in_door_date);
			}
		});
		ll_operation_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initDateSelect(tv_operation_date);
			}
		});
		ll_operation_date_from_leave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initDateSelect(tv_operation_date_from_leave);
			}
		});
		ll_out_service_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initDateSelect(tv_out_service_date);
			}
		});

	}

	/**
	 * Age wheel data for 110 entries, loaded in intentData.
	 */
	List<SelectWheelDomain> ageData;

	/**
	 * 设置-选择门诊服务
	 */
	private void setSelectOutService() {
		// Each mode switch first resets all three modes: labels disabled, detail panels hidden,
		// borders grey, check icons hidden. It then marks only the chosen one, so exactly one mode
		// looks selected.
		setAllViewEnable();
		setAllItemLayoutGone();
		resetRelativeBackground();
		setAllSelectImgGone();
		tv_out_service_img.setVisibility(View.VISIBLE);
		rl_out_service
				.setBackgroundResource(R.drawable.shape_rect_stroke_main_red_f);
		ll_out_service.setVisibility(View.VISIBLE);

		tv_out_service_img.setEnabled(true);
		tv_out_service.setEnabled(true);
		attendanceStatus = 0;
	}

	/**
	 * 设置-选择住院服务
	 */
	private void setSelectIndoor() {
		setAllViewEnable();
		setAllItemLayoutGone();
		resetRelativeBackground();
		setAllSelectImgGone();
		tv_in_door_service_img.setVisibility(View.VISIBLE);
		rl_in_door_service
				.setBackgroundResource(R.drawable.shape_rect_stroke_main_red_f);
		ll_in_door.setVisibility(View.VISIBLE);
		tv_in_door_service.setEnabled(true);
		tv_in_door_service_img.setEnabled(true);
		attendanceStatus = 1;
	}

	/**
	 * 设置-选择离院服务
	 */
	private void setSelectLeaveHospital() {
		setAllViewEnable();
		setAllItemLayoutGone();
		resetRelativeBackground();
		setAllSelectImgGone();
		tv_leave_hospital_img.setVisibility(View.VISIBLE);
		rl_leave_hospital
				.setBackgroundResource(R.drawable.shape_rect_stroke_main_red_f);
		ll_leave_hospital.setVisibility(View.VISIBLE);
		tv_leave_hospital_img.setEnabled(true);
		tv_leave_hospital.setEnabled(true);
		attendanceStatus = 2;
	}

	/**
	 * Opens the picker at the label's current date when it splits into exactly three dash parts,
	 * and at today otherwise.
	 */
	private void initDateSelect(final TextView text) {
		String[] currentData = text.getText().toString().split("-");
		if (currentData == null || currentData.length != 3) {
			currentData = TimerTool.getStandardYMD(TimerTool.getCurrentTime())
					.split("-");
		}
		showDateDialog(text, currentData);
	}

	private void showDateDialog(final TextView text, final String[] currentData) {
		new ShipTimeThirdDialog(ct, currentData,
				MyViewTool.getYearMonthDayData(),
				new OnSelectCompletedThirdListener() {
					@Override
					public void selectComplete(String first_str,
							String second_str, String third_str, int first,
							int second, int third) {
						// A date later than the current time is refused with a message, and the
						// picker reopens with the same starting date; the label changes only for
						// dates that are not in the future.
						Long finish_date = TimerTool
								.getLongFromYMD(first_str + "-" + second_str
										+ "-" + third_str);
						Long now_date = TimerTool.getCurrentTime();
						if ((finish_date - now_date) > 0) {
							showTostError("不能选择未来的时间");
							showDateDialog(text, currentData);
						} else {
							text.setText(first_str + "-" + second_str + "-"
									+ third_str);
						}
					}
				}, 0, 0).setDialogtitle("选择时间");
	}

	private void resetRelativeBackground() {
		rl_out_service
				.setBackgroundResource(R.drawable.shape_rect_stroke_main_gray_9);
		rl_in_door_service
				.setBackgroundResource(R.drawable.shape_rect_stroke_main_gray_9);
		rl_leave_hospital
				.setBackgroundResource(R.drawable.shape_rect_stroke_main_gray_9);
	}

	/**
	 * Disables all three mode labels; the select methods then enable only the chosen one.
	 */
	private void setAllViewEnable() {
		tv_out_service.setEnabled(false);
		tv_in_door_service.setEnabled(false);
		tv_leave_hospital.setEnabled(false);
	}

	private void setAllSelectImgGone() {
		tv_out_service_img.setVisibility(View.GONE);
		tv_in_door_service_img.setVisibility(View.GONE);
		tv_leave_hospital_img.setVisibility(View.GONE);
	}

	private void setAllItemLayoutGone() {
		ll_out_service.setVisibility(View.GONE);
		ll_in_door.setVisibility(View.GONE);
		ll_leave_hospital.setVisibility(View.GONE);
	}

	/**
	 * Adapts photo_list to the grid and shows at most nine entries. With eight photos plus the
	 * placeholder all nine cells show. With nine photos the tenth entry, the placeholder, is cut
	 * off, so no add cell remains.
	 */
	class GridViewAdapter extends BaseAdapter {

		private ArrayList<PhotoInfo> list;
		/**
		 * Bitmaps loaded for the cells; onDestroy recycles them all.
		 */
		public ArrayList<Bitmap> bplist = new ArrayList<Bitmap>();

		/**
		 * At nine entries or fewer the adapter keeps the same list object as photo_list. Above
		 * nine it keeps a copy of the first nine, which later changes to photo_list do not reach
		 * until setList is called again.
		 */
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

		public GridViewAdapter(ArrayList<PhotoInfo> list) {
			if(list.size() > 9){
				ArrayList<PhotoInfo> tempList = new ArrayList<PhotoInfo>();
				for(int i=0; i<9; i++){
					tempList.add(list.get(i));
				}
				this.list = tempList;
			}else {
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
			View view;
			// An entry with no absolute path, such as the placeholder, gets a new untagged
			// ImageView each time, which opens the picture chooser when tapped.
			if (list.get(position).path_absolute == null
					|| TextUtils.isEmpty(list.get(position).path_absolute)) {
				ImageView addView = new ImageView(ct);
				view = addView;
				view.setLayoutParams(setLayoutParam(view));
				view.setPadding(ViewTool.dip2px(ct, 5),
						ViewTool.dip2px(ct, 5), ViewTool.dip2px(ct, 5),
						ViewTool.dip2px(ct, 5));
				addView.setImageResource(R.drawable.btn_add);
				addView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						addPicture();
					}
				});
			} else {
				ViewHolder holder;
				// The tag check also covers a recycled placeholder view, which has no holder tag,
				// by inflating a fresh item layout instead of casting.
				if (convertView == null || convertView.getTag() == null) {
					convertView = inflater.inflate(
							R.layout.item_opinion_image, null);
					holder = new ViewHolder();

					// 使用xUtils 给成员变量赋值
					ViewUtils.inject(holder, convertView);
					convertView.setTag(holder);
				} else {
					// 获取viewholder对象
					holder = (ViewHolder) convertView.getTag();
				}

				convertView.setLayoutParams(setLayoutParam(convertView));
				setViewsOnClick(position, holder.iv_opinion_image,
						holder.iv_delete);

				Bitmap bp;
				// Deletable entries load through a thumbnail key built from image_id and
				// path_file. Others load from the path plus Constants.MIDDLE_PICTRUE. Each distinct
				// bitmap is added to bplist once.
				if (list.get(position).isCanDelete) {
					bp = UniversalImageLoadTool.customLoadImageSync(
							ThumbnailsUtil.MapgetHashValue(list.get(position).image_id,
									list.get(position).path_file),
							new RotateImageViewAware(holder.iv_opinion_image,
									list.get(position).path_absolute), R.drawable.iv_defalut_image,
							true);
					if (!bplist.contains(bp)) {
						bplist.add(bp);
					}
				} else {
					bp = UniversalImageLoadTool.customLoadImageSync(
							list.get(position).path_absolute + Constants.MIDDLE_PICTRUE,
							new RotateImageViewAware(holder.iv_opinion_image,
									list.get(position).path_absolute + Constants.MIDDLE_PICTRUE),
							R.drawable.iv_defalut_image, false);
					if (!bplist.contains(bp)) {
						bplist.add(bp);
					}
				}
				view = convertView;
			}
			return view;
		}

		/**
		 * Makes each cell a square of a quarter of the grid width, reusing existing params when
		 * the view already has them.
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

	@Override
	protected boolean intentData() {
		// Runs before the UI is built. It loads the stored user, and finishes the screen with
		// false when no doctor was passed in. Otherwise it seeds the request with the doctor id
		// and the user's name, birthday and sex.
		ageData = MyViewTool.getAgeData(110);

		userDomain = commDBDAO.getUserDomain();
		doctorDomain = (DoctorDomain) getIntent().getSerializableExtra(
				EXTRA_DOCTOR_DOMAIN);
		if (doctorDomain == null) {
			finish();
			return false;
		}
		requestDomain = new ConnectDoctorRequestDomain();
		requestDomain.doctorId = doctorDomain.id;

		requestDomain.patientName = userDomain.name;
		requestDomain.birthday = TimerTool.getStandardYMD(userDomain.birthday);
		requestDomain.sex = userDomain.sex;
		return true;
	}

	@Override
	protected void setUI() {
	}

	ConnectDoctorRequestDomain requestDomain;

	@Override
	protected void loadInitData() {

		// Tag 103 is the case in handleHttpResult that closes the screen on success.
		HttpServiceTeam.doctorApply(requestDomain, this, 103);
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Makes sure the image loader is set up before the grid loads thumbnails.
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_connect_doctor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles each non-null bitmap the adapter collected; the adapter is always set by
		// initCameraRes during initUI.
		for (Bitmap tmp : adapter.bplist) {
			if (tmp != null) {
				tmp.recycle();
			}
		}
		System.gc();
	}

	private void uploadImage() {
		// Photos are uploaded first when there are any, and the apply request goes out from the
		// upload reply. With no photos the request is sent at once, and attachmentIds keeps its
		// previous value.
		if (ensureRequestParams()) {
			List<String> params = getPhotoListPath();
			if (params.size() != 0) {
				showDialog();
				HttpServiceBase.upload(params, this, HTTP_HANDLER_UPLOAD);
			} else {
				showDialog();
				setRequestParamsAndLoad();
			}
		}
	}

	/**
	 * Checks the fields in order (name, then birthday, then sex) and shows a message only for the
	 * first one that fails; sex must be code 0 or 1.
	 */
	private boolean ensureRequestParams() {
		boolean result = false;
		if (TextUtils.isEmpty(requestDomain.patientName)) {
			showTost("请填写真实姓名");
		} else if (TextUtils.isEmpty(requestDomain.birthday)) {
			showTost("请填写年龄");
		} else if (requestDomain.sex != 1 && requestDomain.sex != 0) {
			showTost("请填写性别");
		} else {
			result = true;
		}
		return result;
	}
}
