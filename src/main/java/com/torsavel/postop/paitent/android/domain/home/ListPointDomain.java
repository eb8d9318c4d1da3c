/*
 * Serializable titled chart series: an id, a list of PointDomain points and an action for more.
 */
package com.torsavel.postop.paitent.android.domain.home;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ListPointDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String id;
    public ActionDomain moreAction;
    public List<PointDomain> chartPoints;
}
