package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;

/**
 * Test helper: a NoHttp answer that failed with the given error, as the request queue hands it to
 * a listener (Response's constructor is package-private).
 */
public class TestResponses {

    public static Response<String> failed(Exception error) {
        Request<String> request = NoHttp.createStringRequest("http://127.0.0.1/", RequestMethod.GET);
        return new Response<>(request, new Headers(0, null), null, 0, error);
    }
}
