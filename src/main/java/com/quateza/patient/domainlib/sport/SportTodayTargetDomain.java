/*
 * Today's sport target for display: goal type, titles and descriptions, target and completed
 * values, completion rate, progress text, completed items and videos.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.BaseDomain;

import com.quateza.patient.domainlib.app.CompleteDataDomain;

import java.util.List;

public class SportTodayTargetDomain extends BaseDomain {
	
	public int goalType;
	public String targetTitle;
	public String targetDescription;
	/**
	 * A second description field kept alongside targetDescription.
	 */
	public String targetDescriptionV47;
	public int targetValue;
	public String titleInsideCircle;
	/**
	 * This field and actionCompleteProgress are preformatted strings, while targetValue,
	 * completedValue and completedRate are ints.
	 */
	public String currentValueDisplay;
	public String unit;
	public String actionListTitle;
	public String actionCompleteProgress;
	public int actionCount;
	public int completedValue;
    public int completedRate;
	/**
	 * 完成列表
	 */
    public List<CompleteDataDomain> completeList;
    /**
     * 视频列表
     */
    public List<FitnessVideoDomain> fitnessVideoDtoList;
    

}
