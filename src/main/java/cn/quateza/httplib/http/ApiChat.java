package cn.quateza.httplib.http;

/**
 * @desp 聊天接口 under host/services/v2/pt/chat.
 */
public class ApiChat {

    public static String SESSION_ALL = "/session/all", GROUPMEMBERBYID = "/groupMemberById4Native",
            SENDREASSURE = "/sendReassure4Native";

    // host/services/v2/pt/chat
    public static String serviceIp(String methodName) {
        return HttpPath.getHttpPath().host + "/services/v2/pt/chat" + methodName;
    }
}
