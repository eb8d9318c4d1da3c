/*
 * Holds a single ActionDomain and nothing else, and unlike most classes here it is not
 * Serializable.
 */
package com.torsavel.postop.paitent.android.domain.http.service.home;

import cn.quateza.patient.resource.domain.ActionDomain;

public class HttpResultGetCourseDownSiteDomain {

	public ActionDomain action ;

}
