/*
 * Adapts the add-friends contract onto Http2Service. Each method hands the caller's ActionDomain
 * and callback to Http2Service.doHttp and returns the resulting IRequest, so the presenter can
 * register it with its RxManager.
 */
package cn.quateza.patient.community.model;

import android.support.v4.util.ArrayMap;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.AddFriendsContract;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import com.quateza.patient.domainlib.community.FansAndFollowAndThumbDomain;

public class AddFriendsModel implements AddFriendsContract.Model {


    @Override
    public IRequest getData(ActionDomain actionDomain, MyHttpCallback<FansAndFollowAndThumbDomain> callback) {
        // Sends no parameter map. The reply is parsed as FansAndFollowAndThumbDomain for the
        // presenter's list.
        return Http2Service.doHttp(FansAndFollowAndThumbDomain.class, actionDomain, null, null, callback);
    }

    @Override
    public IRequest addFollow(ActionDomain actionDomain, ArrayMap<String, String> params, MyHttpCallback mCallback) {
        // Parsed only as BaseDomain, because the presenter's success handler ignores the body.
        return Http2Service.doHttp(BaseDomain.class, actionDomain, params, null, mCallback);
    }
}
