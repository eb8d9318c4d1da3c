/*
 * ARouter provider contract for account requests; login, logout and getCode each take an
 * ActionDomain plus a string parameter map and return an IRequest whose outcome arrives through
 * the callback.
 */
package cn.quateza.patient.commonlib.service.interf;

import android.content.Context;

import cn.quateza.httplib.interf.HttpCallback;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.quateza.patient.domainlib.app.CommResultInfoDomain;
import com.quateza.patient.domainlib.other.ResultStringDomain;

import java.util.Map;

public interface UserService extends IProvider {

    IRequest login(ActionDomain domain, Map<String, String> params,
                   HttpCallback<CommResultInfoDomain> callback);


    IRequest logout(ActionDomain domain, Map<String, String> params,
                    HttpCallback<ResultStringDomain> callback);

    IRequest getCode(ActionDomain domain, Map<String, String> params,
                     HttpCallback<ResultStringDomain> callback);

    /**
     * Runs without a callback or request handle and acts on the given Context; the boolean is
     * passed through to the implementation.
     */
    void delLoginInfo(Context context, boolean isShowHead);
}
