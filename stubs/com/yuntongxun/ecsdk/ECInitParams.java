// Stand-in for the Yuntongxun ECSDK's login parameters, written from this app's calls: the values set
// are kept in a map (getInitParams), validate() asks for user id, app key and token.
package com.yuntongxun.ecsdk;

import java.util.HashMap;

public class ECInitParams {
    public enum LoginMode {
        FORCE_LOGIN
    }

    public enum LoginAuthType {
        NORMAL_AUTH
    }

    private final HashMap<String, Object> params = new HashMap<>();

    private ECInitParams() {
    }

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public HashMap<String, Object> getInitParams() {
        return params;
    }

    public void reset() {
        params.clear();
    }

    public void setUserid(String userid) {
        params.put("userid", userid);
    }

    public void setAppKey(String appKey) {
        params.put("appKey", appKey);
    }

    public void setToken(String token) {
        params.put("token", token);
    }

    public void setMode(LoginMode mode) {
        params.put("mode", mode);
    }

    public void setAuthType(LoginAuthType authType) {
        params.put("authType", authType);
    }

    public void setOnChatReceiveListener(OnChatReceiveListener listener) {
        params.put("chatReceiveListener", listener);
    }

    public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener listener) {
        params.put("deviceConnectListener", listener);
    }

    public boolean validate() {
        return filled("userid") && filled("appKey") && filled("token");
    }

    String userid() {
        return (String) params.get("userid");
    }

    ECDevice.OnECDeviceConnectListener connectListener() {
        return (ECDevice.OnECDeviceConnectListener) params.get("deviceConnectListener");
    }

    private boolean filled(String key) {
        Object value = params.get(key);
        return value instanceof String && !((String) value).isEmpty();
    }
}
