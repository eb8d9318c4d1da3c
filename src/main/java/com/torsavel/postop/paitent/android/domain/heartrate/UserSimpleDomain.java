/*
 * Serializable minimal user entry in red-packet lists: id, photo, name, the amount opened and a
 * detailAction. Here userId is a string, unlike the numeric userId in ranking rows.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;

public class UserSimpleDomain  implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 用户头像
     */
    public String userPhoto;
    /**
     * 用户姓名
     */
    public String userName;

    /**
     * 拆的红包金额
     */
    public String amount;

    public ActionDomain detailAction;
}
