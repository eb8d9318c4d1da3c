package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;

/**
 * 修改姓名: edits the name the caller passes and hands the trimmed, non-empty result back (the
 * caller saves it). The profile screens pass and read it as "name", the older sign-up screen as
 * "extra_name"; both are read and both are answered.
 */
@Route(path = "/app/changename")
public class ChangeNameActivity extends BaseFragmentActivity {

	public static final String EXTRA_NAME = "extra_name";
	public static final String NAME = "name";

	@ViewInject(R.id.et_name)
	EditText et_name;
	@ViewInject(R.id.iv_del)
	ImageView iv_del;
	@ViewInject(R.id.tv_right)
	TextView tv_right;

	String name;

	@Override
	protected boolean intentData() {
		name = getIntent().getStringExtra(NAME);
		if (name == null) {
			name = getIntent().getStringExtra(EXTRA_NAME);
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_change_name);
	}

	@Override
	protected void initUI() {
		MyViewTool.setTitileInfo(this, "修改姓名", null);
		if (!TextUtils.isEmpty(name)) {
			et_name.setText(name);
			et_name.setSelection(name.length());
		}
		et_name.setHint("请输入姓名");
		iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_name.setText("");
			}
		});
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String changed = et_name.getText().toString().trim();
				if (TextUtils.isEmpty(changed)) {
					showTost("不能为空");
					return;
				}
				Intent in = new Intent();
				in.putExtra(NAME, changed);
				in.putExtra(EXTRA_NAME, changed);
				setResult(RESULT_OK, in);
				finish();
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
