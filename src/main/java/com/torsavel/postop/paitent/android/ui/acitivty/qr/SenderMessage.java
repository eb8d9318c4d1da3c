/*
 * Serializable message with an integer type and a string payload, moved to and from JSON through
 * GsonUtil: buildSenderMessage parses JSON text into an instance, and toString writes the instance
 * out as JSON.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.qr;

import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.io.Serializable;

public class SenderMessage implements Serializable {

	private static final long serialVersionUID = 22L;
	
	/**
	 * 数据内容:心率
	 */
	private String data;;

	private int msgType;

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getData() {
		return data;
	}

	/**
	 * The parameter name aside, any string payload is stored here.
	 */
	public void setData(String heartRate) {
		this.data = heartRate;
	}

	public static SenderMessage buildSenderMessage(String message) {
		return GsonUtil.toDomain(message, SenderMessage.class);
	}

	@Override
	public String toString() {
		return  GsonUtil.toJson(this);
	}
}
