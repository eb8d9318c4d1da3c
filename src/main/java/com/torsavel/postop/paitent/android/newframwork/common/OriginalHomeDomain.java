/*
 * Home-screen payload extending BaseDomain: one sport statistics object plus lists of sport
 * targets, advertisements, selected articles and actions. It holds data only, and no field is
 * initialized here, so each stays null until something assigns it.
 */
package com.torsavel.postop.paitent.android.newframwork.common;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import com.quateza.patient.domainlib.app.ResultAdvDomain;
import com.quateza.patient.domainlib.sport.SportTargetTypeDomain;
import com.torsavel.postop.paitent.android.domain.home.HealthSelectedContentDomain;
import com.torsavel.postop.paitent.android.newframwork.domain.SportStatisticsDomain;

import java.util.List;

public class OriginalHomeDomain extends BaseDomain {
    public SportStatisticsDomain sportStaticInfo;//  sportStaticInfo  SportStatictics  运动统计
    public List<SportTargetTypeDomain> sportTargets;//      sportTargets    List<SportTargetTypeDomain>    运动目标列表
    public List<ResultAdvDomain> advertisementDtos;//          advertisementDtos       广告列表
    public List<HealthSelectedContentDomain> choiceArticles;//    choiceArticles  文章列表
    public List<ActionDomain> actions;
}
