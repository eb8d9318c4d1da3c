/*
 * One labelled colour with an int value, used for the sport animation ring; toString renders it as
 * JSON.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;

public class SportRingColorsDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String label; // 名称 组合颜色定义
    public String color;   // 颜色
    public int value;

    /**
     * The parameter order is color, label, value, which differs from the field order of label then
     * color.
     */
    public SportRingColorsDomain(String color, String label, int value) {
        this.color = color;
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
