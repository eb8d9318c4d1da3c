/*
 * Lower and upper bounds of a red packet amount, as whole numbers.
 */
package cn.quateza.patient.sport.sport.domain;

import java.io.Serializable;

public class RedPacketRangeDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public int max;
    public int min;
}
