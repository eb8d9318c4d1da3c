// Stand-in for ShareSDK's Wechat platform (share/sign-in service): its NAME; shares and sign-ins behave as
// cn.sharesdk.framework.Platform says.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
