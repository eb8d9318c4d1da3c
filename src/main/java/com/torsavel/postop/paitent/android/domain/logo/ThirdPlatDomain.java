/*
 * Serializable description of one third-party platform: app id and secret, icon, name, key, and an
 * enabled flag.
 */
package com.torsavel.postop.paitent.android.domain.logo;

import java.io.Serializable;

public class ThirdPlatDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String appId;

	public String appSecret;

	public String icon;

	public String name;

	public String key;
	
	public boolean isEnable;

}
