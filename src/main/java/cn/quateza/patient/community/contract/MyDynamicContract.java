/*
 * Defines a user's post home page built on the follow contract: Model and View extend
 * AddFollowContract's, and the Presenter implements AddFollowContract.addFollow, so one presenter
 * covers loading UserDynamicHomeDomain, liking, deleting and following. getDynamicList takes no
 * arguments, and the View exposes getActionDomain.
 */
package cn.quateza.patient.community.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.NewestDynamicDomain;
import com.quateza.patient.domainlib.community.UserDynamicHomeDomain;

import java.util.Map;

public interface MyDynamicContract {

    public interface Model extends AddFollowContract.Model {

        public IRequest requestDynmic(ActionDomain action, MyHttpCallback<UserDynamicHomeDomain> callback);

        /**
         * Like and delete callbacks are typed to UserDynamicHomeDomain, but View.responseLiked and
         * responseDelete take no data.
         */
        public IRequest requestLiked(ActionDomain action, Map<String, String> body, MyHttpCallback<UserDynamicHomeDomain> callback);

        public IRequest requestDelete(ActionDomain action, Map<String, String> body, MyHttpCallback<UserDynamicHomeDomain> callback);



    }
    public interface View extends AddFollowContract.View {

        public void responseResult(UserDynamicHomeDomain domain);

        public void responseLiked();

        public void responseDelete();

        ActionDomain getActionDomain();


    }


    /**
     * Implementing the interface here, without a body, requires every concrete subclass to provide
     * addFollow.
     */
    public abstract class Presenter extends BasePresenter<View, Model> implements AddFollowContract.addFollow {

        public abstract void getDynamicList();

        public abstract void clickLike(ActionDomain action, NewestDynamicDomain domain);

        public abstract void deleteDynamic(ActionDomain domain);

        public abstract void navToDynamicDetail(ActionDomain domain);

        public abstract void navToNoticeList(ActionDomain domain);


    }

}
