/*
 * One scored item of an FMS test result, with its name, score and conclusion.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.domain.BaseDomain;

public class FMSTestResultItemDomain extends BaseDomain {
    public String name;
    public int score;
    public String conclusion;
}
