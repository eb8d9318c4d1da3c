/*
 * One entry in the chat input's extra panel: an action, an icon resource id, a title and a type
 * code from the constants below, all set by the only constructor.
 */
package com.quateza.patient.domainlib.im;

import cn.quateza.patient.resource.domain.ActionDomain;

/**
 * @ClassName: ChatInputMore
 */
public class ChatInputMore {
    public ActionDomain action;
    public int resIcon;
    public int type;
    public String title;

    /**
     * Parameters take the title before the type, the reverse of the field order, so callers must
     * pass them in this order.
     */
    public ChatInputMore(ActionDomain action ,int resIcon,String title,int type) {
		this.action = action;
        this.resIcon = resIcon;
        this.type = type;
        this.title =  title;
    }

    /**
     * Type codes are written as hex literals with values from 1 to 6.
     */
    public static final int TYPE_IMAGE_STORE = 0x1;//相册
    public static final int TYPE_IMAGE_TAKE_PHOTO = 0x2;//拍照
    public static final int TYPE_VEDIO = 0x3;//小视频
    public static final int TYPE_CUSTOM_QUESTION = 0x4;//擅长
    public static final int TYPE_CUSTOM_SCALE= 0x5;//量表
	public static final int TYPE_CUSTOM_KEY = 0x6;//打call
	public static final int TYPE_SEND_GIFT=0x6;//礼物

}
