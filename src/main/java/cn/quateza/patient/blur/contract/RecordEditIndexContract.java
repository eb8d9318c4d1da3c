/*
 * Declares the MVP pieces for uploading edited readings. The view returns weight, fat, systolic
 * and diastolic pressure and sugar as strings, the model sends a String map for an ActionDomain
 * and answers with a ResultStringDomain, and the view's onSuccess takes no data.
 */
package cn.quateza.patient.blur.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.other.ResultStringDomain;

import java.util.Map;

public interface RecordEditIndexContract {
    abstract class Presenter extends BasePresenter<View, Model>{
        public abstract void uploadData();
    }
    interface Model extends BaseModel{
        IRequest requestHttp(ActionDomain actionDomain,Map<String, String> mapParams,
                             MyHttpCallback<ResultStringDomain> jsonGetDataOnceCallback);
    }
    interface View extends BaseView{
        void onSuccess();

        /**
         * Every reading is returned as raw text, matching the String values of the model's
         * parameter map.
         */
        String getWeight();

        String getFat();

        String getSPressure();

        String getDPressure();

        String getSugar();
    }
}
