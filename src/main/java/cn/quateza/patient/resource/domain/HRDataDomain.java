package cn.quateza.patient.resource.domain;

/**
 *注释：心率数据类
 */
public class HRDataDomain extends BaseDomain {

    /**
     * 时间(Timestamp或格式化时间yyyy-MM-dd HH:mm:ss)
     */
    public int time;

    /**
     * 标签(0:无，1：上，2：下)
     */
    public int tag;

    /**
     * 心率值
     */
    public int value;

}
