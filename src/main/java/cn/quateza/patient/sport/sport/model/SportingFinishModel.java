/*
 * Issues the requests behind the sport finish screen: two that return a sport result, one that
 * returns a ResultBrogDomain, and one without parameters that returns a string result. Each one
 * passes the caller's action description straight to the HTTP service and returns the request
 * handle.
 */
package cn.quateza.patient.sport.sport.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.sport.sport.contract.SportingFinishContract;

import com.quateza.patient.domainlib.sport.ResultBrogDomain;
import com.quateza.patient.domainlib.sport.ResultStringDomain;
import com.quateza.patient.domainlib.sport.SportResultDomain;

import java.util.Map;

public class SportingFinishModel implements SportingFinishContract.Model {
    @Override
    public IRequest requsetData(ActionDomain actionDomain, Map<String, String> map, MyHttpCallback<SportResultDomain> callback) {
        return Http2Service.doHttp(SportResultDomain.class,actionDomain,map,null,callback);
    }

    @Override
    public IRequest requsetDataFromSporting(ActionDomain actionDomain, Map<String, String> map, MyHttpCallback<SportResultDomain> callback) {
        return Http2Service.doHttp(SportResultDomain.class,actionDomain,map,null,callback);
    }

    @Override
    public IRequest requestBrog(ActionDomain actionDomain, Map<String, String> map, MyHttpCallback<ResultBrogDomain> callback) {
        return Http2Service.doHttp(ResultBrogDomain.class,actionDomain,map,null,callback);
    }

    @Override
    public IRequest requestRedPackage(ActionDomain actionDomain, MyHttpCallback<ResultStringDomain> callback) {
        return Http2Service.doHttp(ResultStringDomain.class,actionDomain,null,null,callback);
    }
}
