package cn.quateza.patient.community.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.NocitceListContract;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.NoticeMessageDomain;

/**
 * Both methods make the same parameterless call parsed as NoticeMessageDomain and differ only by
 * name. Which server action runs, fetching notices or updating their status, depends entirely on
 * the ActionDomain the caller passes.
 */
public class NoticeListModel implements NocitceListContract.Model {
    @Override
    public IRequest requestDynmic(ActionDomain domain, MyHttpCallback<NoticeMessageDomain> mCallback) {
        return Http2Service.doHttp(NoticeMessageDomain.class, domain, null, null, mCallback);
    }

    @Override
    public IRequest updateStatus(ActionDomain actionDomain, MyHttpCallback<NoticeMessageDomain> mCallback) {
        // No parameters are sent, so the status change has to be carried by the ActionDomain
        // itself.
        return Http2Service.doHttp(NoticeMessageDomain.class, actionDomain, null, null, mCallback);
    }
}
