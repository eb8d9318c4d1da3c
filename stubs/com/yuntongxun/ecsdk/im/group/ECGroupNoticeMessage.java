// Stand-in for the Yuntongxun ECSDK's group notice; the app only logs that one came. With no IM server
// none comes.
package com.yuntongxun.ecsdk.im.group;

public class ECGroupNoticeMessage {
    ECGroupNoticeMessage() {
    }
}
