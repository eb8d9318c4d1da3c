/*
 * Serializable, mutable record of public profile fields that can nest further DoctorDomain objects
 * through doctors and carry a DoctorTeamDomain in team.
 */
package com.torsavel.postop.paitent.android.domain.profile;

import com.quateza.patient.domainlib.app.DoctorTeamDomain;

import java.io.Serializable;
import java.util.List;

public class DoctorDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Numeric id, kept apart from the string doctorId field; the constructor sets only this one.
     */
    public long id;
    public String genius;
    public String mobile;
    public String name;
    public int sex;
    public String title;
    public String titleName;
    public String userPhoto;
    public String hospitalName;
    public long createdTime;
    public long lastLoginTime;
    public long firstLoginTime;
    public int teamCode;
    public String region;
    public String regionFullName;
    public String userName;
    public String idNumber;
    public String medicalCount;

    /**
     * Same type as this class, so records can nest to any depth.
     */
    public List<DoctorDomain> doctors;
    /***
     * 服务器所得数据
     */
    public String doctorId;
    public String departmentCode;
    public int userType;
    public String departmentName;
    public int userStatus;
    public int hospitalId;
    public String cardUrl;
    public boolean isSendFlag;


    public boolean isChangePassd;

    public DoctorTeamDomain team;
    public int championFlagCount;

    /**
     * The only constructor, so every instance must be created with an id; all other fields keep
     * Java defaults (null, 0, false) until assigned.
     */
    public DoctorDomain(long id) {
        this.id = id;
    }
}
