package com.torsavel.postop.paitent.android.business.nohttp;

/**
 * Results are passed as plain Object, whatever T is; what identifies the request.
 */
public interface HttpListener<T> {

    /**
     * get the correct response data.
     *
     * @param what     the request's what.
     * @param response server response data.
     */
    public void onSucceed(int what, int code, Object response);

    /**
     * there is an error during correspondence.
     *
     * @param what the request's what.
     */
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode,
                         long networkMillis);
}
