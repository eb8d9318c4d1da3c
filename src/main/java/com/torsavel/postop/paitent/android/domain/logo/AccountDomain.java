/*
 * Holds a token and a numeric user id; the constructors set neither, the token only, or both.
 */
package com.torsavel.postop.paitent.android.domain.logo;

import java.io.Serializable;

public class AccountDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String token;
	
	public int userId;
	
	public AccountDomain() {
		
	}
	
	public AccountDomain(String token) {
		this.token = token;
	}
	
	public AccountDomain(String token, int userId) {
		this.token = token;
		this.userId = userId;
	}

	/**
	 * The text shows the token alone; userId is not included.
	 */
	@Override
	public String toString() {
		return "AccountDomain [token=" + token + "]";
	}

}
