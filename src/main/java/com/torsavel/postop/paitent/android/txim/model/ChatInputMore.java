/*
 * Plain holder pairing an ActionDomain with a title, an icon resource id and an int type code; the
 * TYPE_ constants supply the type values.
 */
package com.torsavel.postop.paitent.android.txim.model;

import cn.quateza.patient.resource.domain.ActionDomain;

public class ChatInputMore {
	public ActionDomain action;
	public String title;
	public int resIcon;
	public int type;
	public static final int  TYPE_IMAGE_STORE = 1;
	public static final int TYPE_IMAGE_TAKE_PHOTO = 2;
	public static final int TYPE_VEDIO = 3;
	public static final int TYPE_CUSTOM_QUESTION = 4;
	public static final int TYPE_CUSTOM_SCALE = 5;
	public static final int TYPE_CUSTOM_KEY=6;
	public static final int TYPE_SEND_GIFT=6;

	/**
	 * Arguments come in the order action, icon, title, type, which differs from the order the
	 * fields are declared in.
	 */
	public ChatInputMore(ActionDomain action, int resIcon, String title, int type) {
		this.action = action;
		this.resIcon = resIcon;
		this.type = type;
		this.title=title;
	}
}
