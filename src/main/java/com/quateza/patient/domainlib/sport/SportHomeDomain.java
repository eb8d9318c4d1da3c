/*
 * Aggregates sport home data: Brog rating, target types, today's target, target heart rate, sport
 * style, heart-lung reserve, actions, an intro URL and the steward flag.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;

import com.quateza.patient.domainlib.blur.BrogDegreeDomain;

import java.io.Serializable;
import java.util.List;

public class SportHomeDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public BrogDegreeDomain brogDegreeDto;							//Brog评级
	/**
	 * Each SportTargetTypeDomain carries its own list of SportTargetDomain options.
	 */
	public List<SportTargetTypeDomain> sportTargets;				//运动目标类型列表
	
	public List<ActionDomain> actions;								//操作列表
	
	public TargetHeartRateDomain targetHeartRate;					//目标心率
	
	public SportTodayTargetDomain todaySportTarget;					//今日运动目标
	public boolean enteredSteward;									//是否进入管家
	public SportStyleDomain sportStyle;								//运动风格
	public String hearRateSportIntroduceUrl;						//心率运动介绍Url
	public SportHeartLungDomain heartLungCapacityReserve;			//心肺功能储备
	
}
