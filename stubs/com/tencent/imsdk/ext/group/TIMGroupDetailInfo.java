// Stand-in for the Tencent IM SDK (new API): a group's details as the app reads them (its id). With no
// group server the stand-in makes none.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    private final String groupId;

    TIMGroupDetailInfo(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
