package com.torsavel.postop.sdk.android.domain;

import java.io.Serializable;

/**
 * The envelope of every answer: sysStatus (platform / session), apiStatus (business), info and
 * timestamp; subclasses add a typed data field.
 */
public class HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public int sysStatus;
    public int apiStatus;
    public String info;
    public long timestamp;

    public HttpResultDomain() {
    }

    @Override
    public String toString() {
        return "HttpResultDomain [sysStatus=" + sysStatus + ", apiStatus=" + apiStatus + ", info=" + info
                + ", timestamp=" + timestamp + "]";
    }
}
