/*
 * Implements TrainingRecordContract.Model with a single Http2Service call.
 */
package cn.quateza.patient.blur.model;

import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.blur.contract.TrainingRecordContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.TrainingDoMain;

public class TrainingRecordModel implements TrainingRecordContract.Model{

    @Override
    public IRequest getTrainingData(ActionDomain actionDomain, MyHttpCallback<TrainingDoMain> callback) {
        // Params and body are null, the reply is typed as TrainingDoMain, and the IRequest is
        // returned so the caller can keep hold of the request.
        return Http2Service.doHttp(TrainingDoMain.class, actionDomain,null,null,callback);
    }
}
