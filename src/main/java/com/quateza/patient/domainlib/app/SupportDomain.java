/*
 * One support entry with display strings, a single action and group ids.
 */
package com.quateza.patient.domainlib.app;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

public class SupportDomain extends BaseDomain {
	        public String src;
    		public String title;
    		public String subTitle;
    		public ActionDomain action;
    		public String groupId;
    		/**
    		 * A boxed Integer, so it can be null; unboxing a null into int throws
    		 * NullPointerException.
    		 */
    		public Integer groupType;
}
