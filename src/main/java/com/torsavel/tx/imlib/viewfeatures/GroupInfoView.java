/*
 * Callback contract that receives a list of group detail records.
 */
package com.torsavel.tx.imlib.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;

public interface GroupInfoView {
    void showGroupInfo(List<TIMGroupDetailInfo> groupInfoList);
}
