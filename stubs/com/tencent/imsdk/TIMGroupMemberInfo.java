// Stand-in for the Tencent IM SDK (new API): a group member as a group-tips part names it.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;
    private final String nameCard;

    public TIMGroupMemberInfo(String user, String nameCard) {
        this.user = user;
        this.nameCard = nameCard == null ? "" : nameCard;
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }
}
