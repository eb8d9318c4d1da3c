/*
 * Serializable reservation entry: date, week, time, status and id fields, with time_list holding
 * nested entries of this same type.
 */
package com.torsavel.postop.paitent.android.domain.base;

import java.io.Serializable;
import java.util.List;

public class ReserveTimeDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String date; // 日期
	public String week; // 周
	
	public String time; // 具体时间段
	public int status; // 当前时间段的状态
	public String id; // 具体时间段ID
	
	public List<ReserveTimeDomain> time_list;

}
