/*
 * Serializable holder for a countdown split into days, hours, minutes and seconds, each kept as a
 * numeric string.
 */
package com.torsavel.postop.paitent.android.comm.tool;

import java.io.Serializable;

/**
 * @Description 倒计时 按天、时、分、秒
 */
public class CountDownTime implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 天 (数字)
     */
    public String days;
    /**
     * 时(数字)
     */
    public String hours;
    /**
     * 分(数字)
     */
    public String minutes;
    /**
     * 秒(数字)
     */
    public String second;

}
