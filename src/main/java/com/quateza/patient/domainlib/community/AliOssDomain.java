/*
 * Serializable holder of a temporary credential set, with its expiration, request id and status,
 * all as public fields.
 */
package com.quateza.patient.domainlib.community;

import java.io.Serializable;

public class AliOssDomain implements Serializable {

    public String accessKeyId;
    public String accessKeySecret;
    public String expiration;
    public String requestId;
    public String securityToken;
    public String status;

}
