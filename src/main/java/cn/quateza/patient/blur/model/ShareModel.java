/*
 * Uploads share data by passing a ShareDomain to Http2Service.
 */
package cn.quateza.patient.blur.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.blur.contract.ShareContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;

import com.quateza.patient.domainlib.blur.BodyDoMain;

public class ShareModel implements ShareContract.Model{
    @Override
    public IRequest uploadShareData(ActionDomain domain, ShareDomain shareDomain, MyHttpCallback<BodyDoMain> callback) {
        // Here the ShareDomain fills the body slot while params stay null, the reverse of the
        // param-based models; the reply is typed as BodyDoMain.
        return Http2Service.doHttp(BodyDoMain.class,domain,null,shareDomain,callback);
    }
}
