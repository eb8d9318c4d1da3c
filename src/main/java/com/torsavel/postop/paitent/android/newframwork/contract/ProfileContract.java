/*
 * MVP contract for editing the user profile. The Model uploads either one head image file or a map
 * of profile fields, and each call returns a UserDomain through its callback. The View supplies
 * the current UserDomain, the picked image path and text inputs. It also exposes the birth and sex
 * TextViews so the presenter can write picker results straight into them. uploadUserInfoSuccess
 * receives the server's reply.
 */
package com.torsavel.postop.paitent.android.newframwork.contract;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.UserDomain;

import java.util.Map;

public interface ProfileContract {


    interface Model extends BaseModel {
        IRequest uploadImage(ActionDomain domain, String imagePath, MyHttpCallback<UserDomain> callback);

        IRequest uploadUserInfo(ActionDomain domain, Map<String, String> param, MyHttpCallback<UserDomain> callback);
    }

    interface View extends BaseView {
        AppCompatActivity getActivity();

        UserDomain getUserDomain();

        String getImagePath();

        String getName();

        String getRegion();

        String getMobile();

        TextView getBirthTextView();

        TextView getSexTextView();

        void uploadUserInfoSuccess(UserDomain body);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void setBirth();

        public abstract void setHeadImage();

        public abstract void setSex();

        public abstract void uploadImage();
    }

}
