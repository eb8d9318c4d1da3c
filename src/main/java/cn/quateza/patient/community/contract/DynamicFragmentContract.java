/*
 * Defines a list screen of posts: the Model fetches a DynamicDomain page and sends like and delete
 * requests, and the View shows the page and acknowledges likes and deletes. The Presenter adds
 * navigation to detail, personal center, notice list and hot-detail screens, each driven by an
 * ActionDomain.
 */
package cn.quateza.patient.community.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.DynamicDomain;
import com.quateza.patient.domainlib.community.NewestDynamicDomain;

import java.util.Map;

public interface DynamicFragmentContract {

    public interface Model extends BaseModel {

        public IRequest requestDynmic(ActionDomain action, MyHttpCallback<DynamicDomain> callback);

        public IRequest requestLiked(ActionDomain action, Map<String, String> body, MyHttpCallback callback);

        /**
         * Unlike requestLiked, the delete callback is typed to DynamicDomain, yet
         * View.responseDelete takes no data.
         */
        public IRequest requestDelete(ActionDomain action, Map<String, String> body, MyHttpCallback<DynamicDomain> callback);



    }
    public interface View extends BaseView {

        public void responseResult(DynamicDomain domain);

        public void responseLiked();

        public void responseDelete();



    }


    public abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getDynamicList(ActionDomain body);

        /**
         * Works on a single NewestDynamicDomain although the page arrives as DynamicDomain.
         */
        public abstract void clickLike(ActionDomain action, NewestDynamicDomain domain);

        public abstract void deleteDynamic(ActionDomain domain);

        public abstract void navToDynamicDetail(ActionDomain domain);

        public abstract void navToDynamicCenter(ActionDomain domain, boolean isOwn);

        public abstract void navToNoticeList(ActionDomain domain);

        public abstract void navToHotDetail(ActionDomain domain);



    }

}
