/*
 * Defines a user search screen: the Presenter takes the action and the search content as a String,
 * the Model sends an ArrayMap body and answers with a BlurUserDomain, and the View receives it
 * through onSuccess.
 */
package cn.quateza.patient.community.contract;

import android.support.v4.util.ArrayMap;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.BlurUserDomain;

public interface SearchFriendsContract {

    public interface Model extends BaseModel {

        /**
         * The result arrives through the callback rather than the return value, which is an
         * IRequest.
         */
        public IRequest getBlurData(ActionDomain action, ArrayMap<String, String> body, MyHttpCallback<BlurUserDomain> callback);


    }
    public interface View extends BaseView {

        public void onSuccess(BlurUserDomain domain);


    }


    public abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getBlurData(ActionDomain action, String content);


    }

}
