/*
 * Supplies the sporting screen with the target heart rate, read through the shared sport helper
 * rather than requested here.
 */
package cn.quateza.patient.sport.sport.model;

import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.sport.common.SportComm;
import cn.quateza.patient.sport.sport.contract.SportingContract;

public class SportingModel implements SportingContract.Model {
    @Override
    public TargetHeartRateDomain loadTargetHeartRate(){
        return SportComm.getTargetHeartRate();
    }
}
