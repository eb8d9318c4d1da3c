/*
 * Configuration for one outside platform: its name, icon, app credentials, key, and whether it is
 * enabled and usable for login.
 */
package cn.quateza.patient.resource.domain;

import java.io.Serializable;

public class ThirdPlatDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String name;
	public String icon;
	public String appId;
	public String appSecret;
	public String key;
	public boolean isEnable;
	public boolean isThirdLogin;
}
