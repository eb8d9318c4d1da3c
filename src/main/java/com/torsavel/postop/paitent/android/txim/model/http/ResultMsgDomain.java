/*
 * Payload of a message-list response: a list of ConversationDomain entries, one NoticeOtherDomain
 * entry, one SukangAssistantDomain entry and two integer counts. All are public fields with no
 * logic of their own.
 */
package com.torsavel.postop.paitent.android.txim.model.http;

import cn.quateza.patient.resource.domain.BaseDomain;

import com.torsavel.postop.paitent.android.business.chat.domain.NoticeOtherDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.SukangAssistantDomain;
import com.torsavel.postop.paitent.android.txim.model.conversation.ConversationDomain;

import java.util.List;

public class ResultMsgDomain extends BaseDomain  {

	public List<ConversationDomain> list;
	public  NoticeOtherDomain notice;   //通知
	public  SukangAssistantDomain sukang; // 术康助理
	public int noticeSize;
	public int teamSize;

}
