/*
 * Lists conversations that the local DAO returns for group type 4 and lets the user open or delete
 * them. The list is loaded and sorted in intentData, then wrapped in a ConversationAdapter when
 * initUI calls setUI. Later reloads refill that same list object so the adapter keeps seeing it.
 * setAdapter switches the empty placeholder and redraws after each change, and the built-in pull
 * refresh and paging are switched off.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.txmsg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.txim.adapter.ConversationAdapter;
import com.torsavel.postop.paitent.android.txim.model.conversation.ConversationDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.tx.imlib.presenter.ConversationPresenter;
import com.tencent.TIMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WorkGroupConversationsActivity extends BaseListFragmentActivity {

	/**
	 * Placeholder shown when the conversation list is empty and hidden otherwise.
	 */
	@ViewInject(R.id.ll_empty)
	View ll_empty;
	@Override
	protected void initUI() {
		super.initUI();
		actualListView.setDividerHeight(0);
		// Pull-down and pull-up are disabled, so loadNewData and loadMoreData are left empty and
		// data only changes through refresh, deletion or resume.
		closePullDownRefresh();
		closePullUpRefresh();
		initTitle();
		setUI();
	}

	@Override
	public void refresh() {
		super.refresh();
		// The list is cleared and refilled rather than replaced, because the adapter built in
		// setUI holds this exact instance.
		conversationWorkGroupListNew.clear();
		conversationWorkGroupListNew.addAll(commDBDAO
				.getConversationsByGroupType(4));
		// Sorting requires ConversationDomain to be Comparable, and it gives the displayed order.
		Collections.sort(conversationWorkGroupListNew);
		reFreshView();
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "工作组", null);
	}
	private View view;

	public static final String EXTRA_WORKGROUP_LIST = "extra_workgroup_list";
	private ArrayList<TIMConversation> groupListFromTX;
	private List<ConversationDomain> workGroupList = new ArrayList<ConversationDomain>();
	private ArrayList<String> groupList;

	@Override
	protected boolean intentData() {
		// This assignment replaces the field's initial empty list with the DAO result. The adapter
		// must be created afterwards, or it would keep the old empty list.
		conversationWorkGroupListNew = commDBDAO
				.getConversationsByGroupType(4);
		Collections.sort(conversationWorkGroupListNew);
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base_list_second_title);

	}
	private ConversationPresenter presenter;

	@Override
	protected void loadInitData() {

	}
	private ConversationAdapter adapter;//消息队列适配器
	/**
	 * Backing list shared by the adapter and both click handlers, where a list position equals an
	 * adapter position.
	 */
	private List<ConversationDomain> conversationWorkGroupListNew =new ArrayList<>();
	private List<ConversationDomain>  conversationWorkGroupList =new LinkedList<>();
	@Override
	protected void setUI() {
			//获取消息列表
			adapter=new ConversationAdapter(this, R.layout.tx_item_conversation, conversationWorkGroupListNew);
			actualListView.setAdapter(adapter);
			actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap reads the clicked item's own action and lets the item open its detail
					// screen.
					conversationWorkGroupListNew.get(position).navToDetail(WorkGroupConversationsActivity.this,
							conversationWorkGroupListNew.get(position).action
					);
				}
			});
			actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					// A long press opens a one-button confirm dialog, and returning true stops a
					// normal click from also firing.
					DialogHelper.getCenterOneButtonDialog(ct,  "删除该聊天",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The item first runs its own delete handling, then leaves the
									// list, and setAdapter refreshes both the rows and the empty
									// placeholder.
									conversationWorkGroupListNew.get(position).longClickTo(WorkGroupConversationsActivity.this,null);
									conversationWorkGroupListNew.remove(position);
									setAdapter(false);
								}
							}
					);
					return true;
				}
			});
			setAdapter(false);
			registerForContextMenu(actualListView);
	}

	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
		// A null list is replaced by an empty one so the size check below cannot fail. The adapter
		// is not given the new list.
		if(conversationWorkGroupListNew==null){
			conversationWorkGroupListNew=new ArrayList<>();
		}

		if(conversationWorkGroupListNew.size()==0){
			ll_empty.setVisibility(View.VISIBLE);
		}else{
			ll_empty.setVisibility(View.GONE);
		}
		// Requires setUI to have run first, since adapter is only created there.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void loadNewData() {

	}

	@Override
	protected void loadMoreData() {

	}

	@Override
	public void handleHttpResult(int requestCode, int resultCode, Object data) {

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}


	/**
	 * Each resume redraws the rows from the current list contents without reloading them from the
	 * DAO.
	 */
	@Override
	public void onResume() {
		super.onResume();
		reFreshView();
	}

	private void reFreshView() {
		// Only redraws rows, so the empty placeholder is not updated here.
		adapter.notifyDataSetChanged();
	}
}
