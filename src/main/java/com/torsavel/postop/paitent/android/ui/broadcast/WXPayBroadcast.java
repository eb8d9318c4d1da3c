/*
 * Finishes the Activity given to the constructor when a broadcast with the
 * RelUtil.BROADCAST_ACTION_WXPAY action arrives, and ignores any other action.
 */
package com.torsavel.postop.paitent.android.ui.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;

import java.util.List;

public class WXPayBroadcast extends BroadcastReceiver {
    private Activity ct;
    private List<ActionDomain> actions;

    public WXPayBroadcast(Activity ct) {
        this.ct = ct;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (RelUtil.BROADCAST_ACTION_WXPAY.equals(action)) {
            this.ct.finish();
        }
    }
}
