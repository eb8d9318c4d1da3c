/*
 * Pairs a unique id with a read flag, both set by the only constructor, so the false initializer
 * on isRead is always replaced by the argument.
 */
package com.quateza.patient.domainlib.im;

import cn.quateza.patient.resource.domain.BaseDomain;

/**
 * Description ：
 * 扩展message中的属性（extInfo）
 */
public class ExtMessageInfoDomain  extends BaseDomain {
    public String uniqId;
    public boolean isRead = false;

    public ExtMessageInfoDomain(String uniqId, boolean isRead) {
        this.uniqId = uniqId;
        this.isRead = isRead;
    }

}
