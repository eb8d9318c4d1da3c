/*
 * Serializable gift item with its display data and point values; GiftJsonDomain copies
 * applicationName, description, iconUrl and points from it into a chat payload.
 */
package com.torsavel.postop.paitent.android.business.chat.domain;

import java.io.Serializable;

/**
 * 送礼对象
 *
 */

public class GiftDomain implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	public String applicationName;
	public String iconUrl;
	public String routeName;
	public int businessType;
	public double points;
	public String description;
	public int imApplicationType;
	public int displayStyle;
	public double totalPoints;
	public boolean readOnly;
	public String notifyMessage;
}
