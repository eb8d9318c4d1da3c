/*
 * Declares the MVP pieces for loading sport data. The presenter's getSportData drives the model
 * request for an ActionDomain, and the view receives the resulting SportDoMain in onSuccess.
 */
package cn.quateza.patient.blur.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.SportDoMain;

public interface SportContract {
    interface Model extends BaseModel {

        IRequest getSportData(ActionDomain doMain, MyHttpCallback<SportDoMain> callback);

    }
    interface View extends BaseView {

        void onSuccess(SportDoMain sportDomain);
    }
    abstract class Presenter extends BasePresenter<View,Model> {
        public abstract void getSportData();
    }
}
