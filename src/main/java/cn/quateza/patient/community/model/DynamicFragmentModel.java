/*
 * Routes the dynamic-list screen's requests through Http2Service.doHttp, and all three parse their
 * replies as DynamicDomain. The list fetch sends no parameters, while like and delete forward the
 * caller's map unchanged. Each returns the IRequest so the caller can track it.
 */
package cn.quateza.patient.community.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.DynamicFragmentContract;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.DynamicDomain;

import java.util.Map;

public class DynamicFragmentModel implements DynamicFragmentContract.Model {

    @Override
    public IRequest requestDynmic(ActionDomain domain, MyHttpCallback<DynamicDomain> mCallback) {
        return Http2Service.doHttp(DynamicDomain.class, domain, null, null, mCallback);
    }

    @Override
    public IRequest requestLiked(ActionDomain domain, Map<String, String> param, MyHttpCallback mCallback) {
        // The callback is untyped here, unlike the typed callback of requestDelete, though the
        // parse target is the same.
        return Http2Service.doHttp(DynamicDomain.class, domain, param, null, mCallback);
    }

    @Override
    public IRequest requestDelete(ActionDomain domain, Map<String, String> param, MyHttpCallback<DynamicDomain> mCallback) {
        return Http2Service.doHttp(DynamicDomain.class, domain, param, null, mCallback);
    }
}
