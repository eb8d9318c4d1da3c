/*
 * Serializable row of an exercise record list: preformatted time strings, an amount, a red-bag
 * flag, a detail action and a long statistics id.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;

public class ExerciseRecordDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public String createdTimeStr;

    public String timeMillisTotalStr;

    public String amount;

    public boolean canRedBag;

    public ActionDomain detailAction;

    public long hrStatisticsId;

}
