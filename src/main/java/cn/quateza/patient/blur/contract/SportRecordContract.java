/*
 * Declares the MVP pieces for sport records. The view supplies the ActionDomain, a point count, a
 * data type and a record to upload, and it also exposes its activity and MultiStatusLayout. The
 * model has one call that either uploads or fetches a record and a second call for uploadBrog;
 * results return to onSuccess and onBrogSuccess.
 */
package cn.quateza.patient.blur.contract;

import android.support.v4.app.FragmentActivity;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.BrogDegreeDomain;
import com.quateza.patient.domainlib.blur.SportRecordDomain;
import com.quateza.patient.domainlib.blur.UploadSportRecordDomain;

import java.util.Map;

public interface SportRecordContract {
    abstract class Presenter extends BasePresenter<View,Model>{
        public abstract void getSportRecordData();
        /**
         * The int argument is passed as it stands; the presenter decides how it enters the
         * request.
         */
        public abstract void uploadBrog(int prgoDegree);
    }
    interface Model extends BaseModel{
        /**
         * One call serves both uploading and fetching, with recordDomain carrying the data for an
         * upload; either way the answer is a SportRecordDomain.
         */
        IRequest uploadOrGetSportRecord(ActionDomain actionDomain, Map<String, String> mapParams,
                                        UploadSportRecordDomain recordDomain,
                                        MyHttpCallback<SportRecordDomain> jsonGetDataOnceCallback);

        IRequest uploadBrog(ActionDomain actionDomain,Map<String, String> mapParams,
                                        MyHttpCallback<BrogDegreeDomain> jsonGetDataOnceCallback);
    }
    interface View extends BaseView{
        ActionDomain getActionDomain();

        void onSuccess(SportRecordDomain sportRecordDomain);

        int getPointNum();

        UploadSportRecordDomain getRecordDomain();

        /**
         * Lets the presenter reach the hosting FragmentActivity, alongside the status layout
         * exposed below.
         */
        FragmentActivity getActivity();

        void onBrogSuccess(ActionDomain domain);

        MultiStatusLayout getStatusLayout();

        void ShowLeftButton(int type);

        int getDataType();
    }
}
