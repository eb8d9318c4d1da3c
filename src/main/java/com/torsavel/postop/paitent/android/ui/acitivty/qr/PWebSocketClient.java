/*
 * Links the app to a big-screen display, found by scanning its code, and streams heart-rate
 * readings to it over a WebSocket. One shared instance keeps static state: the bound screen code,
 * the user id, the time the socket last closed and the one in-flight send task. connectBigScreen
 * posts to /binding and, on success, opens the socket through createWebSocket if none is open.
 * sendHrm then hands each reading to a background task that sends it, first asking
 * reConnectBigScreen to rebind if the socket closed within the last five minutes.
 * disconnectBigScreen posts to /unbinding and closes the socket, and refreshAccount drops the
 * binding and the socket whenever the logged-in user changes.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.qr;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.GsonUtil;

import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.heartrate.AppBLEHeartDataObserver;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Websocket发送心率连接
 */
public class PWebSocketClient {
    /**
     * Null until a successful binding creates it. It is reset to null when the account changes or
     * when creating it throws.
     */
    private WebSocketClient webSocketClient;
    /**
     * Code of the bound screen. The empty string means not bound, which makes sendHrm and
     * disconnectBigScreen return early.
     */
    private static String bigScreenQRCode = "";
    private static PWebSocketClient instanse;
    // 最后关闭的时间
    private static long lastClosedTimeStamp = 0;
    // 掉线重连时限，5分钟
    private static long connectionTimeOut = 1000 * 60 * 5;
    /**
     * Set in the constructor and refreshed by refreshAccount when the logged-in account changes.
     */
    private static String userId = "";
    /**
     * Builds and sends one heart-rate message off the main thread, with the reading in objects[0].
     * For 72, the data field is GsonUtil's JSON of a map holding heartRate as the string "72". The
     * whole message, with msgType 1, is then serialized again and sent as text.
     */
    private final class SendHrmAsyncTask extends AsyncTask<Integer, Object, Object> {
        @Override
        protected Object doInBackground(Integer... objects) {
            SenderMessage message = new SenderMessage();
            message.setMsgType(HEART_RATE_DATA);
            Map<String, String> params = new HashMap<>();
            params.put("heartRate", objects[0].toString());
            message.setData(GsonUtil.toJson(params));
            // A closed socket triggers a rebind only within connectionTimeOut (300000 ms) of its
            // last onClose. A reading 4 minutes after the close rebinds; one 6 minutes after it
            // does not.
            if (webSocketClient != null && webSocketClient.getConnection().isClosed()) {
                long now = new Date().getTime();
                if (now - lastClosedTimeStamp < connectionTimeOut) {
                    // 断线未超时，重新建立和大屏的联系
                    reConnectBigScreen();
                }
            }
            // The reading is sent only if the socket is open at this point; otherwise it is
            // dropped, not queued.
            if (webSocketClient != null && webSocketClient.getConnection().isOpen()) {
                webSocketClient.send(GsonUtil.toJson(message));
            }
            return null;
        }
    }

    /**
     * The one send task allowed to run at a time; sendHrm starts a new one only after this one has
     * FINISHED.
     */
    private static SendHrmAsyncTask sendHrmAsyncTask = null;

    /**
     * Values of msgType: 1 marks outgoing heart-rate messages, and 2 marks server status checks
     * that onMessage echoes back.
     */
    public static final int HEART_RATE_DATA = 1;
    public static final int STATUS_CHECK_DATA = 2;

    /**
     * Private, so the only instance comes from getInstance. It takes the current account's userId
     * and starts with no socket.
     */
    private PWebSocketClient() {
        userId = MyViewTool.getAccount().userId;
        webSocketClient = null;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static PWebSocketClient getInstance() {
        if (instanse == null)
            instanse = new PWebSocketClient();
        LogHelper.d("WebSocket", "instanse");
        return instanse;
    }

    /**
     * The heart-data observer teardown runs before the early return, so it happens even when no
     * screen is bound. With a bound code and a user id, the server is asked to unbind; the socket
     * is closed only later, in the callback.
     */
    public void disconnectBigScreen() {
        AppBLEHeartDataObserver.onDestory();
        if (TextUtils.isEmpty(bigScreenQRCode) || TextUtils.isEmpty(userId)) {
            return;
        }
        //调用http接口
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("bindingMark", bigScreenQRCode);
        paramMap.put("userId", userId);
        LogHelper.d("WebSocket", "开始断开关联");
        Http2Service.doPost(HttpResultDomain.class, (HttpPath.getHttpPath().host.startsWith("https") ? "https://" : "http://") + HttpPath.getHttpPath().webHost + "/unbinding", paramMap, new IDataCallBack() {
            @Override
            public void handleHttpResult(int errCode, int what, Object data) {
                // On success the socket is closed and the code cleared. On failure the user is
                // told, and the socket is closed and the code cleared locally as well.
                if (errCode == 0) {
                    //关闭连接
                    if (webSocketClient != null && webSocketClient.getConnection().isOpen()) {
                        LogHelper.d("WebSocket", "disconnectBigScreen " + webSocketClient.getConnection().getReadyState().toString());
                        webSocketClient.close();
                        LogHelper.d("WebSocket", "disconnectBigScreen close " + webSocketClient.getConnection().getReadyState().toString());
                    }
                    bigScreenQRCode = "";
                    LogHelper.d("WebSocket", "断开关联成功");
                    // 一步关闭连接，onClose/onError才回调
                } else {
                    //发生http错误
                    LogHelper.d("WebSocket", "APP端与大屏解绑失败");
                    // data may be null here; the default text is kept when it is null or has no
                    // info.
                    HttpResultDomain result = (HttpResultDomain) data;
                    String info = "与大屏解绑失败。";
                    if (result != null && !TextUtils.isEmpty(result.info)) {
                        info = result.info;
                    }
                    if (webSocketClient != null && webSocketClient.getConnection().isOpen()) {
                        webSocketClient.close();
                    }
                    bigScreenQRCode = "";
                    EventBusUtils.post(new OnShowOnScreenEvent(info));
                }
            }
        }, 0);
    }

    //存放扫描二维码填的信息
    public void connectBigScreen(String qrCode) {
        // An empty code is only reported through EventBus; nothing else happens.
        if (TextUtils.isEmpty(qrCode)) {
            EventBusUtils.post(new OnShowOnScreenEvent("二维码值不能为空"));
            return;
        }
        // Runs before the same-code check, so a code bound under a previous account is not treated
        // as already connected.
        refreshAccount();
        // The same code with an open socket only posts the already-connected message. The same
        // code with a closed socket goes on to rebind.
        if (bigScreenQRCode.equals(qrCode) && webSocketClient != null && webSocketClient.getConnection().isOpen()) {
            EventBusUtils.post(new OnShowOnScreenEvent("已连接大屏幕"));
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("bindingMark", qrCode);
        paramMap.put("userId", userId);
        String url = (HttpPath.getHttpPath().host.startsWith("https") ? "https://" : "http://") + HttpPath.getHttpPath().webHost + "/binding";
        LogHelper.d("WebSocket", String.format("绑定大屏。"));
        Http2Service.doPost(Object.class, url, paramMap, new IDataCallBack() {
            @Override
            public void handleHttpResult(int errCode, int what, Object data) {
                HttpResultDomain result = (HttpResultDomain) data;
                String message;
                // Success needs both errCode 0 and apiStatus 0. A socket that is still open is
                // kept, so binding a new code reuses it.
                if (errCode == 0 && result.apiStatus == 0) {
                    if (webSocketClient == null || webSocketClient.getConnection().isClosed()) {
                        createWebSocket();
                    }
                    bigScreenQRCode = qrCode;
                    message = result.info;
                } else {
                    if (result != null && !TextUtils.isEmpty(result.info)) {
                        message = result.info;
                    } else {
                        message = "连接屏幕失败。";
                    }
                    // Any failure clears the stored code, so sendHrm stops sending.
                    bigScreenQRCode = "";
                }
                EventBusUtils.post(new OnShowOnScreenEvent(message));
            }
        }, 0);
    }

    // 不用UI提醒的，比如切到后台重新回来，或者websocket关闭了，就直接建立websocket
    private void reConnectBigScreen() {

        // Rebinds the stored code with no user-facing message. On success it recreates the socket
        // only if it is missing or closed.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("bindingMark", bigScreenQRCode);
        paramMap.put("userId", userId);
        String url = (HttpPath.getHttpPath().host.startsWith("https") ? "https://" : "http://") + HttpPath.getHttpPath().webHost + "/binding";
        LogHelper.d("WebSocket", String.format("绑定大屏。"));
        Http2Service.doPost(Object.class, url, paramMap, new IDataCallBack() {
            @Override
            public void handleHttpResult(int errCode, int what, Object data) {
                HttpResultDomain result = (HttpResultDomain) data;
                if (errCode == 0 && result.apiStatus == 0) {
                    if (webSocketClient == null || webSocketClient.getConnection().isClosed()) {
                        createWebSocket();
                    }
                }
            }
        }, 0);
    }

    // 账号变化时丢弃旧账号的绑定和连接
    private void refreshAccount() {
        // TextUtils.equals treats two nulls as equal. A different user clears the code, closes the
        // socket and drops it, so the next connect starts fresh.
        String currentUserId = MyViewTool.getAccount().userId;
        if (!TextUtils.equals(userId, currentUserId)) {
            userId = currentUserId;
            bigScreenQRCode = "";
            if (webSocketClient != null) {
                webSocketClient.close();
                webSocketClient = null;
            }
        }
    }

    /**
     * Readings go out only while a code is bound.
     */
    public void sendHrm(int hrm) {
        if (TextUtils.isEmpty(bigScreenQRCode)) {
            // 未绑定大屏
            return;
        }
        // Called after the bound check. If the account changed, the code is cleared but this
        // reading still reaches the task, where the null socket means nothing is sent.
        refreshAccount();
        // Zero or negative readings are ignored.
        if (hrm <= 0) {
            // 无效数据。
            return;
        }
        // At most one task runs at a time. A reading that arrives while the previous task is
        // pending or running is dropped and logged, not queued.
        if (sendHrmAsyncTask != null) {
            if (sendHrmAsyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                sendHrmAsyncTask = new SendHrmAsyncTask();
                sendHrmAsyncTask.execute(hrm);
            } else {
                LogHelper.d("WebSocket", String.format("上一个心率%d尚未发送成功，本次请求取消。", hrm));
            }
        } else {
            sendHrmAsyncTask = new SendHrmAsyncTask();
            sendHrmAsyncTask.execute(hrm);
        }
        // This log line is written even when the reading was dropped above.
        LogHelper.d("WebSocket", String.format("发送心率%d", hrm));
    }

    // 创建websocket连接，重新连接也调用这个，重置状态
    private void createWebSocket() {
        // Identified by userId alone, not by the scanned code. Like the binding calls it follows
        // the server's scheme: wss on an https server.
        String strWebSocketPath = (HttpPath.getHttpPath().host.startsWith("https") ? "wss://" : "ws://") + HttpPath.getHttpPath().webHost + "/wsapp/senderHandler?senderSystemId=" + userId;
        // Each call replaces webSocketClient with a new client; its callers do this only when
        // there is none or it is closed.
        try {
            webSocketClient = new WebSocketClient(new URI(strWebSocketPath), new Draft_17()) {

                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    LogHelper.d("WebSocket", "连接成功");
                    // Pairs with AppBLEHeartDataObserver.onDestory, which disconnectBigScreen
                    // calls.
                    AppBLEHeartDataObserver.getInstance();
                }

                @Override
                public void onMessage(String message) {
                    LogHelper.d("WebSocket", "收到消息：" + message);
                    // 状态检查消息原样回传
                    try {
                        // Messages that are not JSON, or that lack msgType, throw JSONException
                        // and are only logged. Any msgType other than 2 is ignored.
                        JSONObject object = new JSONObject(message);
                        if (object.getInt("msgType") == STATUS_CHECK_DATA) {
                            send(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    LogHelper.d("WebSocket", "连接断开");
                    // Marks the start of the five-minute rebind window that SendHrmAsyncTask
                    // checks.
                    lastClosedTimeStamp = new Date().getTime();
                }

                @Override
                public void onError(Exception ex) {
                    LogHelper.w("WebSocket", ex);
                    LogHelper.d("WebSocket", "连接发生错误");
                }
            };
            if (strWebSocketPath.startsWith("wss://")) {
                // TLS with the platform's certificate checks, the host name checked as for https
                SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
                SSLParameters parameters = socket.getSSLParameters();
                parameters.setEndpointIdentificationAlgorithm("HTTPS");
                socket.setSSLParameters(parameters);
                // The socket is set before connectBlocking, which then opens the connection on it.
                webSocketClient.setSocket(socket);
            }
            // Blocks the calling thread until the handshake finishes or fails.
            webSocketClient.connectBlocking();
        } catch (URISyntaxException e) {
            LogHelper.w("WebSocket", e);
            // A failed setup leaves webSocketClient null, so later checks treat the screen as not
            // connected, and a later successful binding builds a new client.
            webSocketClient = null;
        } catch (IOException e) {
            LogHelper.w("WebSocket", e);
            webSocketClient = null;
        } catch (InterruptedException e) {
            LogHelper.w("WebSocket", e);
            webSocketClient = null;
        }
    }
}
