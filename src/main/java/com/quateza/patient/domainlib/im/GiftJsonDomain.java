/*
 * Gift message payload with capitalized field names; the gift constructor copies title, summary,
 * photo URL and points from a GiftDomain, formats the send time and sets DisplayStyle to 0.
 */
package com.quateza.patient.domainlib.im;

import java.io.Serializable;
import java.text.SimpleDateFormat;

/**
 * @ClassName: GiftJsonDomain
 *
 */
public class GiftJsonDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Title;
	public String Summary;
	public String PhotoUrl;
	public int ApplicationType = 0;
	/**
	 * Holds a fixed timestamp literal that only the no-argument constructor keeps; the gift
	 * constructor overwrites it.
	 */
	public String MessageTime = "2015-11-05T15:02:07.64586+08:00";
	public double Points;
	public String RouteName;
	public GiftJsonDomain(){}
	public GiftJsonDomain(GiftDomain gift,long sendTime) {
		// A null gift throws NullPointerException here; ApplicationType and RouteName are not
		// copied and keep 0 and null.
		this.Title = gift.applicationName;
		this.Summary = gift.description;
		this.PhotoUrl = gift.iconUrl;
		// sendTime is boxed to a Long and formatted as epoch milliseconds in the default locale's
		// date-only style, so the time of day is dropped.
		this.MessageTime = SimpleDateFormat.getDateInstance().format(sendTime);
		this.Points = gift.points;
		this.DisplayStyle = 0;
	}
	public int DisplayStyle;
}
