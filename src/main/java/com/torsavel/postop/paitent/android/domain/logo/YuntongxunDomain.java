/*
 * Holds an app key and token plus a voip account and password; appKey and appToken start as empty
 * strings rather than null.
 */
package com.torsavel.postop.paitent.android.domain.logo;

import java.io.Serializable;

public class YuntongxunDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	public String appKey = "";
	
	public String appToken = ""; 
	
	public String voipAccount;
	
	public String voipPwd;
	
	public YuntongxunDomain() {
	}
	
	/**
	 * The userId argument goes into voipAccount and password into voipPwd; appKey and appToken
	 * keep their initial empty strings.
	 */
	public YuntongxunDomain(String userId, String password) {
		this.voipAccount = userId;
		this.voipPwd = password;
	}

	@Override
	public String toString() {
		return "YuntongxunDomain [voipAccount=" + voipAccount + ", voipPwd="
				+ voipPwd + ", appKey=" + appKey + ", appToken=" + appToken
				+ "]";
	}
	
	
}
