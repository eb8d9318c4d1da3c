package com.torsavel.postop.sdk.android.business.html;

/**
 * Result of a request: errCode 0 with the parsed domain as data, else the error code (the
 * server's sysStatus with its info as data, or a local failure code); what is the caller's
 * request tag.
 */
public interface IDataCallBack {
    void handleHttpResult(int errCode, int what, Object data);
}
