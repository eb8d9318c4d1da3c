// Stand-in for the Yuntongxun ECSDK's image body: a file body whose thumbnail is the image itself.
package com.yuntongxun.ecsdk.im;

public class ECImageMessageBody extends ECFileMessageBody {
    public String getThumbnailFileUrl() {
        return getRemoteUrl();
    }
}
