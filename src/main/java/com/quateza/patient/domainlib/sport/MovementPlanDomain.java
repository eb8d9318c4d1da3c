/*
 * A movement plan combining fitness videos, plan info entries and a list of actions, with no
 * behavior of its own.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

public class MovementPlanDomain extends BaseDomain {

    public List<FitnessVideoDomain> fitnessVideoDtoList;
    public List<MovementPlanInfoDomain> movementPlanInfoDtoList;
    public List<ActionDomain> actions;

}
