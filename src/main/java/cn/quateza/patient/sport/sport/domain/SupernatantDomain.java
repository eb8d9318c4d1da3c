/*
 * Explains one sport stage: its name, a heart rate percent text, and time intervals that each hold
 * bound values and their texts.
 */
package cn.quateza.patient.sport.sport.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SupernatantDomain implements Serializable {

    public String stageName;
    public String heartRatePercentDesc;

    /**
     * JSON uses the key timeIntervalExplains, so renaming the Java field leaves the mapping
     * intact.
     */
    @SerializedName("timeIntervalExplains")
    public List<Interval> intervals;

    public static class Interval implements Serializable {
        public String intervalDesc;
        public String lower;
        public String upper;
        public String lowerDesc;
        public String upperDesc;

    }
}
