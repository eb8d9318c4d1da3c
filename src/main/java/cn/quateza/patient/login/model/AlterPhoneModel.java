/*
 * Carries out the phone-change request by handing it to Http2Service.doHttp, with UserDomain as
 * the response type and null as the fourth argument, and returns the resulting request handle.
 */
package cn.quateza.patient.login.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.login.contract.AlterPhoneContract;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.UserDomain;

import java.util.Map;

public class AlterPhoneModel implements AlterPhoneContract.Model {
    @Override
    public IRequest alterPhone(ActionDomain actionDomain, Map<String, String> params, MyHttpCallback<UserDomain> callback) {
        return Http2Service.doHttp(UserDomain.class,actionDomain,params,null,callback);
    }
}
