/*
 * Response for an FMS test: the introduction, the training plan, the follow-up actions, and the
 * questions kept as a raw JSON string.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class ResultFMSTestDomain  implements Serializable {
    private static final long serialVersionUID = 1L;
    public FMSIntroduceDomain introduce;
    public String questions;
    public TestDomain training;
    public List<ActionDomain> actions;

    /**
     * Parses the questions string again on every call. A null string gives null rather than an
     * empty list, so callers must check for null.
     */
    public List<FMSQuestionDomain> getQuestions() {
        return questions == null ? null
                : GsonUtil.toList(questions, new TypeToken<List<FMSQuestionDomain>>() {
                }.getType());
    }

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
