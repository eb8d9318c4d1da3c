/*
 * One stage of a style's rounds: the stage name, an order index, a description, a round type and
 * its fitness videos.
 */
package com.quateza.patient.domainlib.sport;

import java.io.Serializable;
import java.util.List;

public class SportRoundDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String stage;
	/**
	 * 阶段下标
	 */
	public int order;
	/**
	 * 描述
	 */
	public String description;

	public String roundType;

	public List<FitnessVideoDomain> fitness;

}
