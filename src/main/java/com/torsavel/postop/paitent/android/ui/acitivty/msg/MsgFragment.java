/*
 * Shows the message center: a header with group and notice counts and the latest notice, above a
 * list of chat sessions. That list merges sessions stored in the local database with the session
 * list from the server. The first load uses request code 100 and pull-to-refresh uses 101.
 * handleHttpResult stores the response and calls setUI, which fills the header and runs
 * updateMsgList to merge and display. Three lists share the merge state: dbMsgDomains is what the
 * list shows, msgDomains holds server sessions with no local match, and delDomains holds the
 * matched server sessions between merges. checkYdView may open LeadActivity, depending on a
 * per-user counter in shared preferences.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.msg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quateza.patient.domainlib.im.ConversationFromServerDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.NoticeOtherDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.service.HttpResultMsgMainDomain;
import com.torsavel.postop.paitent.android.business.chat.view.adpter.SessionAdapter;
import com.torsavel.postop.paitent.android.business.html.HttpServiceChat;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.AddDoctorActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.LeadActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.TimeTool;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends BaseListFragment {
	private SessionAdapter adapter;
	private View headerView;
	LinearLayout ll_group, ll_my_notice;
	TextView tv_group_num, tv_notice_num, tv_my_notice_content, tv_my_notice_time;
	/**
	 * resultDomain holds the last successful response; tempResultDomain holds a refresh response
	 * until its status is checked, so a failed refresh doesn't replace good data.
	 */
	HttpResultMsgMainDomain resultDomain, tempResultDomain;
	private ArrayList<ChatSessionDomain> dbMsgDomains;
	private List<ChatSessionDomain> msgDomains,delDomains;
	public boolean needRefresh;
	/**
	 * Keeps repeated visibility callbacks from starting the first load more than once; only a
	 * failed first load clears it.
	 */
	boolean isLoading = false;
	@Override
	protected void initUI() {
		super.initUI();
		initTitle();
		initHeaderView();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The refresh flag is consumed only once a first load has set msgDomains; until then it
		// stays set for a later resume.
		if(CommUtil.IS_REFRESH_MSG_FRAGMENT && msgDomains!=null){
			CommUtil.IS_REFRESH_MSG_FRAGMENT = false;
			updateMsgList();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void initHeaderView(){
		headerView = inflater.inflate(R.layout.header_main_msg,null);
		ll_group = (LinearLayout)headerView.findViewById(R.id.ll_group);
		ll_my_notice  = (LinearLayout)headerView.findViewById(R.id.ll_my_notice);
		tv_group_num = (TextView)headerView.findViewById(R.id.tv_group_num);
		tv_notice_num = (TextView)headerView.findViewById(R.id.tv_notice_num);
		tv_my_notice_content = (TextView)headerView.findViewById(R.id.tv_my_notice_content);
		tv_my_notice_time = (TextView)headerView.findViewById(R.id.tv_my_notice_time);
		actualListView.addHeaderView(headerView);
		// Hidden until setHeaderView fills it from the first successful response.
		headerView.setVisibility(View.GONE);
		
	}
	private void initTitle(){
		tv_title_info.setText("消息中心");
	}
	@ViewInject(R.id.tv_title_info)
	TextView tv_title_info;

	@Override
	protected void loadInitData() {
		resetLoadState();
		setLoadProgerss(true);
		HttpServiceChat.sessionAll(this,100);
	}

	@Override
	protected void setUI() {
		setHeaderView();
		// resultDomain must already be set. The fresh server list replaces msgDomains, and the
		// set-aside matches from the old list are dropped so they are not restored into the new
		// one.
		msgDomains = resultDomain.data.list;
		if(delDomains!=null && delDomains.size()>0){
			delDomains.clear();
		}
		updateMsgList();
		tv_relate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentTool.startActivity(ct, AddDoctorActivity.class);
			}
		});
		// The host activity is cast to MainTabActivity; the guide check runs only when its
		// NOW_ITEM is 1.
		MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
		if(mainTabActivity.NOW_ITEM==1){
			checkYdView();
		}
	}
	
	@ViewInject(R.id.ll_relate_doctor)
	View ll_relate_doctor;
	@ViewInject(R.id.tv_relate)
	View tv_relate;
	@Override
	protected void setAdapter(boolean hasmore) {
		// The base always gets false, whatever hasmore is.
		super.setAdapter(false);
		if(dbMsgDomains==null)
			dbMsgDomains = new ArrayList<ChatSessionDomain>();
		// The relate-doctor prompt shows when the displayed list has at most one session.
		if(dbMsgDomains.size()<=1){
			ll_relate_doctor.setVisibility(View.VISIBLE);
		}else{
			ll_relate_doctor.setVisibility(View.GONE);
		}
		// The first call creates the adapter; later calls put the new list into that same adapter.
		if(adapter==null){
			adapter = new SessionAdapter(ct,dbMsgDomains);
			actualListView.setAdapter(adapter);
		}
		else{
			adapter.setList(dbMsgDomains);
			adapter.notifyDataSetChanged();
		}
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is shifted by one because of the list header
				ChatSessionDomain chatSessionDomain = adapter.getItem(position-1);
				// Clears the unread count in memory and hides the badge on this row before opening
				// the chat.
				if(chatSessionDomain.UnreadCount>0){
					chatSessionDomain.UnreadCount=0;
					view.findViewById(R.id.tv_msg_num).setVisibility(View.GONE);
				}
				MyViewTool.goGroupChat(chatSessionDomain,ct);
			}
		});
		
		
	}
	@Override
	public void onFragmentVisible(boolean isUpdate) {
		// Needs both the response and the merged list, since checkYdView reads msgDomains.size().
		if(resultDomain!=null && msgDomains!=null){
			checkYdView();
		}
		if(resultDomain==null && !isLoading){
			isLoading = true;
			loadInitData();
		}
		
	}
	private void checkYdView() {
		int first = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_LEAD_MSG+MyViewTool.getAccount().userId, 0);
		// Counter below 17 may launch the guide. With at most one session it launches only when
		// the counter is 0, with extra 1; with more sessions it launches with extra 17 when the
		// counter is 0, else 16. A counter of 5 with one session launches nothing.
		if(first<17){
			Intent in = new Intent(ct,LeadActivity.class);
			if(msgDomains.size()<=1){
				if(first==0){
					in.putExtra(CommUtil.EXTRA_ACCOUNT, 1);
					IntentTool.startActivity(getActivity(), in);
				}
			}else 
			{
				if(first==0){
					in.putExtra(CommUtil.EXTRA_ACCOUNT, 17);
				}else{
					in.putExtra(CommUtil.EXTRA_ACCOUNT, 16);
				}
				IntentTool.startActivity(getActivity(), in);
			}
		}

	}
	private void setHeaderView(){
		// A count is shown only when positive, for example teamSize 3 gives "(3)"; zero or less
		// clears the text.
		if(resultDomain.data.teamSize>0){
			tv_group_num.setText("("+resultDomain.data.teamSize+")");
		}else{
			tv_group_num.setText("");
		}
		if(resultDomain.data.noticeSize>0){
			tv_notice_num.setText("("+resultDomain.data.noticeSize+")");
		}else{
			tv_notice_num.setText("");
		}
		
		NoticeOtherDomain notice = resultDomain.data.notice;
		// With no notice, the content and time texts keep their previous values.
		if(notice!=null){
			tv_my_notice_content.setText(notice.content);
			tv_my_notice_time.setText(TimeTool.getSukangTime(notice.created));
		}
		headerView.setVisibility(View.VISIBLE);
		
		ll_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The group list takes the server's conversation items under EXTRA_OBJECT.
				ArrayList<ConversationFromServerDomain> groups = new ArrayList<ConversationFromServerDomain>();
				// Built from dbMsgDomains at click time, so it matches the latest merge, including
				// server-only sessions.
				for (ChatSessionDomain session : dbMsgDomains) {
					ConversationFromServerDomain group = new ConversationFromServerDomain();
					group.id = session.id;
					group.groupId = session.groupId;
					group.groupName = session.groupName;
					group.groupType = session.groupType;
					group.leaderPhoto = session.leaderPhoto;
					group.doctorCount = session.doctorCount;
					group.patientCount = session.patientCount;
					group.doctorPhotos = session.doctorPhotos;
					groups.add(group);
				}
				Intent in = new Intent(ct,GroupListActivity.class);
				in.putExtra("EXTRA_OBJECT", groups);
				IntentTool.startActivity(getActivity(), in);
				
			}
		});
		
		ll_my_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    tv_notice_num.setVisibility(View.GONE);
				Intent in = new Intent(ct,NoticeListActivity.class);
				IntentTool.startActivity(getActivity(), in);
			}
		});
	}
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Pull-refresh completion and dialog dismissal run for every response, success or error.
		onPullDownUpRefreshComplete();
		dismissDialog();
		if (errCode == 0) {
			switch (what) {
			case 100://第一次查询
				resultDomain = (HttpResultMsgMainDomain) data;
				if(resultDomain.apiStatus==0){
					setUI();
					// The progress indicator is dismissed 200 ms after the list is built.
					baseHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setProgerssDismiss();
						}
					}, 200);
					
				}else{
					setLoadProgerss(false);
					closePullDownRefresh();
					showTostError(resultDomain.info);
				}
				
				break;
			case 101:
				tempResultDomain = (HttpResultMsgMainDomain) data;
				if (tempResultDomain.apiStatus == 0) {
					resultDomain = tempResultDomain;
					setUI();
				} else {
					showTostError(tempResultDomain.info);
				}
				break;

			default:
				break;
			}
		} else {
			// Only a failed first load resets isLoading and the progress state, so the next
			// visibility retries; failed refreshes are only reported.
			if(100==what){
				isLoading = false;
				setLoadProgerss(false);
				closePullDownRefresh();
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}
	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_main_msg, null);
	}

	@Override
	protected void loadMoreData() {
	}

	@Override
	protected void loadNewData() {
		resetLoadState();
		// Code 101 sends the response through the refresh branch, which keeps old data when the
		// status is not 0.
		HttpServiceChat.sessionAll(this,101);
	}
	@Override
	public void refresh() {
		super.refresh();
		loadNewData();
	}
	/**
	 * Does nothing until a server list exists. Example: local sessions A (named) and B (empty
	 * groupName), server sessions A and C: A gets server data and goes to delDomains, msgDomains
	 * is left with C, B is deleted from the database, and the list shows A then C.
	 */
	public void updateMsgList(){
		if(msgDomains!=null){
			dbMsgDomains = (ArrayList<ChatSessionDomain>) commDBDAO.getSessions();
			if(delDomains!=null && delDomains.size()>0){
				// Server sessions matched in the previous merge go back into msgDomains, so a
				// repeat merge still sees the full server list.
				msgDomains.addAll(delDomains);
				delDomains.clear();
			}else{
				delDomains = new ArrayList<ChatSessionDomain>();
			}
			ArrayList<ChatSessionDomain> delDBDomains = new ArrayList<ChatSessionDomain>();
			for (ChatSessionDomain dbSessionDomain : dbMsgDomains) {
				for (ChatSessionDomain httpSessionDomain : msgDomains) {
					// A local session matches a server one when its ThreadId equals the server
					// groupId; every match is copied in and set aside.
					if (dbSessionDomain.ThreadId.equals(httpSessionDomain.groupId)) {
						dbSessionDomain.setService2Db(httpSessionDomain);
						delDomains.add(httpSessionDomain);
					}
				}
				// A local session whose groupName is still empty after matching is treated as a
				// dropped group and queued for deletion.
				if(TextUtils.isEmpty(dbSessionDomain.groupName)){
					delDBDomains.add(dbSessionDomain);
				}
			}
			// What remains in msgDomains are server sessions with no local counterpart.
			msgDomains.removeAll(delDomains);
			//删除废弃群组
			if(dbMsgDomains.size()>0 && delDBDomains.size()>0){
				for (ChatSessionDomain chatSessionDomain : delDBDomains) {
					// Both the messages and the session row of each dropped group are removed, and
					// then the tab's message count is updated.
					commDBDAO.delMsgByGroupId(chatSessionDomain.ThreadId);
					commDBDAO.delSessionByGroup(chatSessionDomain.ThreadId);
				}
				dbMsgDomains.removeAll(delDBDomains);
				((MainTabActivity) getActivity()).setMsgNum();
			}
			// Server-only sessions are added after the local ones, so the list holds both.
			dbMsgDomains.addAll(msgDomains);
			setAdapter(false);
		}
	}
}
