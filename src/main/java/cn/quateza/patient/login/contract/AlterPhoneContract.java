/*
 * Defines the MVP contract for changing the account phone number. The View hands the presenter its
 * input fields and buttons, so the presenter's getCode and alterPhone take no arguments and read
 * those fields themselves. The Model sends the change request and reports the updated UserDomain
 * through a callback.
 */
package cn.quateza.patient.login.contract;

import android.widget.Button;
import android.widget.EditText;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.UserDomain;

import java.util.Map;

public interface AlterPhoneContract {
    interface View extends BaseView {
        EditText getEtCode();

        EditText getEtPhone();

        Button getBtnCode();

        Button getBtnConfirm();

        void onAlterPhoneSuccess(UserDomain userDomain);
    }

    interface Model extends BaseModel {


        /**
         * Returns the IRequest handle for the request it starts.
         */
        IRequest alterPhone(ActionDomain actionDomain, Map<String, String> params, MyHttpCallback<UserDomain> callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getCode();

        public abstract void alterPhone();
    }
}
