/*
 * Serializable user profile: id, counts, sex, birthday, login and creation times, status and type,
 * names, mobile, address and region, two emergency contacts, a photo string and a YuntongxunDomain
 * cloudInfo.
 */
package com.torsavel.postop.paitent.android.domain.logo;

import java.io.Serializable;

public class UserDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int id;
	
	public int fupInstanceCount;
	
	public int doctorCount;
	
	public int sex;
	
	public double reassureCount;
		
	/**
	 * Boxed so it can be null when unset, while the primitive time fields default to 0.
	 */
	public Long birthday;
	
	public long firstLoginTime;
	
	public long lastLoginTime;
	
	public int userStatus;
	
	/**
	 * 用户类型
	 */
	public int userType;

	/**
	 * 用户名
	 */
	public String userName;
	
	public long createdTime;
	
	/**
	 * 用户名称
	 */
	public String name;
	
	/**
	 * 手机号
	 */
	public String mobile;
	
	public String address;
	
	public String region;
	
	public boolean isChangePassd;
	
	public String regionFullName;
	
	/**
	 * 紧急联系人1
	 */
	public String emergencyContact1;

	/**
	 * 紧急联系电话1
	 */
	public String emergencyMobile1;

	/**
	 * 紧急联系人2
	 */
	public String emergencyContact2;

	/**
	 * 紧急联系电话2
	 */
	public String emergencyMobile2;

	public String userPhoto;
	
	public YuntongxunDomain cloudInfo;
	
	/**
	 * Sets only id; every other field keeps its default, 0, false or null.
	 */
	public UserDomain(int id) {
		this.id = id;
	}
	
	public UserDomain() {
		
	}
}
