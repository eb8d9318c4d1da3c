/*
 * Loads sport time statistics for the view's current action and switches the view between loading,
 * error, network-error and result states. getInitDataFromHttp shows the loading layout and then
 * calls getSportStatisticsTimeData. That request's callback either hands the response data to the
 * view or picks an error layout from the ServerException. The request is registered with
 * mRxManager, and intentData does nothing.
 */
package cn.quateza.patient.blur.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.blur.contract.SportStatisticsTimeContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.SportStatisticsTimeDomain;

public class SportStatisticsTimePresenter extends SportStatisticsTimeContract.Presenter {

    @Override
    public void getInitDataFromHttp() {
        // Loading is shown before the request starts, so whichever callback runs later replaces it
        // with the result or an error layout.
        mView.showLoadingLayout();
        getSportStatisticsTimeData();
    }

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void getSportStatisticsTimeData() {

        // The action is read from the view on every call, so repeated calls follow whatever action
        // the view holds at that moment.
        final ActionDomain actionDomain = mView.getActionDomain();
        mRxManager.add(mModel.getSportStatisticsTimeData(actionDomain, new MyHttpCallback<SportStatisticsTimeDomain>() {
            @Override
            public void _onFailed(String msg, String s, ServerException e) {
                // A failure that carries no exception falls back to the generic error layout, not
                // the network one.
                if(e == null){
                    mView.showErrorLayout();
                }
                if(e != null){
                    // -11 for both statuses signals a network failure
                    if (e.apiStatus == -11 && e.sysStatus == -11) {
                        mView.showNetErrorLayout();
                    } else {
                        mView.showErrorLayout();
                    }
                }
            }

            @Override
            public void onSuccess(Response<SportStatisticsTimeDomain> response) {
                // Only the data part of the response reaches the view; status fields are not
                // passed on.
                mView.onSuccess(response.data);
            }
        }));
    }
}
