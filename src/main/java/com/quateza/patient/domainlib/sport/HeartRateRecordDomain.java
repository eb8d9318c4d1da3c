/*
 * One recording session with ids, start, end and effect times, and its heart-rate points.
 */
package com.quateza.patient.domainlib.sport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeartRateRecordDomain implements Serializable {
    
    public String id;
    public String userId;
    public long startTime;
    public long endTime;
    public long effectTime;
    /**
     * Starts as an empty list rather than null, so points can be added right after construction.
     */
    public List<HeartRatePointDomain> heartRates = new ArrayList<HeartRatePointDomain>();
}
