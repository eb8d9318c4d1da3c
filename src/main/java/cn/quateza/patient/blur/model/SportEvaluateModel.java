/*
 * Requests a sport evaluation through a single Http2Service call and returns its IRequest handle.
 */
package cn.quateza.patient.blur.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.blur.contract.SportEvaluateContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.SportEvaluateDomain;

public class SportEvaluateModel implements SportEvaluateContract.Model {
    /**
     * 评估请求
     *
     * @param domain
     * @param callback
     */
    @Override
    public IRequest getSportEvaluate(ActionDomain domain, MyHttpCallback<SportEvaluateDomain> callback) {
        // With null params and a null body, the ActionDomain and the SportEvaluateDomain result
        // class are the only inputs besides the callback.
        return Http2Service.doHttp(SportEvaluateDomain.class, domain, null, null, callback);
    }
}
