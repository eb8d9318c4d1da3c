/*
 * Callback contract for group pendency items: the latest one with its unread count, or the full
 * list.
 */
package com.torsavel.tx.imlib.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.List;

public interface GroupManageMessageView {
    void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unRead);

    void onGetGroupManageMessage(List<TIMGroupPendencyItem> messageList);
}
