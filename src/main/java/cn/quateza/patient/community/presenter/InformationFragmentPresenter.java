/*
 * Loads the community information list and opens an item's detail in the shared web activity.
 * getInitDataFromHttp and getInformationList run the same request: the action is resolved from the
 * root links, and the InfomationDomain result or an error layout goes to mView.
 */
package cn.quateza.patient.community.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.InfomationcFragmentContract;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.community.InfomationDomain;

public class InformationFragmentPresenter extends InfomationcFragmentContract.Presenter {
    @Override
    public void getInitDataFromHttp() {
        getInformationList();
    }

    @Override
    public void getInformationList() {
        // The action is looked up again on each call by the "community.home.information" rel, so a
        // refresh uses whatever the root links hold at that moment.
        ActionDomain domian = DataComm.getActionFromRoot(BaseApplication.getAppContext(), "community.home.information");
        mRxManager.add(mModel.requestDynmic(domian, new MyHttpCallback<InfomationDomain>() {
            @Override
            public void _onFailed(String message, String
                    code, ServerException exception) {
                if (exception == null) {
                    mView.showNetErrorLayout();
                } else {
                    ToastUtil.showTost(mContext, message);
                    mView.showErrorLayout();
                }
            }

            @Override
            public void onSuccess(Response<InfomationDomain> xyyzResponse) {
                mView.responseResult(xyyzResponse.data);
            }
        }));
    }

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void navToInfoDetail(ActionDomain actionDomain) {
        // An information item opens in the common web activity route, not a community route, and
        // its ActionDomain is the only extra.
        ARouter.getInstance()
                .build("/common/webactivity")
                .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                .navigation();
    }

}
