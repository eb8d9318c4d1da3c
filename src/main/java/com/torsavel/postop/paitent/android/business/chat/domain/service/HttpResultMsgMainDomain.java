/*
 * Response wrapper whose data carries a list of chat sessions, one notice, and the noticeSize and
 * teamSize counts, parsed as a HttpResultDomain subtype.
 */
package com.torsavel.postop.paitent.android.business.chat.domain.service;

import com.torsavel.postop.paitent.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.NoticeOtherDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultMsgMainDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public DataDomain data;

    /**
     * Non-static inner class, so each instance belongs to an enclosing HttpResultMsgMainDomain.
     */
    public class DataDomain implements Serializable
    {
        public List<ChatSessionDomain> list;
        public NoticeOtherDomain notice;
        public int noticeSize;  //总数
        public int teamSize;
    }

}
