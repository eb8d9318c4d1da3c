/*
 * Defines the MVP contract for phone-and-code login. The presenter receives the mobile number and
 * code as arguments, and the View exposes callbacks that start, tick and end the resend countdown
 * on its code button.
 */
package cn.quateza.patient.login.contract;

import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;

public interface MobileLoginContract {
    interface View extends BaseView {
        void responseCode();
        void responseLogin();
        void delayLoadingAgainStart();
        void delayLoadingAgainEnd();
        /**
         * Called with the remaining seconds on each tick.
         */
        void updateBtnCodeText(int time);
    }

    interface Model extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<MobileLoginContract.View, MobileLoginContract.Model> {
        public abstract void getCode(String mobile);
        public abstract void navToHome();
        public abstract void login(String mobile, String code);
    }
}
