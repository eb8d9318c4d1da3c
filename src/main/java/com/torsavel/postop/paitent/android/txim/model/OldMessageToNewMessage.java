/*
 * Serializable flat record of one chat message: ids, peer, sender, receiver, text, paths and file
 * data as Strings, flags and status as ints, and date, duration and size as longs; imageList is a
 * single String here.
 */
package com.torsavel.postop.paitent.android.txim.model;

import java.io.Serializable;

public class OldMessageToNewMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int _id;
	public int userId;

	public String conversationPeer;
	public String messageId;
	public String sender;
	public String receiver;
	public String text;
	public String imageList;
	public String filePath;
	public String userData;
	public String voiceUuid;
	public String fileUrl;
	public String FileExt;

	public int messageType;
	public int isRead;
	public int isSelf;
	public int sendStatus;
	public int fileIsDownload;
	public int messageStatus;

	public long date;
	public long duration;
	public long voiceSize;


}
