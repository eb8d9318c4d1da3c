/*
 * Defines the post-publishing screen: the Model fetches AliOssDomain parameters, uploads an image
 * by path, and publishes a post body, each returning an IRequest. The View supplies the image
 * paths, content, position, publish action and host activity, receives setEnable, and is told of
 * success with the resulting PublishDomain.
 */
package cn.quateza.patient.community.contract;

import android.support.v7.app.AppCompatActivity;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.AliOssDomain;
import com.quateza.patient.domainlib.community.PublishDomain;

import java.util.ArrayList;
import java.util.Map;

public interface PublishContract {

    public interface Model extends BaseModel {

        /**
         * Takes one path per call, so several images need several uploadImage calls.
         */
        public IRequest uploadImage(ActionDomain action, String path, MyHttpCallback<PublishDomain> callback);

        public IRequest getTicket(ActionDomain action, MyHttpCallback<AliOssDomain> callback);

        public IRequest publishDynamic(ActionDomain action, Map<String, String> body, MyHttpCallback<PublishDomain> callback);

    }
    public interface View extends BaseView {

        public void setEnable(boolean isOk);

        public ArrayList<String> getPathList();

        public ActionDomain getPublishAction();

        public void publishSuccess(PublishDomain domain);


        public String getPosition();


        public String getContent();

        public AppCompatActivity getActivity();

    }


    public abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getOssParams();

        /**
         * Takes the path list directly, though View.getPathList offers the same type.
         */
        public abstract void publishDynamic(ArrayList<String> pathList);


    }

}
