/*
 * Instrumentation test cases that print network details and an MD5 digest. testNet calls
 * NetworkTool, then prints the active connection's type and subtype and the telephony network
 * type. testMD5 prints the digest of a fixed string. Neither test asserts anything, so each one
 * fails only if something throws.
 */
package com.torsavel.postop.paitent.android.test;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.test.AndroidTestCase;

import com.torsavel.postop.sdk.android.tool.MD5Tool;
import com.torsavel.postop.sdk.android.tool.NetworkTool;

import java.security.NoSuchAlgorithmException;

public class TestNet extends AndroidTestCase {

    public void testNet(){
        // The value this call returns is not used; the call only exercises the tool.
        NetworkTool.NetworkType(getContext());

        ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        TelephonyManager mTelephonyManager = (TelephonyManager) getContext().getSystemService (Context.TELEPHONY_SERVICE);
        // All three lines share the same label: the connectivity type, then its subtype, then the
        // telephony network type.
        System.out.println("网络类型:"+info.getType());
        System.out.println("网络类型:" + info.getSubtype());
        System.out.println("网络类型:"+mTelephonyManager.getNetworkType());
    }

    public void testMD5() throws NoSuchAlgorithmException {
        String strMd5 = "1419149711046example";
        System.out.println(MD5Tool.getMD5(strMd5));

    }
}
