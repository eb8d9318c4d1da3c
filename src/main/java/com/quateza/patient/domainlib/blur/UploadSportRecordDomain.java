/*
 * Upload payload for one sport record: begin, end and total time, the exercise type, the exercise
 * data list carried as one string, a heart rate point value, and the sport and business ids.
 */
package com.quateza.patient.domainlib.blur;

public class UploadSportRecordDomain {
    public long beginTime;
    public long endTime;
    public long totalTime;
    public int exerciseType;
    public String exerciseDataList;
    public int heartRateCurvePoint;
    public String sportId;
    public String businessId;
}
