/*
 * Listens to MessageEvent and copies each TIMMessage it reports into the local database through
 * CommDBDAO. The conversation row is updated or inserted, and messages whose first element is
 * text, face, image or sound are converted to TXChatMessageDomain and stored. After a store,
 * sendBroadcast tells listeners through three buses (EventBusUtil, EventBusUtils and RxBus). Voice
 * messages are also downloaded to PathUtil.voiceMainPath plus the sound's uuid; on success the
 * stored file path is rewritten and another broadcast goes out. changeToTXChatMessage converts a
 * batch the same way, replaces existing rows, and broadcasts once after every voice download has
 * ended. The singleton subscribes itself when it is first created, so getInstance must have been
 * called before it receives any message.
 */
package com.torsavel.postop.paitent.android.txim.business;

import cn.quateza.patient.resource.rx.RxBus;
import cn.quateza.patient.resource.utils.EventBusUtils;

import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;
import com.torsavel.postop.paitent.android.domain.msg.EventGetMsgDomain;
import com.torsavel.postop.paitent.android.newframwork.event.IMMessageEvent;
import com.torsavel.postop.paitent.android.txim.model.message.TXChatMessageDomain;
import com.torsavel.postop.paitent.android.txim.model.message.TXImageDomain;
import com.torsavel.tx.imlib.business.LogBusiness;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.tencent.TIMCallBack;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

public class SelfDBEvent implements Observer {
    private static SelfDBEvent instance;

    /**
     * 同步消息通知
     */
    public static final String INTENT_ACTION_SYNC_MESSAGE = "com.torsavel.txim._sync_message";

    /**
     * Creating the instance is what subscribes it: from then on MessageEvent calls update for each
     * notification, and nothing here removes the observer.
     */
    private SelfDBEvent() {
        MessageEvent.getInstance().addObserver(this);
        LogBusiness.e("SelfDBEvent success");
    }

    /**
     * 获取单例
     *
     * @return SelfDBEvent instance
     */
    public static SelfDBEvent getInstance() {
        // Checked again inside the lock so that two threads racing past the first check still
        // build only one instance; the lock object is MessageEvent.class, not this class.
        if (instance == null)
            synchronized (MessageEvent.class) {
                if (instance == null)
                    instance = new SelfDBEvent();
            }
        return instance;
    }

    /**
     * 事件通知
     *
     * @param observable observable
     * @param data       data
     */
    @Override
    public void update(Observable observable, Object data) {
        // Other observables are ignored. The data is cast to TIMMessage without a check, so a
        // notification carrying another type throws ClassCastException, and a null one throws at
        // getConversation.
        if (observable instanceof MessageEvent) {
            TIMMessage msg = (TIMMessage) data;

            // Runs before the type filter below, so the conversation row is refreshed for every
            // message, including types that are never stored as chat rows.
            if (CommDBDAO.getInstance().getConversationByPeer(msg.getConversation().getPeer()) != null)
                CommDBDAO.getInstance().updateConversationFromTXMsg(msg);
            else
                CommDBDAO.getInstance().insertConversation(msg);

            // Types are compared by ordinal. Custom passes this check but has no case in the
            // switch, so a message whose first element is custom is only logged: it gets no chat
            // row and no broadcast. Any type outside these five, such as GroupSystem, stops here
            // after the conversation update.
            if (msg.getElement(0).getType().ordinal() == TIMElemType.Image.ordinal()
                    || msg.getElement(0).getType().ordinal() == TIMElemType.Text.ordinal()
                    || msg.getElement(0).getType().ordinal() == TIMElemType.Sound.ordinal()
                    || msg.getElement(0).getType().ordinal() == TIMElemType.Custom.ordinal()
                    || msg.getElement(0).getType().ordinal() == TIMElemType.Face.ordinal()) {

                TXChatMessageDomain outMessage = new TXChatMessageDomain();
                // Rows are tagged with the logged-in account's user id, which is read again for
                // each message.
                outMessage.userId = MyViewTool.getAccount().userId;
                outMessage.conversationPeer = msg.getConversation().getPeer();
                outMessage.messageId = msg.getMsgId();
                outMessage.sender = msg.getSender();
                outMessage.isRead = msg.isRead() ? 1 : 0;
                outMessage.uniqueMessageId = msg.getMsgUniqueId() + "";
                outMessage.isSelf = msg.isSelf() ? 1 : 0;
                outMessage.date = msg.timestamp();
                // Status and type are stored as enum ordinals. MessageFactory turns rows back into
                // messages by comparing against the same ordinals, so both depend on the enum
                // order staying as it is.
                outMessage.sendStatus = msg.status().ordinal();
                outMessage.messageType = msg.getElement(0).getType().ordinal();

                // The last element, not the first, is checked for custom data; in a one-element
                // message both are the same element. The payload bytes are decoded with the
                // platform default charset.
                if (msg.getElement((int) (msg.getElementCount() - 1)).getType() == TIMElemType.Custom) {
                    TIMCustomElem customElem = (TIMCustomElem) msg.getElement((int) (msg.getElementCount() - 1));
                    String userDataElems = new String(customElem.getData());
                    outMessage.userData = userDataElems;
                }

                // Tells listeners whether the row was newly created (true) or an existing row was
                // updated (false).
                boolean isInsert = false;
                switch (msg.getElement(0).getType()) {
                    // 文本消息
                    case Face:
                    case Text:
                        // Face messages share this branch; if element 0 is not a TIMTextElem, text
                        // stays null.
                        if (msg.getElement(0) instanceof TIMTextElem) {
                            TIMTextElem text = (TIMTextElem) msg.getElement(0);

                            outMessage.text = text.getText();
                        }

                        // Keyed by messageId, so a message that is reported again overwrites its
                        // row instead of adding a duplicate.
                        if (CommDBDAO.getInstance().isExistMsg(outMessage.messageId))
                            CommDBDAO.getInstance().updateTXMsg(outMessage);
                        else {
                            CommDBDAO.getInstance().insertTXMessage(outMessage);

                            isInsert = true;
                        }
                        sendBroadcast(msg, isInsert);
                        break;
                    // 图片消息
                    case Image:
                        TIMImageElem e = (TIMImageElem) msg.getElement(0);

                        ArrayList<TXImageDomain> txImageList = new ArrayList<>();

                        // Each variant the SDK lists for the image becomes one TXImageDomain,
                        // holding the uuid, the URL and the variant type's ordinal.
                        for (TIMImage image : e.getImageList()) {
                            LogBusiness.d("image type: " + image.getType() + " image size " + image.getSize() + " image height "
                                    + image.getHeight() + " image width " + image.getWidth());

                            TXImageDomain txImage = new TXImageDomain(image.getUuid(), image.getUrl(),
                                    image.getType().ordinal());

                            txImageList.add(txImage);
                        }

                        outMessage.imageList = txImageList;
                        outMessage.filePath = e.getPath();

                        if (CommDBDAO.getInstance().isExistMsg(outMessage.messageId))
                            CommDBDAO.getInstance().updateTXMsg(outMessage);
                        else {
                            CommDBDAO.getInstance().insertTXMessage(outMessage);

                            isInsert = true;
                        }
                        sendBroadcast(msg, isInsert);
                        break;
                    // 声音消息
                    case Sound:
                        TIMSoundElem voice = (TIMSoundElem) msg.getElement(0);

                        LogBusiness.d("voice path: " + PathUtil.voiceMainPath);

                        outMessage.duration = voice.getDuration();
                        outMessage.voiceSize = voice.getDataSize();
                        outMessage.filePath = voice.getPath();
                        outMessage.voiceUuid = voice.getUuid();
                        // Sound rows go through a single upsert, so isInsert is never set and no
                        // broadcast is sent here; listeners hear about a voice message only after
                        // downloadVoice succeeds.
                        CommDBDAO.getInstance().updateOrInsertTXMessage(outMessage);

                        // Started after the row is written, so the path update in the success
                        // callback finds the row.
                        downloadVoice(voice, msg);

                        break;
                    default:
                        break;
                }
                LogBusiness.e("SelfDBEvent recieve success: " + " messageId:"
                        + msg.getMsgId() + "   text:" + outMessage.text + "   type:"
                        + outMessage.messageType + "   sendStatus:" + outMessage.sendStatus);
            }
        }
    }

    /**
     * 发送广播
     *
     * @param msg      新消息
     * @param isInsert 是否为新插入的消息
     */
    private static void sendBroadcast(TIMMessage msg, boolean isInsert) {
        // msg may be null, which is what the batch path passes; id and peer then stay null, and
        // the IMMessageEvent carries null.
        String msgId = null;
        String peer = null;
        if (msg != null) {
            msgId = msg.getMsgId();
            peer = msg.getConversation().getPeer();
        }
        // 消息接收后发送的通知
        EventBusUtil.postExtraObject(new EventGetMsgDomain(msgId, peer, isInsert, msg), "get_new_im_message");

        EventBusUtils.post(new IMMessageEvent(msg));

        RxBus.getInstanse().post("refresh_message_point", 1);
    }

    /**
     * 下载语音消息
     *
     * @param voice 语言消息对象
     * @param msg   消息对象
     */
    private void downloadVoice(final TIMSoundElem voice, final TIMMessage msg) {

        // The file name is the sound's uuid under voiceMainPath; onSuccess stores this same
        // string, so the row points at the downloaded file.
        voice.getSoundToFile(PathUtil.voiceMainPath + "/" + voice.getUuid(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {//接口返回了错误码 code 和错误描述 desc，可用于定位请求失败原因
                // A failed download is only logged: the row keeps the path the element reported,
                // and no broadcast is sent.
                LogBusiness.e("voice download failed" + " id:" + msg.getMsgId()
                        + "   uuid=:" + voice.getUuid() + "  send message error" + code + "    " + desc);
            }

            @Override
            public void onSuccess() {
                LogBusiness.d("voice getpath: " + voice.getPath());
                CommDBDAO.getInstance().updateTXMsgFilePath(msg.getMsgId(), PathUtil.voiceMainPath + "/" + voice.getUuid());
                // isInsert is false because update already wrote the row before the download
                // started.
                sendBroadcast(msg, false);
            }
        });
    }

    /**
     * 将 TIM 消息转换为本地消息并批量写入数据库，随后下载其中的语音文件
     *
     * @param messages 消息列表
     */
    public static void changeToTXChatMessage(List<TIMMessage> messages) {
        // Listeners are notified even when there is nothing to convert, with a null id and peer.
        if (messages == null || messages.size() == 0) {
            sendBroadcast(null,false);
            return;
        }

        TIMMessage temp;
        // Rows already stored under these ids are removed first, so the batch insert below
        // replaces them rather than duplicating them.
        for (TIMMessage timMessage : messages) {
            temp = timMessage;
            if (CommDBDAO.getInstance().isExistMsg(temp.getMsgId()))
                CommDBDAO.getInstance().deleteTXMsgById(temp.getMsgId());
        }
        // Reverses the caller's list in place, so the rows are inserted in the opposite order and
        // the caller's list is left reversed: given [m3, m2, m1], rows go in as m1, m2, m3.
        Collections.reverse(messages);

        List<TXChatMessageDomain> list = new ArrayList<>();
        List<TIMMessage> voiceList = new ArrayList<>();

        for (TIMMessage msg : messages) {

            TXChatMessageDomain outMessage = new TXChatMessageDomain();
            // Same field mapping as in update, except that uniqueMessageId is not filled here.
            outMessage.userId = MyViewTool.getAccount().userId;
            outMessage.conversationPeer = msg.getConversation().getPeer();
            outMessage.messageId = msg.getMsgId();
            outMessage.sender = msg.getSender();
            outMessage.isRead = msg.isRead() ? 1 : 0;
            outMessage.isSelf = msg.isSelf() ? 1 : 0;
            outMessage.date = msg.timestamp();
            outMessage.sendStatus = msg.status().ordinal();
            outMessage.messageType = msg.getElement(0).getType().ordinal();

            if (msg.getElement((int) (msg.getElementCount() - 1)).getType() == TIMElemType.Custom) {
                TIMCustomElem customElem = (TIMCustomElem) msg.getElement((int) (msg.getElementCount() - 1));
                String userDataElems = new String(customElem.getData());
                outMessage.userData = userDataElems;
            }

            // Custom and other types fall to default and are left out of both lists, so their old
            // rows are deleted above but not inserted again.
            switch (msg.getElement(0).getType()) {
                // 文本消息
                case Face:
                case Text:
                    if (msg.getElement(0) instanceof TIMTextElem) {
                        TIMTextElem text = (TIMTextElem) msg.getElement(0);

                        outMessage.text = text.getText();
                    }
                    list.add(outMessage);
                    break;
                // 图片消息
                case Image:
                    TIMImageElem e = (TIMImageElem) msg.getElement(0);

                    ArrayList<TXImageDomain> txImageList = new ArrayList<>();

                    for (TIMImage image : e.getImageList()) {
                        TXImageDomain txImage = new TXImageDomain(image.getUuid(), image.getUrl(),
                                image.getType().ordinal());

                        txImageList.add(txImage);
                    }

                    outMessage.filePath = e.getPath();
                    outMessage.imageList = txImageList;
                    list.add(outMessage);
                    break;
                // 声音消息
                case Sound:
                    TIMSoundElem voice = (TIMSoundElem) msg.getElement(0);
                    outMessage.filePath = voice.getPath();
                    outMessage.duration = voice.getDuration();
                    outMessage.voiceSize = voice.getDataSize();
                    outMessage.voiceUuid = voice.getUuid();
                    list.add(outMessage);
                    // The message itself is kept, not the row, so that its sound element can be
                    // downloaded after the insert.
                    voiceList.add(msg);
                    break;
                default:
                    break;
            }
        }
        // One call writes every converted row; the voice downloads start only afterwards, so their
        // path updates find the rows.
        CommDBDAO.getInstance().insertTXMessageList(list);

        // With no voice messages, the single broadcast is sent right away.
        if (voiceList.size() == 0)
            sendBroadcast(null, false);
        else {
            // Counts the downloads still pending. Each callback, success or error, decrements it
            // once, and only the one that brings it to zero broadcasts. With three voices the
            // counts go 2, 1, 0, so the third completion, in whatever order, sends the broadcast.
            // decrementAndGet is atomic, so exactly one callback sees zero even if callbacks run
            // concurrently.
            final AtomicInteger remaining = new AtomicInteger(voiceList.size());
            for (final TIMMessage voiceMsg : voiceList) {
                // The broadcast is sent once every voice download in the list has finished,
                // whether it succeeded or failed.
                final TIMSoundElem voiceElem = (TIMSoundElem) voiceMsg.getElement(0);

                voiceElem.getSoundToFile(PathUtil.voiceMainPath + "/" + voiceElem.getUuid(), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {//接口返回了错误码 code 和错误描述 desc，可用于定位请求失败原因
                        LogBusiness.e("voice download failed" + " id:" + voiceMsg.getMsgId()
                                + "   uuid=:" + voiceElem.getUuid() + "  send message error" + code + "    " + desc);
                        if (remaining.decrementAndGet() == 0)
                            sendBroadcast(null, false);
                    }

                    @Override
                    public void onSuccess() {
                        CommDBDAO.getInstance().updateTXMsgFilePath(voiceMsg.getMsgId(), PathUtil.voiceMainPath + "/" + voiceElem.getUuid());

                        if (remaining.decrementAndGet() == 0)
                            sendBroadcast(null, false);
                    }
                });
            }
        }
    }

}
