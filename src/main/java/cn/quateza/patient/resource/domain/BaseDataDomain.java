/*
 * Serializable record with a start time, a numeric type, a string value, and sport and user IDs.
 */
package cn.quateza.patient.resource.domain;

public class BaseDataDomain extends BaseDomain {

    public long beginTime;
    public int type;
    public String value;
    public String sportId;
    public String userId;

    public BaseDataDomain() {
    }

}
