/*
 * Stand-in for the NoHttp 1.0.x library (com.yolanda.nohttp), which no registry serves: a small
 * working replacement with only the members this project calls, over HttpURLConnection.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public class Response<T> {

    private final Request<T> request;
    private final Headers headers;
    private final T result;
    private final long networkMillis;
    private final Exception exception;

    Response(Request<T> request, Headers headers, T result, long networkMillis, Exception exception) {
        this.request = request;
        this.headers = headers;
        this.result = result;
        this.networkMillis = networkMillis;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    /** The answer's headers; a response code of 0 when no answer came. */
    public Headers getHeaders() {
        return headers;
    }

    public Request<T> request() {
        return request;
    }

    public long getNetworkMillis() {
        return networkMillis;
    }

    public int responseCode() {
        return headers.getResponseCode();
    }

    public Exception getException() {
        return exception;
    }
}
