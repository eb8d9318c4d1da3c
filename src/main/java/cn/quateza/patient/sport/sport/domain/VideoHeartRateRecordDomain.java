/*
 * Heart rate record of a video session: an id, start and end times, and sample lists grouped by an
 * int key in a SparseArray that starts empty.
 */
package cn.quateza.patient.sport.sport.domain;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.List;

public class VideoHeartRateRecordDomain implements Serializable {
    public String id; // 心率记录ID GUID(临时ID)
    public SparseArray<List<HeartRatePointDomain>> heartRates = new SparseArray<>();
    public long startTime; // 开始时间
    public long endTime; // 结束时间
}
