/*
 * Carries one bundle of lists and nested domain objects in public fields, with no behavior of its
 * own. It is Serializable, so the whole bundle is written and read back as one object graph. That
 * works only if every non-null object reachable from these fields is serializable too.
 */
package com.quateza.patient.domainlib.app;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;

import com.quateza.patient.domainlib.blur.BrogDegreeDomain;
import com.quateza.patient.domainlib.sport.NutritiousMealsDomain;
import com.quateza.patient.domainlib.sport.SportHeartLungDomain;
import com.quateza.patient.domainlib.sport.SportTargetTypeDomain;
import com.quateza.patient.domainlib.sport.SportTodayTargetDomain;

import java.io.Serializable;
import java.util.List;

public class CommHomeDomain implements Serializable {

    /**
     * Kept at 1L; changing it makes earlier serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    public List<ActionDomain> actions;

    public String fupDescription;
    public MyDoctorDomain myDoctor;
    public CommonNoticeDomain notice;
    public List<DoctorInvitedDomain> invitedList;
    public List<SportTargetTypeDomain> sportTargets;
    public List<TodoTaskDomain> tasks;
    public List<CommonNoticeDomain> notices;
    public List<Object> choiceArticles;
    public List<ResultAdvDomain> advertisementDtos;

    //待确定对象
    public Object sportStyle;
    public SportHeartLungDomain heartLungCapacityReserve;
    public BrogDegreeDomain brogDegreeDto;
    public TargetHeartRateDomain targetHeartRate;
    public SportTodayTargetDomain todaySportTarget;
    public Object sportStaticInfo;

    public boolean enteredSteward; // 管家教练是否已进入

    public String hearRateSportIntroduceUrl;//自定义心率运动说明跳转链接
    public GpsConfiguration gpsConfiguration;//Gps配置
    public HomePopupDomain homePopupActivityListDto; //首页弹窗和分会场展示活动对象

    public NutritiousMealsDomain nutritiousMeal;//营养膳食展示

/**
 * The same CommRecipeDomain type that CommResultInfoDomain also holds at top level as recipeDto.
 */
public CommRecipeDomain recipeDto;//康复处方领取对象

}
