/*
 * Defines the detail screen for a HotDynamicDomain item: loading it, posting a comment, and
 * deleting a reply. It mirrors DynamicDetailContract without liking or deleting the item itself,
 * and commentSuccess takes no data even though requestComment's callback is typed to
 * HotDynamicDomain.
 */
package cn.quateza.patient.community.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.HotDynamicDomain;

import java.util.Map;

public interface HotDetailContract {

    public interface Model extends BaseModel {

        public IRequest requestComment(ActionDomain action, Map<String, String> body, MyHttpCallback<HotDynamicDomain> callback);

        public IRequest requestHot(ActionDomain action, MyHttpCallback<HotDynamicDomain> callback);

        public IRequest requestDeleteReply(ActionDomain action, Map<String, String> body, MyHttpCallback callback);


    }
    public interface View extends BaseView {

        public void responseResult(HotDynamicDomain domain);

        /**
         * The View supplies ids and reply text on demand; no Presenter method takes them as
         * parameters.
         */
        public String getCommentId();

        public String getDynamicId();

        public String getReplyContent();

        public void commentSuccess();

        public void responseDeleteReply();

    }


    public abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getCommentList(ActionDomain action);

        public abstract void commitComment(ActionDomain action);

        public abstract void deleteReply(ActionDomain action);

    }

}
