/*
 * Defines the detail screen for one NewestDynamicDomain post: loading it, liking it, posting a
 * comment, and deleting the post or a reply. Model requests take an ActionDomain and a
 * MyHttpCallback and return an IRequest, and View methods receive the outcomes. The comment text
 * and the target ids come from View getters rather than from Presenter parameters, so the View
 * must hold them before a commit or delete is triggered.
 */
package cn.quateza.patient.community.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.NewestDynamicDomain;

import java.util.Map;

public interface DynamicDetailContract {

    public interface Model extends BaseModel {

        /**
         * Typed callback: a successful comment yields a NewestDynamicDomain, which
         * View.commentSuccess takes.
         */
        public IRequest requestComment(ActionDomain action, Map<String, String> body, MyHttpCallback<NewestDynamicDomain> callback);

        /**
         * Like and delete requests use a raw callback, matching View methods that take no data.
         */
        public IRequest requestLiked(ActionDomain action, Map<String, String> body, MyHttpCallback callback);

        public IRequest requestDynmic(ActionDomain action, MyHttpCallback<NewestDynamicDomain> callback);

        public IRequest requestDeleteDynamic(ActionDomain action, Map<String, String> body, MyHttpCallback callback);

        public IRequest requestDeleteReply(ActionDomain action, Map<String, String> body, MyHttpCallback callback);



    }
    public interface View extends BaseView {

        public void responseResult(NewestDynamicDomain domain);

        public String getCommentId();

        public String getDynamicId();

        public String getReplyContent();

        public void responseLiked();

        public void commentSuccess(NewestDynamicDomain domain);

        public void responseDeleteDynamic();

        public void responseDeleteReply();
    }


    public abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getCommentList(ActionDomain action);

        public abstract void clickLike(ActionDomain action, NewestDynamicDomain domain);

        public abstract void commitComment(ActionDomain action);

        public abstract void navToDynamicCenter(ActionDomain action, boolean isOwn);

        public abstract void deleteDynamic(ActionDomain action);

        public abstract void deleteReply(ActionDomain action);

    }

}
