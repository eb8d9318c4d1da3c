/*
 * Reports a share action to the server as a fire-and-forget request built from a ShareDomain.
 */
package cn.quateza.patient.commonlib.service;

import android.support.v4.util.ArrayMap;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;

import com.quateza.patient.domainlib.other.ResultStringDomain;

import java.util.Map;

public class ShareServiceImpl {

    /**
     * 分享记录
     *
     * @param shareDomain 分享内容
     */
    public static void shareRecord(ShareDomain shareDomain) {
        // The share endpoint comes from the stored root data; if that has none for SYS_SHARE,
        // nothing is sent.
        ActionDomain actionDomain = DataComm.getActionFromRoot(BaseApplication.getAppContext(), RelComm.SYS_SHARE);
        if (actionDomain != null) {
            Map<String, String> map = new ArrayMap<>();
            // Null text fields are sent as empty strings, while businessType and contentType are
            // put as they are, null included.
            map.put("desc", shareDomain.desc == null ? "" : shareDomain.desc);
            map.put("picUrl", shareDomain.picUrl == null ? "" : shareDomain.picUrl);
            // picUrl is sent under both the picUrl and pictureUrl keys.
            map.put("pictureUrl", shareDomain.picUrl == null ? "" : shareDomain.picUrl);
            map.put("platformType", shareDomain.platformType + "");
            map.put("businessType", shareDomain.businessType);
            map.put("contentType", shareDomain.contentType);
            map.put("title", shareDomain.title == null ? "" : shareDomain.title);
            map.put("url", shareDomain.url == null ? "" : shareDomain.url);
            map.put("isSuccess", shareDomain.isSuccess + "");
            // Both handlers are empty, but failures still pass through MyHttpCallback.onFailed, so
            // a token error still ends the session.
            Http2Service.doHttp(ResultStringDomain.class, actionDomain, map, null, new MyHttpCallback<ResultStringDomain>() {
                @Override
                public void _onFailed(String msg, String url, ServerException exception) {
                }

                @Override
                public void onSuccess(Response<ResultStringDomain> data) {
                }
            });
        }
    }
}
