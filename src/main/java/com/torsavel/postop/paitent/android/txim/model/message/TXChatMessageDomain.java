/*
 * Stored form of one chat message, with fields copied from a TIMMessage plus local paths, image
 * and voice data. userData joins parts with "|$|", and the fourth part carries the sender's member
 * data, which getSenderProfile turns back into a GroupMemberDomain. Equality and hashing use
 * messageId only, so a domain can be matched against a TIMMessage by its id.
 */
package com.torsavel.postop.paitent.android.txim.model.message;

import android.text.TextUtils;

import com.torsavel.postop.paitent.android.business.chat.domain.GroupMemberDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.tencent.TIMMessage;

import java.io.Serializable;
import java.util.List;

public class TXChatMessageDomain implements Serializable{
	public static final int MESSAGE_TYPE_TXT = 4;
	private static final long serialVersionUID = 1L;
	/**
	 * Row key, kept apart from messageId, which equality uses.
	 */
	public int _id;
	public String messageId;
	public String uniqueMessageId;
	public String userId;
    public int messageType;
    public long date;
    /**
     * Holds a TIMMessageStatus ordinal when filled by changeTIMMessageToChatMessage.
     */
    public int sendStatus;
    public int messageStatus;
    public String sender;
    public String receiver;
    public String text;
    public String filePath;
    public int isRead;
    /**
     * 1 when this account sent the message, 0 when it was received, anything else for a notice.
     */
    public int isSelf;
    
    public String conversationPeer;	
    public long duration;
	public String fileUrl;
    public String userData;
    public List<TXImageDomain> imageList;
    public String FileExt;
	public long voiceSize;
	public String voiceUuid;
    
	public GroupMemberDomain getSenderProfile() {
		GroupMemberDomain profile = null;
		if(!TextUtils.isEmpty(userData)){
			// the fourth "|$|"-separated part holds the sender's member data
			String []user = userData.split("\\|\\$\\|");
			profile = GsonUtil.toDomain(user.length > 3 ? user[3] : null, GroupMemberDomain.class);
		}
        return profile;
    }
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof TXChatMessageDomain)
			return messageId.equals(((TXChatMessageDomain)o).messageId);
		else if(o instanceof TIMMessage)
			return messageId.equals(((TIMMessage)o).getMsgId());
		else
			return false;
	}

	@Override
	public int hashCode() {
		// Gives 0 for a null id, which stays consistent with equals comparing messageId.
		return messageId == null ? 0 : messageId.hashCode();
	}
}
