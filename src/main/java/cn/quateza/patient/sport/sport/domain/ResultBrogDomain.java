/*
 * Result text of a Borg scale submission plus the follow-up actions. toString prints the result
 * under the label token and leaves the actions out.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ResultBrogDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String result;
    public List<ActionDomain> actions;

    @Override
    public String toString() {
        return "ResultStringDomain {" +
                "token=" + result + '}';
    }
}
