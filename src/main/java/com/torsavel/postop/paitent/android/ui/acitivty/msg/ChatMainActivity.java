/*
 * Drives one chat screen, either a support-desk thread or a doctor group, on top of the ECDevice
 * IM SDK, a local message database and HTTP calls. Start-up reads the session from the intent,
 * shows the newest stored page, then requests group members or support info; only that reply sets
 * currentMember and member_maps and wires the input controls. Each send refreshes the session
 * snippet, hands an ECMessage to the SDK, stores the row under the SDK id and appends it to
 * msg_list, which ChatAdapter draws. The send listener then sets the final status and reports
 * success, and a broadcast receiver reloads the newest page on sync.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatMessageDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.GiftDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.GiftJsonDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.GroupDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.GroupMemberDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.service.HttpResultGroupMemberDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.service.HttpResultSupporInfoDomain;
import com.torsavel.postop.paitent.android.business.chat.util.SDKCoreHelper;
import com.torsavel.postop.paitent.android.business.chat.view.AudioRecordButton;
import com.torsavel.postop.paitent.android.business.chat.voice.MediaManager;
import com.torsavel.postop.paitent.android.business.html.HttpServiceChat;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.tool.PhotoTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.http.service.base.HttpResultStringDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import com.torsavel.postop.paitent.android.domain.logo.YuntongxunDomain;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.txim.model.conversation.ConversationDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.base.photo.PreviewActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.NetworkTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.TimeTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatMainActivity extends BaseListFragmentActivity<Object> {
    /**
     * Request codes for the HTTP helpers, matched again in handleHttpResult; the group-member
     * request uses the literal 100 instead of a constant. They are a separate channel from the
     * photo request codes 10 and 11 used in onActivityResult, so the equal numbers do not clash.
     */
    public final int HANDLER_GET_SUKANG_INFO = 10;
    public final int HANDLER_SEND_GIFT = 11;//赠送礼物
    public final int HANDLER_SEND_MSG = 12;//消息成功消息
    /**
     * Request code for GroupDetailActivity; onActivityResult reads an edited member back only
     * under this code.
     */
    public final int REQUESTCODE_GROUPSETTINGS = 20;//详情编辑返回数据
    /**
     * Page size for reading messages from the database. The first page, each older page in
     * loadNewData and every broadcast reload read at most 30 rows, and a page shorter than 30
     * means no older history is left, so pull-down is closed.
     */
    public final int MAX_MSG_NUMBER = 30;//每次查询数量

    String title = null;
    /**
     * True while the text input row is shown; onTouchEvent passes touches to the hold-to-talk
     * button only while this is false.
     */
    boolean msg_text_mode = true;//是文字模式
    /**
     * Set by the global layout listener in setUI when the window height gap exceeds 100 px;
     * onKeyDown lets Back close the bottom panel only while this is false.
     */
    boolean keybord_visible = false;
    /**
     * Maps a sender string to a member. setGroupUI fills it under both userId and voipAccount, so
     * a message whose Sender holds either id resolves to the same member. The adapter and
     * updateSessionContent read it without a null check, so it has to exist before either runs.
     */
    Map<String, GroupMemberDomain> member_maps;
    /**
     * Profile of the local user, null until an HTTP reply has been handled; every send reads its
     * userId and display name, and the broadcast receiver ignores syncs while it is null.
     */
    GroupMemberDomain currentMember = null;
    GroupDomain chatGroupDto = null;
    ChatSessionDomain chatSessionDomain;
    /**
     * Backing list of ChatAdapter, oldest message first. Sends append to it, loadNewData prepends
     * older pages, and the broadcast receiver and the group-detail return replace it with a fresh
     * newest page.
     */
    List<ChatMessageDomain> msg_list;
    MyMsgBoardCast receiver;//消息广播
    private HttpResultGroupMemberDomain resultDomain;
    private ChatAdapter adapter;

    /**
     * Last gift chosen, kept so that the success dialog opened on the HANDLER_SEND_GIFT reply can
     * show it.
     */
    GiftDomain sendedGift = new GiftDomain();
    /**
     * Points balance. It is set from the group reply, replaced by the server's value after each
     * gift, and compared with a gift's price before the gift is sent.
     */
    double totalPoints = 0;
    List<GiftDomain> gift_list;
    /**
     * Voice bubble view that is currently animating. Its tag holds the message being played, and
     * onVoiceClick, onRecording and the playback completion listener each reset it to the static
     * frame and clear this field.
     */
    private View viewanim;//当前选中动画控件
    private HttpResultStringDomain resultStringDomain;

    /**
     * Two halves of the support info message split on "|$|": the notice is what the local list
     * shows for the first support message, while the msg is the text actually sent through the
     * SDK.
     */
    String support_notice = null;
    String support_msg = null;
    private HttpResultSupporInfoDomain resultSupporDomain;
    /**
     * SDK account of the support desk, used as the receiver of every message sent in support mode.
     */
    String voipAccount;
    private HttpResultStringDomain resultSuccessDomain;
    /**
     * Chosen in intentData: groupId "support" selects support mode, otherwise groupType 0 selects
     * the multi-member doctor mode and groupType 1 clears it.
     */
    boolean mode_sukang_service = false;//是否是在线客服模式
    boolean mode_more2more = false;//医生多人会话
    @ViewInject(R.id.im_root)
    View im_root;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;

    @ViewInject(R.id.btn_change_voice_mode)
    View btn_change_voice_mode;
    @ViewInject(R.id.btn_change_text_mode)
    View btn_change_text_mode;
    @ViewInject(R.id.ll_text_mode)
    View ll_text_mode;
    @ViewInject(R.id.et_im_content)
    EditText et_im_content;
    @ViewInject(R.id.btn_attachment)
    Button btn_attachment;
    @ViewInject(R.id.btn_send_gift)
    Button btn_send_gift;
    @ViewInject(R.id.btn_im_send_btn)
    View btn_im_send_btn;
    @ViewInject(R.id.ll_voice_mode)
    View ll_voice_mode;
    @ViewInject(R.id.ab_hold_voice)
    AudioRecordButton tv_hold_voice;
    @ViewInject(R.id.tv_dxw_num)
    TextView tv_dxw_num;
    @ViewInject(R.id.ll_bottom)
    View ll_bottom;
    @ViewInject(R.id.ll_bottom_gift)
    View ll_bottom_gift;
    @ViewInject(R.id.ll_gift_group)
    LinearLayout ll_gift_group;

    @ViewInject(R.id.ll_bottom_attachment)
    View ll_bottom_attachment;
    @ViewInject(R.id.ll_send_image)
    View ll_send_image;
    @ViewInject(R.id.ll_send_camera)
    View ll_send_camera;

    /**
     * Reads the session passed by the caller. Without one the activity finishes and false is
     * returned so the rest of setup stops. A groupType other than 0 or 1 leaves both mode flags
     * false, so such a session is handled like a one-to-one doctor group.
     */
    @Override
    protected boolean intentData() {
        Intent intent = getIntent();
        this.chatSessionDomain = (ChatSessionDomain) intent.getSerializableExtra(CommUtil.EXTRA_DOMAIN);
        if (this.chatSessionDomain == null) {
            finish();
            return false;
        }
        this.title = this.chatSessionDomain.groupName;
        if ("support".equals(this.chatSessionDomain.groupId)) {
            this.mode_sukang_service = true;
        } else if(this.chatSessionDomain.groupType==0){
            this.mode_more2more=true;
        }else if(1==this.chatSessionDomain.groupType){
            this.mode_more2more=false;
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_im_chat_main);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Any receiver left from an earlier initUI call is unregistered first so that only one
        // stays registered; failures there are printed and ignored.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiver = new MyMsgBoardCast();
        IntentFilter filter = new IntentFilter();
        // The SDK's sync broadcast; MyMsgBoardCast reloads the newest page each time it arrives.
        filter.addAction("com.yuntongxun.ecdemo_sync_message");
        registerReceiver(receiver, filter);
        initTitle();
        actualListView.setDividerHeight(0);
        // The DAO status update for this group runs before the first page is read, so the rows
        // shown already reflect it.
        commDBDAO.updateMsgsStatusFailed(this.chatSessionDomain.groupId);
        this.msg_list = commDBDAO.getMsgs(this.chatSessionDomain.groupId, MAX_MSG_NUMBER, 0);
        // Loading at the bottom is never used here, because new messages always appear at the
        // bottom and older ones come from pull-down. Example: with 12 stored messages the page is
        // shorter than 30, so pull-down is closed too.
        closePullUpRefresh();
        if (msg_list.size() < MAX_MSG_NUMBER) {
            closePullDownRefresh();
        }
        // The session is marked read, then loadInitData starts the HTTP request whose reply
        // completes the UI.
        commDBDAO.updateSessionRead(this.chatSessionDomain.groupId);

        loadInitData();
    }

    private void initTitle() {
        // An empty group name falls back to a generic chat title, and support mode always replaces
        // the title with the support label.
        if (TextUtils.isEmpty(title)) {
            title = "聊天";
        }
        if (mode_sukang_service) title = "术康客服";
        MyViewTool.setTitileInfo(this, title, null);
        iv_right.setImageResource(R.drawable.information_btn_more_xml);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tv_hold_voice != null && !this.msg_text_mode) {
            tv_hold_voice.onMyTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Builds the local member from the stored user profile and takes the support account and
     * message from the reply. Example: a message "welcome|$|hello" gives notice "welcome" and msg
     * "hello"; a message without the separator, or with more than one, leaves both null.
     * member_maps is created before the greeting and setUI because the adapter reads it.
     */
    protected void setSupporUI() {
        this.currentMember = new GroupMemberDomain();
        UserDomain userDomain = commDBDAO.getUserDomain();
        YuntongxunDomain cloudInfo = CommUtil.CLIENTUSER;
        currentMember.userName = userDomain.name;
        currentMember.userPhoto = userDomain.photo;
        this.voipAccount = resultSupporDomain.data.account;
        String message = resultSupporDomain.data.message;
        if (!TextUtils.isEmpty(message)) {
            String[] split = message.split("\\|\\$\\|");
            if (split.length == 2) {
                this.support_notice = split[0];
                this.support_msg = split[1];
            }
        }
        if (member_maps == null) {
            member_maps = new HashMap<String, GroupMemberDomain>();
        }
        sendSupportInitMsg();
        setUI();
    }

    /***
     * 术康客服第一条消息
     */
    private void sendSupportInitMsg() {
        // The greeting is sent through the SDK as text but recorded with type NONE, so the adapter
        // draws it as a notice row. Passing support_init true makes sendTextMsg skip the snippet
        // update and the database insert and swap the shown text for support_notice.
        ChatMessageDomain msg = new ChatMessageDomain();
        msg.SessionId = this.chatSessionDomain.groupId;
        msg.CreateDate = System.currentTimeMillis();
        msg.ReceiveDate = System.currentTimeMillis();
        msg.Sender = "" + currentMember.userId;
        if (mode_sukang_service) {
            msg.Receiver = voipAccount;//术康客服消息
        } else {
            msg.Receiver = this.chatSessionDomain.groupId;//医生消息
        }
        msg.Text = this.support_msg;
        if (currentMember.trueName) {
            msg.UserData = currentMember.userName + "|$|";
        } else {
            msg.UserData = currentMember.nickName + "|$|";
        }
        msg.BoxType = ECMessage.Direction.SEND.ordinal();
        msg.SendStatus = ECMessage.MessageStatus.SENDING.ordinal();
        msg.MessageType = ECMessage.Type.NONE.ordinal();
        msg.IsRead = 1;
        sendTextMsg(msg, false, true);
    }

    private void insertDisturbInitMsg(String msgInfo) {
        // Adds a notice whose text comes from the server after a send succeeds. Unlike the
        // greeting it is stored in the database, so it survives later reloads; the list is then
        // redrawn and scrolled to the end.
        ChatMessageDomain notice = new ChatMessageDomain();
        long date = System.currentTimeMillis();
        notice.MessageType = ECMessage.Type.NONE.ordinal();
        notice.CreateDate = date;
        notice.ReceiveDate = date;
        notice.MessageId = UUID.randomUUID().toString();
        notice.SessionId = this.chatSessionDomain.groupId;
        notice.Text = msgInfo;
        notice.IsRead = 1;
        commDBDAO.insertChatMsgDomain(notice);
        msg_list.add(notice);
        setAdapter(false);

    }

    protected void setGroupUI() {
        // Takes the current member and group from the group reply. If either is missing, a toast
        // is shown and nothing further runs, so setUI is not called.
        this.currentMember = resultDomain.data.currentMember;
        this.chatGroupDto = resultDomain.data.chatGroupDto;
        if (this.currentMember == null || this.chatGroupDto == null) {
            showTost("服务器打瞌睡了");
            return;
        }
        if (member_maps == null) {
            member_maps = new HashMap<String, GroupMemberDomain>();
        }
        // Each doctor and patient is stored under their userId and, when present, under their
        // voipAccount; a later entry with the same key replaces an earlier one.
        if (resultDomain.data.doctors != null) {
            for (GroupMemberDomain tempMember : resultDomain.data.doctors) {
                member_maps.put(tempMember.userId + "", tempMember);
                if (!TextUtils.isEmpty(tempMember.voipAccount)) {
                    member_maps.put(tempMember.voipAccount + "", tempMember);
                }
            }
        }
        if (resultDomain.data.patients != null) {
            for (GroupMemberDomain tempMember : resultDomain.data.patients) {
                member_maps.put(tempMember.userId + "", tempMember);
                if (!TextUtils.isEmpty(tempMember.voipAccount)) {
                    member_maps.put(tempMember.voipAccount + "", tempMember);
                }
            }
        }
        // The server's welcome text is stored as a notice only when this conversation has no local
        // messages yet, so it is added once per conversation.
        if (msg_list.size() == 0 && !TextUtils.isEmpty(resultDomain.data.message)) {
            ChatMessageDomain notice = new ChatMessageDomain();
            long date = System.currentTimeMillis();
            notice.MessageType = ECMessage.Type.NONE.ordinal();
            notice.CreateDate = date;
            notice.MessageId = UUID.randomUUID().toString();
            notice.SessionId = this.chatSessionDomain.groupId;
            notice.Text = resultDomain.data.message;
            notice.IsRead = 1;
            commDBDAO.insertChatMsgDomain(notice);
            msg_list.add(notice);
        }

        // One-to-one groups show the points balance and the gift button; multi-member groups
        // instead append the member count to the title. Example: 2 doctors and 3 patients turn a
        // title "Team" into "Team(5)".
        if (!this.mode_more2more) {
            totalPoints = resultDomain.data.totalPoints;
            tv_dxw_num.setText("我的定心丸:" + totalPoints);
            commDBDAO.setUserPoint(totalPoints);
            btn_send_gift.setVisibility(View.VISIBLE);
            btn_send_gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateGiftUI();
                }
            });
            setGiftView();
        } else {
            int gourp_num = 0;
            if (resultDomain.data.doctors != null) {
                gourp_num += resultDomain.data.doctors.size();
            }
            if (resultDomain.data.patients != null) {
                gourp_num += resultDomain.data.patients.size();
            }
            title = title+"("+gourp_num+")";
            MyViewTool.setTitileInfo(this, title, null);
        }
        setUI();
    }

    @Override
    protected void setUI() {
        rightTitleBtnClick();
        btn_change_voice_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChatInputTextMode(false);
            }
        });
        btn_change_text_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChatInputTextMode(true);
            }
        });
        setAdapter(false);
        btn_im_send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed first, so input made only of spaces is rejected with a toast.
                String content = et_im_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showTost("消息不为空");
                    return;
                } else {
                    ChatMessageDomain msg = new ChatMessageDomain();
                    msg.SessionId = ChatMainActivity.this.chatSessionDomain.groupId;
                    msg.Sender = "" + currentMember.userId;
                    if (mode_sukang_service) {
                        msg.Receiver = voipAccount;//术康客服消息
                    } else {
                        msg.Receiver = ChatMainActivity.this.chatSessionDomain.groupId;//医生消息
                    }
                    msg.Text = content;
                    if (currentMember.trueName) {
                        msg.UserData = currentMember.userName + "|$|";
                    } else {
                        msg.UserData = currentMember.nickName + "|$|";
                    }
                    msg.BoxType = ECMessage.Direction.SEND.ordinal();
                    msg.SendStatus = ECMessage.MessageStatus.SENDING.ordinal();
                    msg.MessageType = ECMessage.Type.TXT.ordinal();
                    msg.IsRead = 1;
                    // With both flags false the snippet is updated and the row stored. Clearing
                    // the field afterwards makes the text watcher swap the send button back to the
                    // attachment button.
                    sendTextMsg(msg, false, false);
                    et_im_content.setText("");
                    setAdapter(false);
                }
            }
        });

        im_root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Height gap between the root view and this layout; a gap over 100 px is
                        // taken as the soft keyboard being open. Example: root 1920 and layout
                        // 1200 give 720. The flag makes the delayed close-and-scroll run once each
                        // time the keyboard opens, not on every layout pass.
                        int heightDiff = im_root.getRootView().getHeight() - im_root.getHeight();
                        if (heightDiff > 100) {
                            // 说明键盘是弹出状态
                            if (!keybord_visible) {
                                keybord_visible = true;
                                // After 200 ms any open bottom panel is closed and the list jumps
                                // to its last row so the newest message stays visible above the
                                // keyboard.
                                baseHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeBottomUI();
                                        actualListView.setSelection(Integer.MAX_VALUE);
                                    }
                                }, 200);
                            }
                        } else {
                            keybord_visible = false;
                            // 说明键盘是隐藏状态
                        }
                    }
                });

        tv_hold_voice.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                System.out.println("----onFinished--seconds:" + seconds + "--filePath--" + filePath);
                // Recordings shorter than one second are dropped without sending; longer ones are
                // truncated to whole seconds, so 3.8 s is sent as 3.
                if (seconds < 1) {
                    return;
                }
                sendVoiceMsg(filePath, (int) seconds,null);
                setAdapter(false);
            }

            @Override
            public void onRecording(boolean visible) {
                System.out.println("----onRecording---" + visible);
                if (viewanim != null) {
                    ChatMessageDomain domain = (ChatMessageDomain) viewanim.getTag();
                    if (domain == null) return;
                    if (domain.BoxType == ECMessage.Direction.SEND.ordinal()) {
                        viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_right04);
                    } else {
                        viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_left04);
                    }
                    if (viewanim.getTag() == domain) {
                        MediaManager.release();
                        viewanim = null;
                        return;
                    } else {
                        viewanim = null;
                        return;
                    }
                }
            }
        });

        et_im_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The attachment button and the send button take turns in one place: an empty
                // field shows the attachment button, any text shows send.
                if (TextUtils.isEmpty(s.toString())) {
                    btn_attachment.setVisibility(View.VISIBLE);
                    btn_im_send_btn.setVisibility(View.GONE);
                } else {
                    btn_attachment.setVisibility(View.GONE);
                    btn_im_send_btn.setVisibility(View.VISIBLE);
                }
            }
        });

        et_im_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text field closes the gift and attachment panels so they do not
                // stay open under the keyboard.
                if (hasFocus) {
                    closeBottomUI();
                }
            }
        });
        btn_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAttachmentUI();
            }
        });

        ll_send_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image returns to onActivityResult under request code 11, and the
                // camera photo under request code 10.
                PhotoTool.doPickPhoto(ChatMainActivity.this);
            }
        });

        ll_send_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoTool.doTakePhoto(ct);
            }
        });
    }

    private void setGiftView() {
        // Builds one cell per gift in the group reply; a missing or empty list leaves the panel
        // untouched. Each cell is a quarter of the window width, e.g. 1080 px gives 270 px cells.
        // On click the balance is checked against the price: balance 5 and price 10 shows a
        // not-enough toast, otherwise the panel closes and the gift is sent.
        this.gift_list = resultDomain.data.gifts;
        if (gift_list == null || gift_list.size() == 0) {
            return;
        }
        ll_gift_group.removeAllViews();
        int width = MyViewTool.getWindow().width;

        for (final GiftDomain giftDomain : gift_list) {

            View view = View.inflate(ct, R.layout.item_msg_group_gift,null);
            ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
            TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
            TextView tv_dxw_price = (TextView) view.findViewById(R.id.tv_dxw_price);
            if (!TextUtils.isEmpty(giftDomain.iconUrl)) {
                finalBitmap.display(iv_gift, MyViewTool.getImageUrl(giftDomain.iconUrl));
            }
            tv_info.setText(giftDomain.applicationName + "");
            tv_dxw_price.setText(giftDomain.points + "个定心丸");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (totalPoints < giftDomain.points) {
                        showTost("您的定心丸数量不够");
                        return;
                    }
                    closeBottomUI();
                    sendedGift = giftDomain;
                    sendGift(giftDomain);
                }
            });
            ll_gift_group.addView(view);
        }
    }

    protected void sendGift(GiftDomain giftDomain) {
        // Sends a gift as a text message whose body is the gift as JSON, whose UserData carries
        // the gift marker followed by the gift name, and whose FileUrl is the icon URL; the
        // adapter uses these to draw a gift card. The receiver is always the group id, since gifts
        // are offered only from setGroupUI.
        ChatMessageDomain msg = new ChatMessageDomain();
        msg.SessionId = this.chatSessionDomain.groupId;
        msg.CreateDate = System.currentTimeMillis();
        msg.ReceiveDate = System.currentTimeMillis();
        msg.Sender = "" + currentMember.userId;
        msg.Receiver = this.chatSessionDomain.groupId;//医生消息
        GiftJsonDomain giftJsonDomain = new GiftJsonDomain(giftDomain);
        msg.Text = GsonUtil.toJson(giftJsonDomain);
        if (currentMember.trueName) {
            msg.UserData = currentMember.userName + "|$|[礼物]" + giftDomain.applicationName;
        } else {
            msg.UserData = currentMember.nickName + "|$|[礼物]" + giftDomain.applicationName;
        }
        msg.BoxType = ECMessage.Direction.SEND.ordinal();
        msg.SendStatus = ECMessage.MessageStatus.SENDING.ordinal();
        msg.MessageType = ECMessage.Type.TXT.ordinal();
        msg.IsRead = 1;
        msg.FileUrl = MyViewTool.getImageUrl(giftDomain.iconUrl);
        sendTextMsg(msg, false, false);
        // The server is then asked to record the gift for the team; its reply under
        // HANDLER_SEND_GIFT replaces the balance and may show the success dialog.
        HttpServiceChat.sendReassure("" + chatGroupDto.teamId, "" + giftDomain.id, this, HANDLER_SEND_GIFT);
    }

    private void rightTitleBtnClick() {
        // In support mode the top-right button offers clearing the history; in group mode it opens
        // group details.
        this.iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode_sukang_service) {
                    DialogHelper.getClearMsgDialog(ct, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing runs only when at least one support message is stored, and
                            // only after a second confirmation.
                            int msgCount = commDBDAO.getMsgCount("support");
                            if (msgCount <= 0) {
                                showTost("您还没有任何消息");
                            } else {
                                DialogHelper.getDialogWithBtnDialog(ct, "", "您确定要清除全部的聊天记录？", null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showDialog();
                                        // Deletion and the snippet update run on a worker thread,
                                        // while the list, toast and dialog are touched only in the
                                        // runnable posted to baseHandler. The temporary message
                                        // has type NONE, so updateSessionContent writes the
                                        // no-message placeholder as the snippet.
                                        new Thread() {
                                            public void run() {
                                                super.run();
                                                commDBDAO.delMsgByGroupId("support");
                                                long date = System.currentTimeMillis();
                                                ChatMessageDomain tempMsg = new ChatMessageDomain();
                                                tempMsg.MessageType = ECMessage.Type.NONE.ordinal();
                                                tempMsg.SessionId = "support";
                                                tempMsg.ReceiveDate = date;
                                                updateSessionContent(tempMsg, date + "");
                                                baseHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        msg_list.clear();
                                                        setAdapter(false);
                                                        showTost("成功清除消息");
                                                        DismissDialog();
                                                    }
                                                });
                                            }
                                        }.start();
                                    }
                                });
                            }
                        }
                    });


                } else {//进入详情
                    // Details need the group reply, so the button does nothing until it has
                    // arrived. The reply is passed on with a conversation stub carrying the group
                    // id and type.
                    if (resultDomain == null || resultDomain.data == null) {
                        return;
                    }
                    Intent in = new Intent(ct, GroupDetailActivity.class);
                    resultDomain.data.myChatSession = new ConversationDomain();
                    resultDomain.data.myChatSession.groupId = chatSessionDomain.groupId;
                    resultDomain.data.myChatSession.groupType = chatSessionDomain.groupType;
                    in.putExtra(CommUtil.EXTRA_DOMAIN, resultDomain);
                    IntentTool.startActivityForResult(ChatMainActivity.this, in, REQUESTCODE_GROUPSETTINGS);
                }
            }
        });
    }

    protected void updateGiftUI() {
        if (ll_bottom_gift.getVisibility() == View.VISIBLE) {
            closeBottomUI();
        } else {
            ViewTool.onHideInputSoftKeyboard(this);
            ll_bottom_gift.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            ll_bottom_attachment.setVisibility(View.GONE);
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    actualListView.setSelection(Integer.MAX_VALUE);
                }
            }, 200);
        }
    }

    protected void updateAttachmentUI() {
        if (ll_bottom_attachment.getVisibility() == View.VISIBLE) {
            closeBottomUI();
        } else {
            ViewTool.onHideInputSoftKeyboard(this);
            ll_bottom_attachment.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            ll_bottom_gift.setVisibility(View.GONE);
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    actualListView.setSelection(Integer.MAX_VALUE);
                }
            }, 200);
        }
    }

    protected void closeBottomUI() {
        if (ll_bottom_gift.getVisibility() == View.VISIBLE) {
            ll_bottom_gift.setVisibility(View.GONE);
        }
        if (ll_bottom.getVisibility() == View.VISIBLE) {
            ll_bottom.setVisibility(View.GONE);
        }
        if (ll_bottom_attachment.getVisibility() == View.VISIBLE) {
            ll_bottom_attachment.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_GROUPSETTINGS) {//详情修改返回
                if (data != null) {
                    // The edited member replaces currentMember and its map entry, but only under
                    // its userId and only if that key already exists; an entry stored under the
                    // member's voipAccount keeps the old object.
                    GroupMemberDomain tempResult = (GroupMemberDomain) data.getSerializableExtra(CommUtil.EXTRA_DOMAIN);
                    resultDomain.data.currentMember = tempResult;
                    currentMember = tempResult;
                    if (member_maps != null) {
                        if (member_maps.containsKey(tempResult.userId + "")) {
                            member_maps.put(tempResult.userId + "", tempResult);
                        }
                    }
                }
                // The newest page is reloaded so that rows show the updated member, the session is
                // marked read, and the snippet is rebuilt from the last message.
                if (currentMember != null) {
                    msg_list = commDBDAO.getMsgs(this.chatSessionDomain.groupId, MAX_MSG_NUMBER, 0);
                    commDBDAO.updateSessionRead(this.chatSessionDomain.groupId);
                    if (msg_list != null && msg_list.size() > 0) {
                        ChatMessageDomain tempMsg = msg_list.get(msg_list.size() - 1);
                        updateSessionContent(tempMsg, tempMsg.ReceiveDate + "");
                    }
                    setAdapter(false);
                }


            } else if (requestCode == 11) {//相册选图返回
                if (data == null) return;
                Uri selectedImage = data.getData();
                // The picked image is resolved to a file path and recompressed to the window width
                // before sending; closeBottomUI then hides the attachment panel.
                String picturePath = PhotoTool.getImageAbsolutePath(this, selectedImage);
                // 照片路径
                picturePath = PhotoTool.imageCompressForBytes(picturePath, MyViewTool.getWindow().width);
                sendImageMsg(picturePath,null);
                closeBottomUI();
            } else if (requestCode == 10) {//拍照返回
                // The camera result relies on the file PhotoTool prepared before launching the
                // camera; without that file nothing is sent.
                if (PhotoTool.mAvatarFile == null) return;
                String picturePath = PhotoTool.mAvatarFile.getAbsolutePath();
                picturePath = PhotoTool.imageCompressForBytes(picturePath, MyViewTool.getWindow().width);
                sendImageMsg(picturePath,null);
                closeBottomUI();
            }
        }
    }

    /**
     * Sends text through the SDK and records it locally. Both dates are reset to now, replacing
     * whatever the caller set. With support_init false the snippet is updated before the send and
     * the row is inserted under the SDK id; with true nothing is stored and the appended object
     * shows support_notice instead. If any step throws, the error is logged and the message is not
     * appended.
     */
    protected void sendTextMsg(final ChatMessageDomain msgDomain, boolean resend, boolean support_init) {
        long now_date = System.currentTimeMillis();
        msgDomain.CreateDate = now_date;
        msgDomain.ReceiveDate = now_date;
        if (!support_init)
            updateSessionContent(msgDomain, now_date + "");
        try {
            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
            msg.setForm(msgDomain.Sender);
            msg.setMsgTime(now_date);
            msg.setUserData(msgDomain.UserData);
            msg.setTo(msgDomain.Receiver);
            // The SDK session id is the receiver, that is the group id or the support account, not
            // the local SessionId.
            msg.setSessionId(msgDomain.Receiver);
            msg.setDirection(ECMessage.Direction.SEND);
            ECTextMessageBody msgBody = new ECTextMessageBody(msgDomain.Text);
            msg.setBody(msgBody);
            // On resend, the old row is deleted under the old MessageId once the SDK call returns,
            // before the object takes the new id. The object is then inserted again under the new id.
            if (resend) {
                msgDomain.SendStatus = ECMessage.MessageStatus.SENDING.ordinal();
            }
            ECChatManager manager = ECDevice.getECChatManager();
            manager.sendMessage(msg, onSendMessageListener);
            if (resend) {
                commDBDAO.delMsgById(msgDomain.MessageId);
            }
            LogHelper.i("SDKCoreHelper", "message id:" + msg.getMsgId());
            // The SDK id is what onSendMessageComplete reports back, so the local row must carry
            // it for updateMsgData to find the message.
            msgDomain.MessageId = msg.getMsgId();
            if (!support_init) {
                commDBDAO.insertChatMsgDomain(msgDomain);
            } else {
                msgDomain.Text = this.support_notice;
            }
            msg_list.add(msgDomain);
        } catch (Exception e) {
            LogHelper.i("SDKCoreHelper", "send message fail , e=" + e.getMessage());
        }
    }

    /**
     * Called by the SDK when a send finishes. Error code 200 marks the message SUCCESS and reports
     * it to the server; any other code marks it FAILED, which the adapter shows as a retry icon.
     * The list is redrawn in both cases.
     */
    ECChatManager.OnSendMessageListener onSendMessageListener = new ECChatManager.OnSendMessageListener() {
        @Override
        public void onSendMessageComplete(ECError ecError, ECMessage ecMessage) {
            if (ecMessage == null) {
                return;
            }
            LogHelper.i("SDKCoreHelper", "onSendMessageComplete  id:" +
                    ecMessage.getMsgId() + " error:" + ecError.errorCode
                    + " error msg:" + ecError.errorMsg
            );
            int statue = ECMessage.MessageStatus.FAILED.ordinal();
            if (ecError.errorCode == 200) {
                statue = ECMessage.MessageStatus.SUCCESS.ordinal();
                updateMsgData(ecMessage.getMsgId(), statue);
                sendSuccessMsg2Service(ecMessage.getMsgId());
            } else {
                updateMsgData(ecMessage.getMsgId(), statue);
            }
            setAdapter(false);
        }

        @Override
        public void onProgress(String msgId, int totalByte, int progressByte) {

        }
    };

    /***
     * 消息成功消息
     *
     * @param msgId
     */
    protected void sendSuccessMsg2Service(String msgId) {
        // Reads the stored row, so a message that was never inserted, such as the support
        // greeting, is not reported. Gift messages, recognised by the gift marker in UserData, get
        // type 8 in this in-memory copy before posting; it is not written back. The reply under
        // HANDLER_SEND_MSG can add a notice row.
        ChatMessageDomain tempMessageDomain = commDBDAO.getMsgById(msgId);
        if (tempMessageDomain != null) {
            if (tempMessageDomain.UserData.contains("[礼物]")) {
                tempMessageDomain.MessageType = 8;
            }
            HttpServiceChat.sendMsg(tempMessageDomain.SessionId, tempMessageDomain.Text, tempMessageDomain.MessageType, this, HANDLER_SEND_MSG);
        }
    }

    protected void sendImageMsg(String picturePath, String resendId) {
        // A file size of 0 shows an invalid-file toast and sends nothing. Otherwise the flow
        // matches sendTextMsg, except that the snippet is always updated and the row always
        // stored.
        if (FileTool.getFileSize(picturePath) == 0) {
            showTost("无效的文件");
            return;
        }
        long now_date = System.currentTimeMillis();
        ChatMessageDomain msgDomain = new ChatMessageDomain();
        msgDomain.SessionId = this.chatSessionDomain.groupId;
        msgDomain.CreateDate = now_date;
        msgDomain.ReceiveDate = now_date;
        msgDomain.Sender = "" + currentMember.userId;
        if (mode_sukang_service) {
            msgDomain.Receiver = voipAccount;//术康客服消息
        } else {
            msgDomain.Receiver = this.chatSessionDomain.groupId;//医生消息
        }
        msgDomain.Text = "[图片]" + picturePath;
        msgDomain.FilePath = picturePath;
        if (currentMember.trueName) {
            msgDomain.UserData = currentMember.userName + "|$|";
        } else {
            msgDomain.UserData = currentMember.nickName + "|$|";
        }
        msgDomain.BoxType = ECMessage.Direction.SEND.ordinal();
        msgDomain.SendStatus = ECMessage.MessageStatus.SENDING.ordinal();
        msgDomain.MessageType = ECMessage.Type.IMAGE.ordinal();
        msgDomain.IsRead = 1;
        updateSessionContent(msgDomain, now_date + "");
        try {
            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
            msg.setForm(msgDomain.Sender);
            msg.setMsgTime(msgDomain.CreateDate);
            msg.setTo(msgDomain.Receiver);
            msg.setSessionId(msgDomain.Receiver);
            msg.setDirection(ECMessage.Direction.SEND);
            msg.setUserData(msgDomain.UserData);
            ECImageMessageBody msgBody = new ECImageMessageBody();
            String fileName = "";
            // The SDK file name is the last path segment, e.g. /sdcard/pic/a.jpg gives a.jpg; the
            // extension is set to jpg for every image.
            String[] split = msgDomain.FilePath.split("/");
            if (split.length > 0) {
                fileName = split[split.length - 1];
            }
            msgBody.setFileName(fileName);
            msgBody.setFileExt("jpg");
            msgBody.setLocalUrl(msgDomain.FilePath);
            msg.setBody(msgBody);
            ECChatManager manager = ECDevice.getECChatManager();
            manager.sendMessage(msg, onSendMessageListener);
            // On resend the failed row is deleted by its old id once the SDK has accepted the new
            // message; the new object is then inserted under the new id.
            if (!TextUtils.isEmpty(resendId)) commDBDAO.delMsgById(resendId);
            LogHelper.i("SDKCoreHelper", "message id:" + msg.getMsgId());
            msgDomain.MessageId = msg.getMsgId();
            commDBDAO.insertChatMsgDomain(msgDomain);
            msg_list.add(msgDomain);
        } catch (Exception e) {
            LogHelper.i("SDKCoreHelper", "send message fail , e=" + e.getMessage());
        }
    }
    /**
     * Same flow as sendImageMsg with a voice body built from the recorded file. The duration in
     * whole seconds is kept on the row, where the adapter uses it for the bubble width and the
     * length label.
     */
    protected void sendVoiceMsg(String filePath, int seconds, String resendId) {
        if (FileTool.getFileSize(filePath) == 0) {
            showTost("无效的文件");
            return;
        }
        long now_date = System.currentTimeMillis();
        ChatMessageDomain msgDomain = new ChatMessageDomain();
        msgDomain.SessionId = this.chatSessionDomain.groupId;
        msgDomain.CreateDate = now_date;
        msgDomain.ReceiveDate = now_date;
        msgDomain.Sender = "" + currentMember.userId;
        if (mode_sukang_service) {
            msgDomain.Receiver = voipAccount;//术康客服消息
        } else {
            msgDomain.Receiver = this.chatSessionDomain.groupId;//医生消息
        }
        msgDomain.Text = "[语音]" + filePath;
        msgDomain.FilePath = filePath;
        if (currentMember.trueName) {
            msgDomain.UserData = currentMember.userName + "|$|";
        } else {
            msgDomain.UserData = currentMember.nickName + "|$|";
        }
        msgDomain.BoxType = ECMessage.Direction.SEND.ordinal();
        msgDomain.SendStatus = ECMessage.MessageStatus.SENDING.ordinal();
        msgDomain.MessageType = ECMessage.Type.VOICE.ordinal();
        msgDomain.IsRead = 1;
        msgDomain.Duration = seconds;
        updateSessionContent(msgDomain, now_date + "");

        try {
            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VOICE);
            msg.setForm(msgDomain.Sender);
            msg.setMsgTime(msgDomain.CreateDate);
            msg.setTo(msgDomain.Receiver);
            msg.setSessionId(msgDomain.Receiver);
            msg.setDirection(ECMessage.Direction.SEND);
            msg.setUserData(msgDomain.UserData);
            ECVoiceMessageBody msgBody = new ECVoiceMessageBody(new File(filePath), 0);
            msgBody.setDuration(seconds);
            msg.setBody(msgBody);
            ECChatManager manager = ECDevice.getECChatManager();
            manager.sendMessage(msg, onSendMessageListener);
            if (!TextUtils.isEmpty(resendId)) commDBDAO.delMsgById(resendId);
            LogHelper.i("SDKCoreHelper", "message id:" + msg.getMsgId());
            msgDomain.MessageId = msg.getMsgId();
            commDBDAO.insertChatMsgDomain(msgDomain);
            msg_list.add(msgDomain);
        } catch (Exception e) {
            LogHelper.i("SDKCoreHelper", "send message fail , e=" + e.getMessage());
        }
    }

    protected void updateMsgData(String msgId, int messageStatus) {
        // Linear search of msg_list: the first object with this id gets the new status both in
        // memory and in the database. An id that is not in the list changes nothing, not even the
        // stored row.
        if (msg_list != null) {
            for (ChatMessageDomain chatMessageDomain : msg_list) {
                if (msgId.equals(chatMessageDomain.MessageId)) {
                    chatMessageDomain.SendStatus = messageStatus;
                    commDBDAO.updateMsgStatus(msgId, messageStatus + "");
                    return;
                }
            }
        }
    }

    protected void setChatInputTextMode(boolean textMode) {
        // Text mode shows the input row, focuses the field and opens the keyboard; voice mode
        // shows the hold-to-talk row, closes the bottom panels and hides the keyboard.
        this.msg_text_mode = textMode;
        if (this.msg_text_mode) {
            ll_text_mode.setVisibility(View.VISIBLE);
            ll_voice_mode.setVisibility(View.GONE);
            et_im_content.setFocusable(true);
            et_im_content.setFocusableInTouchMode(true);
            et_im_content.requestFocus();
            ViewTool.onShowSoftInput(ChatMainActivity.this);
        } else {
            ll_text_mode.setVisibility(View.GONE);
            ll_voice_mode.setVisibility(View.VISIBLE);
            closeBottomUI();
            ViewTool.onHideInputSoftKeyboard(ChatMainActivity.this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open bottom panel when the keyboard is hidden; in every other case
        // the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && !this.keybord_visible && ll_bottom.getVisibility() == View.VISIBLE) {//如果键盘没有打开
            closeBottomUI();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setAdapter(boolean hasmore) {
        super.setAdapter(false);
        if (msg_list == null) this.msg_list = new ArrayList<ChatMessageDomain>();
        if (adapter == null) {
            adapter = new ChatAdapter(ct);
            actualListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (hasmore) {
            actualListView.setSelection(2);
        } else {
            actualListView.setSelection(Integer.MAX_VALUE);
        }
    }

    @Override
    protected void loadInitData() {//加载初始化数据
        if (!this.mode_sukang_service) {
            loadGroupData();
        } else {
            loadSukangServiceData();
        }
    }

    protected void loadGroupData() {
        // The member request is tagged with what 100, the value handleHttpResult checks for the
        // group reply.
        setLoadProgerss(true);
        resetLoadState();
        HttpServiceChat.groupMember(chatSessionDomain.id + "", chatSessionDomain.groupId, chatSessionDomain.groupType + "", this, 100);
    }

    private void loadSukangServiceData() {
        setLoadProgerss(true);
        resetLoadState();
        HttpServiceChat.getSupporInfo(this, HANDLER_GET_SUKANG_INFO);
    }

    @Override
    protected void loadMoreData() {
    }

    @Override
    protected void loadNewData() {//加载更早的消息
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (msg_list.size() > 0) {
                    ChatMessageDomain firstChatMessage = msg_list.get(0);
                    List<ChatMessageDomain> tempList = commDBDAO.getMsgs(chatSessionDomain.groupId, MAX_MSG_NUMBER, firstChatMessage._id);
                    if (tempList.size() > 0) {
                        msg_list.addAll(0, tempList);
                        setAdapter(true);
                    }
                    if (tempList.size() < MAX_MSG_NUMBER) {
                        closePullDownRefresh();
                    }
                }
                onPullDownUpRefreshComplete();
            }
        }, 500);


    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        if (errCode == 0) {
            switch (what) {
                case 100://医生团队
                    resultDomain = (HttpResultGroupMemberDomain) data;
                    if (resultDomain.apiStatus == 0) {
                        setGroupUI();
                        setProgerssDismiss();
                    } else {
                        setLoadProgerss(false);
                        showTostError(resultDomain.info);
                    }
                    break;
                case HANDLER_GET_SUKANG_INFO:
                    resultSupporDomain = (HttpResultSupporInfoDomain) data;
                    if (resultSupporDomain.apiStatus == 0) {
                        setSupporUI();
                        setProgerssDismiss();
                    } else {
                        setLoadProgerss(false);
                        showTostError(resultSupporDomain.info);
                    }
                    break;
                case HANDLER_SEND_GIFT:
                    resultStringDomain = (HttpResultStringDomain) data;
                    if (resultStringDomain.apiStatus == 0) {
                        if (!TextUtils.isEmpty(resultStringDomain.data.result)) {
                            // The server's result string replaces the balance, e.g. "42" becomes
                            // 42.0, which is shown and stored.
                            totalPoints = Double.parseDouble(resultStringDomain.data.result);
                            tv_dxw_num.setText("我的定心丸:" + totalPoints);
                            commDBDAO.setUserPoint(totalPoints);
                        }
                        // The success dialog appears while the preference is true, defaulting to
                        // true; the listener passed to the dialog sets it false, so later gifts
                        // show no dialog.
                        boolean popup = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_GIFT_REMIND, true);
                        if (popup) {
                            DialogHelper.getDialogSendGiftSuccessDialog(ct, sendedGift, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SharedPreferencesTool.setEditor(ct, PathUtil.SP_GIFT_REMIND, false);
                                }
                            }, null);
                        }

                    } else {
                        showTostError(resultStringDomain.info);
                    }
                    break;

                case HANDLER_SEND_MSG://消息成功消息
                    resultSuccessDomain = (HttpResultStringDomain) data;
                    if (resultSuccessDomain.apiStatus == 0) {
                        if (!TextUtils.isEmpty(resultSuccessDomain.data.result)) {
                            insertDisturbInitMsg(resultSuccessDomain.data.result);
                        }
                    } else {
                        showTostError(resultSuccessDomain.info);
                    }
                    break;
            }
        } else {
            // For the two start-up requests the loading view switches to its failed state; every
            // failed request is then passed to checkCentreError.
            if (100 == what) {
                setLoadProgerss(false);

            } else if (HANDLER_GET_SUKANG_INFO == what) {
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        onPullDownUpRefreshComplete();
        DismissDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.pause();
        LogHelper.sys("-onPause--");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
        // On return, the SDK is initialised again when it is not connected and a network is
        // available.
        if (ECDevice.ECConnectState.CONNECT_SUCCESS != SDKCoreHelper.getConnectState() && NetworkTool.NetworkAvailable(ct)) {
            SDKCoreHelper.init(ct);
        }
        LogHelper.sys("-onResume--");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.release();
        if (receiver != null) {
            unregisterReceiver(receiver); // 注销广播
            receiver = null;
        }
    }

    /**
     * Handles a click on a message bubble. Voice messages toggle playback, image messages open the
     * preview, and every other type is ignored.
     */
    public void onVoiceClick(final ChatMessageDomain domain, View view) {
        int msg_type = domain.MessageType;
        if (ECMessage.Type.VOICE.ordinal() == msg_type) {
            // Any animation already running is reset to its static frame. Clicking the message
            // that is playing stops it and releases the player; clicking another message moves
            // playback to the new one.
            if (viewanim != null) {
                ChatMessageDomain playing = (ChatMessageDomain) viewanim.getTag();
                if (playing.BoxType == ECMessage.Direction.SEND.ordinal()) {
                    viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_right04);
                } else {
                    viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_left04);
                }

                if (viewanim.getTag() == domain) {
                    MediaManager.release();
                    viewanim = null;
                    return;
                } else {
                    viewanim = null;
                }
            }
            if (domain.BoxType == ECMessage.Direction.SEND.ordinal()) {
                viewanim = view.findViewById(R.id.id_recorder_anim_right);
                viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_right_xml);
            } else {
                // A received voice message plays only once FileIsDownload is non-zero; until then
                // a loading toast is shown.
                if(domain.FileIsDownload==0){
                    showTost("加载中,请稍后");
                    return;
                }
                viewanim = view.findViewById(R.id.id_recorder_anim_left);
                viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_left_xml);
            }
            // The tag ties the animating view to its message, which onRecording and the next click
            // use to stop it. The _xml background is an AnimationDrawable, so it can be started
            // directly.
            viewanim.setTag(domain);
            AnimationDrawable drawable = (AnimationDrawable) viewanim.getBackground();
            drawable.start();
            MediaManager.playSound(domain.FilePath, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (domain.BoxType == ECMessage.Direction.SEND.ordinal()) {
                        viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_right04);
                    } else {
                        viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_left04);
                    }
                    viewanim = null;
                }
            });

        } else if (ECMessage.Type.IMAGE.ordinal() == msg_type) {
            // The preview gets every image of this group and starts at the clicked one, matched by
            // MessageId; if no match is found it starts at 0.
            ArrayList<PhotoInfo> photos = commDBDAO.getImagesByGroup(this.chatSessionDomain.groupId);
            int position = 0;
            for (int i = 0; i < photos.size(); i++) {
                PhotoInfo photoInfo = photos.get(i);
                if (domain.MessageId.equals(photoInfo.MessageId)) {
                    position = i;
                    break;
                }
            }
            Intent intent = new Intent(ct, PreviewActivity.class);
            intent.putExtra("photos", photos);
            intent.putExtra("extra_current_position", position);
            IntentTool.startActivity(ct, intent);
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    /***
     * 修改会话内容
     * @param tempMsg
     */
    private void updateSessionContent(ChatMessageDomain tempMsg, String date) {
        String content = "";
        GroupMemberDomain groupMemberDomain = member_maps.get(tempMsg.Sender);
        if (mode_sukang_service) {
            if (tempMsg.BoxType == ECMessage.Direction.SEND.ordinal()) {
                String name = MyViewTool.getUser().name;
                if (!TextUtils.isEmpty(name)) {
                    content = name + ":";
                }
            } else if (tempMsg.BoxType == ECMessage.Direction.RECEIVE.ordinal()) {
                content = "术康客服:";
            }

        } else {
            if (groupMemberDomain != null) {
                if (groupMemberDomain.trueName || TextUtils.isEmpty(groupMemberDomain.nickName)) {
                    content = groupMemberDomain.userName + ":";
                } else {
                    content = groupMemberDomain.nickName + ":";
                }
            }
        }
        if (tempMsg.MessageType == ECMessage.Type.VOICE.ordinal()) {
            content += "[语音]";
        } else if (tempMsg.MessageType == ECMessage.Type.IMAGE.ordinal()) {
            content += "[图片]";
        } else if (tempMsg.MessageType == ECMessage.Type.TXT.ordinal()) {
            if (tempMsg.UserData.contains("[礼物]")) {
                content += "[礼物]";
            } else {
                content += tempMsg.Text;
            }
        }else if(tempMsg.MessageType == ECMessage.Type.NONE.ordinal()){
            content ="[暂无消息]";
        }
        int i = commDBDAO.updateSessionTxt(chatSessionDomain.groupId, content, date);
        // When the update touches no row, a session is inserted with the message's SessionId, its
        // ReceiveDate, the snippet and zero unread; the flag then asks the message list screen to
        // refresh.
        if (i <= 0) {//如果为空
            ChatSessionDomain chatSessionDomain = new ChatSessionDomain();
            chatSessionDomain.ThreadId = tempMsg.SessionId;
            chatSessionDomain.Date = tempMsg.ReceiveDate;
            chatSessionDomain.Snippet = content;
            chatSessionDomain.BoxType = tempMsg.BoxType;
            chatSessionDomain.UnreadCount = 0;
            commDBDAO.insertSessionDomain(chatSessionDomain);
        }
        CommUtil.IS_REFRESH_MSG_FRAGMENT=true;
    }

    /**
     * Reloads the newest page on each SDK sync broadcast, ignored until currentMember is set. The
     * reload replaces msg_list, so older pages loaded earlier are dropped; a full page of 30
     * re-enables pull-down because older rows may exist. The session is then marked read, its
     * snippet rebuilt from the last message, and the list redrawn at the end.
     */
    class MyMsgBoardCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.i("SDKCoreHelper", "MyMsgBoardCast");
            if (currentMember == null) return;
            msg_list = commDBDAO.getMsgs(chatSessionDomain.groupId, MAX_MSG_NUMBER, 0);
            if (msg_list.size() >= MAX_MSG_NUMBER) {
                openPullDownRefresh();
            }
            commDBDAO.updateSessionRead(chatSessionDomain.groupId);
            if (msg_list != null && msg_list.size() > 0) {
                ChatMessageDomain tempMsg = msg_list.get(msg_list.size() - 1);
                updateSessionContent(tempMsg, tempMsg.ReceiveDate + "");
            }
            setAdapter(false);
        }
    }


    /**
     * Draws msg_list as one row per message, reading member_maps and currentMember from the
     * activity.
     */
    public class ChatAdapter extends BaseAdapter {
        private Context ct;
        int mMinItemWith;
        int mMaxItemWith;

        /**
         * Converts the 40 dp and 300 dp widths to pixels for this context, and replaces the
         * activity's finalBitmap with a cached loader that shows a default image while loading.
         */
        public ChatAdapter(Context ct) {
            this.ct = ct;
            mMinItemWith = ViewTool.dip2px(ct, 40);
            mMaxItemWith = ViewTool.dip2px(ct, 300);

            finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
        }

        @Override
        public int getCount() {
            return msg_list.size();
        }

        @Override
        public ChatMessageDomain getItem(int position) {
            return msg_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ChatMessageDomain domain = msg_list.get(position);
            ViewHolder holder;

            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(ct, R.layout.item_chat_msg, null);

                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }
            holder.tv_date.setVisibility(View.GONE);
            holder.ll_chat_left.setVisibility(View.GONE);
            holder.rl_chat_right.setVisibility(View.GONE);

            holder.tv_notice.setVisibility(View.GONE);
            holder.id_recorder_anim_right.setVisibility(View.GONE);
            holder.id_recorder_anim_left.setVisibility(View.GONE);
            holder.ll_image_right.setVisibility(View.GONE);
            holder.ll_image_left.setVisibility(View.GONE);
            holder.ll_bubble_right.setVisibility(View.GONE);
            holder.ll_bubble_left.setVisibility(View.GONE);

            holder.tv_voice_duration_right.setText("");
            holder.tv_voice_duration_left.setText("");
            holder.tv_content_text_left.setText("");
            holder.tv_content_text_right.setText("");


            final GroupMemberDomain groupMemberDomain = member_maps.get(domain.Sender);
            long nowTime = domain.CreateDate;
            // A date header shows on the first row and whenever a message is more than 10 minutes
            // (600000 ms) after the previous one. Example: 09:00 then 09:11 puts a header on the
            // second row; 09:00 then 09:05 does not.
            if (position == 0) {
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_date.setText(TimeTool.getSukangTime(nowTime));
            } else {
                if (nowTime - msg_list.get(position - 1).CreateDate > 10 * 60 * 1000) {//超过10分钟
                    holder.tv_date.setVisibility(View.VISIBLE);
                    holder.tv_date.setText(TimeTool.getSukangTime(nowTime));
                }
            }
            int msg_type = domain.MessageType;
            holder.iv_status_right.setVisibility(View.GONE);
            // Sent messages show the user's own avatar and a status icon: a spinner while sending,
            // a warning icon when failed, nothing on success. Only the warning icon reacts to
            // clicks, by offering a resend.
            if (domain.BoxType == ECMessage.Direction.SEND.ordinal()) {//如果是发送
                String self_head = MyViewTool.getUserImgUrlWithThumb(currentMember.userPhoto);
                if (!TextUtils.isEmpty(self_head)) {
                    finalBitmap.display(holder.iv_head_right, self_head);
                }
                if (domain.SendStatus == ECMessage.MessageStatus.SENDING.ordinal()) {
                    holder.iv_status_right.setVisibility(View.VISIBLE);
                    holder.iv_status_right.setBackgroundResource(R.drawable.spinner_16_outer_holo);
                } else if (domain.SendStatus == ECMessage.MessageStatus.FAILED.ordinal()) {
                    holder.iv_status_right.setVisibility(View.VISIBLE);
                    holder.iv_status_right.setBackgroundResource(R.drawable.information_icon_tishi);
                } else if (domain.SendStatus == ECMessage.MessageStatus.SUCCESS.ordinal()) {
                    holder.iv_status_right.setVisibility(View.GONE);
                }
                holder.iv_status_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (domain.SendStatus == ECMessage.MessageStatus.FAILED.ordinal()) {//失败
                            DialogHelper.getDialogWithBtnDialog(ct, null, "是否重发消息?", null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Resend by type. Text resends the same object, which
                                    // sendTextMsg appends again to msg_list; remove then drops its
                                    // first occurrence, the old position, so the message moves to
                                    // the end. Image and voice build new objects, and the old one
                                    // is removed.
                                    if (domain.MessageType == ECMessage.Type.TXT.ordinal()) {
                                        sendTextMsg(domain, true, false);
                                    } else if (domain.MessageType == ECMessage.Type.IMAGE.ordinal()) {
                                        sendImageMsg(domain.FilePath, domain.MessageId);
                                    } else if (domain.MessageType == ECMessage.Type.VOICE.ordinal()) {
                                        sendVoiceMsg(domain.FilePath,domain.Duration, domain.MessageId);
                                    }
                                    msg_list.remove(domain);
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
            } else {
                // Received messages in support mode show a fixed name and icon. Otherwise the
                // sender's member supplies the real name when trueName is set or no nickname
                // exists, the photo or a default doctor head, and a title only for userType 1.
                if (mode_sukang_service) {
                    holder.tv_name_left.setText("术康客服");
                    holder.iv_head_left.setImageResource(R.drawable.information_icon_xiaohushi);
                    holder.tv_post_left.setVisibility(View.GONE);
                } else {
                    if (groupMemberDomain != null) {
                        if (groupMemberDomain.trueName || TextUtils.isEmpty(groupMemberDomain.nickName)) {
                            holder.tv_name_left.setText(groupMemberDomain.userName);
                        } else {
                            holder.tv_name_left.setText(groupMemberDomain.nickName);
                        }
                        if (!TextUtils.isEmpty(groupMemberDomain.userPhoto)) {
                            String head_uri = MyViewTool.getUserImgUrlWithThumb(groupMemberDomain.userPhoto);
                            finalBitmap.display(holder.iv_head_left, head_uri);
                        } else {
                            holder.iv_head_left.setImageResource(R.drawable.icon_doctor_head);
                        }
                        if (groupMemberDomain.userType == 1) {
                            holder.tv_post_left.setText(groupMemberDomain.userTitle);
                            holder.tv_post_left.setVisibility(View.VISIBLE);
                        } else {
                            holder.tv_post_left.setVisibility(View.GONE);
                        }
                    }
                }
            }
            if (ECMessage.Type.TXT.ordinal() == msg_type) {
                if (domain.BoxType == ECMessage.Direction.SEND.ordinal()) {
                    holder.rl_chat_right.setVisibility(View.VISIBLE);
                    // A sent gift is drawn as a card; the text after the gift marker is the gift
                    // name. Example: UserData "Amy|$|" plus the marker plus "Flowers" splits into
                    // two parts, the second being "Flowers"; an empty gift name leaves one part
                    // and no caption.
                    if (domain.UserData.contains("[礼物]")) {//礼物
                        String desc = "";
                        String[] split = domain.UserData.split("\\[礼物\\]");
                        if (split.length == 2) {
                            desc = split[1];
                        }

                        finalBitmap.display(holder.iv_msg_gift, domain.FileUrl);
                        holder.ll_image_right.setVisibility(View.VISIBLE);
                        holder.ll_gift.setVisibility(View.VISIBLE);
                        holder.ll_imageType_right.setVisibility(View.GONE);
                        holder.tv_msg_gift.setText(desc);
                        holder.tv_content_text_right.setText("");
                    } else {
                        holder.ll_bubble_right.setVisibility(View.VISIBLE);
                        holder.ll_image_right.setVisibility(View.GONE);
                        holder.tv_content_text_right.setText(domain.Text);
                    }
                } else {
                    holder.ll_bubble_left.setVisibility(View.VISIBLE);
                    holder.ll_chat_left.setVisibility(View.VISIBLE);
                    holder.tv_content_text_left.setText(domain.Text);
                }
            } else if (ECMessage.Type.VOICE.ordinal() == msg_type) {

                // Voice bubble width comes from padding text: one block of five spaces per two
                // seconds, rounding up, with duration capped at 15. Example: 7 s runs i=0,2,4,6,
                // giving 4 blocks or 20 spaces; 15 s or more gives 8 blocks. The label shows
                // Duration+1, so 7 s reads 8".
                int length = domain.Duration;
                String lengStr = "     ";
                StringBuilder sb = new StringBuilder();
                if (length > 15) {
                    length = 15;
                }
                for (int i = 0; i < length; i++,i++) {
                    sb.append(lengStr);
                }
                if (domain.BoxType == ECMessage.Direction.SEND.ordinal()) {
                    holder.rl_chat_right.setVisibility(View.VISIBLE);
                    holder.ll_bubble_right.setVisibility(View.VISIBLE);
                    holder.id_recorder_anim_right.setVisibility(View.VISIBLE);
                    holder.tv_voice_duration_right.setVisibility(View.VISIBLE);
                    holder.tv_voice_duration_right.setText((domain.Duration + 1) + "\"");
                    holder.tv_content_text_right.setText(sb.toString());
                    holder.ll_image_right.setVisibility(View.GONE);
                } else {
                    holder.ll_chat_left.setVisibility(View.VISIBLE);
                    holder.ll_bubble_left.setVisibility(View.VISIBLE);
                    holder.id_recorder_anim_left.setVisibility(View.VISIBLE);
                    holder.tv_voice_duration_left.setVisibility(View.VISIBLE);
                    holder.tv_voice_duration_left.setText((domain.Duration + 1) + "\"");
                    holder.tv_content_text_left.setText(sb.toString());
                    holder.ll_image_left.setVisibility(View.GONE);
                }

            } else if (ECMessage.Type.IMAGE.ordinal() == msg_type) {
                // Sent images load from the local FilePath and received ones from FileUrl; either
                // shows a placeholder picture when its source is empty.
                if (domain.BoxType == ECMessage.Direction.SEND.ordinal()) {
                    if (!TextUtils.isEmpty(domain.FilePath)) {
                        finalBitmap.display(holder.iv_msg_imageType_right, domain.FilePath);
                    } else {
                        holder.iv_msg_imageType_right.setImageResource(R.drawable.friends_sends_pictures_no);
                    }
                    holder.rl_chat_right.setVisibility(View.VISIBLE);
                    holder.ll_image_right.setVisibility(View.VISIBLE);
                    holder.ll_imageType_right.setVisibility(View.VISIBLE);
                    holder.ll_gift.setVisibility(View.GONE);
                    holder.tv_content_text_right.setText("");
                } else {
                    holder.ll_chat_left.setVisibility(View.VISIBLE);
                    holder.ll_image_left.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(domain.FileUrl)) {
                        finalBitmap.display(holder.iv_msg_image_left, domain.FileUrl);
                    } else {
                        holder.iv_msg_image_left.setImageResource(R.drawable.friends_sends_pictures_no);
                    }
                    holder.tv_content_text_left.setText("");
                }
            } else if (msg_type == ECMessage.Type.NONE.ordinal()) {
                // Type NONE rows are notices, such as the greeting and server notices, and show
                // only the notice text.
                holder.tv_notice.setVisibility(View.VISIBLE);
                holder.tv_notice.setText(domain.Text);
            }
            // Both sides send clicks to onVoiceClick. For voice messages the clicked view is the
            // row container, so the animation view is found inside it by id.
            holder.rl_chat_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVoiceClick(domain, v);
                }
            });
            holder.ll_chat_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVoiceClick(domain, v);
                }
            });
            return convertView;
        }

        /**
         * Holds the row's views, filled by ViewUtils.inject from item_chat_msg and kept as the
         * recycled view's tag.
         */
        class ViewHolder {
            @ViewInject(R.id.tv_date)
            TextView tv_date;
            @ViewInject(R.id.ll_chat_left)
            View ll_chat_left;
            @ViewInject(R.id.rl_chat_right)
            View rl_chat_right;
            @ViewInject(R.id.tv_notice)
            TextView tv_notice;
            //通用头像

            @ViewInject(R.id.iv_head_right)
            ImageView iv_head_right;
            @ViewInject(R.id.iv_head_left)
            ImageView iv_head_left;
            @ViewInject(R.id.tv_voice_duration_right)
            TextView tv_voice_duration_right;
            @ViewInject(R.id.id_recorder_anim_right)
            View id_recorder_anim_right;
            @ViewInject(R.id.tv_voice_duration_leftleft)
            TextView tv_voice_duration_left;
            @ViewInject(R.id.id_recorder_anim_left)
            View id_recorder_anim_left;

            @ViewInject(R.id.ll_imageType_right)
            LinearLayout ll_imageType_right;
            @ViewInject(R.id.ll_gift)
            LinearLayout ll_gift;
            @ViewInject(R.id.iv_msg_gift)
            ImageView iv_msg_gift;
            @ViewInject(R.id.tv_msg_gift)
            TextView tv_msg_gift;
            @ViewInject(R.id.iv_msg_imageType_right)
            ImageView iv_msg_imageType_right;
            @ViewInject(R.id.ll_image_right)
            View ll_image_right;
            @ViewInject(R.id.ll_bubble_right)
            View ll_bubble_right;
            @ViewInject(R.id.iv_msg_image_left)
            ImageView iv_msg_image_left;
            @ViewInject(R.id.ll_image_left)
            View ll_image_left;
            @ViewInject(R.id.ll_bubble_left)
            View ll_bubble_left;
            @ViewInject(R.id.iv_status_right)
            ImageView iv_status_right;
            @ViewInject(R.id.tv_name_left)
            TextView tv_name_left;
            @ViewInject(R.id.tv_post_left)
            TextView tv_post_left;//头衔
            @ViewInject(R.id.tv_content_text_right)
            TextView tv_content_text_right;
            @ViewInject(R.id.tv_content_text_left)
            TextView tv_content_text_left;
        }
    }
}
