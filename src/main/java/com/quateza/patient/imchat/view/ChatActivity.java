/*
 * Runs one instant-messaging conversation screen built on the Tencent IM SDK. initView reads the
 * launch extras, creates a ChatPresenter that reports back through the ChatView callbacks, and
 * requests group details over HTTP. That response fills resultDomain and the shared MemberInfo
 * cache, and for group type 1 it also builds a gift panel. Text, voice, image, gift and custom
 * messages get a userData string of the sender name and a tag joined by "|$|", then go to
 * presenter.sendMessage. messageList backs ChatAdapter: history is prepended, live messages are
 * appended, and each addition is followed by notifyDataSetChanged.
 */
package com.quateza.patient.imchat.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.ApiChat;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.service.UserServiceImpl;
import cn.quateza.patient.commonlib.widget.LoadTipLayout;
import cn.quateza.patient.commonlib.widget.TemplateTitle;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.ViewUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.im.ChatInputMore;
import com.quateza.patient.domainlib.im.GiftDomain;
import com.quateza.patient.domainlib.im.GiftJsonDomain;
import com.quateza.patient.domainlib.im.GroupDomain;
import com.quateza.patient.domainlib.im.GroupMemberDomain;
import com.quateza.patient.domainlib.im.QuestionJsonDomain;
import com.quateza.patient.domainlib.im.ResultGroupMemberDomain;
import com.quateza.patient.domainlib.other.ResultStringDomain;
import com.quateza.patient.domainlib.other.event.IMUpdateMember;
import com.quateza.patient.imchat.R;
import com.quateza.patient.imchat.R2;
import com.quateza.patient.imchat.TxImLoginPersenter;
import com.quateza.patient.imchat.adapter.ChatAdapter;
import com.quateza.patient.imchat.model.CustomMessage;
import com.quateza.patient.imchat.model.FileMessage;
import com.quateza.patient.imchat.model.ImageMessage;
import com.quateza.patient.imchat.model.MemberInfo;
import com.quateza.patient.imchat.model.MemberProfile;
import com.quateza.patient.imchat.model.Message;
import com.quateza.patient.imchat.model.MessageFactory;
import com.quateza.patient.imchat.model.TextMessage;
import com.quateza.patient.imchat.model.VideoMessage;
import com.quateza.patient.imchat.model.VoiceMessage;
import com.quateza.patient.imchat.utils.FileUtil;
import com.quateza.patient.imchat.utils.MediaUtil;
import com.quateza.patient.imchat.utils.RecorderUtil;
import com.quateza.patient.imchat.widget.ChatInput;
import com.quateza.patient.imchat.widget.VoiceSendingView;
import com.torsavel.tx.imlib.presenter.ChatPresenter;
import com.torsavel.tx.imlib.viewfeatures.ChatView;
import com.torsavel.tx.imlib.viewfeatures.OnTimConnectListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under the path shown, so callers open it by route and must supply the
 * extras that initView checks. As the ChatView, it receives the callbacks of the ChatPresenter it
 * creates.
 */
@Route(path = "/im/chatactivity")
public class ChatActivity extends BaseActivity implements ChatView {
    public final static int REQUESTCODE_GROUPSETTINGS = 20;

    /**
     * Request codes matched in onActivityResult. Gallery and camera results both lead to the
     * IMAGE_PREVIEW request, and only that result sends an image.
     */
    private static final int IMAGE_STORE = 200;
    private static final int FILE_CODE = 300;
    private static final int IMAGE_PREVIEW = 400;
    private static final int VIDEO_RECORD = 500;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    @BindView(R2.id.chat_title) TemplateTitle chat_title;

    @BindView(R2.id.list) ListView listView;
    @BindView(R2.id.voice_sending) VoiceSendingView voiceSendingView;
    @BindView(R2.id.input_panel) ChatInput input;
    @BindView(R2.id.loadTip) LoadTipLayout loadTip;
    @BindView(R2.id.ll_bottom_gift) LinearLayout ll_bottom_gift;
    @BindView(R2.id.tv_dxw_num) TextView tv_dxw_num;
    @BindView(R2.id.ll_gift_group) LinearLayout ll_gift_group;

    /**
     * The list handed to ChatAdapter. This class changes it and then calls notifyDataSetChanged.
     * Index 0 holds the oldest loaded message and the end holds the newest.
     */
    private ChatAdapter adapter;
    private List<Message> messageList = new ArrayList<>();
    private ChatPresenter presenter;
    /**
     * Output location given to the camera in sendPhoto and read back when the camera result
     * arrives.
     */
    private Uri fileUri;
    private RecorderUtil recorder = new RecorderUtil();
    /**
     * Profile of the logged-in user, looked up in MemberInfo by account userId. Its name starts
     * each userData string, so it must be non-null before those sends.
     */
    private MemberProfile currentMember;
    /**
     * Main-thread handler, used here only for the delayed title reset after a typing notice.
     */
    private Handler handler = new Handler();
    private String titleStr;
    /**
     * Conversation id and type come from the intent. chatId and groupType default to -1 when
     * absent, and groupType 1 turns on the gift features.
     */
    private String identify;
    private TIMConversationType type;
    private int chatId;
    private int groupType;
    private ActionDomain actionDomain;

    private GroupDomain chatGroupDto;
    private ResultGroupMemberDomain resultDomain;
    /**
     * Preference key for showing the gift-delivered dialog. It reads as true until the user picks
     * the don't-remind button.
     */
    private static final String SP_GIFT_REMIND = "sp_gift_remind";

    @Override protected boolean initEventBus() {
        return false;
    }

    @Override protected int getLayoutId() {
        return R.layout.im_activity_chat_main;
    }

    /**
     * Reads the launch extras and finishes at once if the action domain, identifier or
     * conversation type is missing. The presenter is created before the input, the scroll listener
     * and start() use it. getHttp is issued before presenter.start().
     */
    @Override protected void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        actionDomain = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        identify = getIntent().getStringExtra("extra_identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("extra_conversation_type");
        chatId = getIntent().getIntExtra("extra_chat_id", -1);
        groupType = getIntent().getIntExtra("extra_chat_type", -1);
        // The return skips all setup below, so presenter stays null. onPause and onDestroy
        // null-check presenter, which covers this path.
        if (actionDomain == null || TextUtils.isEmpty(identify) || type == null) {
            finish();
            return;
        }

        // The same lookup runs again in updateMember when member data changes.
        currentMember = MemberInfo.getInstance().getMember(DataComm.getAccountDomain(BaseApplication.getAppContext()).userId);
        titleStr = actionDomain.text;
        presenter = new ChatPresenter(this, identify, type);
        //添加MORE按扭
        input.setChatView(this);
        input.setMoreItem(intChatMoreItem());
        adapter = new ChatAdapter(this, R.layout.im_item_chat, messageList);
        listView.setAdapter(adapter);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // A touch on the list closes the input panel and hides the gift panel. Returning false
        // leaves the event unconsumed, so the list still scrolls and handles clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        input.setInputMode(ChatInput.InputMode.NONE);
                        ll_bottom_gift.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Loads older history when scrolling comes to rest with the first row at the top.
        // firstItem caches the latest firstVisibleItem because onScrollStateChanged does not
        // receive it.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstItem;

            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstItem == 0) {
                    // Passes the current first (oldest) message to getMessage, or null when
                    // nothing is loaded yet.
                    presenter.getMessage(messageList.size() > 0 ? messageList.get(0).getMessage() : null);
                }
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstItem = firstVisibleItem;
            }


        });

        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        getHttp();
        presenter.start();
        initTitle();
    }


    /**
     * Opens the photo browser over every original-size image in the conversation, starting at the
     * tapped one. URLs are collected in list order. imgPosition is the index of the tapped
     * message's URL, matched by unique message id, and stays 0 if there is no match. Example:
     * images A, B and C are loaded and B is tapped, giving urls [A, B, C] and position 1.
     */
    public void previewImage(Message message) {
        //预览
        ArrayList<String> urls = new ArrayList<>();
        int imgPosition = 0;
        for (Message msg : messageList) {
            if (msg instanceof ImageMessage) {
                // Assumes element 0 of an ImageMessage's TIMMessage is an image element; otherwise
                // the cast throws.
                TIMImageElem imageElem = (TIMImageElem) msg.getMessage().getElement(0);

                List<TIMImage> timImages = imageElem.getImageList();
                for (TIMImage timImage : timImages) {
                    // Only Original-type entries are kept; other sizes of the same image are
                    // skipped.
                    if (timImage.getType() == TIMImageType.Original) {
                        urls.add(timImage.getUrl());
                        if (msg.getMessage().getMsgUniqueId() == message.getMessage().getMsgUniqueId()) {
                            imgPosition = urls.size() - 1;
                        }
                    }
                }
            }
        }

        ARouter.getInstance().build("/common/photo_browser").withStringArrayList("EXTRA_FLAG", urls).withInt("extra_position", imgPosition).withTransition(R.anim.common_fade_in, R.anim.common_fade_out).navigation();

    }

    /**
     * Created lazily on the first member update and shut down in onDestroy.
     */
    private ExecutorService executorService;

    /**
     * EventBus handler run on the main thread. It runs updateMember on the single worker thread
     * and waits with get(), so the adapter refreshes only after the loop finishes. If the wait is
     * interrupted or the task throws, the stack trace is printed and no refresh happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void updateMemberThread(IMUpdateMember update) {
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        Future<Boolean> submit = executorService.submit(updateMember);
        try {
            if (submit.get()) {
                adapter.notifyDataSetChanged();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads currentMember and calls updateMember on each loaded message. Any exception silently
     * ends the loop, but the result is still true, so the list refreshes with whatever was
     * updated. It returns false only when messageList is null.
     */
    private Callable<Boolean> updateMember = new Callable<Boolean>() {
        @Override public Boolean call() throws Exception {
            try {
                if (messageList == null) return false;
                for (Message message : messageList) {
                    currentMember = MemberInfo.getInstance().getMember(DataComm.getAccountDomain(BaseApplication.getAppContext()).userId);
                    message.updateMember();
                }
            } catch (Exception ex) {

            }
            return true;
        }
    };

    @Override protected void initPresenter() {

    }

    /**
     * Shows the title from the action domain and makes the title bar's more icon open the group
     * detail screen.
     */
    private void initTitle() {
        chat_title.setTitleText(titleStr);
        chat_title.setMoreImgAction(new View.OnClickListener() {
            @Override public void onClick(View v) {
                navToChatDetail();

            }
        });
    }

    /**
     * Forwards the same identifier, chat id, group type and action domain this screen was opened
     * with.
     */
    public void navToChatDetail() {
        ARouter.getInstance().build("/app/groupdetail").withString("extra_identify", identify).withInt("extra_chat_id", chatId).withInt("extra_chat_type", groupType).withSerializable("EXTRA_ACTIONDOMAIN", actionDomain).navigation(ct);

    }

    /**
     * Builds the extra-input menu: pick photo and take photo always, plus the gift entry only for
     * group type 1. The two photo entries share ActionDomain("image") and differ only in icon,
     * label and trailing integer.
     */
    private List<ChatInputMore> intChatMoreItem() {
        List<ChatInputMore> list = new ArrayList<>();
        list.add(new ChatInputMore(new ActionDomain("image"), R.drawable.im_information_pickphoto, "图片", 1));
        list.add(new ChatInputMore(new ActionDomain("image"), R.drawable.im_information_takephoto, "拍摄", 2));
        if (1 == groupType) {
            list.add(new ChatInputMore(new ActionDomain("gift"), R.drawable.im_information_gift, "送礼物", 6));
        }
        return list;


    }

    /**
     * Before the screen leaves the foreground, this stores the input text as a draft, or passes
     * null when the input is empty. It then calls readMessages and stops any audio playing through
     * MediaUtil.
     */
    @Override protected void onPause() {
        super.onPause();
        if (presenter != null) {
            if (input.getText().length() > 0) {
                // The draft uses the TextMessage constructor without userData, unlike sendText.
                TextMessage message = new TextMessage(input.getText(), DataComm.getAccountDomain(BaseApplication.getAppContext()).userId);
                presenter.saveDraft(message.getMessage());
            } else {
                presenter.saveDraft(null);
            }
            presenter.readMessages();
        }
        MediaUtil.getInstance().stop();
    }

    /**
     * Stops the presenter and lets the worker thread exit after any queued task. It also drops a
     * pending title reset so that reset cannot run against a destroyed screen.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.stop();
        }
        if (executorService != null) {
            executorService.shutdown();
        }

        if (handler != null) {
            handler.removeCallbacks(resetTitle);
        }
    }

    /**
     * Handles a single message. A null message only refreshes the list. A TYPING custom message
     * changes the title for three seconds and never enters the list; other custom types are
     * ignored. Any other message is appended with its time flag set against the previous last
     * message, and the list then scrolls to the bottom.
     */
    @Override public void showMessage(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            Message mMessage = MessageFactory.getMessage(message);
            if (mMessage != null) {
                if (mMessage instanceof CustomMessage) {
                    CustomMessage.Type messageType = ((CustomMessage) mMessage).getType();
                    switch (messageType) {
                        case TYPING:
                            //正在输入
                            TemplateTitle title = (TemplateTitle) findViewById(R.id.chat_title);
                            title.setTitleText("对方正在输入...");
                            // Removing before posting means each new typing notice restarts the
                            // 3000 ms countdown instead of queuing another reset.
                            handler.removeCallbacks(resetTitle);
                            handler.postDelayed(resetTitle, 3000);
                            break;
                    }
                } else {
                    // The new message is compared with the one before it, or with null when it is
                    // the first in the list.
                    if (messageList.size() == 0) {
                        mMessage.setHasTime(null);
                    } else {
                        mMessage.setHasTime(messageList.get(messageList.size() - 1).getMessage());
                    }
                    messageList.add(mMessage);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() - 1);
                }
            }
        }
    }

    /**
     * Prepends a batch of history. Each kept message is inserted at index 0, so the batch is
     * treated as newest first and ends up oldest first on screen. Each message's time flag uses
     * messages.get(i + 1), its older neighbour in the batch, and the last one gets null. Deleted
     * messages and TYPING or INVALID custom messages are skipped, but they can still serve as a
     * neighbour.
     */
    @Override public void showMessage(List<TIMMessage> messages) {
        int newMsgNum = 0;
        for (int i = 0; i < messages.size(); ++i) {
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            if (mMessage != null && messages.get(i).status() != TIMMessageStatus.HasDeleted) {
                if (mMessage instanceof CustomMessage) {
                    if (((CustomMessage) mMessage).getType() == CustomMessage.Type.TYPING || ((CustomMessage) mMessage).getType() == CustomMessage.Type.INVALID) {
                        continue;
                    }
                }
                newMsgNum++;
                if (i != messages.size() - 1) {
                    mMessage.setHasTime(messages.get(i + 1));
                    messageList.add(0, mMessage);
                } else {
                    mMessage.setHasTime(null);
                    messageList.add(0, mMessage);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Keeps the view on the row that was at the top before loading. Example: prepending four
        // messages puts the old first row at position 4.
        listView.setSelection(newMsgNum);
    }

    /**
     * No entry is removed. A redraw is requested once for each loaded message that matches the
     * revoked locator.
     */
    @Override public void showRevokeMessage(TIMMessageLocator timMessageLocator) {
        for (Message msg : messageList) {
            TIMMessageExt ext = new TIMMessageExt(msg.getMessage());
            if (ext.checkEquals(timMessageLocator)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties the list without notifying the adapter; the next notifyDataSetChanged shows the
     * change.
     */
    @Override public void clearAllMessage() {
        messageList.clear();
    }

    /**
     * A sent message goes through the same append path as an incoming one.
     */
    @Override public void onSendMessageSuccess(TIMMessage message) {
        showMessage(message);
    }

    /**
     * Finds the failed message by unique id. Only code 80001 sets a description on the match, and
     * the continue moves on to the next list entry. Every failure ends with a refresh so the
     * change becomes visible.
     */
    @Override public void onSendMessageFail(int code, String desc, TIMMessage message) {
        long id = message.getMsgUniqueId();
        for (Message msg : messageList) {
            if (msg.getMessage().getMsgUniqueId() == id) {
                switch (code) {
                    case 80001:
                        //发送了敏感词
                        msg.setDesc("内容含有敏感词");
                        adapter.notifyDataSetChanged();
                        continue;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the system content picker for images; the chosen Uri returns in onActivityResult under
     * IMAGE_STORE.
     */
    @Override public void sendImage() {
        Intent intent_album = new Intent("android.intent.action.GET_CONTENT");
        intent_album.setType("image/*");
        startActivityForResult(intent_album, IMAGE_STORE);
    }

    /**
     * Launches the camera only if some app can handle the intent, asking it to write into a fresh
     * temp file. If getTempFile returns null, fileUri keeps its earlier value, which may be null.
     */
    @Override public void sendPhoto() {
        Intent intent_photo = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent_photo.resolveActivity(getPackageManager()) != null) {
            File tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (tempFile != null) {
                fileUri = Uri.fromFile(tempFile);
            }
            intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent_photo, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Sends the input text with userData made of the sender name and the text tag, then clears the
     * input. Nothing is added to messageList here.
     */
    @Override public void sendText() {
        String userData = currentMember.getName() + "|$|" + "[文本]";
        Message message = new TextMessage(input.getText(), userData, DataComm.getAccountDomain(BaseApplication.getAppContext()).userId);
        presenter.sendMessage(message.getMessage());
        input.setText("");
    }

    /**
     * Opens the picker for any content type; the result is handled under FILE_CODE.
     */
    @Override public void sendFile() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("*/*");
        startActivityForResult(intent, FILE_CODE);
    }

    /**
     * 动态加载 底下送礼物层
     */
    @Override public void sendGift(boolean isVisible) {
        // The panel opens only after the group request has filled resultDomain. Until then, a
        // request to show it hides it instead.
        if (isVisible && resultDomain != null) {
            ll_bottom_gift.setVisibility(View.VISIBLE);
        } else {
            ll_bottom_gift.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the gift row from scratch. It updates the balance, removes the old tiles, then adds
     * one tile per gift, each a quarter of ViewUtil.getWidth(this) wide. A tile's click reads the
     * balance from resultDomain at click time, so setGiftPointNum updates apply without
     * rebuilding.
     */
    public void setGift(List<GiftDomain> gift_list, double total) {
        setGiftPointNum(total);

        ll_gift_group.removeAllViews();
        int width = ViewUtil.getWidth(this);
        for (final GiftDomain giftDomain : gift_list) {
            View view = View.inflate(ct, R.layout.im_item_chat_send_gift, null);
            ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
            TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
            TextView tv_dxw_price = (TextView) view.findViewById(R.id.tv_dxw_price);

            // Icon loading is skipped when the URL is empty.
            if (!TextUtils.isEmpty(giftDomain.iconUrl))
                GlideUtil.loadImageView(ct, AppConfig.getOriginalImgUrl(giftDomain.iconUrl), iv_gift);
            // Concatenating with an empty string shows "null" instead of throwing when the name is
            // missing.
            tv_info.setText("" + giftDomain.applicationName);
            tv_dxw_price.setText(removeZeroAfterDecimalPoint(giftDomain.points) + "个定心丸");

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);

            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (resultDomain != null) {
                        // A balance equal to the price is allowed to send.
                        if (resultDomain.totalPoints < giftDomain.points) {
                            ToastUtil.showTost(BaseApplication.getAppContext(), "您的定心丸数量不够");
                        } else {
                            sendGift(giftDomain);
                        }
                    }

                }
            });
            ll_gift_group.addView(view);
        }
    }

    /**
     * Updates both the stored balance and the label; does nothing while resultDomain is null.
     */
    private void setGiftPointNum(double total) {
        if (resultDomain != null) {
            resultDomain.totalPoints = total;
            tv_dxw_num.setText("我的定心丸:" + removeZeroAfterDecimalPoint(total));
        }
    }


    /**
     * 发送自定义消息
     */
    public void sendCustomMessage(QuestionJsonDomain msg) {
        // Fills a missing categoryName from the numeric category. Values 1 to 5 map to fixed tags,
        // and anything else falls back to the generic custom tag; a name already set is left
        // alone. Example: category 3 with an empty name gets the key-indicator tag.
        if (TextUtils.isEmpty(msg.categoryName)) {
            if (msg.category == 1) {
                msg.categoryName = "[问卷]";
            } else if (msg.category == 2) {
                msg.categoryName = "[量表]";
            } else if (msg.category == 3) {
                msg.categoryName = "[关键指标]";
            } else if (msg.category == 4) {
                msg.categoryName = "[患教资料]";
            } else if (msg.category == 5) {
                msg.categoryName = "[课程]";
            } else {
                msg.categoryName = "[customMsg]";
            }
        }

        // Here userData has three parts: sender name, category tag and the custom marker. The body
        // is the whole object as JSON.
        String userData = currentMember.getName() + "|$|" + msg.categoryName + "|$|" + "[customMsg]";
        Message message = new TextMessage(GsonUtil.toJson(msg), userData, DataComm.getAccountDomain(BaseApplication.getAppContext()).userId);
        presenter.sendMessage(message.getMessage());

    }

    /**
     * 患教短信需要特殊处理
     */
    private void sendReceivedKnowledgeReaded(QuestionJsonDomain review) {
        // Sends the text stored under patientReaded in the action's additional map and marks the
        // review as read. Each step of review.action.additional is null-checked first, and an
        // empty value sends nothing.
        if (review != null && review.action != null && review.action.additional != null) {
            if (review.action.additional.containsKey("patientReaded")) {
                String content = review.action.additional.get("patientReaded");
                if (!TextUtils.isEmpty(content)) {
                    QuestionJsonDomain send = new QuestionJsonDomain("", content, review.categoryName, "1", review.category, true);
                    review.isReaded = true;
                    String userData = currentMember.getName() + "|$|" + "[文本]";
                    Message message = new TextMessage(content, userData, DataComm.getAccountDomain(BaseApplication.getAppContext()).userId);
                    presenter.sendMessage(message.getMessage());
                }
            }
        }
    }

    /**
     * Logs in to IM again through TxImLoginPersenter and calls refresh on success.
     */
    private void reconnectTXIM() {
        showToast("正在连接...");
        TxImLoginPersenter.getInstance().start(new OnTimConnectListener() {
            @Override public void onSuccess() {
                refresh();
            }

            @Override public void onFailed(int code, String error) {
                // Code 6012 shows a toast and starts another attempt at once. Code 6208 clears the
                // login through relogin and opens the login screen in a new task with CLEAR_TOP.
                // Any other code is ignored.
                switch (code) {

                    case 6012:
                        ToastUtil.showTost(BaseApplication.getAppContext(), "无法登录聊天帐号,正在重连~");
                        reconnectTXIM();
                        return;
                    case 6208:
                        //重新登录，跳转到登录页
                        UserServiceImpl.relogin(BaseApplication.getAppContext());
                        ARouter.getInstance().build("/login/mainlogin").withInt("EXTRA_FLAG", 1).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(BaseApplication.getAppContext());

                        break;
                }
            }

            @Override public boolean isUserLogin() {
                return DataComm.isLogin(BaseApplication.getAppContext());
            }
        });
    }

    //发送礼物
    private void sendGift(final GiftDomain gift) {
        // Rewrites iconUrl on the passed GiftDomain itself, before serialization, to the value
        // AppConfig.getOriginalImgUrl returns. This is the same object the tile's click listener
        // holds.
        gift.iconUrl = AppConfig.getOriginalImgUrl(gift.iconUrl);

        GiftJsonDomain giftJsonDomain = new GiftJsonDomain(gift, TimeUtil.getCurrentTime(BaseApplication.getAppContext()));

        // The gift title follows the tag directly, with no separator.
        String userData = currentMember.getName() + "|$|" + "[礼物]" + giftJsonDomain.Title;
        Message message = new TextMessage(GsonUtil.toJson(giftJsonDomain), userData, DataComm.getAccountDomain(BaseApplication.getAppContext()).userId);
        presenter.sendMessage(message.getMessage());

        // Apart from the IM message, this sends the team id and gift id in a PUT to the
        // SENDREASSURE endpoint. chatGroupDto is set in setGroupUI before the tiles that call this
        // method exist.
        ActionDomain ad2 = new ActionDomain("", ApiChat.serviceIp(ApiChat.SENDREASSURE), "", "PUT");

        Map<String, String> params = new HashMap<>();
        params.put("teamId", "" + chatGroupDto.teamId);
        params.put("imApplicationId", "" + gift.id);
        mRxManager.add(Http2Service.doHttp(ResultStringDomain.class, ad2, params, null, new MyHttpCallback<ResultStringDomain>() {

            @Override public void _onFailed(String msg, String url, ServerException e) {
                ToastUtil.showErrorTost(BaseApplication.getAppContext(), msg);
            }

            // Null data is routed to the failure path. A non-empty result is parsed as the new
            // balance, and parseDouble throws on non-numeric text.
            @Override public void onSuccess(Response<ResultStringDomain> response) {
                if (response.data == null) {
                    _onFailed("数据有误", "", null);
                } else {
                    if (!TextUtils.isEmpty(response.data.result)) {
                        double tempPoints = Double.parseDouble(response.data.result);
                        if (1 == groupType) {
                            setGiftPointNum(tempPoints);
                        }
                    }
                    // The dialog keeps appearing until the user picks the don't-remind button,
                    // which stores false under SP_GIFT_REMIND. The confirm button only dismisses.
                    boolean popup = SharedPreferencesUtil.getSharedPreferences(ct, SP_GIFT_REMIND, true);
                    if (popup) {
                        new AlertDialog.Builder(ct).setTitle("您的礼物已经送达至医生").setMessage("扣除定心丸:" + removeZeroAfterDecimalPoint(gift.points)).setCancelable(false).setNegativeButton("不再提醒", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                SharedPreferencesUtil.setEditor(ct, SP_GIFT_REMIND, false);
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                }
            }
        }));


    }

    /**
     * 去掉小数点后面的0
     */
    public static String removeZeroAfterDecimalPoint(double dxw_num) {
        // Formats with exactly one decimal place, then strips a trailing ".0". Examples: 12.0
        // gives "12.0" and then "12"; 2.5 stays "2.5"; 0.04 rounds to "0.0" and returns "0". Extra
        // decimals are rounded, not cut off.
        DecimalFormat df = new DecimalFormat("######0.0");
        String dxw_str = df.format(dxw_num);
        if (dxw_str.endsWith(".0")) {
            dxw_str = dxw_str.substring(0, dxw_str.length() - 2);
        }
        return dxw_str;
    }

    /**
     * Shows the recording overlay and starts RecorderUtil. Recording ends in endSendVoice or
     * cancelSendVoice.
     */
    @Override public void startSendVoice() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        recorder.startRecording();
    }

    @Override public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        // A getTimeInterval value below 1 or above 60 is rejected with a toast and nothing is
        // sent, so 1 through 60 inclusive pass.
        if (recorder.getTimeInterval() < 1) {
            Toast.makeText(this, "录音过短，请重试", Toast.LENGTH_SHORT).show();
        } else if (recorder.getTimeInterval() > 60) {
            Toast.makeText(this, "录音太长，请重试", Toast.LENGTH_SHORT).show();
        } else {
            String userData = currentMember.getName() + "|$|" + "[语音]";
            Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath(), userData, DataComm.getAccountDomain(BaseApplication.getAppContext()).userId);
            presenter.sendMessage(message.getMessage());
        }
    }

    /**
     * Video and file messages are sent without userData, unlike the other types.
     */
    @Override public void sendVideo(String fileName) {
        Message message = new VideoMessage(fileName);
        presenter.sendMessage(message.getMessage());
    }

    /**
     * Same teardown as endSendVoice, but nothing is sent.
     */
    @Override public void cancelSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
    }

    @Override public void showCancelVoice(boolean willCancel) {
        if (willCancel) {
            voiceSendingView.showCancel();
        } else {
            voiceSendingView.showRecording();
        }
    }

    /**
     * Typing notices are sent only in C2C conversations and go through sendOnlineMessage. Incoming
     * ones are handled by the TYPING case in showMessage.
     */
    @Override public void sending() {
        if (type == TIMConversationType.C2C) {
            Message message = new CustomMessage(CustomMessage.Type.TYPING);
            presenter.sendOnlineMessage(message.getMessage());
        }
    }

    /**
     * Appends the draft's text to whatever is already in the input rather than replacing it.
     */
    @Override public void showDraft(TIMMessageDraft draft) {
        input.getText().append(TextMessage.getString(draft.getElems(), this));
    }

    @Override public void videoAction() {
    }

    @Override public void showToast(String msg) {
        ToastUtil.showTost(BaseApplication.getAppContext(), msg);
    }

    /**
     * Sending an image takes two steps. The camera (via fileUri) or the gallery (Uri resolved to a
     * path) opens ChatImgPreviewActivity, and only its IMAGE_PREVIEW result, with path and isOri
     * extras, builds and sends the ImageMessage. Picked files go straight to sendFile.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && fileUri != null) {
                showImagePreview(fileUri.getPath());
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == Activity.RESULT_OK) {
                showImagePreview(FileUtil.getFilePath(this, data.getData()));
            }
        } else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isOri = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                File file = new File(path);
                if (file.exists()) {
                    // inJustDecodeBounds reads only the image size, so outWidth shows whether the
                    // file decodes as an image without loading its pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    // A file is rejected as missing only when it is both empty and undecodable.
                    // The size limit is 10485760 bytes (10 × 1024 × 1024), and a file of exactly
                    // that size is still sent.
                    if (file.length() == 0 && options.outWidth == 0) {
                        Toast.makeText(this, getString(R.string.im_chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    } else if (file.length() > 10485760L) {
                        Toast.makeText(this, getString(R.string.im_chat_file_too_large), Toast.LENGTH_SHORT).show();
                    } else {
                        String userData = currentMember.getName() + "|$|" + "[图片]";
                        Message message = new ImageMessage(path, isOri, userData, DataComm.getAccountDomain(BaseApplication.getAppContext()).userId);
                        presenter.sendMessage(message.getMessage());
                    }
                } else {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == FILE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                sendFile(FileUtil.getFilePath(this, data.getData()));
            }
        }
    }

    /**
     * A null path is ignored without a message; otherwise the same 10485760-byte limit as for
     * images applies.
     */
    private void sendFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                if (file.length() > 10485760L) {
                    Toast.makeText(this, getString(R.string.im_chat_file_too_large), Toast.LENGTH_SHORT).show();
                } else {
                    Message message = new FileMessage(path);
                    presenter.sendMessage(message.getMessage());
                }
            } else {
                Toast.makeText(this, getString(R.string.im_chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A null path does nothing; the preview screen returns its result under IMAGE_PREVIEW.
     */
    private void showImagePreview(String path) {
        if (path != null) {
            Intent intent = new Intent(this, ChatImgPreviewActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, IMAGE_PREVIEW);
        }
    }

    /**
     * 获取群详情
     */
    private void getHttp() {
        // Requests group details using the action domain that launched the screen. On failure the
        // screen closes and shows the error. On success, resultDomain is stored before setGroupUI
        // reads it, and then the server's notice text is appended as a local message.
        Map<String, String> params = new ArrayMap<>();
        params.put("chatGroupId", "" + chatId);
        params.put("groupId", identify);
        params.put("groupType", "" + groupType);
        mRxManager.add(Http2Service.doHttp(ResultGroupMemberDomain.class, actionDomain, params, null, new MyHttpCallback<ResultGroupMemberDomain>() {

            @Override public void _onFailed(String msg, String url, ServerException e) {
                finish();
                ToastUtil.showErrorTost(BaseApplication.getAppContext(), msg);
            }

            @Override public void onSuccess(Response<ResultGroupMemberDomain> response) {
                if (response.data == null) {
                    _onFailed("数据有误", "", null);
                } else {
                    resultDomain = response.data;
                    setGroupUI();
                    insertDisturbInitMsg(response.data.message);
                }

            }
        }));
    }

    /**
     * Takes the group DTO that sendGift needs and builds the gift panel for group type 1. It then
     * pushes the doctors, the current member and the patients into MemberInfo.
     */
    protected void setGroupUI() {
        chatGroupDto = resultDomain.chatGroupDto;
        if (1 == groupType) {
            setGift(resultDomain.gifts, resultDomain.totalPoints);
        }

        //统一保存到MemberInfo
        List<GroupMemberDomain> memberList = resultDomain.doctors;

        // memberList is the doctors list itself when that list exists, so adding to it also
        // changes resultDomain.doctors. A new list is used only when doctors is null.
        if (memberList == null) {
            memberList = new ArrayList<>();
        }
        memberList.add(resultDomain.currentMember);
        if (resultDomain.patients != null) {
            memberList.addAll(resultDomain.patients);
        }
        MemberInfo.getInstance().updateMembers(memberList);
    }

    /**
     * Appends the server notice as a local TextMessage with -1 as the second argument. It uses the
     * same time-flag and scroll-to-bottom steps as showMessage; a null or empty string adds
     * nothing.
     */
    private void insertDisturbInitMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Message noticeIM = new TextMessage(msg, -1);
            if (messageList.size() == 0) {
                noticeIM.setHasTime(null);
            } else {
                noticeIM.setHasTime(messageList.get(messageList.size() - 1).getMessage());
            }
            messageList.add(noticeIM);
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * Delete is always offered, resend only for a failed send, and save only for image and file
     * messages. These item ids 1 to 3 match the cases in onContextItemSelected.
     */
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // info.position indexes messageList directly, which relies on the list having no header
        // rows.
        Message message = messageList.get(info.position);
        menu.add(Menu.NONE, 1, Menu.NONE, "删除");
        if (message.isSendFail()) {
            menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.im_chat_resend));
        }
        if (message instanceof ImageMessage || message instanceof FileMessage) {
            menu.add(Menu.NONE, 3, Menu.NONE, "保存");
        }
    }

    /**
     * Delete calls Message.remove and then drops the entry by position. Resend drops the entry and
     * sends the message again; it is not re-added here. Save delegates to Message.save.
     */
    @Override public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Message message = messageList.get(info.position);
        switch (item.getItemId()) {
            case 1:
                message.remove();
                messageList.remove(info.position);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                messageList.remove(message);
                presenter.sendMessage(message.getMessage());
                break;
            case 3:
                message.save();
                break;
            case 4:
                presenter.revokeMessage(message.getMessage());
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Restores the conversation title after a typing notice. It is posted in showMessage and
     * removed in onDestroy.
     */
    private Runnable resetTitle = new Runnable() {
        @Override public void run() {
            TemplateTitle title = (TemplateTitle) findViewById(R.id.chat_title);
            title.setTitleText(titleStr);
        }
    };
}
