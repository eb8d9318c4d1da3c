/*
 * Details of a sport record: a completion rate and score, today's goal as a Content block, and a
 * list of per-metric Items. Content holds integer progress against a target, while Item holds
 * display strings and an icon URL.
 */
package com.quateza.patient.domainlib.blur;

import cn.quateza.patient.resource.domain.BaseDomain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SportRecordDetailsDomain extends BaseDomain {

    public int completedRate; //达成率
    public String completedValueDisplay;
    public int sportValue; //运动得分
    /**
     * The goal block and the item list come from the todayGoalForSportDetailDto and sportDetail
     * keys, and each is null when its key is absent.
     */
    @SerializedName("todayGoalForSportDetailDto")
    public Content content;
    @SerializedName("sportDetail")
    public List<Item> items;

    /**
     * The outer completedRate is read from JSON on its own and is not computed from completedValue
     * and targetValue here.
     */
    public static class Content extends BaseDomain {
        public int completedValue; //完成值
        public int targetValue; //目标值
        public String typeDescription; //类型描述
        public String goalDescription; //目标描述
    }
    public static class Item extends BaseDomain {
        public String completedValue; //运动值
        public String description; //运动描述
        public String picUrl; //运动图标
        public String unit; //运动单位
    }
}
