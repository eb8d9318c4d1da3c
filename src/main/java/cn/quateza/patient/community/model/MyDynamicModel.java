package cn.quateza.patient.community.model;

import android.support.v4.util.ArrayMap;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.MyDynamicContract;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import com.quateza.patient.domainlib.community.UserDynamicHomeDomain;

import java.util.Map;

/**
 * Serves a user's dynamic home page. Listing, liking and deleting all parse replies as
 * UserDynamicHomeDomain, so each result can feed the page directly. addFollow instead parses as
 * BaseDomain, the same call AddFriendsModel makes. Each method returns the IRequest for the
 * presenter to track.
 */
public class MyDynamicModel implements MyDynamicContract.Model {

    @Override
    public IRequest requestDynmic(ActionDomain domain, MyHttpCallback<UserDynamicHomeDomain> mCallback) {
        return Http2Service.doHttp(UserDynamicHomeDomain.class, domain, null, null, mCallback);
    }

    @Override
    public IRequest requestLiked(ActionDomain domain, Map<String, String> param, MyHttpCallback<UserDynamicHomeDomain> mCallback) {
        // The like reply is parsed as the full UserDynamicHomeDomain rather than DynamicDomain, as
        // requestLiked is in the other models.
        return Http2Service.doHttp(UserDynamicHomeDomain.class, domain, param, null, mCallback);
    }

    @Override
    public IRequest requestDelete(ActionDomain domain, Map<String, String> param, MyHttpCallback<UserDynamicHomeDomain> mCallback) {
        return Http2Service.doHttp(UserDynamicHomeDomain.class, domain, param, null, mCallback);
    }

    @Override
    public IRequest addFollow(ActionDomain actionDomain, ArrayMap<String, String> params, MyHttpCallback mCallback) {
        // Identical to AddFriendsModel.addFollow. The params map holds whatever follow status the
        // presenter supplies.
        return Http2Service.doHttp(BaseDomain.class, actionDomain, params, null, mCallback);
    }
}
