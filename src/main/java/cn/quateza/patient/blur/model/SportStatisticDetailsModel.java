/*
 * Fetches sport statistic details for caller-given params through Http2Service.
 */
package cn.quateza.patient.blur.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.blur.contract.SportStatisticDetailsContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.SportStatisticDetailsDomain;

import java.util.Map;

public class SportStatisticDetailsModel implements SportStatisticDetailsContract.Model {
    @Override
    public IRequest getSportDetails(ActionDomain domain, Map<String, String> prams, MyHttpCallback<SportStatisticDetailsDomain> callback) {
        // The params map is forwarded unchanged and the body slot is null; the reply is typed as
        // SportStatisticDetailsDomain, and the IRequest goes back to the caller.
        return Http2Service.doHttp(SportStatisticDetailsDomain.class,domain, prams, null, callback);
    }
}
