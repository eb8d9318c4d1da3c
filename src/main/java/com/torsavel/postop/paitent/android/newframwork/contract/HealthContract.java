/*
 * MVP contract for the health home screen. The Presenter calls the Model, whose methods return
 * IRequest handles and deliver results through MyHttpCallback, and passes those results to the
 * View. The Model fetches root info through a given RootService, checks whether a record exists
 * for an action with parameters, and sends an action for ignoring tips. The View exposes refresh
 * controls, the home payload, a pre-info list and record-check outcomes. The Presenter also
 * declares navigation entry points to the app's sections.
 */
package com.torsavel.postop.paitent.android.newframwork.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.service.interf.RootService;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.app.CommHomeDomain;
import com.quateza.patient.domainlib.app.CommResultInfoDomain;
import com.quateza.patient.domainlib.app.DoctorInvitedDomain;
import com.quateza.patient.domainlib.sport.NutritiousMealsDomain;

import java.util.List;
import java.util.Map;

public interface HealthContract {

    interface Model extends BaseModel {
        IRequest requestHttp(RootService service, MyHttpCallback<CommResultInfoDomain> callbacks);

        IRequest hasRecord(ActionDomain action, Map<String, String> params, MyHttpCallback<Boolean> callbacks);

        IRequest ignoreTips(ActionDomain action, MyHttpCallback<Object> callbacks);
    }

    interface View extends BaseView {

        void completeRefresh();

        void setRefreshing();

        void setRefreshingRightNow();

        void responseHttp(CommHomeDomain data);

        void showPreInfo(List<DoctorInvitedDomain> list);

        void clickGoSport();

        void resultHasRecord(boolean hasRecord);

        void hasRecordInService(String url);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getHome(int type);

        public abstract void initData();

        public abstract void ignoreTips(ActionDomain ad);

        public abstract void goTips(ActionDomain ad);

        public abstract void goToDoList();

        public abstract void goRecoveryStep();

        public abstract void enterHealthManager();

        public abstract void goMyDoctor();

        public abstract void goPrescription();

        public abstract void goHealthPlan();

        public abstract void goSport();

        public abstract void goMeal(NutritiousMealsDomain mDomain);

        /**
         * Takes both a URL and a keeping time, while the View method of the same name receives
         * only the URL.
         */
        public abstract void hasRecordInService(String url , int keepingTime);
    }

}
