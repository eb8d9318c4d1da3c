/*
 * MVP contract for the splash screen. The Model declares nothing beyond BaseModel, so the
 * Presenter carries the flow: token and root fetches, info, ad and start requests, an ad
 * countdown, share and update lookups, device info, and navigation to home or login. The View
 * shows ad countdown ticks, the start response, error messages and a database-update prompt chosen
 * by an int type, and it hands over its FragmentActivity.
 */
package com.torsavel.postop.paitent.android.newframwork.contract;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;

import com.quateza.patient.domainlib.app.ResultAdvDomain;

public interface SplashContract {
    interface Model extends BaseModel {

    }

    interface View extends BaseView {

        void showOrNotUpdataDatabase(int type);

        void updateAdvCountDown(int time);

        void responseStart(ResultAdvDomain body);

        void showError(String errorMsg);

        FragmentActivity getActivity();
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        //普通启动流程
        public abstract void cancelAnim();
        //当前Service流程

        public abstract void getToken();
        public abstract void getRoot();

        //相类似流程
        public abstract void getInfo();
        public abstract void getAdv();
        public abstract void getStart();

        public abstract void advCountDown();
        public abstract void jump();
        public abstract void navToHome();
        public abstract void navToLogin();

        //微信分享数据
        public abstract void getShare();

        public abstract void getUpdate();

        public abstract void loadDeviceInfo(Activity context);
    }


}
