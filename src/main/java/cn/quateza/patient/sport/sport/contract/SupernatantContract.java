/*
 * Declares the MVP contract for a screen that loads target data and uploads a result. The
 * Presenter's getTargetData and upLoadData pair with the Model's getTargetData and uploadData. The
 * View supplies the ActionDomain inputs and receives onSuccess and onUploadSuccess.
 */
package cn.quateza.patient.sport.sport.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import com.quateza.patient.domainlib.sport.SupernatantDomain;

public interface SupernatantContract {
    interface View extends BaseView {
        void onSuccess(SupernatantDomain result);

        /**
         * The View supplies two ActionDomain values, this one and getChooseActionMain, so the
         * Presenter reads its request inputs from the View.
         */
        ActionDomain getActionDomain();

        void onUploadSuccess();

        /**
         * 获取 传递过来的主键
         * @return
         */
        ActionDomain getChooseActionMain();
    }

    interface Model extends BaseModel {
        IRequest getTargetData(ActionDomain actionDomain, MyHttpCallback<SupernatantDomain> httpCallback);

        /**
         * Sends only an ActionDomain, with no args map. It reports through a plain BaseDomain
         * callback, so a successful upload carries no typed payload to the View, which receives
         * only onUploadSuccess.
         */
        IRequest uploadData(final ActionDomain actionDomain, final MyHttpCallback<BaseDomain> httpCallback);

    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void upLoadData();
        public abstract void getTargetData();
    }
}
