/*
 * One day's meals: a weekDay number, breakfast, lunch and dinner text, and picture and detail
 * URLs.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.BaseDomain;

public class NutritiousMealsDomain extends BaseDomain {
    public long id;
    public String detailUrl;
    public String pictureUrl;
    public int weekDay;
    public String breakfast;
    public String lunch;
    public String dinner;
}
