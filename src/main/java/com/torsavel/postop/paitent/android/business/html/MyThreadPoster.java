/*
 * Runnable that carries one HTTP result to an IDataCallBack: onResponse stores the code and
 * payload, and run later delivers them with the request's what value.
 */
package com.torsavel.postop.paitent.android.business.html;

import com.torsavel.postop.sdk.android.business.html.IDataCallBack;

public class MyThreadPoster implements Runnable {

    public static final int COMMAND_RESPONSE = 1;
    public static final int COMMAND_FINISH = 2;
    private final IDataCallBack callBack;
    private final int what;

    private int code;
    private int command;
    private Object response;

    public MyThreadPoster(int what, IDataCallBack callBack) {
        this.what = what;
        this.callBack = callBack;
    }

    public void onResponse(int code, Object domain) {
        this.command = COMMAND_RESPONSE;
        this.response = domain;
        this.code = code;
    }

    @Override
    public void run() {
        // If run comes before onResponse, the callback gets code 0 and a null payload.
        if (callBack != null) {
            callBack.handleHttpResult(code, what, response);
        }
    }
}
