/*
 * Serializable record of a description, an event type, a boxed creation value, a double count, a
 * LoginInfoDomain and a done flag.
 */
package com.torsavel.postop.paitent.android.domain.profile;

import com.torsavel.postop.paitent.android.domain.home.LoginInfoDomain;

import java.io.Serializable;

public class DxwDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public String description;
	public int reassureEventType;
	/**
	 * Boxed Long, so it is null until set, and unboxing it then throws NullPointerException.
	 */
	public Long created;
	public double reassureNumber;
	public LoginInfoDomain loginInfoDomain;
	public boolean isDone;

}
