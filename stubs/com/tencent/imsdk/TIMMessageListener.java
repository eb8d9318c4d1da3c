// Stand-in for the Tencent IM SDK (new API): receives the messages the local store takes in
// (see TIMManager.addMessageListener), on the main thread.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
