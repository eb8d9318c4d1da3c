/*
 * Payment command from page script: an action name, a callback name, and a payload holding an
 * order ID, an action and a type.
 */
package cn.quateza.patient.resource.domain;

/**
 * @Description: 支付跳转指令，前端调用
 */
public class JSPayDomain extends BaseDomain {
    /** 行为标识*/
    public String rel;
    /** 回调*/
    public String callback;
    /** 支付数据*/
    public BalanceDomain data;

    public static class BalanceDomain{
        public String orderId;// 病历单唯一id
        public String action;// BalanceAction
        public String type;
    }
}
