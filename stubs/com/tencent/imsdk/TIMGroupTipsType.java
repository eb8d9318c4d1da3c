// Stand-in for the Tencent IM SDK (new API): the group-tips kinds the app's GroupTipMessage names.
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join,
    Quit,
    Kick,
    SetAdmin,
    CancelAdmin,
    ModifyGroupInfo,
    ModifyMemberInfo
}
