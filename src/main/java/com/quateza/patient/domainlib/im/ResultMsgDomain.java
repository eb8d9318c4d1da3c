/*
 * Message list result: server conversations, a SukangAssistantDomain entry, notice and team counts
 * and a NoticeOtherDomain notice.
 */
package com.quateza.patient.domainlib.im;

import cn.quateza.patient.resource.domain.BaseDomain;

import com.quateza.patient.domainlib.other.NoticeOtherDomain;
import com.quateza.patient.domainlib.other.SukangAssistantDomain;

import java.util.List;

/**
 * @ClassName: ResultMsgDomain
 */
public class ResultMsgDomain extends BaseDomain {
	public List<ConversationFromServerDomain> list ;
	public SukangAssistantDomain sukang;
	public int noticeSize;
	public int teamSize;
	public NoticeOtherDomain notice;
}
