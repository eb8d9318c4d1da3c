/*
 * Per-day statistics with a next action and a list of items. Each item pairs display strings with
 * the raw integer values behind them.
 */
package com.quateza.patient.domainlib.blur;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SportStatisticsDayDomain {
    public ActionDomain nextAction;
    @SerializedName("items")
    public List<Item> items;
    public static class Item{
        public String sportDateDisplay;
        public String completedValueDisplay;
        public String goalValueDisplay;
        public String goalDescription;
        public String validSportSecondSDisplay;
        public String reachStandDisplay;
        
        /**
         * The raw integers sit beside their display strings; for example, validSportSecond matches
         * validSportSecondSDisplay and goalValue matches goalValueDisplay. Each defaults to 0 when
         * its key is absent.
         */
        public int validSportSecond;
        public int completedRate;
        public int completedValue ;
        public int goalValue ;
        
    }
}
