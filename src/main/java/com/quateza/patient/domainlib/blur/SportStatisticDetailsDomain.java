/*
 * Statistics detail for a user's exercise. It holds the date, time and count, the user's name and
 * image, a medal list with its action, and one item per session with durations, calories and a
 * heart rate curve. The nested Content, MedalList and Medal types do not extend BaseDomain, unlike
 * the outer class.
 */
package com.quateza.patient.domainlib.blur;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import com.quateza.patient.domainlib.sport.HeartRatePointDomain;

import java.util.List;

public class SportStatisticDetailsDomain extends BaseDomain {

    public String exerciseDate;
    public long exerciseTime;
    public String exerciseCount;
    public MedalList medalListDto;
    public ActionDomain medalListAction;
    public List<Content> items;
    public String userImage;
    public String userName;

    /**
     * One exercise session. Both id and oldId are kept as strings, and time is a long.
     */
    public static class Content{

        public String id;

        public String oldId;

        public long time;
        
        /**
         * totalDuration is a long while effectiveDuration is an int, so any arithmetic between the
         * two widens the int to long.
         */
        public long totalDuration;// 总时长

        public int effectiveDuration;// 有效时长

        public String calories ;// 卡路里

        public String averageHeartRate ;// 平均心率
        
        public String minHeartRate ;// 最小心率
        
        public String maxHeartRate ;// 最大心率

        /**
         * The heart rate curve uses the same point type as SportRecordChartDomain.
         */
        public List<HeartRatePointDomain> heartRates ;// 心率

    }

    public static class MedalList{
        public List<Medal> medals;
        /**
         * One medal. lighted is a primitive flag that defaults to false, and icon and lightedIcon
         * are two separate image fields.
         */
        public static class Medal{
            public String id ;
            public String condition ;
            public String icon ;
            public String lightedIcon ;
            public String title ;
            public String issuer ;
            public boolean lighted ;
            public String lightedTime ;
            
        }
    }
}
