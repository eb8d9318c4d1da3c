/*
 * ARouter-registered service, at /service/root, that issues the app's startup requests. Each
 * method reads one URL from the HttpPath singleton and wraps it in an ActionDomain with an empty
 * second argument. It hands that, with the result class and the caller's callback, to Http2Service
 * and returns the resulting IRequest. All of them use GET except token, which POSTs the device
 * info.
 */
package cn.quateza.patient.commonlib.service;

import android.content.Context;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.http.HttpPath;
import cn.quateza.httplib.interf.HttpCallback;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.service.interf.RootService;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.DeviceInfoDomain;
import cn.quateza.patient.resource.domain.ResultShareDomain;
import cn.quateza.patient.resource.domain.VersionDomain;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quateza.patient.domainlib.app.CommResultInfoDomain;
import com.quateza.patient.domainlib.app.ResultAdvDomain;
import com.quateza.patient.domainlib.app.ResultRootDomain;
import com.quateza.patient.domainlib.other.ResultStringDomain;

@Route(name = "启动服务", path = "/service/root")
public class RootServiceImpl implements RootService {

    /**
     * The URL is read from HttpPath on every call, so whatever HttpPath holds at that moment is
     * used.
     */
    @Override
    public IRequest root(HttpCallback<ResultRootDomain> callback) {
        IRequest iRequest = Http2Service.doGet(
                ResultRootDomain.class,
                new ActionDomain(HttpPath.getHttpPath().mainUrl, ""),
                null,
                callback);
        return iRequest;
    }

    @Override
    public IRequest update(HttpCallback<VersionDomain> callback) {
        IRequest iRequest = Http2Service.doGet(
                VersionDomain.class,
                new ActionDomain(HttpPath.getHttpPath().updateUrl, ""),
                null,
                callback);
        return iRequest;
    }

    @Override
    public IRequest adv(HttpCallback<ResultAdvDomain> callback) {
        IRequest iRequest = Http2Service.doGet(
                ResultAdvDomain.class,
                new ActionDomain(HttpPath.getHttpPath().advUrl, ""),
                null,
                callback);
        return iRequest;
    }

    /**
     * infoDomain fills the argument that the GET methods leave null.
     */
    @Override
    public IRequest token(DeviceInfoDomain infoDomain, HttpCallback<ResultStringDomain> callback) {
        IRequest iRequest = Http2Service.doPost(
                ResultStringDomain.class,
                new ActionDomain(HttpPath.getHttpPath().tokenUrl, ""),
                infoDomain,
                callback);
        return iRequest;
    }

    @Override
    public IRequest share(HttpCallback<ResultShareDomain> callback) {
        IRequest iRequest = Http2Service.doGet(
                ResultShareDomain.class,
                new ActionDomain(HttpPath.getHttpPath().shareUrl, ""),
                null,
                callback);
        return iRequest;
    }

    @Override
    public IRequest info(HttpCallback<CommResultInfoDomain> callback) {
        IRequest iRequest = Http2Service.doGet(
                CommResultInfoDomain.class,
                new ActionDomain(HttpPath.getHttpPath().infoUrl, ""),
                null,
                callback);
        return iRequest;
    }

    /**
     * Nothing to set up, since each request reads its state at call time.
     */
    @Override
    public void init(Context context) {

    }
}
