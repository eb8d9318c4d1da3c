/*
 * Pairs a Model that sends a follow request, a View told when it succeeds, and an addFollow hook;
 * MyDynamicContract extends this Model and View and implements the hook.
 */
package cn.quateza.patient.community.contract;

import android.support.v4.util.ArrayMap;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

public interface AddFollowContract {

    public interface Model extends BaseModel {

        public IRequest addFollow(ActionDomain action, ArrayMap<String, String> body, MyHttpCallback callback);

    }
    public interface View extends BaseView {

        public void onFollowSuccess();

    }

    /**
     * Not a presenter base class, so a presenter gains addFollow by implementing this interface
     * alongside BasePresenter.
     */
    public interface addFollow {
        void addFollow(ActionDomain action, boolean isAdd);
    }
}
