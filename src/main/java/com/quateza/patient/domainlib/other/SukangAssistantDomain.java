/*
 * Serializable display entry with content, title, subtitle and time strings, a source, a group id
 * and type, and an attached ActionDomain.
 */
package com.quateza.patient.domainlib.other;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;

public class SukangAssistantDomain implements Serializable {

	public String content;			//内容
	public String title;			    //标题
	public String time;		        //时间
	public String src;
	public String groupId;
	public ActionDomain action;     //操作
	public String subTitle;
	public int groupType;
	


}
