/*
 * Sends share data to the sport-share link found in the root actions. Nothing is loaded on init;
 * uploadShareData is the only request and its subscription is kept in mRxManager. Only a failure
 * reaches the user, as a toast with the server message.
 */
package cn.quateza.patient.blur.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.blur.contract.ShareContract;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.quateza.patient.domainlib.blur.BodyDoMain;

public class SharePresenter extends ShareContract.Presenter {

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void getInitDataFromHttp() {

    }

    @Override
    public void uploadShareData(ShareDomain shareDomain) {
        ActionDomain domian = DataComm.getActionFromRoot(mContext, RelComm.SPORT_SHARE);
        mRxManager.add(mModel.uploadShareData(domian,shareDomain, new MyHttpCallback<BodyDoMain>() {
            @Override
            public void _onFailed(String msg, String code, ServerException ex) {
                ToastUtil.showTost(mContext,msg);
            }

            // A successful upload triggers no view update, and the response body is not read.
            @Override
            public void onSuccess(Response<BodyDoMain> response) {
            }
        }));
    }
}
