/*
 * Serializable response that pairs a CourseResultDomain with a QrShareDomain share card and a
 * redBagAction ActionDomain.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;

public class HeartRateCourseResultDomain  implements Serializable {

    private static final long serialVersionUID = 1L;
    public CourseResultDomain courseResult;
    public QrShareDomain shareSimple;
    public ActionDomain redBagAction;
}
