/*
 * Serializable pair of a group id and a long; the constructor stores its time argument in isTop.
 */
package com.torsavel.postop.paitent.android.txim.model;

import java.io.Serializable;

public class SetConversationTopDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public SetConversationTopDomain(String groupId, long time) {
		super();
		this.groupId = groupId;
		this.isTop =  time;
	}

	public String groupId;
	public long isTop;
}
