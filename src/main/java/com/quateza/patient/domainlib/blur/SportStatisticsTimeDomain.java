/*
 * List of sport entries with a next action. Each item holds a numeric type and a date, text for
 * both, goal details and its own actions.
 */
package com.quateza.patient.domainlib.blur;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.util.List;

public class SportStatisticsTimeDomain {
    public ActionDomain nextAction;
    public List<Item> dataList;
    public static class Item{
        public String id;
        public String sportTypeText;
        public String sportTimeText;
        public String completedValue;
        public String goalDescription;
        public String goalPicUrl;
        public List<ActionDomain> actions;
        /**
         * sportType and sportDate are primitives, so an item without those keys reads 0 for both.
         */
        public int sportType;
        public long sportDate;
        
    }
}
