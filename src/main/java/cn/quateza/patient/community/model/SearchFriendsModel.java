package cn.quateza.patient.community.model;

import android.support.v4.util.ArrayMap;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.SearchFriendsContract;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.BlurUserDomain;

/**
 * Sends the search parameters in one Http2Service.doHttp call parsed as BlurUserDomain, and
 * returns the IRequest for tracking.
 */
public class SearchFriendsModel implements SearchFriendsContract.Model {
    @Override
    public IRequest getBlurData(ActionDomain domain, ArrayMap<String, String> params, MyHttpCallback<BlurUserDomain> mCallback) {
        return Http2Service.doHttp(BlurUserDomain.class, domain, params, null, mCallback);
    }
}
