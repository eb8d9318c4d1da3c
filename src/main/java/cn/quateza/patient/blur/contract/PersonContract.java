/*
 * Declares the MVP pieces for loading a PersonDoMain. The presenter exposes getPerson, the model
 * sends the request for an ActionDomain and reports through the callback, and the view receives
 * the result in responsePerson.
 */
package cn.quateza.patient.blur.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.PersonDoMain;

public interface PersonContract {
    abstract class Presenter extends BasePresenter<View,Model> {
        public abstract void getPerson();
    }
    interface Model extends BaseModel{
        IRequest requestPerson(ActionDomain domain, MyHttpCallback<PersonDoMain> callback);
    }
    interface View extends BaseView {
        void responsePerson(PersonDoMain person);
    }
}
