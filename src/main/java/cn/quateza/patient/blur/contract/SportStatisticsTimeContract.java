/*
 * Declares the MVP pieces for time-based sport statistics. The view supplies the ActionDomain, the
 * model fetches a SportStatisticsTimeDomain for it through the callback, and the presenter's
 * getSportStatisticsTimeData passes the result to onSuccess.
 */
package cn.quateza.patient.blur.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.SportStatisticsTimeDomain;

public interface SportStatisticsTimeContract {
    abstract class Presenter extends BasePresenter<View,Model> {
        public abstract void getSportStatisticsTimeData();
    }
    interface Model extends BaseModel {
        IRequest getSportStatisticsTimeData(ActionDomain actionDomain, MyHttpCallback<SportStatisticsTimeDomain> callback);
    }
    interface View extends BaseView {
        ActionDomain getActionDomain();

        void onSuccess(SportStatisticsTimeDomain timeDomain);
    }
}
