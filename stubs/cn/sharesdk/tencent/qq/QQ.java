// Stand-in for ShareSDK's QQ platform (share/sign-in service): its NAME; shares and sign-ins behave as
// cn.sharesdk.framework.Platform says.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
