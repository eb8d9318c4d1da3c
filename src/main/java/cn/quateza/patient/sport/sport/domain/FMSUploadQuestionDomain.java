/*
 * Pairs a question id with the id of the chosen answer. The empty constructor leaves both at 0,
 * and toString gives the JSON form.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;

public class FMSUploadQuestionDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public int questionId;
    public int answerId;

    public FMSUploadQuestionDomain(){}
    public FMSUploadQuestionDomain(int questionId, int answerId) {
        this.questionId = questionId;
        this.answerId = answerId;
    }

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
