/*
 * Fetches sport data by delegating to Http2Service.
 */
package cn.quateza.patient.blur.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.blur.contract.SportContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.SportDoMain;

public class SportModel implements SportContract.Model{

    @Override
    public IRequest getSportData(ActionDomain domain, MyHttpCallback<SportDoMain> callback) {
        // Params and body are both null; the callback receives a SportDoMain, and the caller gets
        // the IRequest to manage the request.
        return Http2Service.doHttp(SportDoMain.class, domain, null, null, callback);
    }
}
