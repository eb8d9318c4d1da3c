/*
 * Provides the add-doctor screen, which offers three ways to find a doctor: a doctor search, a QR
 * code, and a search that starts with choosing a city. The QR entry opens a bottom dialog that
 * either launches the live scanner or picks a gallery image. A picked image comes back through
 * onActivityResult, is decoded to a QR Result and passed to handleResult. handleResult opens the
 * doctor detail screen when the decoded text is non-empty, and the result screen otherwise. Both
 * branches finish this activity.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.Result;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.DoctorDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.qr.QRActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.qr.QRResultActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.CaptureActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.business.photo.BitmapUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;

@Route(path = "/app/doctor_activity")
public class AddDoctorActivity extends BaseFragmentActivity {

	@ViewInject(R.id.tv_search_doctor)
	TextView tv_search_doctor;
	@ViewInject(R.id.tv_zxing)
	TextView tv_zxing;
	@ViewInject(R.id.tv_search_by_hospital)
	TextView tv_search_by_hospital;

	@ViewInject(R.id.empty)
	TextView empty;
	@ViewInject(R.id.ll_empty)
	View ll_empty;

	@Override
	protected void initUI() {
		// The title is set before setUI wires the click listeners, and both run from initUI.
		initTitle();
		setUI();
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "添加医生", null);
	}

	@Override
	protected void setUI() {
		initHeader();
	}

	private void initHeader() {
		tv_search_doctor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentTool.startActivity(ct, SearchDoctorActivity.class);
			}
		});
		tv_zxing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The third button gets a null listener, so it has no action of its own here.
				DialogHelper.getThreeButtonBottomDialog(AddDoctorActivity.this, "扫一扫", "相册选择", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentTool.startActivity(ct, QRActivity.class);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickGallery();
					}
				}, null).show();

			}
		});

		tv_search_by_hospital.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(ct, CitySelectActivityV2.class);
				// Page type 2 tells the city picker which flow it was opened for; this screen does
				// not read any value back from it.
				in.putExtra("extra_page_type", 2);
				IntentTool.startActivity(AddDoctorActivity.this, in);

			}
		});

	}

	@Override
	protected boolean intentData() {
		return true;
	}

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The static flag is cleared before reloading, so one request to refresh causes one reload
		// on the next resume, not one on every resume.
		if (CommUtil.IS_REFRESH_ADD_DOCTOR) {
			CommUtil.IS_REFRESH_ADD_DOCTOR = false;
			loadInitData();
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_doctor);

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

	/**
	 * Kept as a field so that jumpToResultActivity can send the same text that handleResult
	 * picked.
	 */
	private String resultText;

	/**
	 * A null result leaves resultText as it was, so a failed decode on a first attempt sees null
	 * and takes the fallback branch. Non-empty text is sent as the doctor URL with the from-add
	 * flag set to true.
	 */
	public void handleResult(Result result) {
		if (result != null) {
			LogHelper.d("result : ", result.toString());
			resultText = result.getText();
		}
		if (!TextUtils.isEmpty(resultText)) {
			Intent in = new Intent(this, DoctorDetailActivity.class);
			in.putExtra("extra_doctor_url", resultText);
			in.putExtra(CommUtil.EXTRA_Fromadd, true);
			startActivity(in);
			finish();
		} else {
			// The fallback message replaces the empty text, so the result screen always gets
			// something to show.
			resultText = "并没有找到扫描结果";
			jumpToResultActivity();
		}
	}

	private void clickGallery() {
		Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 100 is the only code onActivityResult acts on; a cancelled pick or a null
		// intent is ignored.
		startActivityForResult(picture, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any failure in the steps below is caught and shown as a single toast asking for a proper
		// QR image. This covers a null cursor, a missing path, an undecodable bitmap and a decode
		// error.
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			try {
				// 获得图片的uri
				Uri selectedImage = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(selectedImage,
						filePathColumns, null, null, null);
				String picturePath;
				try {
					// The path is read from the first row of the DATA column. The finally block
					// closes the cursor even when that read throws.
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					picturePath = c.getString(columnIndex);
				} finally {
					c.close();
				}
				// 按照指定的大小解析图片
				Bitmap bitmap = BitmapUtil.getScaleBitmap(200, 200, picturePath).copy(Bitmap.Config.ARGB_8888,true);
				Result result = CaptureActivity.paseBitmap(bitmap,null);//解析二维码
				handleResult(result);
			} catch (Exception e) {
				showTost("请选择正确的二维码图片");
			}
		}
	}

	private void jumpToResultActivity() {
		Intent intent = new Intent(this, QRResultActivity.class);
		intent.putExtra("data", resultText);
		startActivity(intent);
		finish();
	}

}
