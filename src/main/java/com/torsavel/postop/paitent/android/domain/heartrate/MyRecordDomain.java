/*
 * Serializable row of the user's own records: time, effect time, score and amount. The boolean
 * constructor builds a placeholder row flagged by isEmpty.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import java.io.Serializable;

public class MyRecordDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 时间
     */
    public String time;
    /**
     * 时长
     */
    public int effectTime;
    /**
     * 得分
     */
    public int score;
    /**
     * 金额
     */
    public String amount;

    public boolean isEmpty;

    /**
     * Leaves isEmpty false and every other field at its default.
     */
    public MyRecordDomain(){

    }

    public MyRecordDomain(boolean isEmpty){
        this.isEmpty=isEmpty;
    }
}
