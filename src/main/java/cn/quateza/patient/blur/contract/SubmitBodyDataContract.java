/*
 * Declares the three roles of a measurement-submission screen. The View hands the presenter each
 * input as a raw String, plus an image path, a type and a time. The Model issues an image upload
 * and a record commit. The Presenter is typed over both through BasePresenter and drives them.
 */
package cn.quateza.patient.blur.contract;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.other.ResultStringDomain;

import java.util.Map;

public interface SubmitBodyDataContract {
    interface View extends BaseView {

        String getWeight();

        String getSugar();

        String getFat();

        String getEggWhite();

        String getSPressure();

        String getDPressure();

        String getImagePath();

        int getType();

        int getIsAfer();

        /**
         * Returns the widget itself rather than its text, so the presenter can change what it
         * shows as well as read it.
         */
        TextView getTimeView();

        void setEnable(boolean enable);

        AppCompatActivity getActivity();

        long getTime();

        void onSubmitSuccess();
    }

    interface Model extends BaseModel {

        /**
         * Both calls hand back an IRequest and report through a callback typed to
         * ResultStringDomain, so an upload and a commit share one result type.
         */
        IRequest uploadImage(ActionDomain actionDomain,String filePath,MyHttpCallback<ResultStringDomain> callback);

        IRequest commitRecordData(ActionDomain actionDomain,Map<String,String> params,MyHttpCallback<ResultStringDomain> callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void submitData(String exceptionFlag);

        public abstract void setHeadImage();

        public abstract void setTime();

        public abstract void uploadImage();
    }
}
