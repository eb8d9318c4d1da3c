/*
 * One heart rate recording session with ids, start and end times, effective seconds and its
 * samples. The sample list starts empty, so points can be added without a null check.
 */
package cn.quateza.patient.sport.sport.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeartRateRecordDomain implements Serializable {
    public String id; // 心率记录ID GUID(临时ID)
    public String userId; // 用户ID
    public long startTime; // 开始时间
    public long endTime; // 结束时间
    public long effectTime; // 有效时长（秒） 有效运动时间（秒）
    public List<HeartRatePointDomain> heartRates = new ArrayList<>();
}
