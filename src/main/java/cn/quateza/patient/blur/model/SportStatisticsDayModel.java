/*
 * Requests daily sport statistics through a single Http2Service call.
 */
package cn.quateza.patient.blur.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.blur.contract.SportStatisticsDayContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.SportStatisticsDayDomain;

public class SportStatisticsDayModel implements SportStatisticsDayContract.Model {
    @Override
    public IRequest getSportStatisticsDayData(ActionDomain domain, MyHttpCallback<SportStatisticsDayDomain> callback) {
        // No params or body are sent, so the ActionDomain is the only request input; the callback
        // receives a SportStatisticsDayDomain.
        return Http2Service.doHttp(SportStatisticsDayDomain.class, domain, null, null, callback);
    }
}
