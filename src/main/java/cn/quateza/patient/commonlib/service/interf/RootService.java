/*
 * ARouter provider contract for network requests: each method takes an HttpCallback typed to its
 * result domain and returns the IRequest handle for that call.
 */
package cn.quateza.patient.commonlib.service.interf;

import cn.quateza.httplib.interf.HttpCallback;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.resource.domain.DeviceInfoDomain;
import cn.quateza.patient.resource.domain.ResultShareDomain;
import cn.quateza.patient.resource.domain.VersionDomain;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.quateza.patient.domainlib.app.CommResultInfoDomain;
import com.quateza.patient.domainlib.app.ResultAdvDomain;
import com.quateza.patient.domainlib.app.ResultRootDomain;
import com.quateza.patient.domainlib.other.ResultStringDomain;

public interface RootService extends IProvider {
    IRequest root(HttpCallback<ResultRootDomain> callback);

    IRequest info(HttpCallback<CommResultInfoDomain> callback);

    /**
     * This is the only request here that sends caller data, the DeviceInfoDomain, and its answer
     * arrives as a string result.
     */
    IRequest token(DeviceInfoDomain domain, HttpCallback<ResultStringDomain> callback);

    IRequest share(HttpCallback<ResultShareDomain> callback);

    IRequest adv(HttpCallback<ResultAdvDomain> callback);

    IRequest update(HttpCallback<VersionDomain> callback);
}
