/*
 * Lists the doctors of the hospital passed in EXTRA_HOSPITAL_DOMAIN, loading pages from the
 * server. intentData closes the screen if no hospital was passed. initUI turns off pull-down
 * refresh, titles the page with the hospital name and requests page 0 as request 100.
 * handleHttpResult routes on the request code: 100 replaces resultDomain and rebinds, and 102
 * appends the next page to the same list. doctor_list points at resultDomain.data.content, so
 * anything appended there shows in the adapter.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultDoctorRelativeDomain;
import com.torsavel.postop.paitent.android.domain.profile.DoctorRelativeDomain;
import com.torsavel.postop.paitent.android.domain.profile.HospitalDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.adapter.DoctorListAdapter;

import java.util.List;

public class DoctorListByHospitalSelectActivity extends BaseListFragmentActivity{

	public static final String EXTRA_HOSPITAL_DOMAIN = "extra_hospital_domain";
	HospitalDomain hospitalDomain;
	List<DoctorRelativeDomain> doctor_list;
	DoctorListAdapter mAdapter;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	HttpResultDoctorRelativeDomain resultDomain;
	@ViewInject(R.id.ll_empty)
	View ll_empty;
	@ViewInject(R.id.tv_empty)
	TextView tv_empty;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void initUI() {
		super.initUI();
		closePullDownRefresh();
		initTitle(hospitalDomain.hospitalName);
		loadInitData();
	}

	/* 标题 */
	public void initTitle(String name) {
		MyViewTool.setTitileInfo(this, name,
				null);
	}
	
	@Override
	protected void setUI() {
		// The adapter is bound to this list object; load-more appends to it rather than replacing
		// it.
		doctor_list = resultDomain.data.content;
		setAdapter(true);
	}

	/**
	 * 显示没有数据展示的框
	 */
	private void showEmptyMessage() {
		tv_empty.setText("很遗憾未搜索到符合条件的医生");
		ll_empty.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
		// An empty or missing list shows the empty message instead of binding an adapter.
		if (doctor_list == null || doctor_list.size() == 0) {
			showEmptyMessage();
		} else {
			if (mAdapter == null) {
				mAdapter = new DoctorListAdapter(ct, doctor_list);
				actualListView.setAdapter(mAdapter);
			} else {
				mAdapter.setList(doctor_list);
				mAdapter.notifyDataSetChanged();
			}
			actualListView.setDivider(null);
		}
	}


	@Override
	protected boolean intentData() {
		hospitalDomain = (HospitalDomain) getIntent().getSerializableExtra(EXTRA_HOSPITAL_DOMAIN);
		if(hospitalDomain == null){
			finish();
			return false;
		}
		return true;
	}


	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		pageNumber = 0;
		HttpServiceBase.doctorByHostital(hospitalDomain.id+"", pageNumber+"", Constants.PAGESIZE+"", this, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base_list_activity);
	}

	@Override
	protected void loadNewData() {
	}

	/**
	 * 当前页码
	 */
	private int pageNumber = 0;

	@Override
	protected void loadMoreData() {
		// The next page is requested as pageNumber + 1; pageNumber advances only when that request
		// succeeds.
		HttpServiceBase.doctorByHostital(hospitalDomain.id+"", (pageNumber+1)+"", Constants.PAGESIZE+"", this, 102);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if(errCode == 0){
			HttpResultDoctorRelativeDomain tempResultDomain;
			switch (what) {
			case 100:
				resultDomain = (HttpResultDoctorRelativeDomain) data;
				if(resultDomain.apiStatus == 0 && resultDomain.data != null){
					setUI();
					setProgerssDismiss();
				}else{
					setLoadProgerss(false);
					showTostError(resultDomain.info);
				}
				break;
			case 102:
				tempResultDomain = (HttpResultDoctorRelativeDomain) data;
				if(tempResultDomain.apiStatus == 0 && tempResultDomain.data != null){
					pageNumber++;
					// An empty page ends paging. Otherwise paging stops once number + 1 reaches
					// totalPages: with totalPages 3, page number 2 gives 3 >= 3.
					if(tempResultDomain.data.content != null && tempResultDomain.data.content.size() != 0){
						resultDomain.data.content.addAll(tempResultDomain.data.content);
						setAdapter(true);
						//取有多少页
						if(tempResultDomain.data.number + 1 >= tempResultDomain.data.totalPages){
							hasMoreData(false);
						}
					}else{
						hasMoreData(false);
					}
				}else{
					showTostError(tempResultDomain.info);
					loadMoreError(true);
				}
				break;
			}
		}else{
			// A failed first load shows the load error state; a failed next page marks load-more
			// as failed so it can be retried.
			if(what == 100){
				setLoadProgerss(false);
			}else if(102 == what){
				loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Runs after every response, success or failure.
		DismissDialog();
	}
	
	@Override
	protected void jpushCallBack(Object obj, int type) {
	}
}
