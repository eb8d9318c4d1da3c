package com.torsavel.postop.paitent.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.domain.UserDomain;

import com.quateza.patient.domainlib.login.AccountDomain;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.imsdk.StandInServer;
import com.tencent.imsdk.TIMTextElem;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatMessageDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.txim.business.SelfDBEvent;
import com.torsavel.postop.paitent.android.txim.model.conversation.ConversationDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.logo.LogoActivity;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

/**
 * The rules of the session and message store the older chat screens keep (J73-J75): one account store
 * with the app, rows per logged-in user, pages of a session oldest first, read and failed states, and the
 * conversations an IM message opens and counts; and the older splash's retry panel (J73).
 */
@RunWith(RobolectricTestRunner.class)
public class CommDBDAORulesTest {

    private static ChatMessageDomain msg(String session, int sendStatus, int isRead) {
        ChatMessageDomain m = new ChatMessageDomain();
        m.MessageId = UUID.randomUUID().toString();
        m.SessionId = session;
        m.MessageType = ECMessage.Type.TXT.ordinal();
        m.Text = "m";
        m.SendStatus = sendStatus;
        m.IsRead = isRead;
        m.UserData = "";
        return m;
    }

    private static void logIn(AppHost host, String userId) {
        UserDomain user = new UserDomain();
        user.id = userId;
        DataComm.setUserDomain(host.app, user);
    }

    /** The account the old login writes is the app's own: the current code reads what it wrote. */
    @Test
    public void accountIsTheAppsAccount() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            CommDBDAO dao = CommDBDAO.getInstance();
            AccountDomain account = dao.getAccount();
            account.token = "legacy-token";
            account.userId = "1001";
            account.isLogin = 1;
            dao.setAccount(account);
            assertEquals("legacy-token", DataComm.getAccountDomain(host.app).token);
            assertEquals("1001", DataComm.getAccountDomain(host.app).userId);
            assertTrue(DataComm.isLogin(host.app));
        }
    }

    /** A session's messages come newest page first, each page oldest first, and only the logged-in user's. */
    @Test
    public void sessionPagesOldestFirstForTheLoggedInUser() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            CommDBDAO dao = CommDBDAO.getInstance();
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                ChatMessageDomain m = msg("g-page", ECMessage.MessageStatus.SUCCESS.ordinal(), 1);
                dao.insertChatMsgDomain(m);
                ids.add(m.MessageId);
            }
            List<ChatMessageDomain> newest = dao.getMsgs("g-page", 3, 0);
            assertEquals(ids.subList(2, 5), messageIds(newest));
            List<ChatMessageDomain> older = dao.getMsgs("g-page", 3, newest.get(0)._id);
            assertEquals(ids.subList(0, 2), messageIds(older));

            logIn(host, "2002");
            assertEquals(Collections.emptyList(), dao.getMsgs("g-page", 3, 0));
            assertEquals(0, dao.getMsgCount("g-page"));
        }
    }

    /** Reading a session clears its count and its messages, so the next message counts alone. */
    @Test
    public void readSessionLeavesOnlyNewMessagesUnread() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            CommDBDAO dao = CommDBDAO.getInstance();
            ChatSessionDomain session = new ChatSessionDomain();
            session.ThreadId = "g-read";
            dao.insertChatMsgDomain(msg("g-read", ECMessage.MessageStatus.SUCCESS.ordinal(), 0));
            dao.insertChatMsgDomain(msg("g-read", ECMessage.MessageStatus.SUCCESS.ordinal(), 0));
            session.UnreadCount = dao.getMsgUnRead("g-read");
            dao.insertSessionDomain(session);
            assertEquals(2, dao.getSessionById("g-read").UnreadCount);

            dao.updateSessionRead("g-read");
            assertEquals(0, dao.getSessionById("g-read").UnreadCount);
            dao.insertChatMsgDomain(msg("g-read", ECMessage.MessageStatus.SUCCESS.ordinal(), 0));
            assertEquals(1, dao.getMsgUnRead("g-read"));
        }
    }

    /** Messages of a session still sending when its chat opens have failed; sent ones and other sessions stay. */
    @Test
    public void messagesLeftSendingFail() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            CommDBDAO dao = CommDBDAO.getInstance();
            ChatMessageDomain sending = msg("g-fail", ECMessage.MessageStatus.SENDING.ordinal(), 1);
            ChatMessageDomain sent = msg("g-fail", ECMessage.MessageStatus.SUCCESS.ordinal(), 1);
            ChatMessageDomain elsewhere = msg("g-other", ECMessage.MessageStatus.SENDING.ordinal(), 1);
            dao.insertChatMsgDomain(sending);
            dao.insertChatMsgDomain(sent);
            dao.insertChatMsgDomain(elsewhere);

            dao.updateMsgsStatusFailed("g-fail");
            assertEquals(ECMessage.MessageStatus.FAILED.ordinal(), dao.getMsgById(sending.MessageId).SendStatus);
            assertEquals(ECMessage.MessageStatus.SUCCESS.ordinal(), dao.getMsgById(sent.MessageId).SendStatus);
            assertEquals(ECMessage.MessageStatus.SENDING.ordinal(), dao.getMsgById(elsewhere.MessageId).SendStatus);
        }
    }

    /** Sessions the server renames keep their messages under the new id. */
    @Test
    public void renamedSessionsTakeTheirMessages() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            CommDBDAO dao = CommDBDAO.getInstance();
            ChatSessionDomain session = new ChatSessionDomain();
            session.ThreadId = "old-id";
            dao.insertSessionDomain(session);
            dao.insertChatMsgDomain(msg("old-id", ECMessage.MessageStatus.SUCCESS.ordinal(), 1));

            java.util.Map<String, String> ids = Collections.singletonMap("old-id", "new-id");
            dao.updateSessionIds(ids);
            dao.updateSessionIdsForMsg(ids);
            assertEquals(null, dao.getSessionById("old-id"));
            assertEquals("new-id", dao.getSessionById("new-id").ThreadId);
            assertEquals(1, dao.getMsgCount("new-id"));
        }
    }

    /**
     * A doctor's IM message opens the group's conversation row with one unread, the next adds one, each is
     * stored once; reading the conversation clears the count and marks its messages read.
     */
    @Test
    public void imMessagesOpenAndCountTheirConversation() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            CommDBDAO dao = CommDBDAO.getInstance();
            SelfDBEvent store = SelfDBEvent.getInstance();
            TIMMessage first = deliver("g-im", "doctor-1", "您好");
            store.update(MessageEvent.getInstance(), first);
            store.update(MessageEvent.getInstance(), first);
            ConversationDomain conversation = dao.getConversationByPeer("g-im");
            assertEquals(1, conversation.getUnreadNum());
            assertEquals("您好", conversation.getLastMessageSummary());
            assertEquals(1, dao.getTXMsgs("g-im", 10, 0).size());

            store.update(MessageEvent.getInstance(), deliver("g-im", "doctor-1", "复查"));
            assertEquals(2, dao.getConversationByPeer("g-im").getUnreadNum());
            assertEquals("复查", dao.getLastTXMsg("g-im").text);
            assertEquals("您好", dao.getLastSecondTXMsg("g-im").text);

            dao.updateConversationRead("g-im");
            assertEquals(0, dao.getConversationByPeer("g-im").getUnreadNum());
            for (com.torsavel.postop.paitent.android.txim.model.message.TXChatMessageDomain m : dao.getTXMsgs("g-im", 10, 0)) {
                assertEquals(1, m.isRead);
            }
        }
    }

    /** A text message from another user into a group, as the IM server hands it over, seen through the old API. */
    /**
     * J73: the older splash, logged in and given no cloud-messaging account by the server, keeps
     * its retry panel on screen, and a tap on it runs the start again up to the panel.
     */
    @Test
    public void logoWithoutMessagingAccount_staysOnItsRetryPanel() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            CommUtil.IS_LOGIN = true;
            final LogoActivity logo = (LogoActivity) host.build(new Intent(host.app, LogoActivity.class));
            host.waitFor("the update offer", () -> ShadowDialog.getLatestDialog() != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
            final View panel = logo.findViewById(R.id.rl_network_error);
            host.waitFor("the retry panel", () -> panel.getVisibility() == View.VISIBLE);
            assertFalse(logo.isFinishing());

            panel.performClick();
            host.waitFor("the retry panel again", () -> panel.getVisibility() == View.VISIBLE);
            assertFalse(logo.isFinishing());
        }
    }

    private static TIMMessage deliver(String group, String sender, String text) {
        com.tencent.imsdk.TIMMessage msg = new com.tencent.imsdk.TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        StandInServer.deliver(com.tencent.imsdk.TIMConversationType.Group, group, sender, msg);
        final List<TIMMessage> got = new ArrayList<>();
        TIMManager.getInstance().getConversation(TIMConversationType.Group, group).getMessage(1, null,
                new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> msgs) {
                        got.addAll(msgs);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return got.get(0);
    }

    private static List<String> messageIds(List<ChatMessageDomain> msgs) {
        List<String> ids = new ArrayList<>();
        for (ChatMessageDomain m : msgs) {
            ids.add(m.MessageId);
        }
        return ids;
    }
}
