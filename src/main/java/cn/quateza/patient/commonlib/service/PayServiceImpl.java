/*
 * Static entry points for two payment requests that pass the caller's action and MyHttpCallback
 * straight to Http2Service.doHttp: balance sends no parameters, and appPay sends the given map.
 */
package cn.quateza.patient.commonlib.service;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.other.pay.PayDomain;
import com.quateza.patient.domainlib.other.pay.ResultPayDomain;

import java.util.Map;

public class PayServiceImpl {

    public static void balance(ActionDomain action, MyHttpCallback<PayDomain> callback){
        Http2Service.doHttp(PayDomain.class,action,null,null,callback);
    }
    public static void appPay(ActionDomain action, Map<String,String> map,  MyHttpCallback<ResultPayDomain> callback){
        Http2Service.doHttp(ResultPayDomain.class,action,map,null, callback);
    }


}
