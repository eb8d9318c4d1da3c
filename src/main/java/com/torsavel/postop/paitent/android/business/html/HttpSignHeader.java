/*
 * Builds the header map that goes out with an HTTP request, reading the signed-in account, network
 * state, server edition and app build info at the time of each call. Each call returns a new
 * HashMap, so a caller may add to it without touching other requests.
 */
package com.torsavel.postop.paitent.android.business.html;

import android.text.TextUtils;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.DeviceInfoUtils;
import cn.quateza.patient.resource.utils.NetWorkUtil;

import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;

import java.util.HashMap;
import java.util.Map;

public class HttpSignHeader {

    private static String X_Ca_Token = "X-Ca-Token";

    private static String X_Ca_Network = "X-Ca-Network";

    private static String X_Ca_Server_Edition = "X-Ca-Server-Edition";

    private static String X_Ca_App = "X-Ca-App";

    private static String X_Ca_App_Version = "X-Ca-App-Version";

    private static String X_Ca_App_Channel = "X-Ca-App-Channel";

    private static String X_Ca_App_Signature = "X-Ca-App-Signature";

    /**
     * 添加HTTP HEADER 信息
     *
     * @return
     */
    public static Map<String, String> sy_signHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        // The token header is sent only when the account holds a non-empty token, so requests made
        // before sign-in go out without it.
        if (!TextUtils.isEmpty(MyViewTool.getAccount().token)) {
            headers.put(X_Ca_Token, MyViewTool.getAccount().token);
        }

        headers.put(X_Ca_Network, NetWorkUtil.networkType(BaseApplication.getAppContext()));
        headers.put(X_Ca_Server_Edition, HttpPath.getHttpPath().httpTag);
        headers.put(X_Ca_App, "Patient-App");
        headers.put(X_Ca_App_Version, DeviceInfoUtils.getVersionName(BaseApplication.getAppContext()));
        headers.put(X_Ca_App_Channel, DeviceInfoUtils.getChannelName(BaseApplication.getAppContext()));
        headers.put("mobileOs", "android");
        headers.put(X_Ca_App_Signature, "");

        // uuid is added only when device info has been loaded; otherwise the header is left out
        // rather than sent empty.
        if (MyViewTool.getDeviceInfo() != null) {
            headers.put("uuid", MyViewTool.getDeviceInfo().uuid);
        }

        return headers;
    }
}
