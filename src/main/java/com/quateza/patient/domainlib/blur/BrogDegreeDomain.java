/*
 * Describes a labelled value range with a default, a minimum and a maximum, plus a title and
 * actions. toString prints the object through GsonUtil.
 */
package com.quateza.patient.domainlib.blur;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class BrogDegreeDomain implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public int defaultValue;

    public String defaultLabel;

    public int maxValue;

    public String maxLabel;

    public int minValue;

    public String minLabel;

    public String title;

    public List<ActionDomain> actions;

    /**
     * Sets only the three labels, the title and the default value. maxValue and minValue stay 0,
     * and actions stays null, until they are assigned directly.
     */
    public BrogDegreeDomain(String defaultLabel, int defaultValue, String maxLabel, String minLabel, String title){
        this.defaultLabel = defaultLabel;
        this.defaultValue = defaultValue;
        this.maxLabel = maxLabel;
        this.minLabel = minLabel;
        this.title = title;
    }

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
