/*
 * Makes two requests that send no parameter map. getTargetData parses its reply as a
 * SupernatantDomain, while uploadData parses its reply only into the base domain type. Everything
 * each request needs comes from the action passed in.
 */
package cn.quateza.patient.sport.sport.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;
import cn.quateza.patient.sport.sport.contract.SupernatantContract;

import com.quateza.patient.domainlib.sport.SupernatantDomain;

public class SupernatantModel implements SupernatantContract.Model {

    @Override
    public IRequest getTargetData(ActionDomain actionDomain, MyHttpCallback<SupernatantDomain> callback) {
        return Http2Service.doHttp(SupernatantDomain.class,actionDomain,null,null,callback);
    }

    @Override
    public IRequest uploadData(ActionDomain actionDomain, MyHttpCallback<BaseDomain> callback) {
        return Http2Service.doHttp(BaseDomain.class,actionDomain,null,null,callback);
    }
}
