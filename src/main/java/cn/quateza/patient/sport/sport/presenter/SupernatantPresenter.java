/*
 * Loads target data for the action the view reports and uploads the action the user chose, using
 * mModel for both requests. Failures show either the network-error layout or the general error
 * layout, and each request handle is registered with mRxManager. getInitDataFromHttp shows the
 * loading layout first and then starts the fetch.
 */
package cn.quateza.patient.sport.sport.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;
import cn.quateza.patient.sport.sport.contract.SupernatantContract;

import com.quateza.patient.domainlib.sport.SupernatantDomain;

public class SupernatantPresenter extends SupernatantContract.Presenter {

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void getTargetData() {
        ActionDomain actionDomain = mView.getActionDomain();
        // With no action, no request is made and the view gets no callback at all.
        if (actionDomain != null)
        {
            IRequest subscription = mModel.getTargetData(actionDomain, new MyHttpCallback<SupernatantDomain>() {
                @Override
                public void _onFailed(String apiErrorCode, String msg, ServerException e) {
                    // A null exception, which includes the empty-payload case from onSuccess,
                    // gives the general error layout; apiStatus and sysStatus both equal to -11
                    // give the network-error layout; every other exception gives the general error
                    // layout.
                    if (e == null) {
                        mView.showErrorLayout();
                    } else if (e.apiStatus == -11 && e.sysStatus == -11) {
                        mView.showNetErrorLayout();
                    } else {
                        mView.showErrorLayout();
                    }
                }

                @Override
                public void onSuccess(Response<SupernatantDomain> response) {
                    // A successful response with no data goes through the failure path with a null
                    // exception, so the view shows the general error layout.
                    if (response.data == null) {
                        _onFailed("","",null);
                        return;
                    }
                    mView.onSuccess(response.data);
                }
            });
            // Registers the request with mRxManager so it is tracked with the presenter's other
            // subscriptions.
            mRxManager.add(subscription);
        }
    }

    @Override
    public void upLoadData() {

        ActionDomain actionDomain = mView.getChooseActionMain();
        // Unlike getTargetData, the chosen action is not checked for null; on success the response
        // body is ignored and the view only hears that the upload worked.
        IRequest subscription = mModel.uploadData(actionDomain, new MyHttpCallback<BaseDomain>() {
            @Override
            public void _onFailed(String apiErrorCode, String msg, ServerException e) {
                if (e == null) {
                    mView.showErrorLayout();
                } else if (e.apiStatus == -11 && e.sysStatus == -11) {
                    mView.showNetErrorLayout();
                } else {
                    mView.showErrorLayout();
                }
            }

            @Override
            public void onSuccess(Response<BaseDomain> response) {
                mView.onUploadSuccess();
            }
        });
        mRxManager.add(subscription);
    }


    @Override
    public void getInitDataFromHttp() {
        // The loading layout is shown first, so it stays up until one of the getTargetData
        // callbacks replaces it.
        mView.showLoadingLayout();
        getTargetData();
    }

}
