/*
 * Per-metric policy that buffers samples and returns a record to save, or null.
 */
package cn.quateza.bleservice.common.strategy;

import cn.quateza.patient.resource.domain.BaseDataDomain;

public interface BeforeSaveStrategy {
    public BaseDataDomain handleData(String value, long millionsOfTime, String sportId, long startTime, int trackType);
    public BaseDataDomain forceSave(String sportId, int trackType, long currentTime);
}
