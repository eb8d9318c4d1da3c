/*
 * Declares the MVP pieces for sport statistic details. The view supplies the ActionDomain and a
 * point count, the model sends a String map for that domain, and the resulting
 * SportStatisticDetailsDomain returns to the view's onSuccess.
 */
package cn.quateza.patient.blur.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.SportStatisticDetailsDomain;

import java.util.Map;

public interface SportStatisticDetailsContract {
    abstract class Presenter extends BasePresenter<View,Model>{
        public abstract void getSportDetailsData();
    }
    interface Model extends BaseModel {
        IRequest getSportDetails(ActionDomain actionDomain, Map<String, String> mapParams,
                                 MyHttpCallback<SportStatisticDetailsDomain> jsonGetDataOnceCallback);
    }
    interface View extends BaseView {
        ActionDomain getActionDomain();

        void onSuccess(SportStatisticDetailsDomain detailsDomain);

        /**
         * Count the presenter can read from the view when building the request parameters.
         */
        int getPointNum();
    }
}
