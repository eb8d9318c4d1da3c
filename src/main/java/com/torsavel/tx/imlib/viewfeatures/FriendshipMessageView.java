/*
 * Callback contract for friendship items: the latest one with its unread count, or the full list.
 */
package com.torsavel.tx.imlib.viewfeatures;

import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

import java.util.List;

public interface FriendshipMessageView {
    void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unRead);

    void onGetFriendshipMessage(List<TIMFriendFutureItem> messageList);
}
