/*
 * Sends the given parameter map with the request that the action describes and parses the reply as
 * an FMS test result for the callback. The request handle is returned to the caller.
 */
package cn.quateza.patient.sport.sport.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.sport.sport.contract.FMSTestVideoContract;

import com.quateza.patient.domainlib.sport.FMSTestResultDomain;

import java.util.Map;

public class FMSTestVideoModel implements FMSTestVideoContract.Model {
    @Override
    public IRequest uploadData(ActionDomain actionDomain, Map<String, String> map, MyHttpCallback<FMSTestResultDomain> callback) {
        return Http2Service.doHttp(FMSTestResultDomain.class,actionDomain,map,null,callback);
    }
}
