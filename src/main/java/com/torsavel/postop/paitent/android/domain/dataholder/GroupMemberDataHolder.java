/*
 * Eagerly created singleton that holds one shared list of GroupMemberDomain for handoff between
 * callers. setData stores the given reference strongly, and getData returns that same reference,
 * which is null until the first set.
 */
package com.torsavel.postop.paitent.android.domain.dataholder;

import com.quateza.patient.domainlib.im.GroupMemberDomain;

import java.util.List;

public class GroupMemberDataHolder {

    private static GroupMemberDataHolder ourInstance = new GroupMemberDataHolder();

    private List<GroupMemberDomain> data;

    public static GroupMemberDataHolder getInstance() {
        return ourInstance;
    }

    private GroupMemberDataHolder() {

    }

    public List<GroupMemberDomain> getData() {
        return data;
    }

    public void setData(List<GroupMemberDomain> data) {
        this.data = data;
    }
}
