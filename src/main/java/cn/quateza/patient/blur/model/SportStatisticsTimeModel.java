/*
 * Requests SportStatisticsTimeDomain data through a single Http2Service call and returns its
 * handle.
 */
package cn.quateza.patient.blur.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.blur.contract.SportStatisticsTimeContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.SportStatisticsTimeDomain;

public class SportStatisticsTimeModel implements SportStatisticsTimeContract.Model {
    @Override
    public IRequest getSportStatisticsTimeData(ActionDomain domain, MyHttpCallback<SportStatisticsTimeDomain> callback) {
        // Params and body are null; only the ActionDomain and the result class shape the call, and
        // the callback gets the typed result.
        return Http2Service.doHttp(SportStatisticsTimeDomain.class, domain, null, null, callback);
    }
}
