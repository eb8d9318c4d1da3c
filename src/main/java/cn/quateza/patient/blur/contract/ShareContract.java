/*
 * Declares the MVP pieces for uploading share data. The presenter receives a ShareDomain directly,
 * and the model sends it for an ActionDomain and answers through a BodyDoMain callback.
 */
package cn.quateza.patient.blur.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;

import com.quateza.patient.domainlib.blur.BodyDoMain;

public interface ShareContract {
    abstract class Presenter extends BasePresenter<View,Model> {
        public abstract void uploadShareData(ShareDomain shareDomain);
    }
    interface Model extends BaseModel {
        IRequest uploadShareData(ActionDomain doMain, ShareDomain org, final MyHttpCallback<BodyDoMain> callback);


    }
    /**
     * Declares no callbacks beyond those of BaseView.
     */
    interface View extends BaseView{}
}
