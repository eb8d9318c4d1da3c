/*
 * Gift payload for a chat message, built from a GiftDomain by copying its title, summary, image
 * and points and stamping the current date.
 */
package com.torsavel.postop.paitent.android.business.chat.domain;

import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;

import java.io.Serializable;
import java.text.SimpleDateFormat;

/**
 * <p/> 送礼对象
 */

public class GiftJsonDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String RouteName;
    public int ApplicationType = 0;//应用类型
    /**
     * This fixed timestamp remains only when the no-argument constructor is used; the GiftDomain
     * constructor replaces it with a date in a different format.
     */
    public String MessageTime = "2015-11-05T15:02:07.64586+08:00";
    public String Title;
    public String Summary;
    public String PhotoUrl;
    public double Points;
    public int DisplayStyle;

    public GiftJsonDomain(GiftDomain giftDomain) {
        this.Title = giftDomain.applicationName;
        this.Summary = giftDomain.description;
        // The icon is not copied as is but passed through MyViewTool.getImageUrl, so PhotoUrl
        // holds whatever that method builds from iconUrl.
        this.PhotoUrl = MyViewTool.getImageUrl(giftDomain.iconUrl);
        // getDateInstance uses the default locale's date style, so MessageTime gets only the date
        // part, unlike the full offset timestamp of the field default.
        this.MessageTime = SimpleDateFormat.getDateInstance().format(TimerTool.getCurrentTime());
        this.Points = giftDomain.points;
        // RouteName and ApplicationType are not taken from giftDomain here, so they stay null and
        // 0.
        DisplayStyle = 0;
    }

    public GiftJsonDomain() {
    }
}
