/*
 * Requests training data for a given action and passes the result to the view, or shows an error
 * state on failure. getTrainingData is the only method that does work; getInitDataFromHttp and
 * intentData are empty. The request is registered with mRxManager.
 */
package cn.quateza.patient.blur.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.blur.contract.TrainingRecordContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.quateza.patient.domainlib.blur.TrainingDoMain;

public class TrainingRecordPresenter extends TrainingRecordContract.Presenter {
    @Override
    public void getTrainingData(ActionDomain domain) {
        // The action comes from the caller, not from the view or the Intent.
        mRxManager.add(mModel.getTrainingData(domain, new MyHttpCallback<TrainingDoMain>() {
            @Override
            public void _onFailed(String msg, String s, ServerException e) {
                // A failure with no exception object is shown as a network error.
                if(e == null){
                    mView.showNetErrorLayout();
                }
               else if(e.isSuccess()){
                    mView.showErrorLayout();

                    ToastUtil.showTost(mContext,msg);
                }
            }

            @Override
            public void onSuccess(Response<TrainingDoMain> response) {
                // Only the response data reaches the view.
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
