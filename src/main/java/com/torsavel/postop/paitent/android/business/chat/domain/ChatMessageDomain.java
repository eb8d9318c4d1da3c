/*
 * Serializable record of one chat message: times, type, ids, sender and receiver, text, attached
 * file details, read and send state, and audio length. It holds data only, in public fields.
 */
package com.torsavel.postop.paitent.android.business.chat.domain;

import java.io.Serializable;

public class ChatMessageDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public long CreateDate;
	public long ReceiveDate;
	public int MessageType;
	public String MessageId;
	public String UserId;
	public String UserData;
	public String SessionId;
	public String Sender;
	public String Receiver;
	public String Text;
	public int FileIsDownload;// 图片文件是否下载
	public String FilePath;// 文件路径
	public String FileUrl;// 文件服务器URL
	public String FileExt;// 文件扩展名
	public int _id;
	public int IsRead;
	public int SendStatus; // 发送状态
	public int BoxType;
	public int Duration;// 录音时长
	public static final int MESSAGE_TYPE_TXT = 4;

}
