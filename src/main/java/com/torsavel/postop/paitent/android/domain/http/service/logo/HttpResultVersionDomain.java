/*
 * Models a version reply whose data gives the new version, release title and notes, a download
 * URL, the file size as text and a force flag, plus two action lists and an AppUpdateInfoDto
 * profile, beside the fields HttpResultDomain declares.
 */
package com.torsavel.postop.paitent.android.domain.http.service.logo;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ThirdPlatDomain;

import com.torsavel.postop.paitent.android.domain.base.SettingBaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 版本更新
 */
public class HttpResultVersionDomain extends HttpResultDomain implements Serializable {


    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {


        private static final long serialVersionUID = 1L;

        public String releaseNote;
        /**
         * Held as a String, so any size arithmetic must parse it first.
         */
        public String newVersionFileSize;
        public String releaseTitle;
        public String newVersion;
        public String downloadUrl;
        /**
         * Boxed Boolean, so it is null when never set, and unboxing a null throws
         * NullPointerException.
         */
        public Boolean isForceUpdate;
        public List<ActionDomain> actions;
        public List<ActionDomain> myCouponActions;

        /**
         * Typed as the inner AppUpdateInfoDto below, unlike the ThirdPlatDomain list used for the
         * same name in HttpResultStartDomain.
         */
        public AppUpdateInfoDto currentAppProfile;
    }

    /**
     * Non-static inner class, so an instance can only be created through an enclosing
     * HttpResultVersionDomain.
     */
    public class AppUpdateInfoDto  implements Serializable{
        private static final long serialVersionUID = 1L;
        public List<ThirdPlatDomain> thirdPartyPlatforms;
        public SettingBaseDomain adSetting; //广告显示时间
        public SettingBaseDomain workBenchSetting; //工作台数据刷新
    }
}
