/*
 * Loads the sport-risk evaluation from the matching home action link and passes it to the view.
 * getInitDataFromHttp starts getSportData and then shows the loading layout. The request is
 * registered in mRxManager, and its callback replaces that layout with the data or an error
 * layout.
 */
package cn.quateza.patient.blur.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.blur.contract.SportContract;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.quateza.patient.domainlib.blur.SportDoMain;

public class SportPresenter extends SportContract.Presenter {


    @Override
    public void getSportData() {
        ActionDomain domian = RelComm.getLinkDomian(DataComm.getHomeActions(),RelComm.SPORT_RIST_EVALUATE);
        mRxManager.add(mModel.getSportData(domian, new MyHttpCallback<SportDoMain>() {
            @Override
            public void _onFailed(String msg, String code, ServerException ex) {
                // A null exception gives the network-error layout; a server exception toasts its
                // message and shows the error layout.
                if(ex==null){
                    mView.showNetErrorLayout();
                }else{
                    ToastUtil.showTost(mContext,msg);
                    mView.showErrorLayout();
                }
            }

            @Override
            public void onSuccess(Response<SportDoMain> response) {
                // response.data is passed to the view unchecked, null included.
                mView.onSuccess(response.data);
            }
        }));
    }

    @Override
    public void getInitDataFromHttp() {
        getSportData();
        mView.showLoadingLayout();
    }

    @Override
    public void intentData(Activity activity) {

    }
}
