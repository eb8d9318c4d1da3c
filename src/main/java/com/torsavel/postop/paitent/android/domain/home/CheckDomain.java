/*
 * Serializable check sheet: a category, a title and date, the questions as TestingDomain entries
 * in content, indicator items for an ECG sheet, a guide, and actions for viewing history and
 * submitting.
 */
package com.torsavel.postop.paitent.android.domain.home;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.domain.recovery.GuidesDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 检测类
 * 
 */
public class CheckDomain implements Serializable {

	private static final long serialVersionUID = 1L;

    public String category; //分类：blood xindian fuzhou qita
    public String id; //检测单ID
    public String title; //检测单的标题，如血常规等
    public int categoryType; //分类类型：血常规0,心电图1,其它2
    public String indicatorName; //指标名称，用在心电图
    public String indicatorUnit; //指标单位，用在心电图
    public String dateDisplay; //日期
    /**
     * Both content and items hold TestingDomain entries; which list a sheet fills follows
     * categoryType, with items used for the ECG sheet.
     */
    public List<TestingDomain> content; //检测单内容
    public List<TestingDomain> items; //指标集合，用在心电图
    public GuidesDomain guide; //指导
    public ActionDomain action; //查看历史更多操作
    public ActionDomain postAction; //提交按钮操作

    public boolean created;
    /**
     * taskId is a long while id is a String, so the two are not interchangeable.
     */
    public long taskId;
    public int weight;

}
