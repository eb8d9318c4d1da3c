/*
 * Runs the chat screen for one IM conversation: it loads the group's member data from the server,
 * shows messages from the local database and the IM SDK, and sends text, voice, image, gift and
 * custom messages. The launch intent supplies identify, type and an ActionDomain, and initUI
 * builds the presenter from identify and type, so those fields must already be read. loadInitData
 * posts a request tagged 100, and its reply in handleHttpResult runs setUI and then setGroupUI.
 * setUI builds the adapter over messageList and asks the presenter for messages; setGroupUI fills
 * currentMember and member_maps. Every send method prefixes userData with currentMember.userName,
 * so sending works only after that reply. After a send succeeds, a summary goes to the server
 * under HANDLER_SEND_MSG, and any text in the reply is appended as a local notice.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.txmsg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.TXUserDomain;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatMessageDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.GiftDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.GiftJsonDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.GroupDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.GroupMemberDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.QuestionJsonDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.service.HttpResultGroupMemberDomain;
import com.torsavel.postop.paitent.android.business.events.BaseEvent;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.business.html.HttpServiceChat;
import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.tool.PhotoTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;
import com.torsavel.postop.paitent.android.domain.http.service.base.HttpResultStringDomain;
import com.torsavel.postop.paitent.android.domain.msg.EventGetMsgDomain;
import com.torsavel.postop.paitent.android.txim.adapter.ChatAdapter;
import com.torsavel.postop.paitent.android.txim.business.SelfDBEvent;
import com.torsavel.postop.paitent.android.txim.model.ChatInputMore;
import com.torsavel.postop.paitent.android.txim.model.MessageFactory;
import com.torsavel.postop.paitent.android.txim.model.conversation.ConversationDomain;
import com.torsavel.postop.paitent.android.txim.model.message.ImageMessageIm;
import com.torsavel.postop.paitent.android.txim.model.message.MessageIm;
import com.torsavel.postop.paitent.android.txim.model.message.TXChatMessageDomain;
import com.torsavel.postop.paitent.android.txim.model.message.TextMessageIm;
import com.torsavel.postop.paitent.android.txim.model.message.VoiceMessageIm;
import com.torsavel.postop.paitent.android.txim.utils.FileUtil;
import com.torsavel.postop.paitent.android.txim.utils.RecorderUtil;
import com.torsavel.postop.paitent.android.txim.view.ChatInput;
import com.torsavel.postop.paitent.android.txim.view.VoiceSendingView;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.GroupDetailActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.torsavel.tx.imlib.business.LogBusiness;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.torsavel.tx.imlib.presenter.ChatNewPersenter;
import com.torsavel.tx.imlib.presenter.TxImLoginPersenter;
import com.torsavel.tx.imlib.viewfeatures.ChatView;
import com.torsavel.tx.imlib.viewfeatures.OnTimConnectListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements the ChatView callbacks that the presenter and the ChatInput panel call, and keeps the
 * shared messageList, which the adapter renders.
 */
public class ChatActivity extends BaseListFragmentActivity<Object> implements ChatView {
    /**
     * Keys for the extras written by the navToChat overloads and read back in intentData. The
     * four-argument overload leaves out the chat id and chat type extras, so both fall back to -1.
     */
    private static final String EXTRA_CONVERSATION_TYPE = "extra_conversation_type";
    private static final String EXTRA_IDENTIFY = "extra_identify";
    private static final String EXTRA_CHAT_ID="extra_chat_id";
    private static final String EXTRA_CHAT_TYPE="extra_chat_type";

    /**
     * Request codes that onActivityResult uses to tell a camera capture, a gallery pick and a
     * return from the group settings screen apart.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int IMAGE_STORE = 200;
    public final int REQUESTCODE_GROUPSETTINGS=20;

    /**
     * Conversation peer id. It is the database key for messages, the peer given to the presenter,
     * and the "groupId" request parameter.
     */
    private String identify;
    private TIMConversationType type;
    private Uri fileUri;
    private ChatInput input;
    /**
     * Holds messages oldest first, with the newest at the end. The same instance is passed to the
     * adapter in setUI and is cleared there rather than replaced, so every mutation here must be
     * followed by notifyDataSetChanged.
     */
    private List<MessageIm> messageList = new ArrayList<>();
    private ChatAdapter adapter;
    private ChatNewPersenter presenter;
    private VoiceSendingView voiceSendingView;
    private RecorderUtil recorder = new RecorderUtil();
    /**
     * Both default to -1 when the launch intent lacks them. A groupType of 1 adds the gift item to
     * the input panel and loads the gift list in setGroupUI.
     */
    private int chatId;
    private int groupType;
    private  ActionDomain actionDomain=null;
    String title=null;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    /**
     * Reply to the member request (tag 100). setGroupUI, navToChatDetail, the empty-conversation
     * notice and the group-settings result all read it, so it is null until the first reply
     * arrives.
     */
    private HttpResultGroupMemberDomain resultDomain;

    /**
     * Set only in setGroupUI. Its userName starts the userData string of every outgoing message.
     */
    private GroupMemberDomain currentMember;

    private GroupDomain chatGroupDto;

    /**
     * Maps a member's userId (as a string) and, when present, their voipAccount to the member.
     * getMemberData reads this map to give the adapter sender details.
     */
    private HashMap<String,GroupMemberDomain> member_maps;

    /**
     * Tag for the summary request posted after a successful send, so handleHttpResult can tell its
     * reply from the member reply tagged 100.
     */
    public final int HANDLER_SEND_MSG=12;

    /**
     * Holds the gift being sent so the asynchronous reassure callback can show it in the success
     * dialog.
     */
    private GiftDomain sendedGift;
    private HttpResultStringDomain resultStringDomain;

    /**
     * Event-bus handler for new or changed messages. An empty peer counts as this conversation.
     * With no msgId or no msg, it reloads the latest 20 rows. Otherwise it loads the row by msgId
     * and, unless isInsert is set, replaces the entry that has the same messageId in place (for
     * example, a status change on a message already shown). If there is no such entry it appends
     * the message and scrolls to the bottom. It then marks the row read locally and in the SDK
     * conversation.
     */
    @Subscriber(tag = "get_new_im_message")
    public void getIMmsg(BaseEvent event) {
        if (event.getMessage()!=null&&event.getMessage() instanceof EventGetMsgDomain) {
            EventGetMsgDomain domain=(EventGetMsgDomain)event.getMessage();
            LogBusiness.i("TXIMDEV","MyMsgBoardCast");
            String msgId=domain.msgId;
            String peer=domain.peer;
            if(TextUtils.isEmpty(peer)||identify.equals(peer)){
                if(TextUtils.isEmpty(msgId)||domain.msg==null){
                    // The list is cleared first because getAndShowMessgeFromDB prepends rows to
                    // whatever is already in the list.
                    messageList.clear();
                    getAndShowMessgeFromDB(identify,20,0,true);
                }else{
                    TXChatMessageDomain msg = commDBDAO.getTXMsgById(msgId);
                    boolean isInsert=domain.isInsert;
                    // If the row is not in the database, only a redraw is triggered, and nothing
                    // is marked read.
                    if(msg==null){
                        adapter.notifyDataSetChanged();
                    }else{
                        MessageIm mMessage = MessageFactory.getMessage(msg);
                        if(mMessage!=null) {
                            boolean isExist=false;
                            // When isInsert is true, the search for an existing id is skipped, so
                            // the message is always appended even if the same id is already shown.
                            if(!isInsert) {
                                if (messageList.size() == 0) {
                                    // The time header is decided against the last message shown
                                    // before this one is added; the first message in an empty list
                                    // is given null.
                                    mMessage.setHasTimeNew(null);
                                } else {
                                    mMessage.setHasTimeNew(messageList.get(messageList.size() - 1).getMessage());
                                }
                                for(int i = 0; i< messageList.size(); i++){
                                    MessageIm origMessage = messageList.get(i);
                                    if(origMessage.getMessage().messageId.equals(mMessage.getMessage().messageId)){
                                        messageList.set(i,mMessage);
                                        isExist=true;
                                        break;
                                    }
                                }
                            }
                            if(!isExist) {
                                messageList.add(mMessage);
                            }
                            adapter.notifyDataSetChanged();
                            actualListView.setSelection(adapter.getCount() - 1);
                        }
                        commDBDAO.setOneTXMessageRead(msgId);
                        TIMConversation conversation = TIMManager.getInstance().getConversation(type, identify);
                        if(conversation!=null) {
                            // Marks the conversation read up to the given SDK message when there
                            // is one, otherwise marks the whole conversation read.
                            if (domain.msg != null)
                                conversation.setReadMessage(domain.msg);
                            else
                            conversation.setReadMessage();
                        }
                    }
                }
            }
        }
    }

    /**
     * Launch used when the chat id and group type are known. Both end up in the member request
     * parameters built by loadInitData.
     */
    public static void navToChat(Context context,String identify,TIMConversationType type,int id,int groupType,ActionDomain action){
        Intent in=new Intent(context, ChatActivity.class);
        in.putExtra(EXTRA_IDENTIFY,identify);
        in.putExtra(EXTRA_CONVERSATION_TYPE,type);
        in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN,action);
        in.putExtra(EXTRA_CHAT_ID,id);
        in.putExtra(EXTRA_CHAT_TYPE,groupType);
        context.startActivity(in);
    }

    /**
     * Launch without chat id or group type. intentData then reads -1 for both, and loadInitData
     * sends "-1" as chatGroupId and groupType.
     */
    public static void navToChat(Context context, String identify, TIMConversationType type,ActionDomain action){
        Intent in=new Intent(context, ChatActivity.class);
        in.putExtra(EXTRA_IDENTIFY,identify);
        in.putExtra(EXTRA_CONVERSATION_TYPE,type);
        in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN,action);
        context.startActivity(in);
    }

    /**
     * Builds the extra items for the input panel: two items always, plus a third (id 6) only when
     * groupType is 1. setUI calls it again after the member reply.
     */
    private List<ChatInputMore> intChatMoreItem() {
        List<ChatInputMore> list = new ArrayList<>();
        list.add(new ChatInputMore(new ActionDomain("image"),R.drawable.btn_information_select_photo_xml,"图片",1));
        list.add(new ChatInputMore(new ActionDomain("image"),R.drawable.btn_information_take_photo_xml,"拍摄",2));
        if(1==groupType) {
            list.add(new ChatInputMore(new ActionDomain("image"), R.drawable.btn_information_gift_xml, "送礼物", 6));
        }
        return list;
    }

    @Override
    public void sendGift() {
        input.showSendGiftView();
    }


    private void registEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void refresh() {
        loadInitData();
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {
    }

    /**
     * Appends one SDK message at the bottom. The time header is relative to the current last
     * entry, and the view scrolls to the end. A null message only redraws the list.
     */
    @Override
    public void showMessage(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            MessageIm mMessage = MessageFactory.getMessage(message);
            if (mMessage != null) {
                if (messageList.size() == 0) {
                    mMessage.setHasTimeNew(null);
                } else {
                    mMessage.setHasTimeNew(messageList.get(messageList.size() - 1).getMessage());
                }
                messageList.add(mMessage);
                adapter.notifyDataSetChanged();
                actualListView.setSelection(adapter.getCount() - 1);
            }
        }
    }

    /**
     * Expects messages newest first. Each one is inserted at index 0, so [c, b, a] ends up as [a,
     * b, c] on top of the list, and each message's time header is compared with the next input
     * element, which is the one shown just above it. The selection moves to newMsgNum so the
     * previously topmost row stays in view; with 3 converted messages, row 3 is the old first row.
     */
    @Override
    public void showMessage(List<TIMMessage> messages) {
        int newMsgNum = 0;
        for (int i = 0; i < messages.size(); i++) {
            MessageIm mMessage = MessageFactory.getMessage(messages.get(i));
            if (mMessage == null) {
                continue;
            }
            newMsgNum++;
            if (i != messages.size() - 1) {
                mMessage.setHasTime(messages.get(i + 1));
                messageList.add(0, mMessage);
            } else {
                messageList.add(0, mMessage);
            }
        }
        adapter.notifyDataSetChanged();
        actualListView.setSelection(newMsgNum);
    }

    @Override
    public void getAndShowMessgeFromDB(String peer, int limit, int _id, boolean isMoveBottom) {
        List<TXChatMessageDomain> messages = commDBDAO.getTXMsgs(peer, limit, _id);
        int newMsgNum = 0;
        for (int i = 0; i < messages.size(); i++) {
            if(messages.get(i).sendStatus == TIMMessageStatus.Sending.ordinal()){
                messages.get(i).sendStatus = TIMMessageStatus.SendFail.ordinal();
            }
            MessageIm mMessage = MessageFactory.getMessage(messages.get(i));
            if (mMessage == null) {
                continue;
            }
            newMsgNum++;
            if (i != messages.size() - 1) {
                mMessage.setHasTimeNew(messages.get(i + 1));
                messageList.add(0, mMessage);
            } else {
                messageList.add(0, mMessage);
            }
        }
        // When the conversation shows nothing at all and the member reply carries a message text,
        // a system notice is built in memory with a random id, the current time in seconds and
        // isSelf -1, then shown as the only row. It is not stored.
        if(messageList.size()==0&&resultDomain!=null&&!TextUtils.isEmpty(resultDomain.data.message)){
            TXChatMessageDomain notice=new TXChatMessageDomain();
            long date = System.currentTimeMillis() / 1000;
            notice.messageType = TIMElemType.GroupSystem.ordinal();
            notice.date = date;
            notice.messageId = UUID.randomUUID().toString();
            notice.conversationPeer = identify;
            notice.text = resultDomain.data.message;
            notice.isSelf = -1;
            notice.isRead=1;
            MessageIm noticeIM= MessageFactory.getMessage(notice);
            if (messageList.size() == 0) {
                noticeIM.setHasTimeNew(null);
            } else {
                noticeIM.setHasTimeNew(messageList.get(messageList.size() - 1).getMessage());
            }
            newMsgNum++;
            messageList.add(noticeIM);
        }
        adapter.notifyDataSetChanged();
        // If nothing was added, the scroll position is left alone. isMoveBottom jumps to the last
        // row; otherwise the view stays at the row that was first before the prepend.
        if(newMsgNum!=0) {
            if(isMoveBottom)
                actualListView.setSelection(adapter.getCount() - 1);
            else
                actualListView.setSelection(newMsgNum);
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        registEventBus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        closePullDownRefresh();
        closePullUpRefresh();
        initTitle();

        presenter = new ChatNewPersenter(this, identify, type);
        input = (ChatInput) findViewById(R.id.input_panel);
        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);
        input.setChatView(this);
        input.setMoreItem(intChatMoreItem());
        // A touch down on the list collapses the input panel. Returning false lets the list still
        // handle the touch and scroll.
        actualListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        input.setInputMode(ChatInput.InputMode.NONE);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // When scrolling stops with row 0 at the top, up to 20 older rows before the oldest shown
        // _id are loaded, keeping the current position.
        actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (firstItem == 0) {
                            MessageIm firstMsg = messageList.get(0);
                            if (firstMsg != null) {
                                getAndShowMessgeFromDB(identify, 20, firstMsg.getMessage()._id,false);
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Records the first visible row so the idle handler can tell whether the top has
                // been reached.
                firstItem = firstVisibleItem;
            }

        });
        actualListView.setDivider(null);//去掉分割线
        registerForContextMenu(actualListView);
        loadInitData();
    }

    @Override
    protected boolean intentData() {
        Intent intent=getIntent();
        actionDomain= (ActionDomain) intent.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        identify =getIntent().getStringExtra(EXTRA_IDENTIFY);
        type = (TIMConversationType) getIntent().getSerializableExtra(EXTRA_CONVERSATION_TYPE);
        chatId=getIntent().getIntExtra(EXTRA_CHAT_ID,-1);
        groupType=getIntent().getIntExtra(EXTRA_CHAT_TYPE,-1);
        if(actionDomain==null||TextUtils.isEmpty(identify) ||
                type==null){
            finish();
            return false;
        }else{
            title=actionDomain.text;
            return true;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.tx_activity_im_chat_main);
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        resetLoadState();
        Map<String,String> params = new HashMap<>();
        params.put("chatGroupId",""+chatId);
        params.put("groupId",identify);
        params.put("groupType",""+groupType);
        Http2Service.doHttp(HttpResultGroupMemberDomain.class,actionDomain,params,this, 100);
    }

    @Override
    protected void loadMoreData() {

    }

    @Override
    protected void loadNewData() {

    }

    @Override
    protected void setUI(){
        input.setMoreItem(intChatMoreItem());
        if (adapter == null) {
            //初始化数据
            adapter = new ChatAdapter(this, R.layout.tx_item_chat_message, messageList, presenter);
            actualListView.setAdapter(adapter);
        }
        messageList.clear();
        TXChatMessageDomain lastTwoMsg = commDBDAO.getLastSecondTXMsg(identify);
        TXChatMessageDomain lastMsg = commDBDAO.getLastTXMsg(identify);
        String lastMessageId;
        if(lastMsg==null){
            lastMessageId="";
        }else{
            lastMessageId=lastMsg.messageId;
        }
        String lastSecondMessageId;
        if(lastTwoMsg==null){
            lastSecondMessageId="";
        }else{
            lastSecondMessageId=lastTwoMsg.messageId;
        }
        presenter.getMessage(lastMessageId,lastSecondMessageId);
        commDBDAO.updateConversationRead(identify);
        rightTitleBtnClick();
    }

    /**
     * Caches the current member and group data from the member reply; the gift list is set only
     * for groupType 1. Doctors are entered first and patients second, so a patient with the same
     * key replaces the doctor entry. The doctor loop prefixes voipAccount with "" while the
     * patient loop does not, which gives the same string key either way.
     */
    protected void setGroupUI(){
        List<GroupMemberDomain> doctors_list=resultDomain.data.doctors;
        List<GroupMemberDomain> patient_list=resultDomain.data.patients;
        currentMember=resultDomain.data.currentMember;
        chatGroupDto=resultDomain.data.chatGroupDto;
        if(1==groupType) {
            input.setGift(resultDomain.data.gifts,resultDomain.data.totalPoints);
        }

        member_maps=new HashMap<>();

        if (doctors_list!=null) {
            for(GroupMemberDomain tempMember:doctors_list){
                member_maps.put(""+tempMember.userId,tempMember);
                if(!TextUtils.isEmpty(tempMember.voipAccount))
                    member_maps.put(""+tempMember.voipAccount,tempMember);
            }
        }
        if (patient_list!=null) {
            for(GroupMemberDomain tempMember:patient_list){
                member_maps.put(""+tempMember.userId,tempMember);
                if(!TextUtils.isEmpty(tempMember.voipAccount))
                    member_maps.put(tempMember.voipAccount,tempMember);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the presenter mark this conversation's messages read whenever the screen leaves the
        // foreground.
        presenter.readMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void reConnectTXIM() {
        showTost("正在连接~");
        TXUserDomain txUserDomain = MyViewTool.getUser().tencentIMDto;
        if (txUserDomain != null) {
            txUserDomain.id = "" + MyViewTool.getUser().id;
            TxImLoginPersenter.getInstance().start(getApplicationContext(), Integer.valueOf(txUserDomain.appId), Integer.valueOf(txUserDomain.accountType), txUserDomain.id, txUserDomain.userSig, Constants.TX_IM_LOG_LEVEL, new OnTimConnectListener() {
                @Override
                public void onSuccess() {
                    //初始化selfDba数据层
                    SelfDBEvent.getInstance();
                    refresh();
                }

                @Override
                public void onFailed(int code, String data) {
                    switch (code) {
                        case 6012:
                            showTost("无法登录聊天帐号,正在重连~");
                            reConnectTXIM();
                            break;
                        case 6208:
                            MyViewTool.setLogout(ct, false);
                            break;
                    }
                }

                @Override
                public boolean isUserLogin() {
                    return DataComm.isLogin(ct);
                }
            });
        }
    }

    @Override
    public void compareLocalDBMessages(List<TIMMessage> allTimMessages, int unReadNum) {
        if(unReadNum>0&&allTimMessages.size()!=0){
            List<TXChatMessageDomain> tempLocalMsgList=commDBDAO.getTXMsgs(identify, unReadNum, 0);
            if(tempLocalMsgList.size()!=0){
                for(TXChatMessageDomain tempLocalMsg : tempLocalMsgList){
                    for(TIMMessage remoteMsg : allTimMessages){
                        if(tempLocalMsg.equals(remoteMsg)){
                            commDBDAO.deleteTXMsgById(tempLocalMsg.messageId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes each listed message that has a non-empty MessageId from the local store; a null or
     * empty list does nothing.
     */
    private void delectRepeatMessages(List<ChatMessageDomain> discardMsgList){
        if(discardMsgList!=null&&discardMsgList.size()>0){
            for(ChatMessageDomain dumpedDomain : discardMsgList){
                if(!TextUtils.isEmpty(dumpedDomain.MessageId)){
                        commDBDAO.deleteTXMsgById(dumpedDomain.MessageId);
                }
            }
        }
    }

    /**
     * Returns the index of the first entry whose MessageId equals the message id. With ids [a, b,
     * c], id b gives 1 and an absent id gives 3, the list size. A null or empty list, or a null
     * message, gives 0.
     */
    private int getRepeatMsgLoaction(List<ChatMessageDomain> relativeList,TIMMessage compareObject){
        int location=0;
        if(relativeList!=null&&relativeList.size()>0&&compareObject!=null){
            for(ChatMessageDomain  messageDomain: relativeList){
                if(!TextUtils.isEmpty(messageDomain.MessageId)
                        &&messageDomain.MessageId.equals(compareObject.getMsgId()))
                    return location;
                location++;
            }
        }else{
            return location;
        }
        return location;
    }

    @Override
    public List getMessageList() {
        return messageList;
    }

    /**
     * Reports a send failure only if the root configuration has the IM-error action and the
     * message has a conversation. The parameters are the account userId, the conversation peer and
     * one string that joins the code and the description. A toast appears only when the report
     * succeeds.
     */
    private void sendImError(int code, String desc, TIMMessage message) {
        ActionDomain action= DataComm.getActionFromRoot(ct, RelComm.APP_IM_ERROR);
        if(action!=null){
            HashMap<String,String> params=new HashMap<>();
            if(message!=null&&message.getConversation()!=null){
                params.put("userId",""+MyViewTool.getAccount().userId);
                params.put("groupId",message.getConversation().getPeer());
                String errorInfo="";
                errorInfo+="错误码:"+code+"错误信息:"+desc;
                params.put("errorCode",errorInfo);
                Http2Service.doNewHttp(BaseDomain.class,action,params,new IDataCallBack(){

                    @Override
                    public void handleHttpResult(int errCode, int what, Object data) {
                        if(errCode==0){
                            showTost("错误信息已发送至服务器,请等待后台处理");
                        }
                    }
                },0);
            }
        }
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        if(!commDBDAO.isExistMsg(message.getMsgId())) {
            MessageEvent.getInstance().onNewMessage(message);
            sendImError(code, desc, message);
        }else{
            MessageEvent.getInstance().onNewMessage(message);
            sendImError(code, desc, message);
        }
     }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        if(!commDBDAO.isExistMsg(message.getMsgId())) {
            MessageEvent.getInstance().onNewMessage(message);
        }else{
            MessageEvent.getInstance().onNewMessage(message);
            TXChatMessageDomain tempMessageDomain = commDBDAO.getTXMsgById(message.getMsgId());
            if (tempMessageDomain != null) {
                ActionDomain action = new ActionDomain("", HttpServiceChat.serviceIp(HttpServiceChat.SENDMSG), "", "PUT");
                if (action != null) {
                    String content = tempMessageDomain.text;
                    if (tempMessageDomain.messageType == TIMElemType.Sound.ordinal()) {
                        content = "[语音]";
                    } else if (tempMessageDomain.messageType == TIMElemType.Image.ordinal()) {
                        content = "[图片]";
                    } else if (tempMessageDomain.messageType == TIMElemType.Text.ordinal()) {
                        if (tempMessageDomain.userData.contains("[礼物]")) {
                            content = "[礼物]";
                        } else if (tempMessageDomain.userData.contains("[问卷]")) {
                            content = "[问卷]";
                        } else if (tempMessageDomain.userData.contains("[量表]")) {
                            content = "[量表]";
                        } else if (tempMessageDomain.userData.contains("[关键指标]")) {
                            content = "[关键指标]";
                        } else if (tempMessageDomain.userData.contains("[患教资料]")) {
                            content = "[患教资料]";
                        } else if (tempMessageDomain.userData.contains("[customMsg]")) {
                            content = "[新消息]";
                            // The pipe and the dollar sign are regex metacharacters, so they are
                            // escaped to split on the literal "|$|" separator the send methods
                            // write.
                            String[] split = tempMessageDomain.userData.split("\\|\\$\\|");
                            if (split.length > 2 && !TextUtils.isEmpty(split[1]) && !"[customMsg]".equals(split[1])) {
                                content = split[1];
                            }
                        }
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("groupId", tempMessageDomain.conversationPeer);
                    params.put("content", content);
                    params.put("messageType", "4");
                    Http2Service.doHttp(HttpResultStringDomain.class, action, params, this, HANDLER_SEND_MSG);
                }
            }
        }
    }

    @Override
    public void removeSendFaildMessage(String msgId) {
        TXChatMessageDomain storedMessage = commDBDAO.getTXMsgById(msgId);
        if (storedMessage != null) {
            messageList.remove(MessageFactory.getMessage(storedMessage));
        }
    }

    @Override
    public boolean checkMessageIsExist(String msgId) {
        return commDBDAO.isExistMsg(msgId);
    }


    @Override
    public String getMemberData(String sender) {
        GroupMemberDomain groupMemberDomain=member_maps.get(sender);
        String json=null;
        if(groupMemberDomain!=null)
            json=GsonUtil.toJson(groupMemberDomain);
        return json;
    }

    @Override
    public void sendImage() {
        Intent intent_album = new Intent(Intent.ACTION_GET_CONTENT);
        intent_album.setType("image/*");
        startActivityForResult(intent_album, IMAGE_STORE);
    }

    @Override
    public void sendPhoto() {
        Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //判断设备是否自带摄像头
        if (intent_photo.resolveActivity(getPackageManager()) != null) {
            File tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (tempFile != null) {
                fileUri = Uri.fromFile(tempFile);
            }
            intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent_photo, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    public void sendText() {
        String userData = currentMember.userName+"|$|[文本]";
        MessageIm message = new TextMessageIm(input.getText(),userData);
        presenter.sendMessage(message.getTXMessage());
        input.setText("");
    }


    @Override
    public void startSendVoice() {
        recorder.startRecording();
    }

    @Override
    public void endSendVoice() {
        String userData = currentMember.userName+"|$|[语音]";
        recorder.stopRecording();
        if (recorder.getTimeInterval() < 1) {
            Toast.makeText(this, "录音过短,请重试", Toast.LENGTH_SHORT).show();
        } else {
            MessageIm message = new VoiceMessageIm(recorder.getTimeInterval(), recorder.getFilePath(),userData);
            presenter.sendMessage(message.getTXMessage());
        }
    }

    @Override
    public void cancelSendVoice() {
    }

    @Override
    public void updateVoiceSendingView(int state) {
        if (state == 2) {
            voiceSendingView.setVisibility(View.VISIBLE);
            voiceSendingView.showRecording();
        } else if (state == 3) {
            voiceSendingView.setVisibility(View.VISIBLE);
            voiceSendingView.showCancel();
        } else {
            voiceSendingView.release();
            voiceSendingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void willCancelSendVoice() {
    }

    @Override
    public void sendVideo(String fileName) {
    }

    @Override
    public void sendCustom(Object item) {
        if (item instanceof GiftDomain){
            sendGift((GiftDomain)item);
        }
    }

    @Override
    public void sendCustom(Object item,String msgId) {
        if (item instanceof String){
            QuestionJsonDomain qj = GsonUtil.toDomain((String) item, QuestionJsonDomain.class);
            sendReceivedKnowledgeReaded(msgId,qj);
        }
    }

    /**
     * Sends the gift as an IM text message whose body is the gift JSON and whose userData carries
     * the gift marker and title. It then, independently, PUTs teamId and gift id to the reassure
     * service. A successful reply may carry a new point total, which updates the panel and the
     * stored user points. The success dialog appears while the SP_GIFT_REMIND preference is true
     * (the default); a click in the dialog sets it to false. Double.parseDouble throws on
     * non-numeric result text.
     */
    public void sendGift(GiftDomain giftDomain) {
        GiftJsonDomain giftJsonDomain = new GiftJsonDomain(giftDomain);
        String userData = currentMember.userName+"|$|[礼物]"+giftJsonDomain.Title;
        MessageIm message = new TextMessageIm(GsonUtil.toJson(giftJsonDomain),userData);
        presenter.sendMessage(message.getTXMessage());
        // 存储送礼物的记录
        sendedGift = giftDomain;
        ActionDomain sendReassureAction = new ActionDomain("",HttpServiceChat.serviceIp(HttpServiceChat.SENDREASSURE),"", "PUT");
        Map<String,String> params = new HashMap<>();
        params.put("teamId",""+chatGroupDto.teamId);
        params.put("imApplicationId",""+giftDomain.id);
        Http2Service.doHttp(HttpResultStringDomain.class, sendReassureAction, params, new IDataCallBack() {
            @Override
            public void handleHttpResult(int errCode, int what, Object data) {
                if (errCode == 0){
                    resultStringDomain = (HttpResultStringDomain) data;
                    if (resultStringDomain.apiStatus == 0){
                        if(!TextUtils.isEmpty(resultStringDomain.data.result)){
                            double tempPoints=Double.parseDouble(resultStringDomain.data.result);
                            input.updateTotalpoints(tempPoints);
                            commDBDAO.setUserPoint(tempPoints);
                        }
                        boolean popup = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_GIFT_REMIND, true);
                        if (popup) {
                            DialogHelper.getDialogSendGiftSuccessDialog(ct, sendedGift, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SharedPreferencesTool.setEditor(ct, PathUtil.SP_GIFT_REMIND, false);

                                }
                            }, null);
                        }
                    }else{
                        showTostError(resultStringDomain.info);
                    }
                }else {
                    MyViewTool.checkCentreError(ct, errCode, data);
                }
            }
        },0);
    }

    public void sendCustomMessage(QuestionJsonDomain questionDomain){
        // Categories 1 to 4 map to fixed markers; any other category puts its categoryName in the
        // middle field. Every form ends with "[customMsg]", which onSendMessageSuccess uses to
        // build the summary. For example, category 5 with the name "Diet" gives
        // "name|$|Diet|$|[customMsg]" and the summary "Diet".
        String userData;
        if (questionDomain.category == 1){
            userData = currentMember.userName+"|$|[问卷]|$|[customMsg]";
        }else if (questionDomain.category == 2){
            userData = currentMember.userName+"|$|[量表]|$|[customMsg]";
        }else if(questionDomain.category == 3){
            userData = currentMember.userName+"|$|[关键指标]|$|[customMsg]";
        }else if(questionDomain.category == 4){
            userData = currentMember.userName+"|$|[患教资料]|$|[customMsg]";
        }else{
            userData = currentMember.userName+"|$|"+questionDomain.categoryName+"|$|[customMsg]";
        }
        MessageIm message = new TextMessageIm(GsonUtil.toJson(questionDomain),userData);
        presenter.sendMessage(message.getTXMessage());
    }

    /**
     * Acts only when the question's action has a non-empty "patientReaded" entry in additional. It
     * marks the question read, stores the updated JSON against msgId, and sends that entry's text
     * as a plain text message.
     */
    private void sendReceivedKnowledgeReaded(String msgId, QuestionJsonDomain qj) {
        if (qj != null && qj.action != null && qj.action.additional != null && qj.action.additional.containsKey("patientReaded")) {
            String text = qj.action.additional.get("patientReaded");
            if (!TextUtils.isEmpty(text)) {
                new QuestionJsonDomain("", text, qj.categoryName, "1", qj.category, true);
                qj.isReaded=true;
                CommDBDAO.getInstance().updateTXMessageQuestionJsonDomain(msgId,qj);
                String userData = currentMember.userName + "|$|[文本]";
                MessageIm message = new TextMessageIm(text, userData);
                presenter.sendMessage(message.getTXMessage());
            }
        }
    }


    @Override
    public void navToChatDetail(Context context, Object obj) {
        if(resultDomain!=null&&resultDomain.data!=null) {
            Intent in = new Intent(ct, GroupDetailActivity.class);
            resultDomain.data.myChatSession=new ConversationDomain();
            resultDomain.data.myChatSession.groupId=identify;
            resultDomain.data.myChatSession.groupType=groupType;
            in.putExtra(CommUtil.EXTRA_DOMAIN, resultDomain);
            IntentTool.startActivityForResult(this, in, REQUESTCODE_GROUPSETTINGS);
        }
    }

    @Override
    public void changeToTXChatMessage(List<TIMMessage> messages) {
        // Hands the SDK messages to SelfDBEvent to convert and store.
        SelfDBEvent.changeToTXChatMessage(messages);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK && fileUri != null) {
                String picturePath = fileUri.getPath();
                picturePath = PhotoTool.imageCompressForBytes(picturePath, MyViewTool.getWindow().width);
                sendImage(picturePath);
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == RESULT_OK) {
                String picturePath = FileUtil.getImageFilePath(this, data.getData());

                picturePath = PhotoTool.imageCompressForBytes(picturePath, MyViewTool.getWindow().width);
                sendImage(picturePath);
            }
        }else if(requestCode==REQUESTCODE_GROUPSETTINGS&&data!=null){
            GroupMemberDomain tempResult= (GroupMemberDomain) data.getSerializableExtra(CommUtil.EXTRA_DOMAIN);
            resultDomain.data.currentMember=tempResult;
            if (member_maps!=null&&member_maps.containsKey(""+tempResult.userId)) {
               member_maps.put(""+tempResult.userId,tempResult);
            }
            adapter.notifyDataSetChanged();
            actualListView.setSelection(adapter.getCount() - 1);
        }
    }

    private void sendImage(String path) {
        // A null path is ignored without notice, and a missing file shows a toast. Files over 10 *
        // 1024 * 1024 = 10,485,760 bytes are rejected.
        String userData = currentMember.userName+"|$|[图片]";
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                if (file.length() > 10 * 1024 * 1024) {
                    Toast.makeText(ChatActivity.this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                } else {
                    MessageIm message = new ImageMessageIm(path,userData);
                    presenter.sendMessage(message.getTXMessage());
                }
            } else {
                Toast.makeText(ChatActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data){
        if(errCode==0){
            switch (what) {
                case 100:
                    resultDomain=(HttpResultGroupMemberDomain) data;
                    if (resultDomain.apiStatus == 0) {
                        commDBDAO.updateConversationRead(identify);
                        initTitle();
                        setUI();
                        setGroupUI();
                        setProgerssDismiss();
                    }else{
                        finish();
                        setLoadProgerss(false);
                        showTostError(resultDomain.info);
                    }
                    break;
                case HANDLER_SEND_MSG:
                    HttpResultStringDomain resultSuccessDomain = (HttpResultStringDomain) data;
                    if (resultSuccessDomain.apiStatus==0&&resultSuccessDomain.data!=null) {
                        if(!TextUtils.isEmpty(resultSuccessDomain.data.result))
                            insertDisturbInitMsg(resultSuccessDomain.data.result);
                    } else{
                        showTostError(resultSuccessDomain.info);
                    }
                    break;
            }
        }else{
            if(100==what){
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct,errCode,data);
        }
        DismissDialog();
    }

    private void initTitle(){
        // Uses a default title when the action text is empty. Back hides the keyboard and posts
        // finish 100 ms later.
        if (TextUtils.isEmpty(title)) {
            title = "聊天";
        }
        MyViewTool.setTitileInfo(this, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTool.onHideInputSoftKeyboard(ChatActivity.this);
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
            }
        });
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.information_btn_more_xml);
    }

    //插入群聊通知类信息
    private void insertDisturbInitMsg(String msgInfo){
        // Builds a system notice only in memory, with a random id, the time in seconds and isSelf
        // -1. It is appended after the last shown message, which sets its time header, and the
        // list scrolls to it.
        TXChatMessageDomain notice=new TXChatMessageDomain();
        long date = System.currentTimeMillis() / 1000;
        notice.messageType = TIMElemType.GroupSystem.ordinal();
        notice.date = date;
        notice.messageId = UUID.randomUUID().toString();
        notice.conversationPeer = identify;
        notice.text = msgInfo;
        notice.isSelf = -1;
        notice.isRead=1;
        MessageIm noticeIM= MessageFactory.getMessage(notice);
        if (messageList.size() == 0) {
            noticeIM.setHasTimeNew(null);
        } else {
            noticeIM.setHasTimeNew(messageList.get(messageList.size() - 1).getMessage());
        }
        messageList.add(noticeIM);
        adapter.notifyDataSetChanged();
        actualListView.setSelection(adapter.getCount() - 1);
    }


    /**
     * Wires the right title icon to open group details. setUI calls this again on every member
     * reply.
     */
    private void rightTitleBtnClick(){
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToChatDetail(ct,null);
            }
        });
    }
}
