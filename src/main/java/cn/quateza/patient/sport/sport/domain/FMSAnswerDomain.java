/*
 * One answer choice of an FMS question, with a numeric id, text and picture address; toString
 * gives the JSON form.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;

public class FMSAnswerDomain  implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String text;
    public String pictureUrl;

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
