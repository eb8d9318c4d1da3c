/*
 * Shows one PhotoInfo passed under EXTRA_PHOTO full-size in iv_photo, under an empty title.
 * intentData finishes the screen when the extra is missing, so initUI can read photoInfo without a
 * null check.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.tool.ViewTool;

public class PreviewUserHeaderActivity extends BaseFragmentActivity {

	public static final String EXTRA_PHOTO = "extra_photo";
	PhotoInfo photoInfo;
	@ViewInject(R.id.iv_photo)ImageView iv_photo;
	
	@Override
	protected void loadInitData() {
		
	}
	@SuppressWarnings("deprecation")
	private void initTitle(){
		ViewTool.setTitileInfo(this,"", null, R.id.tv_title_info,R.id.iv_left);
	}
	@Override
	protected boolean intentData() {
		photoInfo = (PhotoInfo) getIntent().getSerializableExtra(EXTRA_PHOTO);
		if(photoInfo==null){
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// System.gc is only a request to the VM to collect, made after the image view is
		// destroyed.
		System.gc();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_photo_preview_user_header);
	}
	@Override
	protected void initUI() {
		initTitle();
		// path_file is used when it is non-empty; when it is null or empty, path_absolute is shown
		// instead.
		if(TextUtils.isEmpty(photoInfo.path_file)){
			finalBitmap.display(iv_photo, photoInfo.path_absolute);
		}else{
			finalBitmap.display(iv_photo, photoInfo.path_file);
		}
	}
	
	@Override
	protected void setUI() {
	
		
	}
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		
	}
	@Override
	protected void jpushCallBack(Object obj, int type) {
	}
}
