/*
 * One training class or period: its ordered actions, totals for time, actions and video time, a
 * suggested effective time, the instrument and title, two share payloads and a follow-up action.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class TestClassDomain implements Serializable {
    public String id;
    /**
     * Declared as ArrayList rather than List, so JSON parsing fills it with that concrete type.
     */
    public ArrayList<TestActionDomain> actions;
    public int totalTime; //训练时间
    public int totalActions;    //总动作数
    public int totalVideoTime;    //总视频时间
    public int suggestEffectiveTime; //总有效训练时间
    public String instrument; //器材
    public String title; //动作名称
    public ShareDomain completeShare;
    public ShareDomain share;
    public ActionDomain action;

}
