/*
 * Runs a WeChat login through ShareSDK and hands the account data to an OnLoginSuccessListener.
 * loginWeChat clears any still-valid stored authorization, installs a listener, and then calls
 * showUser, whose outcome arrives in that listener. On success, fields from the platform's
 * PlatformDb are copied into a string map. Each outcome is posted to the caller through
 * MainHandler, and error or cancel clear the stored account again.
 */
package cn.quateza.patient.resource.share;

import android.content.Context;

import cn.quateza.patient.resource.utils.MainHandler;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Map;

public class ThirdLoginUtils {

    public static void loginWeChat(Context context, final OnLoginSuccessListener mListener) {
        MobSDK.init(context);
        final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Removing a still-valid account forces a fresh authorization instead of reusing the
        // stored token.
        if (wechat.isAuthValid()) {
            wechat.removeAccount(true);
        }
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int actionType, HashMap<String, Object> hashMap) {

                if (mListener != null) {
                    // The map is filled before posting, so the listener gets the PlatformDb values
                    // as they were at completion; expiration is the long expiry time turned into a
                    // string with +"".
                    PlatformDb platDB=platform.getDb();
                    final HashMap<String,String> map= new HashMap<>();
                    map.put("openid",platDB.getUserId());
                    map.put("accessToken",platDB.getToken());
                    map.put("refreshToken",platDB.get("refresh_token"));
                    map.put("expiration",platDB.getExpiresTime()+"");
                    map.put("name",platDB.getUserName());
                    map.put("unionid",platDB.get("unionid"));
                    map.put("iconurl",platDB.getUserIcon());
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onSuccess(map);
                        }
                    });
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {

                if (mListener != null) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onError(action, throwable);
                        }
                    });
                }
                // Cleared whether or not a listener was given, so the next login starts without
                // stored authorization; the cancel path does the same.
                wechat.removeAccount(true);

            }

            @Override
            public void onCancel(Platform platform, int action) {

                if (mListener != null) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onCancel(action);
                        }
                    });
                }
                wechat.removeAccount(true);
            }
        });
        wechat.SSOSetting(false);
        // Called only after the listener is set, since its result is delivered through the
        // callbacks above.
        wechat.showUser(null);
    }

    /**
     * Callbacks for loginWeChat, each posted through MainHandler; onSuccess receives the keys
     * openid, accessToken, refreshToken, expiration, name, unionid and iconurl.
     */
    public interface OnLoginSuccessListener {
        void onSuccess(Map<String, String> res);

        void onError(int action, Throwable t);

        void onCancel(int action);
    }
}
