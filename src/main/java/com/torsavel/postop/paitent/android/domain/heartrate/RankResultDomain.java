/*
 * Serializable ranking response: the ordered RankListDomain rows, the current user's own row in
 * myInfo, and a nextAction.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class RankResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<RankListDomain> orderInfo;

    public RankListDomain myInfo;

    public ActionDomain nextAction;
}
