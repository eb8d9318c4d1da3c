// Stand-in for ShareSDK's SinaWeibo platform (share/sign-in service): its NAME; shares and sign-ins behave as
// cn.sharesdk.framework.Platform says.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
