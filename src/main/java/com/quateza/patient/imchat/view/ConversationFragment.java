/*
 * Shows the user's chat conversation list, with a header for group, notice and customer-service
 * entries and an empty-state footer. initView builds the adapter and header, then asks the
 * presenter to load; getHttpConversation fetches the server session list and turns each record
 * into a NomalConversation on a single background thread. It waits for that work to finish, then
 * fills the header, requests each conversation's latest local IM message and re-sorts the list.
 * Later IM events (updateMessage, removeConversation, updateGroupInfo) change the shared
 * conversationList in place and re-sort it through setAdapter, and a tap checks the IM login
 * before it opens a conversation.
 */
package com.quateza.patient.imchat.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.ApiChat;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.common.QiyuSupprotHelper;
import com.torsavel.postop.sdk.android.tool.TimeTool;
import cn.quateza.patient.commonlib.common.UMClickAgentUtil;
import cn.quateza.patient.commonlib.common.UMPageAgentUtil;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.service.UserServiceImpl;
import cn.quateza.patient.commonlib.widget.BadgeView;
import cn.quateza.patient.commonlib.widget.LoadTipLayout;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnRefreshListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.im.ConversationFromServerDomain;
import com.quateza.patient.domainlib.im.ResultMsgDomain;
import com.quateza.patient.domainlib.im.ResultOneMsgTXDomain;
import com.quateza.patient.domainlib.other.NoticeOtherDomain;
import com.quateza.patient.domainlib.other.SukangAssistantDomain;
import com.quateza.patient.imchat.ChatConstant;
import com.quateza.patient.imchat.R;
import com.quateza.patient.imchat.R2;
import com.quateza.patient.imchat.TxImLoginPersenter;
import com.quateza.patient.imchat.adapter.ConversationAdapter;
import com.quateza.patient.imchat.model.Conversation;
import com.quateza.patient.imchat.model.CustomMessage;
import com.quateza.patient.imchat.model.MessageFactory;
import com.quateza.patient.imchat.model.NomalConversation;
import com.quateza.patient.imchat.utils.PushUtil;
import com.quateza.patient.imchat.utils.TimeUtil;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.torsavel.tx.imlib.business.InitBusiness;
import com.torsavel.tx.imlib.presenter.ConversationPresenter;
import com.torsavel.tx.imlib.viewfeatures.ConversationView;
import com.torsavel.tx.imlib.viewfeatures.FriendshipMessageView;
import com.torsavel.tx.imlib.viewfeatures.GroupManageMessageView;
import com.torsavel.tx.imlib.viewfeatures.OnTimConnectListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Registered under this route path so other modules can create it by path; it implements the
 * presenter's view callbacks plus the swipe layout's refresh listener.
 */
@Route(path = "/im/conversationfragment")
public class ConversationFragment extends BaseFragment implements ConversationView, FriendshipMessageView, GroupManageMessageView, OnRefreshListener {


    @BindView(R2.id.swipe_layout)
    SwipeToLoadLayout swipeLayout;
    @BindView(R2.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    /**
     * Built in initView over conversationList; the header and footer views are attached to it.
     */
    private ConversationAdapter adapter;
    private ConversationPresenter presenter;
    private View headerView;
    /**
     * The header widgets below are looked up in initHeaderView and stay null until it runs.
     */
    LinearLayout ll_group;
    TextView tv_group_num;
    LinearLayout ll_my_notice;
    TextView tv_notice_num;
    TextView tv_my_notice_content, tv_my_notice_time;
    TextView tv_content;
    /**
     * Created lazily on the first successful fetch that has a list, reused after that, and shut
     * down and cleared in onDestroy.
     */
    private ExecutorService executorService;
    @BindView(R2.id.loadtip)
    LoadTipLayout loadTip;
    /**
     * Stays null until initFooterView inflates the empty-state view; once set it is never reset.
     */
    private View footerView;
    /**
     * The GET request for the full session list, reused by every refresh.
     */
    private ActionDomain baseAction;
    LinearLayout ll_communicate_to_sukang;//与术康沟通
    TextView tv_msg_tag;
    ImageView iv_round_head;
    BadgeView tv_msg_num;
    TextView tv_name;//与术康沟通名字
    TextView tv_time;//与术康沟通时间
    /**
     * Kept so setSukangAssistant can later decide whether the entry is clickable.
     */
    private SukangAssistantDomain suKang;//术康小助手的数据

    /**
     * The list the adapter shows; the fetch thread, IM callbacks and the UI thread all add to it
     * or remove from it.
     */
    private List<Conversation> conversationList = new LinkedList<>();
    /**
     * Raw server records: replaced by each successful list fetch, appended to by
     * updateNewConversation, read by callable and passed on by the group entry click.
     */
    private List<ConversationFromServerDomain> conversationHttpList = new ArrayList<>();
    /**
     * Runs on executorService: for each server record it gets the IM conversation (C2C when
     * groupType equals GROUP_TYPE_ONETOONE, otherwise Group), merges in the server data and
     * appends it to conversationList. An exception stops the loop and is only logged, so records
     * built before it stay in the list; the result is always true.
     */
    private Callable<Boolean> callable = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            try {
                for (ConversationFromServerDomain groupDomain : conversationHttpList) {
                    TIMConversation group = TIMManager.getInstance().getConversation(groupDomain.groupType == ChatConstant.GROUP_TYPE_ONETOONE ? TIMConversationType.C2C : TIMConversationType.Group, groupDomain.groupId);
                    NomalConversation conversation = new NomalConversation(group);
                    conversation.combineServerData(groupDomain);
                    conversationList.add(conversation);
                }
            } catch (Exception e) {
                LogHelper.e(InitBusiness.TAG, "build conversation error " + e.getMessage());
            }
            return true;
        }
    };

    @Override
    protected boolean initEventBus() {
        // Returning false keeps this fragment off the event bus.
        return false;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.im_fragment_conversation;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void initPresenter() {

    }

    /**
     * 消息数量监听
     */
    private UnreadCountChangeListener mUnreadCountListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            updateUnreadCount(count);

        }
    };

    @Override
    protected void initView() {
        // Reads the session list over GET.
        baseAction = new ActionDomain("", ApiChat.serviceIp(ApiChat.SESSION_ALL), "", "GET");

        if (baseAction == null) {
            getActivity().finish();
        } else {
            setLoadTipView(loadTip);
            setTitle(tvTitleInfo, "消息中心");
            setLeftView(ivLeft, null);
            // Only pull-to-refresh is used; the list is never paged.
            swipeLayout.setLoadMoreEnabled(false);
            swipeLayout.setOnRefreshListener(this);
            //订阅消息数量监听广播
            Unicorn.addUnreadCountChangeListener(mUnreadCountListener, true);
            RecyclerViewUtils.setVerticalLinearLayout(ct, recyclerview);
            adapter = new ConversationAdapter(R.layout.im_item_conversation, conversationList);
            // Keeps the header and footer visible when the list is empty, which the empty-state
            // footer needs.
            adapter.setHeaderFooterEmpty(true, true);
            // Must run after the adapter exists because it attaches the header to it.
            initHeaderView();
            recyclerview.setAdapter(adapter);
            recyclerview.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                    // An empty login user means the IM SDK is not logged in, so the tap starts a
                    // reconnect instead of opening the chat.
                    if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                        ToastUtil.showTost(BaseApplication.getAppContext(), "正在连接~");
                        reconnectTXIM();
                    } else {
                        // position indexes the adapter's data, which is conversationList, so
                        // header positions are not counted here.
                        Conversation conversation = (Conversation) adapter.getData().get(position);
                        if (conversation instanceof NomalConversation) {
                            NomalConversation domain = (NomalConversation) conversation;
                            // A fresh action is built on each tap, pointing at the group-member
                            // lookup and titled with the conversation name.
                            domain.action = new ActionDomain();
                            domain.action.href = ApiChat.serviceIp(ApiChat.GROUPMEMBERBYID);
                            domain.action.text = domain.getName();
                            domain.navToDetail(getActivity(), domain.action);
                        }
                    }
                }
            });
            // The presenter is created before the first load and stopped in onDestroy.
            presenter = new ConversationPresenter(this);
            registerForContextMenu(recyclerview);

            presenter.getHttpConversation(baseAction);
        }


    }

    /**
     * Example: count 3 shows the badge "3" and the three-message prompt; a count of zero or less
     * hides the badge and shows the default prompt. tv_content is not null-checked, so
     * initHeaderView must have run first.
     */
    private void updateUnreadCount(int count) {
        if (count > 0) {
            if (tv_msg_num != null) {
                tv_msg_num.setVisibility(View.VISIBLE);
                tv_msg_num.setText(count + "");
            }
            tv_content.setText("您有" + count + "条新消息,点击查看");
        } else {
            if (tv_msg_num != null) {
                tv_msg_num.setVisibility(View.GONE);
            }
            tv_content.setText("有任何问题请联系我哦");

        }
    }

    /**
     * Inflated without a parent because the adapter owns the header; it stays hidden until
     * setHeaderView receives server data.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(ct).inflate(R.layout.im_header_conversation, null);
        ll_group = (LinearLayout) headerView.findViewById(R.id.ll_group);
        ll_my_notice = (LinearLayout) headerView.findViewById(R.id.ll_my_notice);
        tv_group_num = (TextView) headerView.findViewById(R.id.tv_group_num);
        tv_notice_num = (TextView) headerView.findViewById(R.id.tv_notice_num);
        tv_my_notice_content = (TextView) headerView.findViewById(R.id.tv_my_notice_content);
        tv_my_notice_time = (TextView) headerView.findViewById(R.id.tv_my_notice_time);
        ll_communicate_to_sukang = (LinearLayout) headerView.findViewById(R.id.ll_communicate_to_sukang);
        iv_round_head = (ImageView) headerView.findViewById(R.id.iv_round_head);
        tv_msg_num = (BadgeView) headerView.findViewById(R.id.tv_msg_num);
        tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        tv_msg_tag = (TextView) headerView.findViewById(R.id.tv_msg_tag);
        tv_time = (TextView) headerView.findViewById(R.id.tv_time);
        tv_content = (TextView) headerView.findViewById(R.id.tv_content);
        adapter.addHeaderView(headerView);
        headerView.setVisibility(View.GONE);
    }

    /**
     * On success it reloads the list. On code 6012 it shows a toast and calls itself again, so it
     * keeps retrying for as long as that code comes back. On code 6208 it logs the user out and
     * opens the login route in a new, cleared task, since only the application context is at hand.
     * It ignores any other code.
     */
    private void reconnectTXIM() {
        TxImLoginPersenter.getInstance().start(new OnTimConnectListener() {
            @Override
            public void onSuccess() {
                //链接成功
                refresh();


            }

            @Override
            public void onFailed(int code, String msg) {
                //链接失败
                switch (code) {
                    case 6012:
                        ToastUtil.showTost(BaseApplication.getAppContext(), "无法登录聊天帐号,正在重连~");
                        reconnectTXIM();
                        break;
                    case 6208:
                        UserServiceImpl.relogin(BaseApplication.getAppContext());
                        ARouter.getInstance().build("/login/mainlogin").withInt("EXTRA_FLAG", 1).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(BaseApplication.getAppContext());
                        break;

                }
            }

            @Override
            public boolean isUserLogin() {
                // The IM login helper asks this to learn whether the app user is still logged in.
                return DataComm.isLogin(BaseApplication.getAppContext());

            }
        });
    }

    @Override
    public void refresh() {
        presenter.getHttpConversation(baseAction);
    }

    /**
     * Counts appear in parentheses, so teamSize 4 shows "(4)" and zero shows nothing. The click
     * listeners are replaced on each call, so they always use the latest response.
     */
    private void setHeaderView(final ResultMsgDomain resultDomain) {
        if (resultDomain.teamSize > 0) {
            tv_group_num.setText("(" + resultDomain.teamSize + ")");

        } else {
            tv_group_num.setText("");
        }
        // Shown again on every load, even though tapping the notice entry hides it.
        tv_notice_num.setVisibility(View.VISIBLE);
        if (resultDomain.noticeSize > 0) {
            tv_notice_num.setText("(" + resultDomain.noticeSize + ")");
        } else {
            tv_notice_num.setText("");
        }

        // With no notice, the notice content and time keep whatever text they had before.
        NoticeOtherDomain notice = resultDomain.notice;
        if (notice != null) {
            tv_my_notice_content.setText(notice.content);
            tv_my_notice_time.setText(TimeTool.getSukangTime(notice.created));

        }
        headerView.setVisibility(View.VISIBLE);
        ll_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转群聊列表
                List<ConversationFromServerDomain> group = new ArrayList<>();
                // The empty check uses the response list, while the group list screen gets
                // conversationHttpList as its extra.
                if (resultDomain.list != null) group.addAll(resultDomain.list);
                if (!group.isEmpty())
                    ARouter.getInstance().build("/app/grouplist").withSerializable("EXTRA_OBJECT", (ArrayList) conversationHttpList).navigation(ct);
                else if (ct != null)
                    ToastUtil.showTost(ct, "暂无群组");


            }
        });
        ll_my_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_notice_num.setVisibility(View.GONE);
                //跳转我的通知
                ARouter.getInstance().build("/app/noticelist").navigation(ct);


            }
        });

        // Done last so that the assistant entry reflects the same response.
        setCommunicateToSukang(resultDomain.sukang);//设置与术康沟通的小助手


    }

    /**
     * The entry is hidden first, so it stays hidden when there is no assistant data or the service
     * is not available. The title and subtitle replace the default texts only when they are
     * non-empty.
     */
    private void setCommunicateToSukang(final SukangAssistantDomain sukang) {
        ll_communicate_to_sukang.setVisibility(View.GONE);
        if (sukang != null) {
            suKang = sukang;
            if (Unicorn.isServiceAvailable()) {
                ll_communicate_to_sukang.setVisibility(View.VISIBLE);
                GlideUtil.loadCircleView(ct, sukang.src, R.drawable.im_icon_assistant_header, iv_round_head);
                tv_name.setText("术康客服");
                if (!TextUtils.isEmpty(sukang.title)) {
                    tv_name.setText(sukang.title);
                }
                tv_msg_tag.setText("点我试试");
                if (!TextUtils.isEmpty(sukang.subTitle)) {
                    tv_msg_tag.setText(sukang.subTitle);
                }
                // Fills the badge from the current count at once instead of waiting for the
                // listener to report a change.
                updateUnreadCount(Unicorn.getUnreadCount());
                setSukangAssistant();
            }
        }
    }

    /**
     * 根据小助手数据及客服是否可用设置客服入口能否点击
     */
    public void setSukangAssistant() {
        if (null != suKang && Unicorn.isServiceAvailable()) {
            ll_communicate_to_sukang.setEnabled(true);
            ll_communicate_to_sukang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMClickAgentUtil.UMClickEvent(getActivity(), UMClickAgentUtil.PAGE_MSG_KEFU);
                    QiyuSupprotHelper.goSupportChat(getActivity());

                }
            });


        } else {
            ll_communicate_to_sukang.setEnabled(false);
        }
    }

    /**
     * Three cases: a footer already exists, so it is removed if the list now has items; no footer
     * and the list has items, so nothing is done; no footer and the list is empty, so the
     * empty-state footer is inflated and added. Once removed, the footer is not added again here.
     */
    private void initFooterView() {
        if (null != footerView) {
            if (conversationList.size() > 0) {
                adapter.removeFooterView(footerView);
            }
            return;
        }
        if (conversationList.size() > 0) {
            return;
        }
        footerView = LayoutInflater.from(ct).inflate(R.layout.im_conversation_empty, null);
        Button tv_relate = (Button) footerView.findViewById(R.id.tv_relate);
        adapter.addFooterView(footerView);

        tv_relate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state button opens the doctor screen by route.
                ARouter.getInstance().build("/app/doctor_activity").navigation(getContext());
            }
        });
    }

    private void refreshView() {
        setAdapter();
    }

    /**
     * Sorts by Conversation's natural ordering and then redraws the whole list, so every list
     * change passes through this to keep the order right.
     */
    protected void setAdapter() {
        Collections.sort(conversationList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sums the unread counts as a long, and the final cast to int drops the high bits if the total
     * goes past the int range.
     */
    private int getTotalUnreadNum() {
        long num = 0;
        for (Conversation conversation : conversationList) {
            num += conversation.getUnreadNum();
        }
        return (int) num;
    }

    /**
     * Removes only the first conversation whose identify equals peer, and re-sorts only if one was
     * found; peer must be non-null because equals is called on it.
     */
    public void deleteConversation(String peer) {
        boolean isRemove = false;
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()) {
            Conversation c = iterator.next();
            if (peer.equals(c.getIdentify())) {
                iterator.remove();
                isRemove = true;
                break;
            }
        }
        if (isRemove)
            setAdapter();
    }

    /**
     * Replaces the field with the list TimeUtil returns, then re-sorts and notifies the adapter.
     */
    public void updateConversationOrder() {
        conversationList = TimeUtil.getConversationOrder(getActivity(), conversationList);
        refreshView();
    }

    /**
     * Used for an incoming message whose conversation is not in the list yet: it fetches that
     * conversation's server record by groupId. On failure nothing happens and the conversation is
     * not shown; on success it is added to both lists.
     */
    private void updateNewConversation(final NomalConversation newTXConversation) {

        ActionDomain action = new ActionDomain("", HttpPath.getHttpPath().host + "/v3/dr/chat/msg/one", "", "GET");
        Map<String, String> params = new HashMap<>();
        params.put("groupId", newTXConversation.getIdentify());
        mRxManager.add(Http2Service.doHttp(ResultOneMsgTXDomain.class, action, params, null, new MyHttpCallback<ResultOneMsgTXDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException exception) {
            }

            @Override
            public void onSuccess(Response<ResultOneMsgTXDomain> response) {
                // A null body goes to the failure handler, which does nothing.
                if (response.data == null) {
                    _onFailed("数据有误", "", null);
                    return;
                }
                conversationHttpList.add(response.data.data);

                NomalConversation tempConversation = newTXConversation;
                tempConversation.combineServerData(response.data.data);
                conversationList.add(tempConversation);
                initFooterView();
                refreshView();

            }
        }));

    }


    @Override
    public void getHttpConversation(ActionDomain action) {

        // A failure only stops the refresh spinner and leaves the current list as it was.
        mRxManager.add(Http2Service.doHttp(ResultMsgDomain.class, action, null, null, new MyHttpCallback<ResultMsgDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException exception) {
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<ResultMsgDomain> response) {
                if (response.data == null) {
                    _onFailed("数据有误", "", null);
                    return;
                }
                swipeLayout.setRefreshing(false);
                // Cleared before the rebuild, so a response with no list leaves the screen empty
                // apart from the header and footer.
                conversationList.clear();
                Future<Boolean> submit = null;
                if (response.data.list != null) {
                    conversationHttpList = response.data.list;

                    if (executorService == null) {
                        executorService = Executors.newSingleThreadExecutor();
                    }
                    // submit.get() below blocks the calling thread until callable finishes, so the
                    // header, last messages and sorting all see the fully built list.
                    submit = executorService.submit(callable);
                }
                if (submit != null)
                    try {
                        // callable always returns true, so the UI update runs unless get throws;
                        // if it is interrupted or the task fails, the stack trace is printed and
                        // the header and list are left unchanged.
                        if (submit.get()) {
                            setHeaderView(response.data);
                            setLastMessages();
                            initFooterView();
                            refreshView();
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                else {
                    setHeaderView(response.data);
                    initFooterView();
                    refreshView();

                }
            }
        }));


    }

    /**
     * For each conversation it asks the IM SDK, without waiting, for its one newest message (null
     * means start from the latest). Each reply that arrives re-sorts and redraws the list on its
     * own, so the order settles as the replies come in.
     */
    private void setLastMessages() {
        for (Conversation co : conversationList) {
            if (co instanceof NomalConversation) {
                final NomalConversation nCo = (NomalConversation) co;
                TIMConversationExt conversationExt = new TIMConversationExt(nCo.getConversation());
                final String peer = nCo.getConversation().getPeer();
                conversationExt.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        LogHelper.e(InitBusiness.TAG, "GroupId = " + peer + " ||| get message error" + desc);
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {
                        // Skips empty histories and system-conversation messages, so only C2C and
                        // group messages become the preview.
                        if (timMessages.size() > 0 && timMessages.get(0).getConversation().getType() != TIMConversationType.System) {
                            //消息不为空并且是c2c或者group消息
                            nCo.setLastMessage(MessageFactory.getMessage(timMessages.get(0)));
                            refreshView();
                        }
                    }
                });
            }

        }

    }


    @Override
    public void initView(List<TIMConversation> conversationList) {

    }

    /**
     * 更新某个会话
     */
    @Override
    public void updateMessage(TIMMessage message) {
        if (message == null) {
            refreshView();
            return;
        }
        boolean isExist = false;
        if (message.getConversation().getType() != TIMConversationType.System && !(MessageFactory.getMessage(message) instanceof CustomMessage)) {
            NomalConversation conversation = new NomalConversation(message.getConversation());
            Iterator<Conversation> iterator = conversationList.iterator();
            while (iterator.hasNext()) {
                Conversation c = iterator.next();
                // Relies on Conversation equality to match the fresh wrapper with the entry
                // already in the list.
                if (conversation.equals(c)) {
                    conversation = (NomalConversation) c;
                    isExist = true;
                    iterator.remove();
                    break;
                }

            }

            conversation.setLastMessage(MessageFactory.getMessage(message));
            //网络上查询信息
            if (!isExist) {
                updateNewConversation(conversation);
                return;
            }
            if (isExist) conversationList.add(conversation);

            refreshView();
        }
    }


    @Override
    public void updateFriendshipMessage() {

    }

    @Override
    public void removeConversation(String identify) {
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()) {
            Conversation conversation = iterator.next();
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(identify)) {
                iterator.remove();
                setAdapter();
                break;
            }
        }
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount) {

    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> message) {

    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount) {

    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> message) {

    }

    /**
     * Nothing is changed here; the list is only re-sorted and redrawn when the updated group is
     * one of the listed conversations.
     */
    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        for (Conversation conversation : conversationList) {
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(info.getGroupInfo().getGroupId())) {
                setAdapter();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
        PushUtil.getInstance().reset();
        UMPageAgentUtil.UMFragmentStatisticsOnPageStart(UMPageAgentUtil.PAGE_MESSAGE);

    }

    @Override
    public void onPause() {
        super.onPause();
        UMPageAgentUtil.UMFragmentStatisticsOnPageEnd(UMPageAgentUtil.PAGE_MESSAGE);

    }


    /**
     * Removes the unread listener, stops the presenter, and shuts the executor down; shutdown lets
     * a callable that is already running finish.
     */
    @Override
    public void onDestroy() {
        //取消订阅消息数量监听
        Unicorn.addUnreadCountChangeListener(mUnreadCountListener, false);
        presenter.stop();
        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
        super.onDestroy();

    }

    @Override
    public void onRefresh() {
        refresh();

    }


}
