/*
 * Serializable course entry with texts, an image, a status and two actions, one of them for
 * delete.
 */
package com.torsavel.postop.paitent.android.domain.home;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ImageDomain;

import java.io.Serializable;

/**
 * 每一个康复课条目
 *
 */
public class HealthCourseItemDomain implements Serializable {

    public String title;
    public String total;
    public String subTitle;
    public String step;
    public ActionDomain deleteAction;
    public ActionDomain action;
    /**
     * 每日训练的状态，训练中 未训练 已训练
     */
    public int status;
    public ImageDomain image;
    /**
     * 是否为空数据
     */
    public boolean isEmpty = false;

    /**
     * This is the only constructor, so every instance must state whether it is empty. Passing true
     * builds a placeholder item that carries no course data.
     */
    public HealthCourseItemDomain(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }
}
