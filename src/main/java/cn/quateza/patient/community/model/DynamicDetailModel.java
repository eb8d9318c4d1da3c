/*
 * Wraps the dynamic-detail requests around Http2Service.doHttp, with the parsed type chosen per
 * call. Loading the detail and posting a comment parse replies as NewestDynamicDomain, which the
 * presenter hands to its view. Liking and both deletes parse as DynamicDomain behind an untyped
 * callback, since the presenter reacts only to success or failure. Every method returns the
 * IRequest, so DynamicDetailPresenter can add it to its RxManager.
 */
package cn.quateza.patient.community.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.DynamicDetailContract;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.DynamicDomain;
import com.quateza.patient.domainlib.community.NewestDynamicDomain;

import java.util.Map;

public class DynamicDetailModel implements DynamicDetailContract.Model {

    @Override
    public IRequest requestDynmic(ActionDomain domain, MyHttpCallback<NewestDynamicDomain> mCallback) {
        // No parameter map, so the ActionDomain alone describes which detail to load.
        return Http2Service.doHttp(NewestDynamicDomain.class, domain, null, null, mCallback);
    }

    @Override
    public IRequest requestLiked(ActionDomain domain, Map<String, String> param, MyHttpCallback mCallback) {
        // The param map carries the like status string that DynamicDetailPresenter.clickLike
        // builds.
        return Http2Service.doHttp(DynamicDomain.class, domain, param, null, mCallback);
    }

    @Override
    public IRequest requestComment(ActionDomain domain, Map<String, String> param, MyHttpCallback<NewestDynamicDomain> mCallback) {
        return Http2Service.doHttp(NewestDynamicDomain.class, domain, param, null, mCallback);
    }

    @Override
    public IRequest requestDeleteReply(ActionDomain domain, Map<String, String> param, MyHttpCallback mCallback) {
        // DynamicDetailPresenter passes null for param here, so only the ActionDomain goes with
        // the request.
        return Http2Service.doHttp(DynamicDomain.class, domain, param, null, mCallback);
    }

    @Override
    public IRequest requestDeleteDynamic(ActionDomain domain, Map<String, String> param, MyHttpCallback mCallback) {
        // Also called with a null param by the presenter, which leaves the ActionDomain as the
        // only input.
        return Http2Service.doHttp(DynamicDomain.class, domain, param, null, mCallback);
    }
}
