/*
 * An FMS question with a numeric id, its text and its answer choices as FMSAnswerDomain items;
 * toString renders it as JSON.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class FMSQuestionDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String text;
    public List<FMSAnswerDomain> choice;

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
