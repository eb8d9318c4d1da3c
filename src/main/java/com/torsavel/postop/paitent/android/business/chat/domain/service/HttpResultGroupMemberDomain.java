/*
 * Group detail response: HttpResultDomain plus a data object holding the group, its doctor and
 * patient members, the current user's membership, the gift list with a points total and the user's
 * chat session.
 */
package com.torsavel.postop.paitent.android.business.chat.domain.service;

import com.torsavel.postop.paitent.android.business.chat.domain.GiftDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.GroupDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.GroupMemberDomain;
import com.torsavel.postop.paitent.android.txim.model.conversation.ConversationDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultGroupMemberDomain extends HttpResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * DataDomain is a non-static inner class, so each instance needs and keeps a reference to an
     * enclosing HttpResultGroupMemberDomain.
     */
    public class DataDomain implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Doctors and patients are held in two separate lists of the same member type, and
         * currentMember is a separate object outside both lists.
         */
        public List<GroupMemberDomain> doctors;
        public String message;
        public GroupMemberDomain currentMember;// 当前用户的成员详细信息
        public GroupDomain chatGroupDto;
        public List<GiftDomain> gifts;
        public double totalPoints;
        public List<GroupMemberDomain> patients;
        public ConversationDomain myChatSession;
    }

    public DataDomain data;
}
