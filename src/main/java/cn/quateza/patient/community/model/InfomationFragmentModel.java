/*
 * Fetches the information list in a single parameterless Http2Service.doHttp call, parsed as
 * InfomationDomain, and returns its IRequest.
 */
package cn.quateza.patient.community.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.InfomationcFragmentContract;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.InfomationDomain;

public class InfomationFragmentModel implements InfomationcFragmentContract.Model {
    @Override
    public IRequest requestDynmic(ActionDomain domain, MyHttpCallback<InfomationDomain> mCallback) {
        return Http2Service.doHttp(InfomationDomain.class, domain, null, null, mCallback);
    }
}
