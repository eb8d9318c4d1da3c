/*
 * Serializable login state with token, user id and a numeric login flag; the strings default to
 * empty and the flag to 0.
 */
package cn.quateza.patient.resource.domain;

import java.io.Serializable;

public class AccountDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String token = "";
	public String userId = "";
	public int isLogin = 0;// 0是未登录， 1是已经登录

	public AccountDomain() {
	}

	public AccountDomain(String token) {
		if (null != token){
			this.token = token;
		}
	}

	/**
	 * Sets all three fields only when token and userId are both non-null; otherwise every field
	 * keeps its default, isLogin included.
	 */
	public AccountDomain(String token, String userId, int isLogin) {
		if (null != token && null != userId) {
			this.token = token;
			this.userId = userId;
			this.isLogin = isLogin;
		}
	}

	/**
	 * Any positive flag counts as logged in.
	 */
	public boolean isLogin(){
		return isLogin > 0;
	}

	@Override
	public String toString() {
		return "ResultTokenDomain {token=" + token + ",userId=" + userId + ",isLogin=" + isLogin +"}";
	}
}
