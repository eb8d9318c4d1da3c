/*
 * Serializable training course: title, equipment, check-in count, action count, duration and video
 * time, the list of course actions, and share data for the course and for its completion.
 */
package com.torsavel.postop.paitent.android.domain.home;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 模拟课程
 *
 */
public class RehealthyTrainingClassDomain implements Serializable {

    /**
     * No serialVersionUID is declared, so the serialization id is computed from the class shape
     * and changes whenever a field is added or removed.
     */
    public String id;
    public String title;
    public String instrument; // 器材
    /**
     * reassureCnt is a String, while the action count and minutes are ints.
     */
    public String reassureCnt; // 共打卡次数
    public int TotalActions; // 共阶动作
    public int mins;// 锻炼时长
    public ShareDomain completeShareDomain; //完成分享内容
    public ActionDomain action; //action操作
    public int effectiveDuration;
    public int totalVideoTime;

    public ArrayList<TrainingActionDomain> courseAction;

    public ShareDomain share;

    /**
     * Omits action, the two share objects, effectiveDuration and totalVideoTime; courseAction is
     * printed through ArrayList.toString, which calls toString on each TrainingActionDomain.
     */
    @Override public String toString() {
        return "RehealthyTrainingClassDomain{" +
               "id='" + id + '\'' +
               ", title='" + title + '\'' +
               ", instrument='" + instrument + '\'' +
               ", reassureCnt='" + reassureCnt + '\'' +
               ", TotalActions=" + TotalActions +
               ", mins=" + mins +
               ", courseAction=" + courseAction +
               '}';
    }
}
