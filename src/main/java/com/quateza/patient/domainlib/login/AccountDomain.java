/*
 * Holds a login session's token, user id and login flag; the fields start as empty strings and 0,
 * so they are non-null after any constructor.
 */
package com.quateza.patient.domainlib.login;

import java.io.Serializable;

public class AccountDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    public String token = "";
    public String userId = "";
    public int isLogin = 0;

    public AccountDomain() {
        super();
    }

    public AccountDomain(String token) {
        super();
        if (token != null) {
            this.token = token;
        }
    }

    public AccountDomain(String token, String userId, int isLogin) {
        super();
        // Token and userId must both be non-null, or all three fields keep their defaults and
        // isLogin stays 0 even if a positive value was passed.
        if (token != null && userId != null) {
            this.token = token;
            this.userId = userId;
            this.isLogin = isLogin;
        }
    }

    public boolean isLogin() {

        // Any positive value counts as logged in: 1 or 2 gives true, while 0 or -1 gives false.
        if (isLogin > 0) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "ResultTokenDomain {token=" + token + ",userId=" + userId + ",isLogin=" + isLogin + "}";
    }

}
