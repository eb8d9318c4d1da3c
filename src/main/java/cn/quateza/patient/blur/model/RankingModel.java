/*
 * Requests ranking data in one Http2Service call and hands back its IRequest.
 */
package cn.quateza.patient.blur.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.blur.contract.RankContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.RankingDoMain;

public class RankingModel implements RankContract.Model{
    @Override
    public IRequest getRankingData(ActionDomain domain, MyHttpCallback<RankingDoMain> callback) {
        // Sends null params and a null body; the result arrives in the callback typed as
        // RankingDoMain.
        return Http2Service.doHttp(RankingDoMain.class,domain,null,null,callback);
    }
}
