/*
 * Serializable login status with streak days, treasure counts, first-login and check-in flags, and
 * a numeric amount with its notice text.
 */
package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页登录信息
 */

public class LoginInfoDomain implements Serializable{
    private static final long serialVersionUID = 1L;
    public int continueDays;//连续登陆天数
    public ArrayList<Integer> treasureNum;//宝箱数量  默认为 0  积分数量
    public boolean todayFirstLogin;//是否是第一次登陆
    public boolean checkIn;//是否签到
    public double dodoNum;
    public String dodoNotice;
}
