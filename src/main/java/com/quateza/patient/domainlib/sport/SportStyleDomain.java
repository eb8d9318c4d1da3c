/*
 * Offers the running style, the free style and a list of selectable courses, each one a
 * SportStyleItemDomain.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

public class SportStyleDomain extends BaseDomain {
    public SportStyleItemDomain runningStyle;//跑步风格
    public SportStyleItemDomain freeStyle;//自由风格
    public List<SportStyleItemDomain> courses;//自选课程
}
