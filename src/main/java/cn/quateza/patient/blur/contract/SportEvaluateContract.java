/*
 * Declares the MVP pieces for a sport evaluation. The view supplies the ActionDomain, the model
 * fetches a SportEvaluateDomain for it, and the presenter's getSportData passes the result to the
 * view's onSuccess.
 */
package cn.quateza.patient.blur.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.SportEvaluateDomain;

public interface SportEvaluateContract {
    interface Model extends BaseModel {
        IRequest getSportEvaluate(ActionDomain doMain,MyHttpCallback<SportEvaluateDomain> callback);
    }
    interface View extends BaseView {
        ActionDomain getActionDomain();
        void onSuccess(SportEvaluateDomain sportEvaluateDomain);
    }
    abstract class Presenter extends BasePresenter<View,Model>{
        public abstract void getSportData();
    }
}
