/*
 * Serializable personal heart evaluation in which every metric, including numeric ones such as
 * heart age and the heart-rate bounds, is carried as a string.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import java.io.Serializable;

public class PersonEvaluationDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 心下降速度
     */
    public String downSpeed;
    /**
     * 打败百分比
     */
    public String beatPercent;

    /**
     * Descriptive text paired with beatPercent and held separately from the percentage value.
     */
    public String beatPercentDesc;

    /**
     * 心率的值
     */
    public String hrMax;

    /**
     * 心脏健康年龄
     */
    public String heartAge;

    /**
     * 心率恢复能力的排行
     */
    public String timeRank;

    /**
     * 有效训练总时长
     */
    public String totalEffectTime;

    /**
     * 安静心率
     */
    public String hrRest;

    /**
     * 心率区间上限
     */
    public String thrCeiling;
    /**
     * 心率区间下限限
     */
    public String thrFloor;
}
