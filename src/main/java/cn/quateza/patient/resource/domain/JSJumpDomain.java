package cn.quateza.patient.resource.domain;

/**
 * @Description: Javascript与native交互类
 */
public class JSJumpDomain extends BaseDomain {
    /** 标识 跳转类型*/
    public String type;
    /** 跳转URL*/
    public String url;
}
