/*
 * Carries the settings of a Borg rating scale: a title, a default value with its label, and
 * minimum and maximum labels and values. toString gives the JSON form.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;

public class BrogDegreeDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String defaultLabel; // 默认标签
    public int defaultValue;     // 默认值
    public int minValue; // 最小值
    public int maxValue; // 最大值
    public String maxLabel; // 最大标签
    public String minLabel; // 最小标签
    public String title;  // 标题

    /**
     * minValue and maxValue are not set here, so they stay 0 unless assigned later.
     */
    public BrogDegreeDomain(String defaultLabel, int defaultValue, String maxLabel, String minLabel, String title) {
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
