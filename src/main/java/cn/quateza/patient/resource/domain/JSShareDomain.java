package cn.quateza.patient.resource.domain;

/**
 * @Description: 本地分享数据类
 */
public class JSShareDomain extends BaseDomain {
    /** 行为标识*/
    public String rel;
    /** 指令名字*/
    public String callback;
    /** 分享数据*/
    public ShareDomain data;
    
}
