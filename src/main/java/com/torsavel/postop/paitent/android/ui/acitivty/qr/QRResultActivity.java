/*
 * Shows the scanned text passed in the intent, and copies it to the clipboard when tapped.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.qr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;

/**
 * 描述 ：扫描结果界面
 */
public class QRResultActivity extends BaseFragmentActivity {
	/**
	 * Extra key that QRActivity.jumpToResultActivity uses for the text.
	 */
	public static final String KEY_URL = "data";

	@ViewInject(R.id.tv_result_tv_result)
	private TextView tv_result_tv_result;

	/**
	 * Default text. intentData overwrites it with the extra, which is null when the extra is
	 * absent.
	 */
	private String url = "并没有找到扫描结果";

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

	private void initTitle() {
		MyViewTool
				.setTitileInfo(this, "扫描结果", null);
	}

	@Override
	protected boolean intentData() {
		url = getIntent().getStringExtra(KEY_URL);
		return true;
	}

	@Override
	protected void initUI() {
		initTitle();
		// Shows whatever url holds when this runs, so it depends on intentData having filled it.
		tv_result_tv_result.setText(url);
		tv_result_tv_result.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) ct.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the current url as plain text with no label, then confirms with a long
				// toast.
				cmb.setPrimaryClip(ClipData.newPlainText(null, url));
				Toast.makeText(ct, "复制成功", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void loadInitData() {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zxing_rq_result);
	}

	@Override
	protected void setUI() {
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

}
