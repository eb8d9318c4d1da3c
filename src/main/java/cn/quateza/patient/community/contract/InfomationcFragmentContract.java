/*
 * Defines a read-only list of InfomationDomain items: the Model fetches them, the View shows them,
 * and the Presenter loads the list and navigates to an item's detail. getInformationList takes no
 * arguments, though the Model request needs an ActionDomain.
 */
package cn.quateza.patient.community.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.InfomationDomain;

public interface InfomationcFragmentContract {

    public interface Model extends BaseModel {

        public IRequest requestDynmic(ActionDomain action, MyHttpCallback<InfomationDomain> callback);


    }
    public interface View extends BaseView {

        public void responseResult(InfomationDomain domain);


    }


    public abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getInformationList();

        public abstract void navToInfoDetail(ActionDomain domain);


    }

}
