/*
 * Lists the tests for the case id given in the intent, each as a tappable image row. initUI loads
 * with request code 100 under a full progress view, and a pull-down refresh reloads with code 101.
 * Both replies pass through handleHttpResult into setUI, which swaps in testList and creates or
 * refreshes TestingAdapter. A tapped row goes to setJumpActivity, which opens either
 * HomeTestingActivity with fields parsed from routeName or an HTML page through RelUtil.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceFup;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.home.TestingTypeDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultTestingListDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import cn.quateza.patient.resource.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.List;

public class TestingListActivity extends BaseListFragmentActivity{
	
	/**
	 * Required: intentData finishes the activity when it is empty, so both list requests always
	 * have a case id.
	 */
	private String caseId;
	
	HttpResultTestingListDomain resultDomain;

	List<TestingTypeDomain> testList;
	

	@Override
	public void handleHttpResult(int error, int what, Object obj) {
		
		// A failed initial load (100) only clears the loading view, while a failed refresh shows
		// the error. The pull refresh, progress and dialog are closed on every path.
		if (error == 0) {
			switch (what) {
				// 100 is the initial load and 101 the refresh; both reach setUI only when
				// apiStatus is 0 and data is non-null.
				case 100:
					resultDomain = (HttpResultTestingListDomain) obj;
					if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
						setUI();

					} else {
						setLoadProgerss(false);
						showTostError(resultDomain.info +"");
					}
					break;
				case 101:
					resultDomain = (HttpResultTestingListDomain) obj;
					if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
						setUI();
					} else {
						showTostError(resultDomain.info +"");
					}
					break;
				}
			} else {
				if (100==what) 
					setLoadProgerss(false);
				else
					MyViewTool.checkCentreError(ct, error, obj);
			}
			onPullDownUpRefreshComplete();
			setProgerssDismiss();
			DismissDialog();
	}
	@Override
	protected void initUI() {
		super.initUI();
		initTitle();
		loadInitData();
	}
	private void initTitle() {
		MyViewTool.setTitileInfo(this, "测一测", null);
	}


	@Override
	protected void loadNewData() {
		resetLoadState();
		HttpServiceFup.testList(caseId, this, 101);
	}

	@Override
	protected boolean intentData() {
		Intent in = getIntent();
		caseId = in.getStringExtra(CommUtil.EXTRA_CASE_ID);
		if (TextUtils.isEmpty(caseId)) {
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
	protected void loadInitData() {
		setLoadProgerss(true);
		HttpServiceFup.testList(caseId, this, 100);
	}

	@Override
	protected void setUI() {
		// Null content becomes an empty list, so getCount returns 0 and the empty message shows.
		testList = resultDomain.data.content;
		if(testList == null)
			testList = new ArrayList<TestingTypeDomain>();
		if (testList.size() == 0) {
			showEmptyMessage("暂无列表信息");
		} else {
			hideEmptyMessage();
		}
		// The adapter is made once and reads the testList field on each call, so later results
		// only need a notify.
		if (adapter==null) {
			adapter = new TestingAdapter();
			actualListView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
		actualListView.setDivider(null);

	}

	@Override
	protected void loadMoreData() {
	}

	TestingAdapter adapter;

	
	class TestingAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return testList.size();
		}

		@Override
		public Object getItem(int position) {
			return testList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view is reused only if it carries a ViewHolder tag; otherwise the row is
			// inflated and injected.
			if (convertView!=null&&convertView.getTag()!=null) {
				holder=(ViewHolder) convertView.getTag();
			} else {
				holder=new ViewHolder();
				convertView = View.inflate(ct, R.layout.item_home_testing_image, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
			final TestingTypeDomain domain=testList.get(position);
			// Clearing the drawable keeps a recycled row from showing the previous item's image.
			if (!TextUtils.isEmpty(domain.image)) {
				finalBitmap.display(holder.iv_image, MyViewTool.getImgUrlWithMainPath(domain.image));
			} else {
				holder.iv_image.setImageDrawable(null);
			}

			// Integer division sets the height to 5/13 of the window width, e.g. 1080 gives 83*5 =
			// 415.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MyViewTool.getWindow().width/13*5);
			convertView.setLayoutParams(params);
			// The listener is rebuilt on each bind so it captures this row's domain, not the one a
			// recycled view last held.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setJumpActivity(domain);
				}

			});
			return convertView;
		}

		class ViewHolder{
			@ViewInject(R.id.iv_image)
			ImageView iv_image;
		}
	}

	private void setJumpActivity(TestingTypeDomain domain) {
		// For type 1 routeName needs at least four "/" segments: 1 is the test id, 2 the case id
		// and 3 the title, and segment 0 is unused. For example, "x/1/42/T" opens test 1 for case
		// 42 with category 7, and any other test id gives 6. Type 2 opens routeName as an HTML
		// page, and other types do nothing.
		switch (domain.type) {
			case 1://站内
				String[] params = domain.routeName.split("/");
				Intent in = new Intent(ct, HomeTestingActivity.class);
				in.putExtra(CommUtil.EXTRA_CASE_ID, params[2]);
				in.putExtra(HomeTestingActivity.EXTRA_PAGE_TYPE  , 0);
				in.putExtra(HomeTestingActivity.EXTRA_TESTING_ID, params[1]);
				in.putExtra(CommUtil.EXTRA_TITLE, params[3]);
				int categoryType = 6;
				if("1".equals(params[1])){
					categoryType = 7;
				}
				in.putExtra(CommUtil.EXTRA_CATEGORY_TYPE, categoryType);
				IntentTool.startActivity(ct, in);
				break;
			case 2://html
				ActionDomain actionDomain = new ActionDomain(RelUtil.API_HTML5_AD, domain.routeName, "测一测");
				RelUtil.goActivityByAction(this, actionDomain);
				break;
		}
	}
	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}


}
