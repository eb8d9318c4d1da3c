/*
 * Fetches the person-evaluation data and passes it to the view. getInitDataFromHttp shows the
 * loading layout and calls getPerson, which looks up the person-evaluate link among the home
 * actions. The request is registered in mRxManager, and its callback switches the view to the data
 * or to an error layout.
 */
package cn.quateza.patient.blur.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.blur.contract.PersonContract;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.quateza.patient.domainlib.blur.PersonDoMain;

public class PersonFragmentPresenter extends PersonContract.Presenter {

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void getPerson() {
        ActionDomain domian = RelComm.getLinkDomian(DataComm.getHomeActions(),RelComm.PERSON_EVALUATE);
        // With no such link in the home actions, no request is made: the user gets a toast and the
        // error layout replaces the loading one.
        if(domian==null){
            ToastUtil.showTost(mContext,"暂无此服务");
            mView.showErrorLayout();
            return;
        }
        mRxManager.add(mModel.requestPerson(domian, new MyHttpCallback<PersonDoMain>() {
            @Override
            public void _onFailed(String msg, String code, ServerException ex) {
                // A null exception selects the network-error layout; a server exception shows its
                // message and the error layout.
                if(ex ==null){
                    mView.showNetErrorLayout();
                }else{
                    ToastUtil.showTost(mContext,msg);
                    mView.showErrorLayout();
                }

            }

            @Override
            public void onSuccess(Response<PersonDoMain> domain) {
                mView.responsePerson(domain.data);

            }
        }));
    }

    @Override
    public void getInitDataFromHttp() {
        mView.showLoadingLayout();
        getPerson();
    }
}
