/*
 * Serializable pair of a news list and a follow-on action. With no declared serialVersionUID, the
 * runtime derives one from the class.
 */
package com.torsavel.postop.paitent.android.domain.home;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.domain.knowledge.NewsDomain;

import java.io.Serializable;
import java.util.List;

public class DailyRead implements Serializable{
    public List<NewsDomain> everyDayReads ; //每日推荐文章
    public ActionDomain nextAction;// 更多文章
}
