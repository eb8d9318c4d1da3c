/*
 * Forwards a record-edit request with caller-supplied params to Http2Service and expects a
 * ResultStringDomain reply.
 */
package cn.quateza.patient.blur.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.blur.contract.RecordEditIndexContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.other.ResultStringDomain;

import java.util.Map;

public class RecordEditIndexModel implements RecordEditIndexContract.Model{
    @Override
    public IRequest requestHttp(ActionDomain domain, Map<String, String> params, MyHttpCallback<ResultStringDomain> callback) {
        // Params come from the caller unchanged and the body slot is null; the IRequest is
        // returned as is.
        return Http2Service.doHttp(ResultStringDomain.class,domain,params,null,callback);
    }
}
