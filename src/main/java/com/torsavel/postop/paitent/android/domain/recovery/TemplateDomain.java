/*
 * Serializable recovery template record holding display strings, a category, ids, flags, a guides
 * object, and a nested list of child templates of the same type. Reminders are kept in two
 * separate lists of ReminderDomain.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import com.quateza.patient.domainlib.followup.GuidesDomain;

import java.io.Serializable;
import java.util.List;

public class TemplateDomain implements Serializable {
    
    private static final long serialVersionUID = 1L;
    //名称
    public String title;
    // 模板名称
    public String display;
    // 类目编码
    public String category;
    // 关键字
    public String id;
    // 系统属性
    public String sysId;
    public boolean chosen;
    // 是否有药物
    public boolean hasMedicine;
    // 级别
    public String level;
    public String widget;
    //使用帮助
    public GuidesDomain guides;

    // 父级或为null
    public List<TemplateDomain> items;

    /**
     * Kept apart from sysReminders below, though both hold ReminderDomain entries.
     */
    public List<ReminderDomain> reminders;
    //系统提醒列表
    public List<ReminderDomain> sysReminders;

    public boolean isReminderChanged;
    //角色
    public String judgeRole;

}
