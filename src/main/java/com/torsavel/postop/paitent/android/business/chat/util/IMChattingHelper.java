/*
 * Receives instant messages from the messaging SDK, stores each one in the local chat database and
 * keeps the matching session row up to date. Live and offline messages both go through
 * postReceiveMessage into insertMsg2DB, which maps SDK fields onto ChatMessageDomain and inserts
 * or updates a ChatSessionDomain with a preview snippet and unread count. After a live message, or
 * once per offline batch, it starts voice downloads and broadcasts INTENT_ACTION_SYNC_MESSAGE so
 * screens refresh.
 */
package com.torsavel.postop.paitent.android.business.chat.util;

import android.content.Intent;
import android.text.TextUtils;

import com.torsavel.postop.paitent.android.android.app.GoGoApp;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatMessageDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

/**
 * Registered as the chat receive listener by SDKCoreHelper before login; most of the other SDK
 * callbacks here only log.
 */
public class IMChattingHelper implements OnChatReceiveListener {
	private static final String TAG = "SDKCoreHelper";

	/**
	 * Action broadcast both here and by DownloadManager whenever stored messages change.
	 */
	public static final String INTENT_ACTION_SYNC_MESSAGE = "com.yuntongxun.ecdemo_sync_message";
	private CommDBDAO commDBDAO = null;

	/**
	 * Fetched once, when the singleton is first built, from the SDK's current state.
	 */
	private ECChatManager mChatManager = SDKCoreHelper.getECChatManager();
	private static IMChattingHelper sInstance;

	/**
	 * Created lazily on first call and then reused.
	 */
	public static IMChattingHelper getInstance() {
		if (sInstance == null) {
			sInstance = new IMChattingHelper();
		}
		return sInstance;
	}

	private IMChattingHelper() {
		commDBDAO = CommDBDAO.getInstance();
	}

	@Override
	public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage msg) {
		LogHelper.sys("OnReceiveGroupNoticeMessage");
	}

	@Override
	public void OnReceivedMessage(ECMessage msg) {
		LogHelper.i(TAG, "OnReceivedMessage" + msg.toString());
		postReceiveMessage(msg, false);
	}

	@Override
	public int onGetOfflineMessage() {
		LogHelper.i(TAG, "onGetOfflineMessage");
		return -1;
	}

	@Override
	public void onOfflineMessageCount(int msgCount) {
		LogHelper.i(TAG, "onOfflineMessageCount:" + msgCount);
	}

	@Override
	public void onReceiveDeskMessage(ECMessage msg) {
		LogHelper.i(TAG, "onReceiveDeskMessage");
	}

	@Override
	public void onReceiveOfflineMessage(List<ECMessage> msgs) {
		LogHelper.i(TAG, "onReceiveOfflineMessage");
		// Offline messages are stored one by one without a broadcast each; a single download kick
		// and sync broadcast follow for the whole batch, and an empty list triggers neither.
		for (ECMessage msg : msgs) {
			LogHelper.i(TAG, "onReceiveOfflineMessage list: " + msg.toString());
			postReceiveMessage(msg, true);
		}
		if (msgs.size() > 0) {
			// Called for its side effect: it makes sure DownloadManager holds a context before the
			// static startUnLoadVoice needs it for broadcasting.
			DownloadManager.getInstance(GoGoApp.getContext());
			DownloadManager.startUnLoadVoice();
			Intent intent = new Intent(INTENT_ACTION_SYNC_MESSAGE);
			GoGoApp.getContext().sendBroadcast(intent);
		}
	}

	@Override
	public void onReceiveOfflineMessageCompletion() {
		LogHelper.i(TAG, "onReceiveOfflineMessageCompletion");
	}

	@Override
	public void onServicePersonVersion(int version) {
		LogHelper.i(TAG, "onServicePersonVersion");

	}

	@Override
	public void onSoftVersion(String version, int size) {
		LogHelper.i(TAG, "onSoftVersion");
	}

	/**
	 * The type checks below only log; every message, whatever its type, falls through to
	 * insertMsg2DB.
	 */
	private synchronized void postReceiveMessage(ECMessage msg, boolean offline) {

		if (msg.getType() == ECMessage.Type.TXT) {

			ECTextMessageBody msgBody = (ECTextMessageBody) msg.getBody();
			LogHelper.i(TAG, "ECMessage.Type.TXT" + msgBody.getMessage());

		} else if (msg.getBody() instanceof ECFileMessageBody) {

			// Non-text messages that carry a file body are inspected here.
			ECFileMessageBody fileBody = (ECFileMessageBody) msg.getBody();
			FileAccessor.initFileAccess();
			if (!TextUtils.isEmpty(fileBody.getRemoteUrl())) {

				if (msg.getType() == ECMessage.Type.VOICE) {
					ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) fileBody;
					LogHelper.i(TAG, "ECMessage.Type.VOICE" + voiceBody.getDuration());

				} else if (msg.getType() == ECMessage.Type.IMAGE) {
					ECImageMessageBody imageBody = (ECImageMessageBody) fileBody;
					LogHelper.i(TAG, "ECMessage.Type.IMAGE" + imageBody.getThumbnailFileUrl());

				}
			}
		}

		// Stored before the download scan so that a new voice message is already in the database
		// when startUnLoadVoice queries for undownloaded entries.
		insertMsg2DB(msg);
		if (!offline) {
			DownloadManager.getInstance(GoGoApp.getContext());
			DownloadManager.startUnLoadVoice();
			Intent intent = new Intent(INTENT_ACTION_SYNC_MESSAGE);
			GoGoApp.getContext().sendBroadcast(intent);
		}
	}

	private void insertMsg2DB(ECMessage msg) {

		ECMessageBody body = msg.getBody();
		ChatMessageDomain msgDomain = new ChatMessageDomain();
		// Type, direction and status are saved as enum ordinals, so the stored numbers depend on
		// the SDK's enum order.
		msgDomain.MessageType = msg.getType().ordinal();
		msgDomain.IsRead = 0;
		msgDomain.BoxType = msg.getDirection().ordinal();
		msgDomain.Sender = msg.getForm();
		msgDomain.Receiver = msg.getTo();
		msgDomain.CreateDate = msg.getMsgTime();
		msgDomain.ReceiveDate = msg.getMsgTime();
		msgDomain.MessageId = msg.getMsgId();
		msgDomain.SessionId = msg.getSessionId();
		msgDomain.UserData = msg.getUserData();
		msgDomain.SendStatus = msg.getMsgStatus().ordinal();

		// Placeholder preview for any type other than voice, image or text, and for a text message
		// with no content.
		String msg_content = "[暂无消息]";
		if (msg.getType() == ECMessage.Type.VOICE) {
			ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) msg.getBody();
			msg_content = "[语音]";
			msgDomain.FileUrl = voiceBody.getRemoteUrl();
			msgDomain.Duration = voiceBody.getDuration();
		} else if (msg.getType() == ECMessage.Type.IMAGE) {
			ECImageMessageBody imageBody = (ECImageMessageBody) body;
			msg_content = "[图片]";
			msgDomain.FileUrl = imageBody.getRemoteUrl();
		} else if (msg.getType() == ECMessage.Type.TXT) {
			ECTextMessageBody textBody = (ECTextMessageBody) body;
			msgDomain.Text = textBody.getMessage();
			msg_content = msgDomain.Text;
		}
		// Messages whose user data is exactly SUPPORT are filed under the fixed session "support"
		// instead of the SDK session id.
		if (SUPPORT.equals(msg.getUserData())) {
			msgDomain.SessionId = SUPPORT;
		}
		commDBDAO.insertChatMsgDomain(msgDomain);

		ChatSessionDomain chatSessionDomain = new ChatSessionDomain();
		chatSessionDomain.ThreadId = msgDomain.SessionId;
		chatSessionDomain.Date = msg.getMsgTime();
		if(SUPPORT.equals(msg.getUserData())){
			chatSessionDomain.Snippet = "示例客户:" + msg_content;
		}else{
			String userName = msg.getUserData();
			if (!TextUtils.isEmpty(userName)) {
				// User data such as "nick|$|42" yields the prefix "nick:"; user data without the
				// separator, or empty user data, gives no prefix.
				if (userName.contains("|$|")) {
					// Both | and $ are regex metacharacters, so they are escaped for split.
					String[] split = userName.split("\\|\\$\\|");
					if (split.length > 0) {
						userName = split[0];
						userName += ":";
					}
				} else {
					userName = "";
				}
			} else {
				userName = "";
			}
			chatSessionDomain.Snippet = userName + msg_content;
		}
		chatSessionDomain.BoxType = msg.getDirection().ordinal();
		// Read after the insert, so the count already includes this message, which was stored with
		// IsRead 0.
		chatSessionDomain.UnreadCount = commDBDAO.getMsgUnRead(msgDomain.SessionId);
		// Upsert: updates the session if one exists for this id, otherwise creates it.
		if (commDBDAO.getSessionById(msgDomain.SessionId) != null) {
			commDBDAO.updateSessionDomain(chatSessionDomain);
		} else {
			commDBDAO.insertSessionDomain(chatSessionDomain);
		}
	}

	/**
	 * 自己定义的文件类型
	 */
	public static final int MESSAGE_TYPE_GIFT = 8;
	public static final String MSGTYPEGIFTKEY = "[礼物]";
	/**
	 * Escaped form of MSGTYPEGIFTKEY, for use where a regex is expected.
	 */
	public static final String MSGTYPEGIFTKEY_REGULAR = "\\[礼物\\]";

	public static final String SUPPORT = "support";
	public static final String GROUP_PRIVATE_TAG = "@priategroup.com";

	public static final int GROUP_TYPE_MORETOMORE = 0;
	public static final int GROUP_TYPE_ONETOMORE = 1;
	public static final int GROUP_TYPE_SUPPORT = 2;

}
