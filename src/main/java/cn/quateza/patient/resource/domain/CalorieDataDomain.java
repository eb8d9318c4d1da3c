package cn.quateza.patient.resource.domain;

/**
 *注释：卡路里数据类
 */
public class CalorieDataDomain extends BaseDomain {
    /**
     * 时间(Timestamp或格式化时间yyyy-MM-dd HH:mm:ss)
     */
    public long time;

    /**
     * 卡路里(大卡)
     */
    public int value;

}
