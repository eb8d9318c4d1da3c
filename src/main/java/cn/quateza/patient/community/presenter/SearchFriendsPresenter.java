/*
 * Sends the typed search text as the "key" parameter through the model and passes the result to
 * the view. A response with data goes to the view's success handler. Any failure ends in either
 * the network-error layout or the generic error layout. The two lifecycle hooks at the end do
 * nothing.
 */
package cn.quateza.patient.community.presenter;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.SearchFriendsContract;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.community.BlurUserDomain;

public class SearchFriendsPresenter extends SearchFriendsContract.Presenter {

    @Override
    public void getBlurData(ActionDomain domain, String blurValue) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("key", blurValue);
        // The subscription returned by the model is registered with mRxManager instead of being
        // kept in this class.
        mRxManager.add(mModel.getBlurData(domain, params, new MyHttpCallback<BlurUserDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException e) {
                // A null exception means no server details are available, so the generic error
                // layout is shown.
                if (e == null){
                    mView.showErrorLayout();
                }
                if (e != null) {
                    // Only when both statuses equal -11 is the network-error layout shown; every
                    // other server exception shows the generic error layout.
                    if (e.apiStatus == -11 && e.sysStatus == -11) {
                        mView.showNetErrorLayout();
                    } else {
                        mView.showErrorLayout();
                    }
                }
            }

            @Override
            public void onSuccess(Response<BlurUserDomain> response) {
                if (response.data != null) {
                    mView.onSuccess(response.data);
                } else {
                    // A response without data counts as a failure: calling _onFailed with a null
                    // exception sends it to the generic error layout.
                    _onFailed("服务器错误","",null);
                }
            }
        }));
    }

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void getInitDataFromHttp() {

    }
}
