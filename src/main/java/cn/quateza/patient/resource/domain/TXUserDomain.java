/*
 * Holds an IM account's app ID, account type and signature, plus a user id.
 */
package cn.quateza.patient.resource.domain;

import java.io.Serializable;

/** 
 * @Description: 腾讯im用户类封装
 */
public class TXUserDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so Java serialization skips it, and a deserialized copy has a null id rather than
	 * the empty-string default.
	 */
	public transient String id = "";

	public String appId = "";
	public String accountType = "";
	public String userSig = "";

	public TXUserDomain(String id,String appId,String accountType,String userSig){
		this.id = id;
		this.appId = appId;
		this.accountType = accountType;
		this.userSig = userSig;
	}

}
