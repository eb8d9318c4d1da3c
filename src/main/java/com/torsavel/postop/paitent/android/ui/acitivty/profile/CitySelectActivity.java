/*
 * Lets the user pick a province and then one of its areas from an address list loaded from assets,
 * using one list that changes level in place. The type field tracks the level: 1 shows provinces,
 * and 2 shows the chosen province's are_list. At level 2 the page type decides the outcome.
 * Address mode returns both picks as a result and closes. Hospital mode opens
 * HospitalSelectActivity with the picked area. Back steps from level 2 to level 1 and closes the
 * page at level 1.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.base.AddressDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.List;

public class CitySelectActivity extends BaseListFragmentActivity {

	//page_type
	public static final String EXTRA_PAGE_TYPE = "extra_page_type";
	/**
	 * Read from EXTRA_PAGE_TYPE in intentData. On click, any value other than
	 * PAGE_TYPE_SELECT_ADDRESS takes the hospital branch, so an unknown value behaves like
	 * PAGE_TYPE_SELECT_HOSPITAL.
	 */
	public int page_type=1;
	
	public static final int PAGE_TYPE_SELECT_ADDRESS=1;//选择地区
	public static final int PAGE_TYPE_SELECT_HOSPITAL=2;//选择医院

	@ViewInject(R.id.ll_empty) View ll_empty;
	AddressSelectAdapter mAdapter;

	public static final int EXTRA_CITY = 1;
	public static final int EXTRA_AREA = 2;
	/**
	 * Current list level: 1 while provinces are shown, 2 after a province is picked. goBackPage
	 * and both click handlers branch on it.
	 */
	private int type = 1;

	public AddressDomain province;
	public AddressDomain city;
	List<AddressDomain> address_list;
	
	public static final String EXTRA_DATA_PROVINCE="extra_data_province";
	public static final String EXTRA_DATA_CITY="extra_data_city";
	
	/**
	 * getView reads this flag on every redraw. Address mode clears it on entering level 2, and
	 * goBackPage sets it again.
	 */
	public boolean isShowArrow=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		closePullUpRefresh();
		closePullDownRefresh();
		initTitle("所在省份");
		setUI();
		actualListView.setDividerHeight(0);
	}

	public void initTitle(String Name) {
		MyViewTool.setTitileInfo(this, Name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回
				goBackPage();
			}
		});
	}

	@Override
	protected void setUI() {
		// address_list is filled in intentData. A null or empty result shows ll_empty and leaves
		// the list without an adapter.
		if(address_list==null || address_list.size()==0){
			showEmptyMessage();
		}else {
			// The adapter is built once and reused, so later calls only swap its list.
			if(mAdapter==null){
				mAdapter = new AddressSelectAdapter(address_list,1);	
				//添加adapter
				actualListView.setAdapter(mAdapter);
			}else{
				//更新adapter
				mAdapter.setList(address_list);
			}
			actualListView.setDivider(null);
		}
	}

	private void showEmptyMessage() {
		ll_empty.setVisibility(View.VISIBLE);
	}

	@Override
	protected boolean intentData() {
		// A missing extra falls back to 1, the address-selection mode.
		page_type=getIntent().getIntExtra(EXTRA_PAGE_TYPE, 1);
		address_list = MyViewTool.getAddressInfoFromAssets(this);
		return true;
	}

	@Override
	protected void loadInitData() {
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
	public void handleHttpResult(int errCode, int what, Object data) {

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	protected void loadMoreData() {

	}

	@Override
	protected void loadNewData() {

	}

	/**
	 * At level 2 mAdapter is never null, because only an adapter row click sets type to 2.
	 * isShowArrow is set before setList because setList redraws the rows, and getView reads the
	 * flag during that redraw.
	 */
	public void goBackPage() {
		if (type == 1) {
			finish();
		} else {
			initTitle("所在省份");
			type = 1;
			isShowArrow = true;
			mAdapter.setList(address_list);
		}
	}
	@Override
	public void onBackPressed() {
		goBackPage();
	};
	public class AddressSelectAdapter extends BaseAdapter {

		private List<AddressDomain> list;
		private Context ct;
		
		public AddressSelectAdapter(List<AddressDomain> list,int type) {
			this.list = list;
		}

		/**
		 * Callers must pass a non-null list, since getCount calls size() on it. Invalidating makes
		 * the list view rebuild its rows from the new data.
		 */
		public void setList(List<AddressDomain> list) {
			this.list = list;
			notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_profile_address_select, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AddressDomain domain = list.get(position);
			holder.tv_name.setText(domain.name);
			// Visibility is reset on each bind because a recycled row keeps the state of the row
			// it showed before.
			holder.iv_arrow.setVisibility(View.VISIBLE);
			if (!isShowArrow) {
				holder.iv_arrow.setVisibility(View.GONE);
			}
			// A new listener is bound on every bind so the click carries this row's domain, not
			// the domain of the row the view was recycled from.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(page_type==PAGE_TYPE_SELECT_ADDRESS){
						onClickForCitySelect(domain);//选择地区
					}else{
						onClickForHospital(domain);//选择医院
					}
				}
			});

			return convertView;
		}
		
		/**
		 * Example: tapping a province at level 1 stores it and switches to its are_list with
		 * arrows hidden. Tapping an area then returns province and area as Intent extras and
		 * closes with RESULT_OK.
		 */
		private void onClickForCitySelect(AddressDomain domain){
			if (type == 1) {
				type = 2;
				CitySelectActivity.this.province = domain;
				isShowArrow = false;
				setList(domain.are_list);
				initTitle("所在县市");
			} else {
				CitySelectActivity.this.city = domain;
				Intent in = new Intent();
				in.putExtra(EXTRA_DATA_PROVINCE, CitySelectActivity.this.province);
				in.putExtra(EXTRA_DATA_CITY, CitySelectActivity.this.city);
				setResult(RESULT_OK,in);
				finish();
			}
		}
		
		/**
		 * Unlike address mode, the area list keeps its arrows here. Picking an area starts the
		 * hospital page without finishing, so coming back lands on the area list again.
		 */
		private void onClickForHospital(AddressDomain domain){
			if (type == 1) {
				type = 2;
				CitySelectActivity.this.province = domain;
				setList(domain.are_list);
				initTitle("所在县市");
			} else {
				CitySelectActivity.this.city = domain;
				//进入所在医院
				Intent in = new Intent(CitySelectActivity.this,HospitalSelectActivity.class);
				in.putExtra("extra_address_domain",CitySelectActivity.this.city);
				IntentTool.startActivity(CitySelectActivity.this, in);
			}
		}

		class ViewHolder {
			@ViewInject(R.id.tv_name)
			TextView tv_name;
			@ViewInject(R.id.iv_arrow)
			ImageView iv_arrow;
		}
	}
}
