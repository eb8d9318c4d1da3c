/*
 * Implements the health Model by delegation. Root info goes through the given RootService, while
 * record checks and tip ignoring go through Http2Service.doHttp, with the ActionDomain describing
 * the endpoint.
 */
package com.torsavel.postop.paitent.android.newframwork.module;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.service.interf.RootService;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.app.CommResultInfoDomain;
import com.torsavel.postop.paitent.android.newframwork.contract.HealthContract;

import java.util.Map;

public class HealthModel implements HealthContract.Model {
    @Override
    public IRequest requestHttp(RootService service, MyHttpCallback<CommResultInfoDomain> callbacks) {
        return service.info(callbacks);
    }

    @Override
    public IRequest hasRecord(ActionDomain action, Map<String, String> params , MyHttpCallback<Boolean> callback) {
        // Boolean.class sets the response type, so the callback receives a Boolean; params are
        // passed as the request parameters.
        return Http2Service.doHttp(Boolean.class , action , params , null , callback);
    }

    @Override
    public IRequest ignoreTips(ActionDomain action, MyHttpCallback<Object> callbacks) {
        // Passes null for parameters and types the reply as plain Object.
        return Http2Service.doHttp(Object.class, action , null , null , callbacks);
            }
}
