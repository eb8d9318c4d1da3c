/*
 * Declares the view, model and presenter roles for loading training data: the presenter fetches
 * through the model, and the view receives the resulting TrainingDoMain in its one callback.
 */
package cn.quateza.patient.blur.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.TrainingDoMain;

public interface TrainingRecordContract {

    interface View extends BaseView {

        void onSuccess(TrainingDoMain trainingDoMain);
    }

    interface Model extends BaseModel {

        IRequest getTrainingData(ActionDomain actionDomain, MyHttpCallback<TrainingDoMain> callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * The caller supplies the ActionDomain, so the presenter does not choose the request
         * itself.
         */
        public abstract void getTrainingData(ActionDomain actionDomain);
    }
}
