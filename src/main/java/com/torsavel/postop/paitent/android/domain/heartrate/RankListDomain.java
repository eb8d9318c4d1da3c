/*
 * Serializable ranking row with position, user name and photo, times, amount, a detail action and
 * the user id, plus two flags.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;

public class RankListDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 排名
     */
    public long order;
    /**
     * 姓名
     */
    public String userName;
    /**
     * 头像
     */
    public String userPhoto;
    /**
     * 时间
     */
    public String time;
    /**
     * 总时间
     */
    public long effectTime;
    /**
     * 金额
     */
    public String amount;

    public ActionDomain detailAction;

    public long userId;

    /**
     * newer and redBagNo1 both start false when they are not assigned.
     */
    public boolean newer = false;

    public boolean redBagNo1 = false;
}
