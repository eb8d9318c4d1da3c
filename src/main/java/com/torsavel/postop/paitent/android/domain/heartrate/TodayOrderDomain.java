/*
 * Serializable row of today's ranking order; the boolean constructor builds a placeholder row
 * flagged by isEmpty.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import java.io.Serializable;

public class TodayOrderDomain implements Serializable{

    /**
     * Public here, unlike the private serialVersionUID in the sibling classes; serialization reads
     * only its value.
     */
    public static final long serialVersionUID = 1L;
    /**
     * 时间
     */
    public String time;

    /**
     * 时长
     */
    public int effectTime;

    /**
     * 用户id
     */
    public int userId;
    /**
     * 用户姓名
     */
    public String userName;
    /**
     * 用户头像
     */
    public String userPhoto;

    /**
     * 得分
     */
    public int score;
    /**
     * 用户投入金额
     */
    public String amount;

    public boolean isEmpty;

    public TodayOrderDomain(){

    }

    /**
     * Sets only isEmpty; every other field keeps its default of null or 0.
     */
    public TodayOrderDomain(boolean isEmpty){
        this.isEmpty=isEmpty;
    }
}
