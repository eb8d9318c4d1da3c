/*
 * Loads the body-evaluation data for the body page and hands it to the view. getInitDataFromHttp
 * shows the loading layout and then calls getBodyData. getBodyData picks the action link by the
 * view's type, sends the request through mModel and registers the subscription in mRxManager; its
 * callback then gives mView either the data or an error layout.
 */
package cn.quateza.patient.blur.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.blur.contract.BodyContract;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.quateza.patient.domainlib.blur.BodyDoMain;

/**
 * 身体主页
 */
public class BodyPresenter extends BodyContract.Presenter {

    @Override
    public void intentData(Activity activity) {

    }


    @Override
    public void getBodyData() {
        ActionDomain domian;
        // Type 0 takes the body-evaluate link from the home actions; any other type takes the link
        // with rel sport.user.body.indicators from the user domain's actions.
        if (mView.getType() == 0) {
            domian = RelComm.getLinkDomian(DataComm.getHomeActions(), RelComm.BODY_EVALUATE);
        } else {
            domian = RelComm.getLinkDomian(DataComm.getUserDomain(mContext).actions, "sport.user.body.indicators");
        }
        mRxManager.add(mModel.getBodyData(domian, null, new MyHttpCallback<BodyDoMain>() {
            @Override
            public void _onFailed(String msg, String code, ServerException ex) {
                // Here a non-null exception is a server failure, which toasts its message and
                // shows the error layout; a null one shows the network-error layout.
                if (ex != null) {
                    ToastUtil.showTost(mContext, msg);
                    mView.showErrorLayout();
                } else {
                    mView.showNetErrorLayout();
                }
            }

            @Override
            public void onSuccess(Response<BodyDoMain> response) {
                mView.responseBody(response.data);
            }
        }));
    }

    @Override
    public void getInitDataFromHttp() {
        mView.showLoadingLayout();
        getBodyData();
    }
}
