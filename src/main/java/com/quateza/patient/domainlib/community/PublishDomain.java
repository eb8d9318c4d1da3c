/*
 * Serializable holder of a post's title and content plus a result string.
 */
package com.quateza.patient.domainlib.community;

import java.io.Serializable;

public class PublishDomain implements Serializable {
    public String title;
    public String content;
    public String result;

}
