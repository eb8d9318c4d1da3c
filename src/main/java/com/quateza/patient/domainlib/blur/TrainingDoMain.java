/*
 * Gson-mapped training history for a user: name, photo, a next action and a list of sessions. Each
 * session carries an amount and whether it can be opened, start time and total duration strings,
 * calories as a number and as text, and its actions.
 */
package com.quateza.patient.domainlib.blur;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TrainingDoMain implements Serializable{

    @SerializedName("userName")
    public String userName;

    @SerializedName("userPhoto")
    public String userPhoto;

    @SerializedName("nextAction")
    public ActionDomain nextAction;


    @SerializedName("dataList")
    public List<Data> datas;

    public static class Data implements Serializable{

        /**
         * This is the only setter in the class. The field is also public, so direct writes reach
         * it without going through this method.
         */
        public void setAmount(String amount) {
            this.amount = amount;
        }

        @SerializedName("amount")
        public String amount;// 红包金额

        @SerializedName("canOpenRedBag")
        public boolean canOpenRedBag;// 是否可以拆红包
        
        @SerializedName("id")
        public String id;
        
        @SerializedName("createdTimeStr")
        public String createdTimeStr;// 开始训练时间
        
        @SerializedName("timeMillisTotalStr")
        public String timeMillisTotalStr;// 总时长
        
        @SerializedName("calorieDisplay")
        public String calorieDisplay;// 卡路里显示
        
        /**
         * calorie holds the numeric value, while calorieDisplay above holds the text shown to the
         * user.
         */
        @SerializedName("calorie")
        public int calorie;// 卡路里
        
        /**
         * The detail action is read from the detailAction key, separately from the actions list
         * below.
         */
        @SerializedName("detailAction")
        public ActionDomain domain;

        @SerializedName("actions")
        public List<ActionDomain> actions;
    }
}
