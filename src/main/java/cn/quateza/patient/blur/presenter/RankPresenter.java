/*
 * Loads ranking data for the action link supplied by the view. getInitDataFromHttp shows the
 * loading layout, then getRankData sends the request through mModel, registers it in mRxManager
 * and delivers the data to onGetRankDataSuccess.
 */
package cn.quateza.patient.blur.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.blur.contract.RankContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.quateza.patient.domainlib.blur.RankingDoMain;

/**
 *  排行榜Presenter
 */
public class RankPresenter extends RankContract.Presenter {

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void getRankData() {
        ActionDomain doMain = mView.getDoMain();
        // A missing link shows the network-error layout, not the generic error layout, and sends
        // no request.
        if (doMain == null){
            mView.showNetErrorLayout();
            return;
        }
        mRxManager.add(mModel.getRankingData(doMain, new MyHttpCallback<RankingDoMain>() {
            @Override
            public void _onFailed(String msg, String code, ServerException ex) {
                // A null exception gives the network-error layout; a server exception shows the
                // error layout and toasts its message.
                if (ex == null){
                    mView.showNetErrorLayout();
                }else{
                    mView.showErrorLayout();
                    ToastUtil.showTost(mContext,msg);
                }
            }

            @Override
            public void onSuccess(Response<RankingDoMain> response) {
                mView.onGetRankDataSuccess(response.data);
            }
        }));

    }

    @Override
    public void getInitDataFromHttp() {
        mView.showLoadingLayout();
        getRankData();
    }
}
