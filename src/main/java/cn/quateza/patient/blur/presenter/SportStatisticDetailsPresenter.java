/*
 * Fetches detail statistics for the action link held by the view, asking for as many curve points
 * as the view reports. getInitDataFromHttp shows the loading layout and calls getSportDetailsData.
 * The callback shows the data or an error layout.
 */
package cn.quateza.patient.blur.presenter;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.blur.contract.SportStatisticDetailsContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;

import com.quateza.patient.domainlib.blur.SportStatisticDetailsDomain;

import java.util.Map;

public class SportStatisticDetailsPresenter extends SportStatisticDetailsContract.Presenter {
    @Override
    public void getSportDetailsData() {

        Map<String, String> params = new ArrayMap<>();
        // The point count is sent as the pointNumber string parameter, e.g. 60 becomes "60".
        params.put("pointNumber", mView.getPointNum() + "");

        mRxManager.add(mModel.getSportDetails(mView.getActionDomain(), params, new MyHttpCallback<SportStatisticDetailsDomain>() {
            @Override
            public void _onFailed(String msg, String code, ServerException ex) {
                // A null exception gives the error layout; a server exception gives the
                // network-error layout only when apiStatus and sysStatus are both -11.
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
            public void onSuccess(Response<SportStatisticDetailsDomain> response) {
                // A null body counts as a failure with a null exception, so it ends in the error
                // layout.
                if (response.data == null) {
                    _onFailed("服务器错误！", "", null);
                    return;
                }
                mView.onSuccess(response.data);
            }
        }));
    }

    @Override
    public void getInitDataFromHttp() {
        mView.showLoadingLayout();
        getSportDetailsData();
    }

    @Override
    public void intentData(Activity activity) {

    }
}
