/*
 * Serializable record of one notice, with ids, title, content, type codes, creation time, and push
 * and recency flags, but no behavior.
 */
package com.quateza.patient.domainlib.other;

import java.io.Serializable;

public class NoticeOtherDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int id;
	public String title;
	public int noticeType;
	public String content;
	public boolean isNeedPush;
	public long created;
	public int builderId;
	public boolean isRecent;
	public int businessId;
	public int businessTypeId;
		
}
