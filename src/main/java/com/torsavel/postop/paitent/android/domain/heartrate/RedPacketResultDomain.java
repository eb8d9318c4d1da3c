/*
 * Serializable result listing RedPacketItemDomain rows together with a ShareDomain for sharing
 * them.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import cn.quateza.patient.resource.domain.ShareDomain;

import java.io.Serializable;
import java.util.List;

public class RedPacketResultDomain implements Serializable {

    public List<RedPacketItemDomain> rankList;

    public ShareDomain share;
}
