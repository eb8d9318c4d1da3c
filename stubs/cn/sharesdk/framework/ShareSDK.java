// Stand-in for ShareSDK's entry (share/sign-in service), written from this app's calls: init and the
// timeouts are kept (there is no network); getPlatform gives the platform of a known NAME, else null.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static Context appContext;
    private static int connTimeout;
    private static int readTimeout;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setConnTimeout(int timeout) {
        connTimeout = timeout;
    }

    public static void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat(appContext);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(appContext);
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(appContext);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(appContext);
        }
        return null;
    }
}
