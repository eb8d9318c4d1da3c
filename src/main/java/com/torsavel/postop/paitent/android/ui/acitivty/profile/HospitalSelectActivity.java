/*
 * Lists the hospitals of a city passed in the intent and opens a hospital's doctor list when its
 * row is tapped. intentData requires the Address extra and closes the page without it.
 * loadInitData sends one request (code 100) with both pull refreshes turned off. A successful
 * reply fills hospital_list, and setAdapter then creates or refreshes the adapter, or shows an
 * empty message when no hospitals came back.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.dao.Address;
import com.torsavel.postop.paitent.android.domain.base.AddressDomain;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultHospitalSelectDomain;
import com.torsavel.postop.paitent.android.domain.profile.HospitalDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.List;

public class HospitalSelectActivity extends BaseListFragmentActivity{

	/**
	 * Callers put a serializable Address under this key; intentData casts it back.
	 */
	public static final String EXTRA_ADDRESS_DOMAIN="extra_address_domain";

	AddressDomain addressDomain;
	Address city;
	HttpResultHospitalSelectDomain resultDomain;
	List<HospitalDomain> hospital_list;
	HospitalSelectAdapter mAdapter;

	@ViewInject(R.id.ll_empty) View ll_empty;
	@ViewInject(R.id.tv_empty) TextView tv_empty;

	@Override
	protected void initUI() {
		super.initUI();
		closePullUpRefresh();
		closePullDownRefresh();
		initTitle("选择医院");
		loadInitData();
	}
	
	public void initTitle(String title) {
		MyViewTool.setTitileInfo(HospitalSelectActivity.this, title, null);
	}

	@Override
	protected void setUI() {
		// Called only after handleHttpResult has checked that resultDomain.data is not null.
		hospital_list = resultDomain.data.content;
		setAdapter(true);
	}


	private void showEmptyMessage() {
		tv_empty.setText("很遗憾未搜索到符合条件的医院");
		ll_empty.setVisibility(View.VISIBLE);
	}

		
	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
		// A null or empty list shows the empty message instead. The adapter is created once and
		// only notified on later calls.
		if( hospital_list!=null && hospital_list.size()!=0) {
			if (mAdapter == null) {
				mAdapter = new HospitalSelectAdapter();
				actualListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			actualListView.setDivider(null);
		} else {
			showEmptyMessage();
		}
	}

	@Override
	protected boolean intentData() {
		city  = (Address)getIntent().getSerializableExtra(EXTRA_ADDRESS_DOMAIN);
		if(city ==null){
			finish();
			return false ;
		}
		return true ;
	}
	
	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		// Request code 100 routes the reply to the matching case in handleHttpResult.
		HttpServiceBase.doctorHospitals(city.code,"", this, 100);
	}

	/**
	 * Left empty because initUI closes both pull refreshes.
	 */
	@Override
	protected void loadMoreData() {
	}


	@Override
	protected void loadNewData() {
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
	protected void jpushCallBack(Object obj, int type) {
		
	}
	
	
	public class HospitalSelectAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return hospital_list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return hospital_list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled view is reused only if it already carries a holder; otherwise a row is
			// inflated and its fields are injected.
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_profile_address_select, null);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			}
			
			final HospitalDomain domain = hospital_list.get(position);
			
			viewHolder.tv_name.setText(domain.hospitalName);

			// The listener is set again on every bind so that a recycled row opens the hospital
			// now at this position, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(HospitalSelectActivity.this,DoctorListByHospitalSelectActivity.class);
					// Passed as an extra, so HospitalDomain must be Serializable or Parcelable for
					// this call to compile.
					in.putExtra("extra_hospital_domain",domain);
					IntentTool.startActivity(HospitalSelectActivity.this,in);
				}
			});
			
			return convertView;
		}
		
		class ViewHolder {
			@ViewInject(R.id.tv_name) TextView tv_name;
		}
	}


	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if(errCode==0){
			switch (what) {
				case 100:
					resultDomain = (HttpResultHospitalSelectDomain)data;
					// On success the progress indicator is dismissed; on failure the progress
					// state is reset and the server's info text is shown.
					if(resultDomain.apiStatus==0 && resultDomain.data!=null){
                        setUI();
						setProgerssDismiss();
					}else{
						setLoadProgerss(false);
						showTostError(resultDomain.info);
					}
					break;
			}
		}else{
			// Only request 100 resets the load progress before the error is shown.
			if(what==100)
				setLoadProgerss(false);
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// The dialog is dismissed after every reply, successful or not.
		DismissDialog();
	}

}
