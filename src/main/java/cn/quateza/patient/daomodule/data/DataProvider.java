/*
 * Caches the login token in a static field and reads it from the database whenever the cache is
 * empty.
 */
package cn.quateza.patient.daomodule.data;

import android.content.Context;
import android.text.TextUtils;

import com.quateza.patient.domainlib.login.AccountDomain;

public class DataProvider {
    private static String TOKEN = null;


    public static String getToken(Context context) {
        if (TextUtils.isEmpty(TOKEN)){
            TOKEN = AppUserDBDAO.getInstance(context).getToken();
        }
        return TOKEN;
    }

    /**
     * A non-empty token is cached and written through setAccount. An empty one only clears the
     * cache, so the next getToken reads the stored token back.
     */
    public static void setToken(Context context,String token){
        if (TextUtils.isEmpty(token)){
            TOKEN = null;
        }else {
            TOKEN = token;
            AppUserDBDAO.getInstance(context).setAccount(new AccountDomain(token));
        }
    }

}
