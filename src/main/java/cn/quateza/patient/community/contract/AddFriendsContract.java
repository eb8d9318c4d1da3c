/*
 * Defines the MVP pieces for a screen that loads FansAndFollowAndThumbDomain data and lets the
 * user follow from it. The Model returns an IRequest for each call and answers through
 * MyHttpCallback; onSuccess and onFollowSuccess receive the outcomes. Presenter.getData takes no
 * arguments while the Model's getData needs an ActionDomain, and View.getActionDomain is the
 * source of one that the contract offers.
 */
package cn.quateza.patient.community.contract;

import android.support.v4.util.ArrayMap;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.FansAndFollowAndThumbDomain;

public interface AddFriendsContract {

    public interface Model extends BaseModel {

        public IRequest getData(ActionDomain action, MyHttpCallback<FansAndFollowAndThumbDomain> callback);

        /**
         * Same signature as AddFollowContract.Model.addFollow, though this Model does not extend
         * it; the raw callback fixes no response type.
         */
        public IRequest addFollow(ActionDomain action, ArrayMap<String, String> body, MyHttpCallback callback);

    }
    public interface View extends BaseView {

        public void onSuccess(FansAndFollowAndThumbDomain domain);

        public void onFollowSuccess();

        public  ActionDomain getActionDomain();

    }


    public abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getData();

        public abstract void addFollow(ActionDomain action, boolean isAdd);


    }
}
