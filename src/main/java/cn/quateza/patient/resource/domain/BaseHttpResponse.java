/*
 * Generic response envelope holding two status codes, a message, a timestamp and a payload of type
 * T.
 */
package cn.quateza.patient.resource.domain;

import java.io.Serializable;

/**
 * @Description:  Response基类，其中data为自定义
 */
public class BaseHttpResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * sys_status : 0
     * api_status : 0
     * info : success
     * current_time : 1469861333618
     * data : {}
     */
    public int sysStatus;
    public int apiStatus;
    public String info;
    public long timestamp;
    public T data;

    public BaseHttpResponse() {
    }

    /**
     * Leaves apiStatus at 0 and data null.
     */
    public BaseHttpResponse(int sys_status, String info) {
        this.sysStatus = sys_status;
        this.info = info;
    }

    /**
     * Success needs both codes to be 0; for example, sysStatus 0 with apiStatus 3 returns false.
     */
    public boolean isApiSuccess(){
        return sysStatus == 0 && apiStatus == 0;
    }
    public String toString(){
        return "BaseHttpResponse [sys_status=" + sysStatus + ", api_status=" + apiStatus + ", info=" + info + ", current_time=" + timestamp + "]";
    }
}
