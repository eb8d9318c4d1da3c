/*
 * Pairs a text with a show flag; the only constructor sets both, so there is no no-argument way to
 * build one.
 */
package com.quateza.patient.domainlib.community;

import cn.quateza.patient.resource.domain.BaseDomain;

/**
 * Description: 用于帖子定位POI搜索结果
 *
 */

public class PoiSearchDomain extends BaseDomain {

    public String content;
    public boolean show;

    public PoiSearchDomain(String content, boolean show){
        this.content = content;
        this.show = show;
    }
}
