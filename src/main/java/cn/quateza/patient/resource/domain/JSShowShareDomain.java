/*
 * Pairs an action name with the share-panel data to show.
 */
package cn.quateza.patient.resource.domain;

public class JSShowShareDomain extends BaseDomain {
    /** 行为标识*/
    public String rel;
    /** 分享数据*/
    public ShowShareDomain data;
}
