/*
 * Serializable, Gson-mapped result record for a person: heart age and rate summaries, scored
 * items, interval lists for three curves, weekly sport targets and counts, and flags for tests and
 * evaluations. Keys with @SerializedName differ from their field names, while the rest rely on the
 * JSON key matching the field name. toString renders the record through GsonUtil.toJson.
 */
package cn.quateza.patient.blur.domain;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PersonDoMain implements Serializable {

    /**
     * A fixed id keeps Java-serialized copies readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    public static class Item implements Serializable {

        public int score;

        public String name;

        public String conclusion;
    }

    public String heartAge;

    public String title;

    public String subTitle;

    public String beatPercent;

    public String measurementTime;

    @SerializedName("items")
    public List<Item> items;//level,满分5，分数含义；名词，解读

    @SerializedName("actions")
    public List<ActionDomain> domain;

    /**
     * One interval per entry, bounded by integer lower and upper values, with a description.
     */
    public static class Intervals implements Serializable {
        public int upper;
        public int lower;
        public String desc;
    }

    @SerializedName("restingHeartRateIntervals")
    public List<Intervals> heartIntervals;//动态心率曲线图区间

    public String heartRate;

    @SerializedName("heartRateDownIntervals")
    public List<Intervals> downIntervals;//降压曲线图区间

    public String downSpeed;

    @SerializedName("heartRateUpIntervals")
    public List<Intervals> upIntervals;//升压图区间

    public String upSpeed;

    @SerializedName("evaluationDescList")
    public List<String> evaluationDescList;//恢复心率说明

    @SerializedName("sportSuggestDescList")
    public List<String> sportSuggestDescList;//运动建议


    /**
     * Min and max bounds for weekly seconds and days, kept as raw ints straight from JSON.
     */
    public int minValidSecondsPerWeek;
    public int maxValidSecondsPerWeek;
    public int minValidDaysPerWeek;
    public int maxValidDaysPerWeek;
    /**
     * The dates arrive as one string, not a list; splitting them is left to callers.
     */
    public String weeklySportDates;//本月运动，20160409、20160410、20160411

    public String timeDisplay;
    public String targetHeartRateDisplay;

    public int validSecondsTwoWeeksAgo;// 两周前运动分钟数
    public int validSecondsAWeeksAgo;// 一周前运动分钟数
    public int validDaysTwoWeeksAgo;// 两周前运动天数
    public int validDaysAWeeksAgo;// 一周前运动天数


    public boolean hasDoctorSetHeartRate;//相对于医生的目标心率
    public String dailySportMinutes;//本次/当次 运动时间

    public String restHeartRate;//静息心率

    public String assessmentButtonDisplay;//跳转评估按钮上的文字，为空或 null时，不显示

    public boolean hasTested;//疲劳测试

    public boolean hasEvaluation;



    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
