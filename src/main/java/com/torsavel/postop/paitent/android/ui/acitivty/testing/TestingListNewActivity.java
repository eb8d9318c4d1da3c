/*
 * Lists the available tests in the shared base list screen, with the list and paging fields
 * inherited from BaseHttpToDataList. initUI sets the title and calls loadInitData. Responses pass
 * through handleHttpResult, which reports errors and closes the loading dialog before handing over
 * to the superclass. refreshData replaces the list with a first page, and loadMoreData appends a
 * later page or marks the end. Each row is built by getViewCallBack from a TestingDomain and opens
 * that item's action when tapped.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.testing;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.http.service.testing.HttpResultTestingListNewDomain;
import com.torsavel.postop.paitent.android.domain.testing.TestingDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;

public class TestingListNewActivity extends BaseHttpToDataList<HttpResultTestingListNewDomain, TestingDomain> {
	
	private String caseId;
	BaseDomain<HttpResultTestingListNewDomain> resultDomain;

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Errors are reported through MyViewTool, but the dialog is dismissed and the superclass
		// is called on both outcomes.
		if (errCode != 0) {
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		DismissDialog();
		super.handleHttpResult(errCode, what, data);
	}
	@Override
	protected void refreshData(
			BaseDomain<HttpResultTestingListNewDomain> data) {
		// The server list may be null here; setUI then swaps in an empty list and shows the empty
		// message. nextAction is kept for requesting the next page.
		baselist = data.data.testingList;
		nextAction = data.data.nextAction;
		setUI();
	}

	@Override
	protected void loadMoreData(
			BaseDomain<HttpResultTestingListNewDomain> data) {
		// nextAction is updated before the emptiness check. A null or empty page only turns off
		// further loading and leaves the list unchanged.
		nextAction = data.data.nextAction;
		if (data.data.testingList == null
				|| data.data.testingList.size() == 0) {
			hasMoreData(false);
		} else {
			baselist.addAll(data.data.testingList);
			setDataChanged();
		}
	}
	
	
	@Override
	public void refresh() {
		// After the superclass refresh, the first page is requested again.
		super.refresh();
		loadInitData();
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		initTitle();
		loadInitData();
	}

	private void initTitle(){
		MyViewTool.setTitileInfo(TestingListNewActivity.this, "测一测", null);
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base_list_activity);
	}

	/**
	 * 设置listview的内容
	 */
	@Override
	protected void setUI() {
		// A null list is replaced with an empty one so the size check and the adapter have a list
		// to read.
		if (baselist == null) {
			baselist = new ArrayList<TestingDomain>();
		}
		if (baselist.size() == 0) {
			showEmptyMessage("暂无列表信息");
		} else {
			hideEmptyMessage();
		}
		setDataChanged();
	}
	
	/**
	 * 适配器的封装
	 */

	@Override
	public View getViewCallBack(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row with a holder tag is reused. A null or untagged row is inflated, injected
		// and tagged.
		if (convertView != null) {
			if (convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(ct, R.layout.item_testing_image, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_testing_image, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		// The item is final so the click listener can capture it. The listener is set on every
		// bind, so a recycled row opens the action of its current item.
		final TestingDomain domain = baselist.get(position);
		
		if(domain.image !=null){
			finalBitmap.display(holder.iv_image, domain.image.src);
		}
		holder.tv_name.setText(domain.title);
		holder.tv_decs.setText(domain.desc);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RelUtil.goActivityByAction(ct, domain.action);
			}
		});
		return convertView;
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

	/**
	 * Fields are filled by ViewUtils.inject from the item_testing_image row layout.
	 */
	class ViewHolder {
		@ViewInject(R.id.iv_image)
		ImageView iv_image;
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.tv_decs)
		TextView tv_decs;
	}
}
