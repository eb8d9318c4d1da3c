/*
 * Holds sport target groups, each a SportTarget with flags, ids, a condition and its own list of
 * nested Target entries.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class SupernatantDomain implements Serializable{
    public List<SportTarget> sportTargets;


    public static class SportTarget{

        /**
         * Each Target has its own chosen flag, separate from the group's, and may carry an
         * ActionDomain.
         */
        public static class Target{
            public String id;
            public String title;
            public String description;
            public String unit;
            /**
             * A String here, whereas SportTargetDomain.value is an int.
             */
            public String value;
            public ActionDomain action;

            public boolean chosen; //是否选中
        }

        public List<Target> targets;
        public boolean chosen; //是否选中
        public boolean needPopup; //是否确定后弹出
        public String title;
        public int goalType;
        public String id;
        public String condition;
        public String heartRateDeviceUrl;
    }
}
