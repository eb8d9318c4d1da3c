package cn.quateza.patient.resource.domain;

/**
 * @Description:  JS交互命令参数类，用于传递指令，泛型为各具体指令需要的参数类
 */
public class JSDomain<T> extends BaseDomain {
    /** 行为标识*/
    public String rel;
    /** 回调*/
    public String callback;
    /** 通用数据*/
    public T data;
}
