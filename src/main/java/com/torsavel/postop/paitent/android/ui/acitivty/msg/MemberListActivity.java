/*
 * Displays a fixed list of group members taken from the GroupMemberDataHolder singleton, with no
 * network loading or paging. intentData reads the list before the UI is built and ends the screen
 * if the list is null. initUI then turns off both pull gestures and binds an inner adapter that
 * reads the groupDomains field directly, so the rows always come from whatever list that field
 * holds.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.msg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quateza.patient.domainlib.im.GroupMemberDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.dataholder.GroupMemberDataHolder;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;

import java.util.ArrayList;

/**
 * 群成员列表
 */
public class MemberListActivity extends BaseListFragmentActivity {
	private ArrayList<GroupMemberDomain> groupDomains;
	private MemberListAdapter adapter;

	@Override
	protected boolean intentData() {
		getIntent();
		// The holder must already hold the member list when this screen opens; a null result
		// finishes the activity and returns false instead of showing an empty list.
		groupDomains = (ArrayList<GroupMemberDomain>) GroupMemberDataHolder.getInstance().getData();
		if (groupDomains == null) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base_list_second_title);
	}

	@Override
	protected void initUI() {
		super.initUI();
		actualListView.setDividerHeight(0);
		initTitle();
		setUI();
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "群成员", null);
	}

	@Override
	protected void setUI() {
		// Both pull gestures are turned off because the list is local and the load callbacks below
		// are empty.
		closePullUpRefresh();
		closePullDownRefresh();
		setAdapter(false);
	}

	@Override
	public void setAdapter(boolean hasmore) {
		// The argument is ignored and false is always passed up, so no further page is ever
		// offered.
		super.setAdapter(false);
		// A null field becomes an empty list so that the adapter's size() and get() calls always
		// have a list to read.
		if (groupDomains == null) {
			groupDomains = new ArrayList<>();
		}
		if (groupDomains.size() == 0) {
			showEmptyMessage("暂无列表信息");
		} else {
			hideEmptyMessage();
		}

		// The adapter is created once; later calls invalidate it so every row is rebuilt from
		// groupDomains.
		if (adapter == null) {
			adapter = new MemberListAdapter();
			actualListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetInvalidated();
		}

	}

	protected void loadInitData() {

	}

	@Override
	protected void loadNewData() {

	}

	@Override
	protected void loadMoreData() {

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	public class MemberListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return groupDomains.size();
		}

		@Override
		public Object getItem(int position) {
			return groupDomains.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupMemberDomain domain = groupDomains.get(position);
			ViewHolder holder;
			// A recycled view without a tag is inflated afresh, so the cast below only meets
			// holders that this adapter set.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ct, R.layout.item_msg_member, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(domain.userName);
			// Setting the default head explicitly also replaces a photo left behind on a recycled
			// row.
			if (!TextUtils.isEmpty(domain.userPhoto)) {
				finalBitmap.display(holder.iv_round_head, MyViewTool.getUserImgUrlWithThumb(domain.userPhoto));
			} else {
				holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
			}
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.iv_round_head)
			ImageView iv_round_head;

			@ViewInject(R.id.tv_name)
			TextView tv_name;
		}
	}
}
