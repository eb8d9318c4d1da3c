/*
 * Stand-in for xUtils 2's ResponseInfo, written from this app's calls: the outcome of a request,
 * whose public field result holds the downloaded file.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
