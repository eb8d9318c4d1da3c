/*
 * Offers two ways to get a self-help recovery plan, each a row with a check image. Tapping a row
 * marks its image, then after half a second opens the next screen: GetRecoveryPlanActivity or
 * SelfHelpRecoveryPlanQuestionActivity. The screen needs no intent data and loads nothing itself.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.home.GetRecoveryPlanActivity;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

/**
 * 自助康复计划首页
 */
public class SelfHelpRecoveryPlanHomeActivity extends BaseFragmentActivity {

	@ViewInject(R.id.iv_need_guide)
	private ImageView iv_need_guide;

	@ViewInject(R.id.iv_need_keep)
	private ImageView iv_need_keep;

	@ViewInject(R.id.layout_need_guide)
	private RelativeLayout layout_need_guide;

	@ViewInject(R.id.layout_need_keep)
	private RelativeLayout layout_need_keep;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_self_help_recovery_plan_home);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both images return to base_btn_singlecheck_f on every resume, so a choice marked before
		// leaving is cleared on return.
		iv_need_guide.setImageResource(R.drawable.base_btn_singlecheck_f);
		iv_need_keep.setImageResource(R.drawable.base_btn_singlecheck_f);

	}

	@Override
	protected boolean intentData() {

		// No extras are required, so startup always proceeds.
		return true;
	}

	@Override
	protected void initUI() {

		initTitle();
		initListener();

	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "获取自助康复计划", null);
	}

	private void initListener() {
		layout_need_guide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_need_guide.setImageResource(R.drawable.base_btn_singlecheck_s);
				// The 500 ms delay lets the marked image show before navigation; the double-click
				// guard then drops a start that comes too soon after the previous one.
				layout_need_guide.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!ViewTool.isFastDoubleClick()) {
							IntentTool.startActivity(ct, GetRecoveryPlanActivity.class);
						}
					}
				}, 500);
			}
		});
		layout_need_keep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_need_keep.setImageResource(R.drawable.base_btn_singlecheck_s);
				// Same delayed, guarded start as the first row, leading to the question screen.
				layout_need_keep.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!ViewTool.isFastDoubleClick()) {
							IntentTool.startActivity(ct, SelfHelpRecoveryPlanQuestionActivity.class);
						}
					}
				}, 500);

			}
		});

	}

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void setUI() {

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

	}

}
