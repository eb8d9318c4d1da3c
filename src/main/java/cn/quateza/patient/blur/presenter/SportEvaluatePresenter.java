/*
 * Requests the sport evaluation for the action link held by the view and shows it or an error
 * state. getInitDataFromHttp shows the loading layout and calls getSportData. Its callback maps
 * failures to the error or network-error layout and passes non-null data to the view.
 */
package cn.quateza.patient.blur.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.blur.contract.SportEvaluateContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.quateza.patient.domainlib.blur.SportEvaluateDomain;

/**
 * 活动主动评价Presenter
 */


public class SportEvaluatePresenter extends SportEvaluateContract.Presenter {
    @Override
    public void getSportData() {

        ActionDomain domain = mView.getActionDomain();
        // Without a link the user is told and the error layout is shown.
        if(domain ==null){
            ToastUtil.showTost(mContext,"暂无此服务！");
            mView.showErrorLayout();
            return;
        }
        mRxManager.add(mModel.getSportEvaluate(domain,new MyHttpCallback<SportEvaluateDomain>() {
            @Override
            public void _onFailed(String msg, String code, ServerException ex) {
                // A null exception, including the one passed from onSuccess below, gives the error
                // layout. For server exceptions, only apiStatus and sysStatus both equal to -11
                // give the network-error layout; a pair such as -11/0 still shows the error
                // layout.
                if (ex == null) {
                    mView.showErrorLayout();
                }

                if (ex != null) {
                    if (ex.apiStatus == -11 && ex.sysStatus == -11) {
                        mView.showNetErrorLayout();
                    } else {
                        mView.showErrorLayout();
                    }
                }
            }

            @Override
            public void onSuccess(Response<SportEvaluateDomain> response) {
                // An empty body is handled as a failure with a null exception, so it ends in the
                // error layout without a toast.
                if (response.data == null) {
                    _onFailed("", "", null);
                    return;
                }

                mView.onSuccess(response.data);
            }
        }));
    }

    @Override
    public void getInitDataFromHttp() {

        mView.showLoadingLayout();
        getSportData();

    }

    @Override
    public void intentData(Activity activity) {

    }
}
