/*
 * Serializable record of a single chat message. The constant strings are the values stored in
 * msg_type, one constructor fills a text message and the other a voice message, and fields a
 * constructor does not take keep their Java defaults for the caller to set directly.
 */
package com.torsavel.postop.paitent.android.business.chat.domain;

import cn.quateza.patient.resource.domain.ImageDomain;

import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;

import java.io.Serializable;

/**
 * 聊天对象
 * 
 */
public class ChatDomain implements Serializable {

	/**
	 * Values for msg_type; they are plain strings, so a type check must use equals rather than
	 * reference comparison.
	 */
	public static final String MSG_TYPE_TEXT = "MSG_TYPE_TEXT";
	public static final String MSG_TYPE_NOTICE = "MSG_TYPE_NOTICE";
	public static final String MSG_TYPE_IMAGE = "MSG_TYPE_IMAGE";
	public static final String MSG_TYPE_VOICE = "MSG_TYPE_VOICE";
	private static final long serialVersionUID = 1L;
	public String name;// 名字
	public String msg_type;// 信息类型
	public long date;// 发送时间
	public boolean fromme;// 是否自己发送的
	public String content;// 内容 如果是图片就不显示
	public PhotoInfo photoInfo;// 图片
	public String id; // 图片ID，时间戳
	public ImageDomain head_img; // 用户头像图片
	public String filePathString; // 音频路径
	public float time; // 音频时间长度

	public ChatDomain() {
		super();
	}

	/**文本聊天*/
	public ChatDomain(String name, String msg_type, long date, String content, boolean fromme) {
		super();
		this.name = name;
		this.msg_type = msg_type;
		this.date = date;
		this.content = content;
		// The voice fields are not set here, so filePathString stays null and time stays 0 for a
		// text message.
		this.fromme = fromme;
	}

	/**语音*/
	public ChatDomain(String name, String msg_type, long date, String filePathString, float time, boolean fromme) {
		super();
		this.name = name;
		this.msg_type = msg_type;
		this.fromme = fromme;
		this.date = date;
		// content is not set for a voice message and stays null; the audio is reached only through
		// filePathString and time.
		this.filePathString = filePathString;
		this.time = time;
	}

}
