/*
 * Content entry extending BaseDomain, with id, title, summary, picture, icon and page URLs, and a
 * list of actions.
 */
package com.torsavel.postop.paitent.android.domain.home;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

public class HealthSelectedContentDomain extends BaseDomain {
    public String id;
    public String title;
    public String pictureUrl;
    public List<ActionDomain> actions;
    public String summary;
    public String url;
    public String iconUrl;
}
