/*
 * Carries a message from PWebSocketClient for QRActivity to toast.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.qr;

public class OnShowOnScreenEvent {
    // 用于EventBus中显示文移
    public String msg;

    public OnShowOnScreenEvent(String msg) {
        this.msg = msg;
    }
}
