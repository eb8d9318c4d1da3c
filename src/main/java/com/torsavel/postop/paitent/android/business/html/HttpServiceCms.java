/*
 * Builds requests for the patient content service: a paged guide list, the department list for a
 * category, and guide searches. Each method fills a string map of paging and filter values and
 * joins a constant onto the cms base URL through serviceIp. It then issues a GET through
 * Http2Service. The guide list and both searches share HttpResultGetGuideListDomain as the result
 * class.
 */
package com.torsavel.postop.paitent.android.business.html;

import cn.quateza.httplib.http.HttpPath;

import com.torsavel.postop.paitent.android.domain.http.service.knowledge.HttpResultDepDomain;
import com.torsavel.postop.paitent.android.domain.http.service.knowledge.HttpResultGetGuideListDomain;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;

import java.util.HashMap;
import java.util.Map;

public class HttpServiceCms {


    /**
     * Suffixes appended by serviceIp with no separator; they are public and not final.
     */
    public static String GET_GUIDES_AND_ADVS = "/guidesAndAdvs",
            GET_DEPARTMENT_LIST_4_NATIVE = "/getDepartmentList4Native",
            SEARCH_GUIDE = "/searchGuide";

    // host/services/v2/pt/cms
    public static String serviceIp(String methodName) {
        // For example, host "H" with SEARCH_GUIDE gives "H/services/v2/pt/cms/searchGuide".
        return HttpPath.getHttpPath().host + "/services/v2/pt/cms" + methodName;
    }


    public static void getGuideList(String pageNumber, String pageSize, IDataCallBack dataCall, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        // Paging strings are sent as given, with no range checks.
        Http2Service.doGet(HttpResultGetGuideListDomain.class, serviceIp(GET_GUIDES_AND_ADVS), params, dataCall, index);
    }

    public static void getDepartmentList4Native(String categoryCode, IDataCallBack dataCall, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("categoryCode", categoryCode);
        // GET with only the category code, parsed as HttpResultDepDomain.
        Http2Service.doGet(HttpResultDepDomain.class, serviceIp(GET_DEPARTMENT_LIST_4_NATIVE), params, dataCall, index);
    }


    /**
     * @param pageNumber
     * @param pageSize
     * @param categoryCode
     * @param deptCode     "" 表示无条件
     * @param dataCall
     * @param index
     */
    public static void searchGuide(String pageNumber, String pageSize, String categoryCode, String deptCode, IDataCallBack dataCall, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        params.put("categoryCode", categoryCode);
        // The literal "all" is sent as an empty deptCode, so "all" and "" both mean no department
        // filter. Any other value, null included, passes through unchanged.
        if ("all".equals(deptCode)) {
            params.put("deptCode", "");
        } else {
            params.put("deptCode", deptCode);
        }

        Http2Service.doGet(HttpResultGetGuideListDomain.class, serviceIp(SEARCH_GUIDE), params, dataCall, index);
    }


    /**
     * The overload with a search key passes deptCode straight through. Here "all" is not mapped to
     * an empty string.
     */
    public static void searchGuide(String pageNumber, String pageSize, String categoryCode, String key, String deptCode,
                                   IDataCallBack dataCall, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        params.put("categoryCode", categoryCode);
        params.put("key", key);
        params.put("deptCode", deptCode);
        Http2Service.doGet(HttpResultGetGuideListDomain.class, serviceIp(SEARCH_GUIDE), params, dataCall, index);
    }


}
