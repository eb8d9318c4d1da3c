/*
 * Serializable patient case record. It holds diagnosis and operation names and codes, dates, case
 * and visit status, template and team ids, tags and team chat groups. Some dates are kept both as
 * long values and as display strings.
 */
package com.torsavel.postop.paitent.android.domain.home;

import com.quateza.patient.domainlib.im.GroupDomain;

import java.io.Serializable;
import java.util.List;

public class CaseInfoDomain implements Serializable{
    private static final long serialVersionUID = 1L;
    public long id;
    public long effectTime;
    //0/1/2(确诊 疑是 非患者期望诊断)
    public int status;
    //firstDiagnosis 多个诊断使用\n间隔
    public String firstDiagnosis;
    public String firstDiagnosisCode;
    //手术日期
    public long operationDate;
    /**
     * Display form of operationDate. Nothing here keeps the two in step, so set both together.
     */
    public String operationDateDisplay;
    public String operationNames;
    public String operationCode;
    //发病日期或者就诊日期
    public long instanceStartDate;
    //0是门诊，1是住院，2是没有选择
    public int instanceStatus;
    //模板编号
    public String templateCode;
    //是否手术
    public boolean isOperation;
    //体征数据是否可见
    public boolean isPublic;
    //术后多少天
    public String postOperationDate;
    public String userName;
    public String userPhoto;
    public List<TagDomain> tags;
    public List<GroupDomain> teamGroups;
    public long teamPatientId;
    public String teamName;
    public long teamId;
    public long templateId;
    public long createdTime;
}
