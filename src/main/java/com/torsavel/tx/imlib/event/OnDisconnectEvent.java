/*
 * Carries the code and description of a dropped connection, package-visible.
 */
package com.torsavel.tx.imlib.event;

/**
 * 连接中断事件
 */

public class OnDisconnectEvent {
    int code;
    String desc;

    public OnDisconnectEvent(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
