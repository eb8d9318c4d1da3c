/*
 * Serializable event describing one IM message: its id, the peer, whether it is newly inserted,
 * and the TIMMessage itself.
 */
package com.torsavel.postop.paitent.android.domain.msg;

import com.tencent.TIMMessage;

import java.io.Serializable;

//最近联系人列表 或者 会话列表
public class EventGetMsgDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public String msgId; // 消息Id
	public boolean isInsert; //是否插入新数据
	public String peer; //对方ID
	public TIMMessage msg; //消息

	/**
	 * Argument order is msgId, peer, isInsert, msg, which differs from the field order of isInsert
	 * and peer.
	 */
	public EventGetMsgDomain(String msgId, String peer, boolean isInsert, TIMMessage msg) {
		super();
		this.msgId = msgId;
		this.isInsert = isInsert;
		this.peer = peer;
		this.msg = msg;
	}
}
