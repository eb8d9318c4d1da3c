package com.torsavel.postop.sdk.android.tool;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringTool {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Whether the text is a mainland mobile number (11 digits starting 13-19).
     */
    public static boolean matePhoneNumber(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber) && MOBILE.matcher(phoneNumber).matches();
    }
}
