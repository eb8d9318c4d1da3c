/*
 * Implements the submission model: the image upload goes through Http2Service.upload and the
 * record commit through Http2Service.doHttp, and both reply with ResultStringDomain.
 */
package cn.quateza.patient.blur.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.blur.contract.SubmitBodyDataContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.other.ResultStringDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubmitBodyDataModel implements SubmitBodyDataContract.Model {
    @Override
    public IRequest uploadImage(ActionDomain actionDomain, String filePath, MyHttpCallback<ResultStringDomain> callback) {
        // Http2Service.upload takes a list of files, so the one path is wrapped in a
        // single-element list; a null path is added as is.
        List<String> files = new ArrayList<>();
        files.add(filePath);
        return Http2Service.upload(ResultStringDomain.class, actionDomain, files, null, callback);
    }

    @Override
    public IRequest commitRecordData(ActionDomain actionDomain, Map<String, String> params, MyHttpCallback<ResultStringDomain> callback) {
        // Params are forwarded unchanged with a null body.
        return Http2Service.doHttp(ResultStringDomain.class, actionDomain, params, null, callback);
    }
}
