/*
 * Requests sport statistics as a SportStatisticsDayDomain for an action link the caller passes in.
 * getInitDataFromHttp is empty, so nothing loads on init. The caller must call
 * getSportStatisticsDayData itself and set any loading state. The callback shows the data or an
 * error layout.
 */
package cn.quateza.patient.blur.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.blur.contract.SportStatisticsDayContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.blur.SportStatisticsDayDomain;

public class SportStatisticsDayPresenter extends SportStatisticsDayContract.Presenter {


    @Override
    public void getSportStatisticsDayData(ActionDomain domain) {
        mRxManager.add(mModel.getSportStatisticsDayData(domain, new MyHttpCallback<SportStatisticsDayDomain>() {
            @Override
            public void _onFailed(String msg, String code, ServerException ex) {
                // A null exception, including the one used for an empty body, gives the error
                // layout; only apiStatus and sysStatus both equal to -11 give the network-error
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
            public void onSuccess(Response<SportStatisticsDayDomain> response) {
                if (response.data == null) {
                    _onFailed("服务器出错", "", null);
                    return;
                }
                mView.onSuccess(response.data);
            }
        }));
    }

    @Override
    public void getInitDataFromHttp() {

    }

    @Override
    public void intentData(Activity activity) {

    }
}
