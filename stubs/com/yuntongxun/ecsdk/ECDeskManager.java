// Stand-in for the Yuntongxun ECSDK's customer-desk manager; the app only fetches it (no member is called).
package com.yuntongxun.ecsdk;

public class ECDeskManager {
    ECDeskManager() {
    }
}
