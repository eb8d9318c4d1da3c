/*
 * Serializable base record for follow-up tasks. It carries plan and task ids, display texts, an
 * action, a completion flag, a type and a weight, and the next follow-up date as epoch
 * milliseconds in a long.
 */
package com.torsavel.postop.paitent.android.domain.home;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;

/**
 * 随访任务基类，学习计划任务和监测任务需要继承这个类来区分任务类型
 *
 */
public class BaseCheckDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public long planId;         //学习计划ID
    public long taskId;         //任务ID
    public String title;        //任务标题，学习计划/随访
    public String category;     //任务分类，知识学习/康复训练/阅读理解/志愿调查/测评问卷
    public String dateDisplay;  //今天/昨天+时间，或具体日期+时间
    public String id;           //相关ID
    public ActionDomain action;
    public boolean created;     //是否完成
    public int categoryType;          //任务类型
    public long nextDate;                   //下次随访日期，毫秒值
    public int weight;
}
