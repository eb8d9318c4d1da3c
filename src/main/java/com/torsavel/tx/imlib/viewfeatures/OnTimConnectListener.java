/*
 * Reports login state, and connect success or failure with an error code.
 */
package com.torsavel.tx.imlib.viewfeatures;

public interface OnTimConnectListener {
    boolean isUserLogin();


    void onSuccess();

    void onFailed(int code,String desc);
}
