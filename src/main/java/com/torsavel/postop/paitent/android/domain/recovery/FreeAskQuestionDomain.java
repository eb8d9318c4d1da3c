/*
 * Plain holder of a ConversationFromServerDomain and an ActionDomain; unlike the other types here
 * it does not implement Serializable.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.im.ConversationFromServerDomain;

public class FreeAskQuestionDomain {
    public ConversationFromServerDomain chatGroupDto;
    public ActionDomain freeAskQuestionAction;
}
