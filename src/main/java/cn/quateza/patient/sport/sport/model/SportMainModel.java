/*
 * Fetches the sport home information with a GET request to the configured info URL and hands the
 * parsed result to the callback.
 */
package cn.quateza.patient.sport.sport.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.http.HttpPath;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.sport.sport.contract.SportMainContract;

import cn.quateza.patient.sport.sport.domain.ResultInfoDomain;

public class SportMainModel implements SportMainContract.Model{

    @Override
    public IRequest requestHttp(MyHttpCallback<ResultInfoDomain> httpCallback) {
        // The action is built on the spot with empty strings in its other fields; only the URL and
        // the GET method carry meaning.
        ActionDomain actionDomain = new ActionDomain("",HttpPath.getHttpPath().infoUrl,"","GET");
        return Http2Service.doHttp(ResultInfoDomain.class,actionDomain,null,null,httpCallback);
    }
}
