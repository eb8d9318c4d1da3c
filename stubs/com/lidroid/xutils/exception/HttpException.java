/*
 * Stand-in for xUtils 2's HttpException, written from this app's calls: why a download failed (the
 * HTTP status, or the I/O error), handed to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
