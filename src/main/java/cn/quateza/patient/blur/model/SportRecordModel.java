/*
 * Wraps two Http2Service calls for sport records, one that sends or fetches records and one that
 * submits Brog data. Each returns the request handle to the caller.
 */
package cn.quateza.patient.blur.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.blur.contract.SportRecordContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.BrogDegreeDomain;
import com.quateza.patient.domainlib.blur.SportRecordDomain;
import com.quateza.patient.domainlib.blur.UploadSportRecordDomain;

import java.util.Map;

public class SportRecordModel implements SportRecordContract.Model {
    /**
     * 上传或获取运动记录
     *
     * @param domain
     * @param prams
     * @param callback
     */
    @Override
    public IRequest uploadOrGetSportRecord(ActionDomain domain, Map<String, String> prams, UploadSportRecordDomain reqDomain, MyHttpCallback<SportRecordDomain> callback) {
        // Unlike the other calls here, this one forwards both the params map and the
        // UploadSportRecordDomain body, and types the reply as SportRecordDomain.
        return Http2Service.doHttp(SportRecordDomain.class, domain, prams, reqDomain, callback);
    }

    @Override
    public IRequest uploadBrog(ActionDomain domain, Map<String, String> params, MyHttpCallback<BrogDegreeDomain> callback) {
        // Sends params only, with a null body, and types the reply as BrogDegreeDomain.
        return Http2Service.doHttp(BrogDegreeDomain.class, domain, params, null, callback);
    }
}
