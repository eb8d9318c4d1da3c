/*
 * Serializable holder for a map from string keys to ActionDomain values; the constructor keeps the
 * caller's map reference rather than a copy.
 */
package com.torsavel.postop.paitent.android.domain.base;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.Map;

public class JPushExchangeDomain implements Serializable
{
	private static final long serialVersionUID = 1L;
	public Map<String,ActionDomain> pushCategoryMap;

    public JPushExchangeDomain(Map<String,ActionDomain> pushCategoryMap){
        this.pushCategoryMap=pushCategoryMap;
    }
}
