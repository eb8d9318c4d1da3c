/*
 * Serializable record of a start and end time and an id, with lists of heart-rate points held in a
 * SparseArray under int keys.
 */
package com.quateza.patient.domainlib.sport;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.List;

public class VideoHeartRateRecordDomain implements Serializable{
    public long startTime;
    public long endTime;
    public SparseArray<List<HeartRatePointDomain>> heartRates=new SparseArray<>();
    public String id;
}
