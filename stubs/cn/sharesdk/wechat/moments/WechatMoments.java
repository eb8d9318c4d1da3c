// Stand-in for ShareSDK's WechatMoments platform (share/sign-in service): its NAME; shares and sign-ins behave as
// cn.sharesdk.framework.Platform says.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
