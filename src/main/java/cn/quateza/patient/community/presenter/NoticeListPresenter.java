/*
 * Shows a user's notice messages and opens the dynamic or hot item a notice refers to.
 * getNoticeList takes its action from mView and sends the NoticeMessageDomain, or an error layout,
 * to the view. getInitDataFromHttp just runs that same request. updateStatus sends a separate
 * status-update request whose result also goes to the view.
 */
package cn.quateza.patient.community.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.NocitceListContract;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.community.NoticeMessageDomain;

public class NoticeListPresenter extends NocitceListContract.Presenter {
    @Override
    public void getNoticeList() {
        // The action comes from the view, so the list is whatever endpoint the opening screen
        // passed in.
        ActionDomain actionDomain = mView.getAction();
        mRxManager.add(mModel.requestDynmic(actionDomain, new MyHttpCallback<NoticeMessageDomain>() {
            @Override
            public void _onFailed(String message, String
                    code, ServerException exception) {
                // With no ServerException only the network-error layout is shown. With one, the
                // server message is shown as a toast and the generic error layout follows.
                if (exception == null) {
                    mView.showNetErrorLayout();
                } else {
                    ToastUtil.showTost(mContext, message);
                    mView.showErrorLayout();
                }
            }

            @Override
            public void onSuccess(Response<NoticeMessageDomain> xyyzResponse) {
                mView.responseResult(xyyzResponse.data);
            }
        }));
    }

    @Override
    public void getInitDataFromHttp() {
        getNoticeList();
    }

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void navToDynamicDetail(ActionDomain actionDomain) {
        ARouter.getInstance()
                .build("/community/dynamic_detail")
                .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                .navigation();
    }

    @Override
    public void reloadData() {
        super.reloadData();
    }

    @Override
    public void navToHotDetail(ActionDomain actionDomain) {
        ARouter.getInstance()
                .build("/community/hot_detail")
                .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                .navigation();
    }

    @Override
    public void updateStatus(ActionDomain actionDomain) {
        // Only success reaches the view. The failure handler is empty, so a failed update leaves
        // the view unchanged and shows no message.
        mRxManager.add(mModel.updateStatus(actionDomain, new MyHttpCallback<NoticeMessageDomain>() {
            @Override
            public void _onFailed(String message, String
                    code, ServerException exception) {

            }

            @Override
            public void onSuccess(Response<NoticeMessageDomain> xyyzResponse) {
                mView.responseUpdateSuccess(xyyzResponse.data);
            }
        }));
    }
}
