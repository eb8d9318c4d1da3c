/*
 * Shows the previous day's heart-rate statistics, loaded from the server. setUI fills the fields
 * with placeholders. onFragmentVisible(true) calls loadInitData only while needLoad is still set.
 * The response returns through handleHttpResult under request code 100. A successful response with
 * data fills the fields and clears needLoad, so later visibility calls do not request again; any
 * other outcome leaves needLoad set, so the next visibility call retries.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.testing;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.testing.TestResultYesterdayDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

public class TestResultYesterdayFragment extends BaseFragment {

	@ViewInject(R.id.id_rate_keep_min)
	TextView id_rate_keep_min;

	@ViewInject(R.id.id_rate_keep_max)
	TextView id_rate_keep_max;

	@ViewInject(R.id.id_rate_current_max)
	TextView id_rate_current_max;

	@ViewInject(R.id.id_rate_current_min)
	TextView id_rate_current_min;

	@ViewInject(R.id.id_test_result_usefultime)
	TextView id_test_result_usefultime;

	/**
	 * Set to false only after a successful response that carries data.
	 */
	boolean needLoad = true;

	@Override
	protected boolean intentData() {
		return true;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.fragment_test_result_yesterday,
				null);
		return viewRoot;
	}

	@Override
	protected void initUI() {
		setUI();
	}

	@Override
	protected void loadInitData() {

		// The request action is looked up by its key. If no action is found, nothing is sent and
		// needLoad stays true.
		ActionDomain domain = RelUtil
				.getTempActionDomian(RelUtil.PT_HEART_RATE_YESTERDAY_STATISTICS);
		if (domain != null) {
			// 100 is the request code that handleHttpResult matches to recognise this response.
			Http2Service.doNewHttp(TestResultYesterdayDomain.class, domain,
					null, TestResultYesterdayFragment.this, 100);
		}
	}

	@Override
	public void onFragmentVisible(boolean isVisible) {
		if (isVisible && needLoad) {
			loadInitData();
		}
	}

	@Override
	protected void setUI() {
		id_rate_keep_max.setText("--");
		id_rate_keep_min.setText("--");
		id_test_result_usefultime.setText("00'00''");
		id_rate_current_max.setText("--");
		id_rate_current_min.setText("--");
	}

	private void setYesterdayUI(TestResultYesterdayDomain domain) {
		id_rate_keep_max.setText(domain.thrCeiling + "");
		id_rate_keep_min.setText(domain.thrFloor + "");
		// An empty or null total-time string falls back to the zero placeholder.
		id_test_result_usefultime
				.setText(TextUtils.isEmpty(domain.timeMillisTotalStr) ? "00'00''"
						: domain.timeMillisTotalStr);
		id_rate_current_max.setText(domain.hrMax + "");
		id_rate_current_min.setText(domain.hrMin + "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// A non-zero errCode shows a toast. An errCode of 0 with a non-zero apiStatus or null data
		// changes nothing and leaves needLoad set.
		if (errCode == 0) {
			switch (what) {
			case 100: {
				TestResultYesterdayDomain testDomain = null;
				BaseDomain<TestResultYesterdayDomain> resultDomain = (BaseDomain<TestResultYesterdayDomain>) data;
				if (resultDomain != null && resultDomain.apiStatus == 0) {
					if (resultDomain.data != null) {
						testDomain = resultDomain.data;
						needLoad = false;
						setYesterdayUI(testDomain);
					}
				}
			}
				break;
			}
		} else {
			showTost("请求错误");
		}
	}
}
