package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.os.Bundle;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.HttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.followup.CheckDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultRecoveryUnfilledTaskDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.adapter.CheckAdapterV2;

import java.util.ArrayList;
import java.util.List;

/**
 * 待填随访: the follow-up tasks still to fill in, from the action it is opened with (rels
 * sport.user.fill.tobe and pt.fup.task.toBeFilled). A tapped task opens its own screen; a screen
 * that filled one sets needRefresh, and the list reloads when it shows again.
 */
public class UnfilledFollowUpListActivity extends BaseListFragmentActivity {

	public boolean needRefresh = false;

	ActionDomain baseAction;
	List<CheckDomain> checkList = new ArrayList<CheckDomain>();
	CheckAdapterV2 adapter;

	@Override
	protected boolean intentData() {
		baseAction = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		if (baseAction == null) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base_list_activity);
	}

	@Override
	protected void initUI() {
		super.initUI();
		closePullUpRefresh();
		MyViewTool.setTitileInfo(this, baseAction.text, null);
		loadInitData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			needRefresh = false;
			loadNewData();
		}
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		loadNewData();
	}

	@Override
	protected void loadNewData() {
		Http2Service.doHttp(HttpResultRecoveryUnfilledTaskDomain.class, baseAction, null, null,
				new HttpCallback<HttpResultRecoveryUnfilledTaskDomain>() {
					@Override
					public void onSuccess(Response<HttpResultRecoveryUnfilledTaskDomain> response) {
						checkList = response.data == null || response.data.tasks == null
								? new ArrayList<CheckDomain>() : response.data.tasks;
						setUI();
						setProgerssDismiss();
						onPullDownUpRefreshComplete(false);
					}

					@Override
					public void onFailed(String msg, String url, ServerException exception) {
						setLoadProgerss(false);
						onPullDownUpRefreshComplete(false);
						showTostError(msg);
					}
				});
	}

	@Override
	protected void loadMoreData() {
	}

	@Override
	protected void setUI() {
		if (checkList.size() == 0) {
			showEmptyMessage("暂无待填随访");
		} else {
			hideEmptyMessage();
		}
		if (adapter == null) {
			adapter = new CheckAdapterV2(ct, checkList);
			actualListView.setAdapter(adapter);
		} else {
			adapter.setList(checkList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

}
