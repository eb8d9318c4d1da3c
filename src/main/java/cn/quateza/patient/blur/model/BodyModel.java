/*
 * Fetches body data by handing the request straight to Http2Service.
 */
package cn.quateza.patient.blur.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.HttpCallback;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.blur.contract.BodyContract;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.BodyDoMain;

import java.util.Map;

public class BodyModel implements BodyContract.Model{

    @Override
    public IRequest getBodyData(ActionDomain domain, Map<String, String> params, HttpCallback<BodyDoMain> callback) {
        // The class argument fixes the result type as BodyDoMain; unlike the sibling models, this
        // one takes a plain HttpCallback rather than MyHttpCallback.
        return Http2Service.doHttp(BodyDoMain.class, domain, params, null, callback);
    }
}
