/*
 * A single course with title, time totals, instrument, an action, two share payloads and its list
 * of TestActionDomain steps.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *           单项课程
 */
public class TestClassDomain implements Serializable {
    
    public String id;
    /**
     * 标题
     */
    public String title;
    
    /**
     * Kept as an int next to totalTime and totalVideoTime, with no unit stated here.
     */
    public int suggestEffectiveTime;
    
    /**
     * 包含动作数
     */
    public int totalActions;
    /**
     * 完成动作动画总时长
     */

    public int totalVideoTime;
    /**
     * 总时长
     */
    public int totalTime;
    
    public String instrument;
    
    public ActionDomain action;

    public ShareDomain share;
    /**
     * Held apart from share as its own ShareDomain value.
     */
    public ShareDomain completeShare;

    /**
     * 内容
     */
    public ArrayList<TestActionDomain> actions;
}
