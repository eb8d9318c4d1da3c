/*
 * Defines a notice list screen: the Model fetches NoticeMessageDomain data and updates a notice's
 * status, the View shows the list and the update result, and the Presenter also navigates to post
 * or hot detail.
 */
package cn.quateza.patient.community.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.NoticeMessageDomain;

public interface NocitceListContract {

    public interface Model extends BaseModel {

        /**
         * Both Model calls answer with NoticeMessageDomain, so responseUpdateSuccess receives
         * data; getNoticeList takes no ActionDomain, leaving View.getAction as the contract's
         * source for one.
         */
        public IRequest updateStatus(ActionDomain action, MyHttpCallback<NoticeMessageDomain> callback);

        public IRequest requestDynmic(ActionDomain action, MyHttpCallback<NoticeMessageDomain> callback);

    }
    public interface View extends BaseView {

        public void responseUpdateSuccess(NoticeMessageDomain domain);

        public void responseResult(NoticeMessageDomain domain);

        public ActionDomain getAction();


    }


    public abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getNoticeList();

        public abstract void updateStatus(ActionDomain action);

        public abstract void navToDynamicDetail(ActionDomain domain);

        public abstract void navToHotDetail(ActionDomain domain);

    }

}
