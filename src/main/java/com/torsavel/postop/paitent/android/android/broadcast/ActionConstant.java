package com.torsavel.postop.paitent.android.android.broadcast;

/**
 * Broadcast action strings; senders and receivers must use identical values.
 */
public class ActionConstant {
    /***********
     * Action  *
     ***********/
    public static final String ACTION_UPDATE_MSG = "com.torsavel.postop.paitent.MSGUPDATE";
    /**
     * 获取推送代币
     */
    public static final String ACTION_GET_JPUSH = "com.torsavel.postop.paitent.GETJPUSH";
}
