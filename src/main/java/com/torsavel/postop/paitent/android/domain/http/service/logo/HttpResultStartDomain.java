/*
 * Models a reply whose data bundles device name strings, action lists, share settings, update
 * info, a map of push categories, an advertisement, third-party platform profiles and a result
 * string, beside the fields HttpResultDomain declares. AppUpdateInfoDto groups a list of
 * third-party platforms with two SettingBaseDomain settings.
 */
package com.torsavel.postop.paitent.android.domain.http.service.logo;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.domain.ThirdPlatDomain;

import com.torsavel.postop.paitent.android.domain.base.SettingBaseDomain;
import com.torsavel.postop.paitent.android.domain.base.UpdateAPPDomain;
import com.torsavel.postop.paitent.android.domain.logo.LogoAdvDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HttpResultStartDomain extends HttpResultDomain implements
		Serializable {

	private static final long serialVersionUID = 1L;

	public DataDomain data;

	public class DataDomain implements Serializable {

		private static final long serialVersionUID = 1L;

		public List<String> bluetoothNames;
		public String skpt;
		public String skptArr;
		public List<ActionDomain> actions;
		public List<ActionDomain> myCouponActions;
		public ShareDomain shareDomain;  // 分享
		public ShareDomain shopH5ShareDomain;  // 分享
		public UpdateAPPDomain updateInfo;
		/**
		 * Each String key maps to one ActionDomain, so Map.get on a key that is not present
		 * returns null.
		 */
		public Map<String, ActionDomain> pushCategoryMap;  // 推送定义
		public LogoAdvDomain advertisement;  // 广告
		/**
		 * Typed as a list of ThirdPlatDomain, while HttpResultVersionDomain types its
		 * currentAppProfile as AppUpdateInfoDto, so the two classes expect different shapes under
		 * the same field name.
		 */
		public List<ThirdPlatDomain> currentAppProfile; // 第三方平台
		public ShareDomain advShareDomain;//广告页的分享对象
		public String result; // 系统维护
	}
    /**
     * Has the same fields as the inner class of that name in HttpResultVersionDomain, but it is a
     * separate type and the two cannot be used in place of each other.
     */
    public class AppUpdateInfoDto implements Serializable{
        private static final long serialVersionUID = 1L;
        public List<ThirdPlatDomain> thirdPartyPlatforms;
        public SettingBaseDomain adSetting; //广告显示时间
        public SettingBaseDomain workBenchSetting; //工作台数据刷新
    }
}
