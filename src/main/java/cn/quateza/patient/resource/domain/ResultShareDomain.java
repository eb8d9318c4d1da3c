/*
 * Serializable share result with a title, description lines and a QR code link.
 */
package cn.quateza.patient.resource.domain;

import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class ResultShareDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;// 标题
    public List<String> descriptions; // 描述
    public String qrCodeUrl;// 二维码链接

    /**
     * Returns the JSON form built by GsonUtil instead of a hand-written summary.
     */
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
