/*
 * One to-do item with a title, picture URL, string id and its actions, on top of BaseDomain.
 */
package com.quateza.patient.domainlib.app;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

public class TodoTaskDomain extends BaseDomain {
    public String title;
    public String pictureUrl;
    public String id;
    public List<ActionDomain> actions;
}
