package cn.quateza.httplib.http;

import android.content.Context;
import android.text.TextUtils;

import cn.quateza.patient.daomodule.data.DataProvider;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.DeviceInfoUtils;
import cn.quateza.patient.resource.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * @desp The X-Ca-* headers of every request (API calls and in-app web pages), one new map per
 * call. X-Ca-Token only when logged in; X-Ca-Nonce new each time. X-Ca-Signature is added by
 * SignInterceptor on API calls.
 */
public class HeaderHelper {

    public static Map<String, String> getWebHeader() {
        Context context = BaseApplication.getAppContext();
        Map<String, String> headers = new HashMap<>();
        String token = DataProvider.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            headers.put("X-Ca-Token", token);
        }
        headers.put("X-Ca-Nonce", UUID.randomUUID().toString());
        headers.put("X-Ca-Network", NetWorkUtil.networkType(context));
        headers.put("X-Ca-Server-Edition", HttpPath.getHttpPath().httpTag);
        headers.put("X-Ca-App", "Patient-App");
        headers.put("X-Ca-App-Version", "" + DeviceInfoUtils.getVersionName(context));
        headers.put("X-Ca-App-Channel", "" + DeviceInfoUtils.getChannelName(context));
        headers.put("X-Ca-App-Signature", "");
        headers.put("mobileOs", "android");
        headers.put("uuid", NetWorkUtil.getMac(context));
        return headers;
    }
}
