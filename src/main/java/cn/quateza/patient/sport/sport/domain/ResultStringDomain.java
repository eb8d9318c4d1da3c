/*
 * Wraps a single result string; toString prints it under the label token.
 */
package cn.quateza.patient.sport.sport.domain;

import java.io.Serializable;

public class ResultStringDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String result;

    @Override
    public String toString() {
        return "ResultStringDomain {" +
                "token=" + result + '}';
    }
}
