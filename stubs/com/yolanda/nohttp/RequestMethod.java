/*
 * Stand-in for the NoHttp 1.0.x library (com.yolanda.nohttp), which no registry serves: a small
 * working replacement with only the members this project calls, over HttpURLConnection.
 */
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST, PUT, DELETE;

    /** Whether parameters go in a body (else in the query). */
    public boolean allowRequestBody() {
        return this != GET;
    }
}
