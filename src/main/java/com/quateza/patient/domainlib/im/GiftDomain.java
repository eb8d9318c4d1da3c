/*
 * Serializable description of one gift: name, description, points and total points as doubles,
 * type codes, id, notify text, read-only flag, icon URL, route name and display style.
 */
package com.quateza.patient.domainlib.im;

import java.io.Serializable;

/**
 * @ClassName: GiftDomain
 */
public class GiftDomain implements Serializable{
	/**
	 * A fixed serialVersionUID keeps stored or sent instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String applicationName;
	public String description;
	public double points;
	public int imApplicationType;
	public int id;
	public String notifyMessage;
	public int businessType;
	public boolean readOnly;
	public String iconUrl;
	public String routeName;
    public int displayStyle;
	public double totalPoints;
}
