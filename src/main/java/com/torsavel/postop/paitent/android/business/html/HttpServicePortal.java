/*
 * Requests the home-page portal content and the paged notice list from endpoints under
 * <host>/services/v2/pt, returning results through the caller's callback.
 */
package com.torsavel.postop.paitent.android.business.html;

import cn.quateza.httplib.http.HttpPath;

import com.torsavel.postop.paitent.android.business.chat.domain.service.HttpResultNoticeListDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultHomePageDomain;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;

import java.util.HashMap;
import java.util.Map;

public class HttpServicePortal {

    public static String PORTAL_LIST = "/portal/list4Native";

    public static String NOTICE_LIST_Native = "/portal/notice4Native";

    public static String serviceIp(String url) {
        // For example, PORTAL_LIST gives <host>/services/v2/pt/portal/list4Native.
        return HttpPath.getHttpPath().host + "/services/v2/pt" + url;
    }

    public static void portalList(IDataCallBack callBack, int tag) {
        // Sends a null parameter map, so the request carries no query fields.
        Http2Service.doGet(HttpResultHomePageDomain.class, serviceIp(PORTAL_LIST), null, callBack, tag);
    }

    public static void noticeList(String pageNumber, String pageSize, IDataCallBack callBack, int tag) {
        // pageNumber and pageSize arrive already as strings.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        Http2Service.doGet(HttpResultNoticeListDomain.class, HttpServicePortal.serviceIp(NOTICE_LIST_Native), params, callBack, tag);
    }
}
