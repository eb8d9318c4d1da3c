/*
 * Declares the MVP contract for the sport home screen. The Presenter offers navigation to the
 * record, rank, rule, device, countdown and sport screens, along with getHome. The Model issues
 * one HTTP request, and the View receives the resulting home data.
 */
package cn.quateza.patient.sport.sport.contract;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;

import cn.quateza.patient.sport.sport.domain.ResultInfoDomain;
import cn.quateza.patient.sport.sport.domain.SportHomeDomain;

public interface SportMainContract {
    interface View extends BaseView{
        /**
         * 数据返回
         */
        void responseHttp(SportHomeDomain result);
    }

    interface Model extends BaseModel {
        /**
         * The callback is typed on ResultInfoDomain, while the View's responseHttp takes
         * SportHomeDomain. The Presenter therefore has to derive the SportHomeDomain from this
         * result before calling the View.
         */
        IRequest requestHttp(MyHttpCallback<ResultInfoDomain> httpCallback);
    }

    /**
     * getHome takes an int Bluetooth state, so the home request depends on a value the caller
     * supplies rather than on anything this contract stores.
     */
    abstract class Presenter extends BasePresenter<View,Model>{
        /**
         * 跳转我的结果 界面
         */
        public abstract void navToRecord();

        /**
         * 跳转排行版 界面
         */
        public abstract void navToRank();

        /**
         * 运动规则 界面
         */
        public abstract void navToRule();

        /**
         * 我的设备 界面
         */
        public abstract void navToMyDevice();

        /**
         * 运动讯息返回
         */
        public abstract void getHome(int ble);

        /**
         * 启动活动倒计时界面
         */
        public abstract void navToCountDown();
        /**
         * 去运动
         */
        public abstract void goSport();
    }
}
