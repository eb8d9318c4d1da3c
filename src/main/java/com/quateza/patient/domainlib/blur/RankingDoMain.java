/*
 * Gson-mapped ranking made of the current user's own entry, the list of ranked entries and the
 * page actions. The user's entry and the list entries share the nested RankItem type.
 */
package com.quateza.patient.domainlib.blur;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RankingDoMain implements Serializable {

    @SerializedName("myInfo")
    public RankItem item;

    @SerializedName("list")
    public List<RankItem> items;

    @SerializedName("actions")
    public List<ActionDomain> actionDomains;

    /**
     * One ranking row. The numeric fields effectTime and order are ints, while time and amount are
     * display strings.
     */
    public static class RankItem implements Serializable {

        @SerializedName("effectTime")
        public int effectTime;

        @SerializedName("userName")
        public String userName;// 姓名

        @SerializedName("userId")
        public String userId;// 用户ID

        @SerializedName("userPhoto")
        public String userPhoto;

        /**
         * redBagNo1 and newer are primitive booleans, so Gson leaves them false when their keys
         * are missing from the JSON.
         */
        @SerializedName("redBagNo1")
        public boolean redBagNo1;//是否是第一名

        @SerializedName("order")
        public int order;

        @SerializedName("time")
        public String time;// 训练时间

        @SerializedName("amount")
        public String amount;// 红包金额

        /**
         * The action for this row is read from the detailAction key and is null when that key is
         * absent.
         */
        @SerializedName("detailAction")
        public ActionDomain actionDomain;

        @SerializedName("newer")
        public boolean newer;
    }



}
