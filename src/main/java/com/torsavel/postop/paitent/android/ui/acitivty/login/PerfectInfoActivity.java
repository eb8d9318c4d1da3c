/*
 * Collects a profile after login when the server user has no name, working on the UserDomain
 * passed under EXTRA_USERDOMAIN. The user can pick an avatar from the gallery or camera. That
 * image is cropped under request code 14, then uploaded under 13, and the returned value is stored
 * in userPhoto. Sex comes from a single-column wheel, age from a two-column wheel that is turned
 * into birthday, and name from ChangeNameActivity under request code 21. Submit checks name and
 * birthday, then sends userDomain under request 103. On success it stores the user and account
 * much like LoginActivity, marks the user logged in and opens the main tabs.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.tool.PhotoTool;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.base.SelectWheelDomain;
import com.torsavel.postop.paitent.android.domain.http.service.login.HttpResultLoginDomain;
import com.torsavel.postop.paitent.android.domain.http.service.logo.HttpResultStartDomain;
import com.torsavel.postop.paitent.android.domain.logo.UserDomain;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.ChangeNameActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.paitent.android.ui.dialog.OnSelectCompletedListener;
import com.torsavel.postop.paitent.android.ui.dialog.OnSelectCompletedSingleLineListener;
import com.torsavel.postop.paitent.android.ui.dialog.ShipTimeDialog;
import com.torsavel.postop.paitent.android.ui.dialog.ShipTimeSingleLineDialog;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.view.CircleImageView;

import java.io.File;
import java.util.List;

public class PerfectInfoActivity extends BaseFragmentActivity
{

	/**
	 * Request code for the avatar upload reply, matched in handleHttpResult.
	 */
	public static final int HANDLER_HTTP_UPLOAD_IMAGE = 13;
	public static final int HANDLER_HTTP_REGIST = 15;

	/**
	 * Intent key for the Serializable UserDomain; LoginActivity puts the user under this constant.
	 */
	public static final String EXTRA_USERDOMAIN = "extra_userdomain";
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_title_info)
	TextView tv_title_info;

	@ViewInject(R.id.btn_submit)
	Button btn_submit;

	@ViewInject(R.id.iv_round_head)
	CircleImageView iv_round_head;

	@ViewInject(R.id.ll_head)
	View ll_head;
	@ViewInject(R.id.ll_sex)
	View ll_sex;
	@ViewInject(R.id.ll_name)
	View ll_name;
	@ViewInject(R.id.ll_birthday)
	View ll_birthday;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_birthday)
	TextView tv_birthday;
	@ViewInject(R.id.tv_sex)
	TextView tv_sex;

	PhotoInfo photoInfo;
	HttpResultLoginDomain resultDomain;
	UserDomain userDomain;


	/**
	 * Built once in intentData from MyViewTool.getAgeData(110) and reused by every age dialog.
	 */
	private List<SelectWheelDomain> ageData;

	@Override
	protected boolean intentData()
	{
		// initUI and all pickers dereference userDomain, so without the extra the screen is
		// closed.
		userDomain = (UserDomain) getIntent().getSerializableExtra(EXTRA_USERDOMAIN);
		if (userDomain == null)
		{
			finish();
			return false;
		}
		ageData = MyViewTool.getAgeData(110);
		return true;

	}

	private void initTitle()
	{
		iv_left.setVisibility(View.GONE);
		tv_title_info.setText("完善资料");
	}

	@Override
	protected void onStart()
	{
		super.onStart();

	}

	/**
	 * 上传头像
	 * 
	 * @param path
	 */
	private void uploadImage(String path)
	{
		// An empty path shows no dialog and sends no request.
		if (!TextUtils.isEmpty(path))
		{
			showDialog();
			HttpServiceBase.headUpload(path, this, HANDLER_HTTP_UPLOAD_IMAGE);
		}
	}


	@Override
	protected void initUI()
	{
		initTitle();
		btn_submit.setText("完成");
		btn_submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The submit button reuses loadInitData as its validate-and-send step.
				loadInitData();
			}
		});
		ll_head.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				addPicture();
			}
		});
		// An existing photo is shown as a thumbnail, with R.drawable.head given to the callback.
		if (!TextUtils.isEmpty(userDomain.userPhoto))
		{
			finalBitmap.display(iv_round_head, MyViewTool.getUserImgUrlWithThumb(userDomain.userPhoto), new MyBitmapCallBack(R.drawable.head));
		}
		ll_sex.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Opens preselected on the current sex; a choice sets the label and maps the text
				// back to a sex code with getSexType.
				new ShipTimeSingleLineDialog(ct, userDomain.sex, MyViewTool.getSexData(), new OnSelectCompletedSingleLineListener()
				{
					@Override
					public void selectComplete(String str, int position)
					{
						tv_sex.setText(str);
						userDomain.sex = MyViewTool.getSexType(str);
					}
				}, 0).setDialogtitle("选择性别");
			}
		});
		ll_birthday.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String age = tv_birthday.getText().toString();
				// Default wheel positions are {40, 0}; if the label already holds an age ending in
				// 岁, getSelectPosition derives the positions from it so the earlier choice is
				// shown again.
				int[] select = new int[] { 40, 0 };
				if (!TextUtils.isEmpty(age) && age.contains("岁"))
				{
					select = TimerTool.getSelectPosition(age);
				}
				new ShipTimeDialog(ct, ageData, new OnSelectCompletedListener()
				{

					@Override
					public void selectComplete(SelectWheelDomain first_str, SelectWheelDomain second_str, int first_position, int sencond_position)
					{

						// A null first column sets the label to 未填写 ("not filled") and leaves
						// birthday untouched; otherwise the label joins both column texts and
						// birthday is computed from their text_value fields.
						if (first_str != null)
						{
							tv_birthday.setText(first_str.text + second_str.text);
						}
						else
						{
							tv_birthday.setText("未填写");
							return;
						}
						userDomain.birthday = TimerTool.getBirthdayFromAge(first_str.text_value, second_str.text_value);
					}
				}, select[0], select[1]).setDialogtitle("选择年龄");
			}
		});
		ll_name.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent data = new Intent(ct, ChangeNameActivity.class);
				data.putExtra("extra_name", tv_name.getText().toString());
				// Request code 21 is matched in onActivityResult, which copies the returned
				// extra_name into tv_name.
				IntentTool.startActivityForResult(PerfectInfoActivity.this, data, 21);
			}
		});

	}

	@Override
	protected void loadInitData()
	{
		// The name is checked from the label, not from userDomain; birthday must already have been
		// set by the age picker.
		if (TextUtils.isEmpty(tv_name.getText().toString()))
		{
			showTost("请填写您的姓名");
			return;
		}
		if (userDomain.birthday == null)
		{
			showTost("请选择年龄");
			return;
		}
		userDomain.userName = tv_name.getText().toString();
		userDomain.name = userDomain.userName;
		showDialog();
		// Request code 103 marks this profile submission in handleHttpResult.
		HttpServiceBase.current(userDomain, this, 103);
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_login_perfect_info);

	}

	@Override
	protected void setUI()
	{

	}

	/**
	 * 选择图片
	 */
	private void addPicture()
	{
		DialogHelper.getPhotoDialog(ct, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PhotoTool.doPickPhotoFromGallery(PerfectInfoActivity.this);
			}
		}, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PhotoTool.doCameraPhoto(PerfectInfoActivity.this);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Only RESULT_OK is handled; cancelled results are ignored and skip
		// super.onActivityResult.
		if (resultCode == Activity.RESULT_OK)
		{// -1
			switch (requestCode)
			{
				case PhotoTool.REQUEST_CAMERA:// 拍照之后execute
					// Crops the image at PhotoTool.imageUri to the window width, with the result
					// coming back as 14; if mAvatarFile is null the method returns before
					// super.onActivityResult.
					if (null != PhotoTool.mAvatarFile)
					{
						Intent cropImageIntent = PhotoTool.getCropImageIntent(PhotoTool.imageUri, MyViewTool.getWindow().width);
						startActivityForResult(cropImageIntent, 14);
					}
					else
					{
						return;
					}
					break;
				case PhotoTool.REQUEST_ALBUM:// 相册
					if (null != intent)
					{
						Uri selectedImage = intent.getData();
						// A fresh temp file named with the current millis is made in
						// PHOTOCACHEPIC, and imageUri points at it so case 14 reads the crop from
						// there.
						PhotoTool.mAvatarFile = new File(PathUtil.PHOTOCACHEPIC, "head_temp+" + System.currentTimeMillis() + ".jpg");
						PhotoTool.imageUri = Uri.fromFile(PhotoTool.mAvatarFile);
						Intent cropImageIntent = PhotoTool.getCropImageIntent(selectedImage, MyViewTool.getWindow().width);
						startActivityForResult(cropImageIntent, 14);
					}
					break;
				case 14:// 裁剪之后

					if (null != PhotoTool.imageUri)
					{
						// Resolves the cropped file's path, previews it, clears imageUri so a
						// later result cannot reuse it, then starts the upload.
						String picturePath = PhotoTool.getImageAbsolutePath(this, PhotoTool.imageUri);
						photoInfo = new PhotoInfo();
						photoInfo.path_absolute = picturePath;
						photoInfo.path_file = picturePath;
						finalBitmap.display(iv_round_head, photoInfo.path_absolute);
						PhotoTool.imageUri = null;
						uploadImage(photoInfo.path_absolute);
					}
					break;
				case 21:
					if (null != intent)
					{
						String name = intent.getStringExtra("extra_name");
						tv_name.setText(name);
					}
					break;
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data)
	{
		if (errCode == 0)
		{
			switch (what)
			{

				case HANDLER_HTTP_UPLOAD_IMAGE:
					HttpResultStartDomain uploadResultDomain = (HttpResultStartDomain) data;
					// A successful upload stores the server result in userPhoto, which is sent
					// later with the submit.
					if (uploadResultDomain.apiStatus == 0 && uploadResultDomain.data != null)
					{
						userDomain.userPhoto = uploadResultDomain.data.result;
						showTost("头像上传成功");
					}
					else
					{
						showTostError(uploadResultDomain.info);
					}
					break;
				case 103:
					resultDomain = (HttpResultLoginDomain) data;
					// On apiStatus 0 the returned user is stored, the account gets its userId, the
					// mobile is saved as the username that prefills login, IS_LOGIN is set and the
					// main tabs open; info is shown as a toast either way.
					if (resultDomain.apiStatus == 0)
					{
						commDBDAO.insertUser(resultDomain.data);
						MyViewTool.getAccount();
						CommUtil.ACCOUNTDOMAIN.userId = resultDomain.data.id;
						commDBDAO.setAccount(CommUtil.ACCOUNTDOMAIN);
						SharedPreferencesTool.setEditor(ct, PathUtil.SP_USERNAME, resultDomain.data.mobile);
						CommUtil.IS_LOGIN = true;
						IntentTool.startActivity(ct, MainTabActivity.class);
					}
					showTost(resultDomain.info);
					break;
			}
		}
		else
		{
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// The progress dialog is closed after every reply, including errors and unmatched request
		// codes.
		DismissDialog();
	}

	@Override
	protected void jpushCallBack(Object obj, int type)
	{

	}
}
