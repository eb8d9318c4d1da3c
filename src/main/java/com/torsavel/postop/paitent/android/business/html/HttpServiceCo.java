/*
 * Builds requests for the common v2 co service: an app update check and a feedback submission.
 * Both methods fill a string map and join a constant onto the co base URL through serviceIp.
 * checkVersion sends version, operating system and app type from MyViewTool's device info as a
 * GET. feedback posts the text content.
 */
package com.torsavel.postop.paitent.android.business.html;

import android.app.Activity;

import cn.quateza.httplib.http.HttpPath;

import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.http.service.logo.HttpResultVersionDomain;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.util.HashMap;
import java.util.Map;

public class HttpServiceCo {
    /**
     * Suffixes appended by serviceIp; each starts with a slash.
     */
    public static String CHECK_VERSION = "/update/checkByAppVersion4Native", CHECK_FEEDBACK = "/feedback4Native";

    // host/services/v2/co
    public static String serviceIp(String methodName) {
        // For example, host "H" with CHECK_FEEDBACK gives "H/services/v2/co/feedback4Native".
        return HttpPath.getHttpPath().host + "/services/v2/co" + methodName;
    }

    public static void checkVersion(Activity activity, IDataCallBack dataCall, int index) {
        Map<String, String> params = new HashMap<String, String>();
        // The + "" turns each device-info field into text. getDeviceInfo() is called once for each
        // field.
        params.put("version", MyViewTool.getDeviceInfo().appVersion + "");
        params.put("mobileOs", MyViewTool.getDeviceInfo().mobileOs + "");
        params.put("appType", MyViewTool.getDeviceInfo().appType + "");
        Http2Service.doGet(HttpResultVersionDomain.class, serviceIp(CHECK_VERSION), params, dataCall, index);
    }


    public static void feedback(String content, IDataCallBack dataCall, int index){
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        // POST of the feedback text, with the reply parsed as the base HttpResultDomain.
        Http2Service.doPost(HttpResultDomain.class, serviceIp(CHECK_FEEDBACK), params, dataCall, index);
    }

}
