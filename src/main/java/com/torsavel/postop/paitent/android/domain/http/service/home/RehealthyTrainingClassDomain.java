/*
 * One training class: id, title, instrument, reassureCnt kept as a string, video time and duration
 * counts, two ShareDomain entries, an action and its TrainingActionDomain list.
 * RehealthyTrainingDetailDomain holds a list of these as courses.
 */
package com.torsavel.postop.paitent.android.domain.http.service.home;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;

import com.torsavel.postop.paitent.android.domain.home.TrainingActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class RehealthyTrainingClassDomain implements Serializable{

    public String id;
    public String title;
    public String instrument;
    public String reassureCnt;
    public int totalVideoTime;
    public int effectiveDuration;
    public ShareDomain share;
    public ShareDomain completeShareDomain;
    public ActionDomain action;
    public int TotalActions;
    public int mins;
    public ArrayList<TrainingActionDomain> courseAction;

    /**
     * Strings are wrapped in single quotes, and a null one prints as 'null'. The fields
     * totalVideoTime, effectiveDuration, share, completeShareDomain and action are left out of the
     * output.
     */
    @Override
    public String toString() {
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
