/*
 * Sends the given parameter map with the request that the action describes and parses the reply as
 * a test result for the callback. The request handle is returned to the caller.
 */
package cn.quateza.patient.sport.sport.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.sport.sport.contract.SportingTestVideoContract;

import com.quateza.patient.domainlib.sport.TestResultDomain;

import java.util.Map;

public class SportingTestVideoModel implements SportingTestVideoContract.Model{
    @Override
    public IRequest uploadData(ActionDomain actionDomain, Map<String, String> map, MyHttpCallback<TestResultDomain> callback) {
        return Http2Service.doHttp(TestResultDomain.class,actionDomain,map,null,callback);
    }
}
