/*
 * Serializable settings holding a list of ThirdPlatDomain entries, a workBenchSetting group of
 * four long values, and an adSetting with a url and id.
 */
package com.torsavel.postop.paitent.android.domain.logo;

import java.io.Serializable;
import java.util.List;

public class VersionSettingDomain implements Serializable {
	
	
	private static final long serialVersionUID = 1L;

	public List<ThirdPlatDomain> thirdPartyPlatforms;
	
	public WorkBenchSettingDoamin workBenchSetting;
	
	public AdSettingDoamin adSetting;
	
	/**
	 * Non-static inner class, so each instance needs an enclosing VersionSettingDomain; all four
	 * values are longs that default to 0.
	 */
	public class WorkBenchSettingDoamin implements Serializable {

		private static final long serialVersionUID = 1L;
		
		public long scanTimeSpan;
		
		public long distanceSpan;
		
		public long maxDistance;
		
		public long breakMinTime;
		
	}
	
	public class AdSettingDoamin implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		public String url;
		
		public String id;
		
	}
}
