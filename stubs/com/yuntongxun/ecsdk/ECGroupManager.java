// Stand-in for the Yuntongxun ECSDK's group manager; the app only fetches it (no member is called).
package com.yuntongxun.ecsdk;

public class ECGroupManager {
    ECGroupManager() {
    }
}
