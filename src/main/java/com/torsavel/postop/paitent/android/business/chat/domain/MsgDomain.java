/*
 * Serializable data holder for one message entry: sender name, count, type, time, text and an
 * optional image. Fields are public and are set either by the five-argument constructor, which
 * leaves img null, or directly.
 */
package com.torsavel.postop.paitent.android.business.chat.domain;

import cn.quateza.patient.resource.domain.ImageDomain;

import java.io.Serializable;

/**
 * 消息 MsgDomain
 */
public class MsgDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String name;
	public int msg_num;
	public String msg_type;
	public String time;
	public String content;
	public ImageDomain img;
	
	
	public MsgDomain(String name, int msg_num , String msg_type, String time,String content) {
		this.name = name;
		this.msg_num = msg_num;
		this.msg_type = msg_type;
		this.time = time;
		this.content = content;
	}
	public MsgDomain() {
		super();
	}
	

}
