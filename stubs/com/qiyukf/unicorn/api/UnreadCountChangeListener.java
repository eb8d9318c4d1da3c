// Stand-in for Qiyu customer service's UnreadCountChangeListener. With no service server no message
// comes, so the unread count stays 0 and the listener is never called.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
