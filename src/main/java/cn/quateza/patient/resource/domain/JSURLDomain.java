/*
 * Pairs a URL with the share data that goes with it.
 */
package cn.quateza.patient.resource.domain;

/**
 * @Description:  本地分享属性bean
 */
public class JSURLDomain extends BaseDomain {
    public ShareDomain shareDomain;
    public String url;
}
