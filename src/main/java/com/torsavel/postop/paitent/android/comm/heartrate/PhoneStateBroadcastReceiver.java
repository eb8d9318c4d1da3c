/*
 * Relays phone call state changes to named listeners. Callers register callbacks under a name in a
 * static map of soft references; on each phone state broadcast the receiver reads the current call
 * state from TelephonyManager and passes it to each callback still reachable.
 */
package com.torsavel.postop.paitent.android.comm.heartrate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import cn.quateza.patient.resource.utils.LogHelper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

    private final String TAG = PhoneStateBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogHelper.i(TAG, "[Broadcast]" + action);
        // Other actions are logged and otherwise ignored.
        if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            LogHelper.i(TAG, "[Broadcast]PHONE_STATE");
            doReceivePhone(context, intent);
        }
    }

    public interface OnPhoneStateChangedCallback {
        void onStateChanged(int Status);
    }

    /**
     * Created on the first register and shared by all receiver instances; soft references let the
     * collector clear callbacks nobody else holds.
     */
    private static Map<String, SoftReference<OnPhoneStateChangedCallback>> softReferenceMap;

    public static void register(@NonNull String callbackName, @NonNull OnPhoneStateChangedCallback onPhoneStateChangedCallback) {
        if (softReferenceMap == null) softReferenceMap = new HashMap<>();
        // Registering an existing name replaces the earlier callback.
        softReferenceMap.put(callbackName, new SoftReference<OnPhoneStateChangedCallback>(onPhoneStateChangedCallback));
    }

    public static void unRegister(@NonNull String callbackName) {
        if (softReferenceMap != null && softReferenceMap.containsKey(callbackName)) {
            softReferenceMap.remove(callbackName);
        }
    }

    private void doReceivePhone(Context context, Intent intent) {

        intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        TelephonyManager telephony = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        // The state comes from TelephonyManager at receipt time rather than from the intent's
        // extras.
        int state = telephony.getCallState();

        broadCastCallback(state);
    }

    private void broadCastCallback(int Status) {
        if (softReferenceMap != null && softReferenceMap.size() > 0) {
            for (String callbackName : softReferenceMap.keySet()) {
                SoftReference<OnPhoneStateChangedCallback> ref = softReferenceMap.get(callbackName);
                // Entries whose callback has been collected are skipped but stay in the map until
                // unRegister removes them.
                OnPhoneStateChangedCallback callback = ref != null ? ref.get() : null;
                if (callback != null) callback.onStateChanged(Status);
            }
        }
    }

}
