package com.torsavel.postop.sdk.android.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.quateza.patient.resource.domain.ActionDomain;

/**
 * Starting screens. An action travels under EXTRA_ACTIONDOMAIN ("ACTIONDOMAIN"); from a context
 * that is no Activity the screen starts in a new task.
 */
public class IntentTool {

    public static final String EXTRA_ACTIONDOMAIN = "ACTIONDOMAIN";

    public static void startActivity(Context ct, Class<?> clazz) {
        startActivity(ct, new Intent(ct, clazz));
    }

    public static void startActivity(Context ct, Intent intent) {
        if (!(ct instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ct.startActivity(intent);
    }

    public static void startActivity(Context ct, Class<?> clazz, ActionDomain actionDomain) {
        Intent intent = new Intent(ct, clazz);
        intent.putExtra(EXTRA_ACTIONDOMAIN, actionDomain);
        startActivity(ct, intent);
    }

    public static void startActivity(Activity ct, Class<?> clazz, ActionDomain actionDomain, int requestCode) {
        Intent intent = new Intent(ct, clazz);
        intent.putExtra(EXTRA_ACTIONDOMAIN, actionDomain);
        ct.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the screen on top of its own earlier copy: the screens above that copy close.
     */
    public static void startActivityByFlag(Context ct, Class<?> clazz, ActionDomain actionDomain) {
        Intent intent = new Intent(ct, clazz);
        intent.putExtra(EXTRA_ACTIONDOMAIN, actionDomain);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(ct, intent);
    }

    public static void startActivityForResult(Activity ct, Intent intent, int requestCode) {
        ct.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the dialler with the number filled in (the user places the call).
     */
    public static void callDialPhone(Context ct, String phoneNumber) {
        startActivity(ct, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }
}
