/*
 * Builds requests for the patient chat service: listing sessions, fetching group members and
 * support info, muting a chat, renaming a contact, sending a reassurance response and sending a
 * message. Each static method fills a string map and joins a constant onto the chat base URL
 * through serviceIp. It then calls Http2Service, using GET for reads and PUT for every change,
 * including sending a message. The callback and index pass through untouched, and the host is read
 * from HttpPath on each call.
 */
package com.torsavel.postop.paitent.android.business.html;

import cn.quateza.httplib.http.HttpPath;

import com.torsavel.postop.paitent.android.business.chat.domain.service.HttpResultGroupMemberDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.service.HttpResultMsgMainDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.service.HttpResultSupporInfoDomain;
import com.torsavel.postop.paitent.android.domain.http.service.base.HttpResultStringDomain;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.util.HashMap;
import java.util.Map;

public class HttpServiceChat {

    /**
     * Suffixes appended by serviceIp with no separator, so each keeps its leading slash. They are
     * public and not final.
     */
    public static String SESSION_ALL = "/session/all", GROUPMEMBERBYID = "/groupMemberById4Native", SUPPORTINFO = "/supportInfo",
            DISTURB = "/disturb4Native", NICKNAME = "/nickName4Native", TRUENAME = "/trueName4Native",
            SENDREASSURE = "/sendReassure4Native", SENDMSG = "/send4Native";

    // host/services/v2/pt/chat
    public static String serviceIp(String methodName) {
        // Concatenation only. For example, host "H" with SENDMSG gives
        // "H/services/v2/pt/chat/send4Native".
        return HttpPath.getHttpPath().host + "/services/v2/pt/chat" + methodName;
    }

    /**
     * ----- 聊天模块
     */

    /***
     * 获取群聊消息列表
     *
     * @param listener
     * @param index
     */
    public static void sessionAll(IDataCallBack listener, int index) {
        // GET with null parameters, parsed as HttpResultMsgMainDomain.
        Http2Service.doGet(HttpResultMsgMainDomain.class, serviceIp(SESSION_ALL), null, listener, index);
    }


    /**
     * 获取群成员（含我在群里的会话信息）
     */
    public static void groupMember(String chatGroupId, String groupId, String groupType, IDataCallBack listener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("chatGroupId", chatGroupId);
        params.put("groupId", groupId);
        params.put("groupType", groupType);
        // Sends all three ids as given. A null argument becomes a null map value rather than being
        // dropped here.
        Http2Service.doGet(HttpResultGroupMemberDomain.class, serviceIp(GROUPMEMBERBYID), params, listener, index);
    }

    /***
     * 获取客服信息
     *
     * @param listener
     * @param index
     */
    public static void getSupporInfo(IDataCallBack listener, int index) {
        // GET with no parameters, parsed as HttpResultSupporInfoDomain.
        Http2Service.doGet(HttpResultSupporInfoDomain.class, serviceIp(SUPPORTINFO), null, listener, index);
    }


    /***
     * 消息设置免打扰
     *
     * @param disturb     0：关，1：开
     * @param chatGroupId
     * @param listener
     * @param index
     */
    public static void getDisturb(String disturb, String chatGroupId, IDataCallBack listener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("chatGroupId", chatGroupId);
        params.put("disturb", disturb);
        // The disturb flag is sent as the caller's string without checking that it is 0 or 1.
        // Despite the get prefix, this method issues a PUT.
        Http2Service.doPut(HttpResultDomain.class, serviceIp(DISTURB), params, listener, index);
    }


    /***
     * 修改好友真实姓名
     *
     * @param trueName
     * @param chatGroupId
     * @param listener
     * @param index
     */
    public static void trueName(String trueName, String chatGroupId, IDataCallBack listener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("chatGroupId", chatGroupId);
        params.put("trueName", trueName);
        // PUT keyed by chatGroupId; only the base HttpResultDomain status is parsed.
        Http2Service.doPut(HttpResultDomain.class, serviceIp(TRUENAME), params, listener, index);
    }


    /***
     * 修改好友昵称
     *
     * @param nickName
     * @param chatGroupId
     * @param listener
     * @param index
     */
    public static void nickName(String nickName, String chatGroupId, IDataCallBack listener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("chatGroupId", chatGroupId);
        params.put("nickName", nickName);
        // Same shape as trueName, but sets nickName through the nickName4Native endpoint.
        Http2Service.doPut(HttpResultDomain.class, serviceIp(NICKNAME), params, listener, index);
    }


    /***
     * 保障响应
     *
     * @param teamId
     * @param imApplicationId
     * @param listener
     * @param index
     */
    public static void sendReassure(String teamId, String imApplicationId, IDataCallBack listener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("teamId", teamId);
        params.put("imApplicationId", imApplicationId);
        // Unlike the other PUTs here, the reply is parsed as HttpResultStringDomain.
        Http2Service.doPut(HttpResultStringDomain.class, serviceIp(SENDREASSURE), params, listener, index);
    }


    /***
     * 发送消息
     *
     * @param groupId
     * @param content
     * @param messageType
     * @param listener
     * @param index
     */
    public static void sendMsg(String groupId, String content, int messageType, IDataCallBack listener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", groupId);
        params.put("content", content);
        // The int message type is turned into its decimal text, for example 2 becomes "2".
        params.put("messageType", messageType + "");
        // The message goes out with PUT, not POST, and its reply is parsed as
        // HttpResultStringDomain.
        Http2Service.doPut(HttpResultStringDomain.class, serviceIp(SENDMSG), params, listener, index);
    }






}
