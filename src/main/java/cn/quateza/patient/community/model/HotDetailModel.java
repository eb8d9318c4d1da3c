package cn.quateza.patient.community.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.HotDetailContract;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.HotDynamicDomain;

import java.util.Map;

/**
 * Backs the hot-detail screen: every call, including deleting a reply, parses its reply as
 * HotDynamicDomain. Loading sends no parameters, while commenting and deleting pass the caller's
 * map to Http2Service.doHttp. The returned IRequest lets the presenter track the call.
 */
public class HotDetailModel implements HotDetailContract.Model {
    @Override
    public IRequest requestHot(ActionDomain domain, MyHttpCallback<HotDynamicDomain> mCallback) {
        return Http2Service.doHttp(HotDynamicDomain.class, domain, null, null, mCallback);
    }

    @Override
    public IRequest requestComment(ActionDomain domain, Map<String, String> param, MyHttpCallback<HotDynamicDomain> mCallback) {
        return Http2Service.doHttp(HotDynamicDomain.class, domain, param, null, mCallback);
    }

    @Override
    public IRequest requestDeleteReply(ActionDomain domain, Map<String, String> param, MyHttpCallback mCallback) {
        // Parsed as HotDynamicDomain even though the callback is raw, so any data in the reply is
        // not typed for the caller.
        return Http2Service.doHttp(HotDynamicDomain.class, domain, param, null, mCallback);
    }
}
