/*
 * Declares the MVP pieces for loading body data. The presenter exposes getBodyData; the model
 * issues a request for an ActionDomain with string parameters and returns an IRequest; the view
 * supplies a type value and receives the resulting BodyDoMain.
 */
package cn.quateza.patient.blur.contract;

import cn.quateza.httplib.interf.HttpCallback;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.BodyDoMain;

import java.util.Map;

public interface BodyContract {
    abstract class Presenter extends BasePresenter<View,Model> {
        public abstract void getBodyData();
    }
    interface Model extends BaseModel {

        IRequest getBodyData(ActionDomain actionDomain, Map<String, String> params, final HttpCallback<BodyDoMain> callback);

    }
    interface View extends BaseView {

        int getType();

        void responseBody(BodyDoMain bodyDoMain);
    }
}
