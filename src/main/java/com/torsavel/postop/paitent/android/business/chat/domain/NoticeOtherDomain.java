/*
 * Serializable notice record holding id, title, content, creation time, flags and builder and
 * business ids, all as public fields without logic.
 */
package com.torsavel.postop.paitent.android.business.chat.domain;

import java.io.Serializable;

public class NoticeOtherDomain implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	public int id;
	public String title;  //标题
	public String content;  //内容
	public long created;  //创建时间
	public boolean isRecent;
	public int noticeType;
	public boolean isNeedPush;
	public int builderId;
	public int businessId;
	public int businessTypeId;

}
