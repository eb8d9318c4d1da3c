/*
 * Gson-mapped exercise assessment for a user. It holds resting and exercise heart rate figures
 * with their levels, the interval tables used to grade them, weekly training targets and recent
 * totals, a screening result, a movement plan, suggestion texts and fitness videos. Most values
 * arrive as preformatted display strings. The class is Serializable with a fixed version id, and
 * toString renders it through GsonUtil.
 */
package com.quateza.patient.domainlib.blur;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import com.google.gson.annotations.SerializedName;
import com.quateza.patient.domainlib.sport.FitnessVideoDomain;
import com.quateza.patient.domainlib.sport.MovementPlanDomain;
import com.quateza.patient.domainlib.sport.MovementPlanInfoDomain;

import java.io.Serializable;
import java.util.List;

public class PersonDoMain implements Serializable {

    private static final long serialVersionUID = 1L;


    @SerializedName("actions")
    public List<ActionDomain> domain;

    /**
     * The movementRiskScreenDto key is read into a field named radioDomain of type SportDoMain.
     */
    @SerializedName("movementRiskScreenDto")
    public SportDoMain radioDomain;

    public boolean hasEvaluation;  //是否已经评估过运动能力

    public String assessmentButtonDisplay;  //按钮显示文字
    public String timeDisplay;
    public String restHeartRate;  //静息心率
    public String restHeartRateLevel;  //静息心率等级
    public String upSpeed;//运动提升
    public String upSpeedLevel;//运动提升等级
    public String downSpeed;//运动下降
    public String downSpeedLevel;//运动下降等级
    public String heartRate;//运动心率
    public String beatPercent;
    public String heartAge;//心率年龄

    /**
     * Weekly bounds come in max and min pairs: one pair counts days and the other counts seconds
     * of training.
     */
    public int maxValidDaysPerWeek;
    public int minValidDaysPerWeek;
    public int maxValidSecondsPerWeek; // 每周有效训练时长
    public int minValidSecondsPerWeek;
    /**
     * Totals for the last week and for the week before, kept in the same units as the matching day
     * and second bounds.
     */
    public int validDaysAWeeksAgo;
    public int validDaysTwoWeeksAgo;
    public int validSecondsAWeeksAgo;
    public int validSecondsTwoWeeksAgo;


    /**
     * The three interval lists read keys whose names differ from the field names.
     * SportEvaluateDomain reads the same keys into fields named after them.
     */
    @SerializedName("heartRateUpIntervals")
    public List<Interval> upIntervals; //心率提升区间
    @SerializedName("heartRateDownIntervals")
    public List<Interval> downIntervals; //心率降低区间
    @SerializedName("restingHeartRateIntervals")
    public List<Interval> heartIntervals; //静息心率区间

    @SerializedName("sportDetailItemDtos")
    public List<MovementPlanInfoDomain> sportDetailItemDtos;

    /**
     * Item is a separate type from SportDoMain.Item despite having the same fields, so one cannot
     * be assigned to the other.
     */
    @SerializedName("items")
    public List<Item> items;   //自己完成的情况
    /**
     * Implements Serializable so that the list nested in this Serializable class can be serialized
     * along with it.
     */
    public static class Item implements Serializable {
        public String name;
        public int score;
        public String conclusion;
    }


    @SerializedName("evaluationDescList")
    public List<String> evaluationDescList;
    @SerializedName("sportSuggestDescList")
    public List<String> sportSuggestDescList;


    /**
     * These flags have no annotation, so under Gson's default naming they are matched by field
     * name, and they stay false when their keys are absent.
     */
    public boolean hasTested;
    public boolean hasDoctorSetHeartRate;


   public MovementPlanDomain movementPlanDto;

  public String title;
  public String subTitle;

    public String weeklySportDates;  // 每周完成达标时间

    public String targetHeartRateDisplay;

    public String dailySportMinutes;   //每日运动时间

    public String measurementTime;  //每日运动时间段






    /**
     * The video list is read from the JSON key named content.
     */
    @SerializedName("content")
    public List<FitnessVideoDomain> videosList;
    /**
     * Returns the GsonUtil.toJson result for this instance instead of the default class-and-hash
     * string.
     */
    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
