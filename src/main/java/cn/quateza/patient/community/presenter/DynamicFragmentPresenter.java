/*
 * Loads the community home feed of dynamics and handles the actions a user takes on it.
 * getInitDataFromHttp looks up the "community.home.dynamic" action and passes it to
 * getDynamicList, which hands the parsed DynamicDomain to mView. Likes and deletes are also sent
 * through mModel, each registered with mRxManager, and their callbacks report back to mView. The
 * navTo methods open other community screens through ARouter, passing the tapped ActionDomain
 * under "EXTRA_ACTIONDOMAIN".
 */
package cn.quateza.patient.community.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.DynamicFragmentContract;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.community.DynamicDomain;
import com.quateza.patient.domainlib.community.NewestDynamicDomain;

import java.util.HashMap;
import java.util.Map;

public class DynamicFragmentPresenter extends DynamicFragmentContract.Presenter {
    @Override
    public void getDynamicList(ActionDomain actionDomain) {
        // The request is registered with mRxManager, and the callback either hands response.data
        // to the view or switches the view into an error state.
        mRxManager.add(mModel.requestDynmic(actionDomain, new MyHttpCallback<DynamicDomain>() {
            @Override
            public void _onFailed(String message, String
                    code, ServerException exception) {
                // A failure without a ServerException is shown as the network-error layout with no
                // toast. A failure that carries one shows the server message and then the generic
                // error layout.
                if (exception == null) {
                    mView.showNetErrorLayout();
                } else {
                    ToastUtil.showTost(mContext, message);
                    mView.showErrorLayout();
                }
            }

            @Override
            public void onSuccess(Response<DynamicDomain> xyyzResponse) {
                mView.responseResult(xyyzResponse.data);
            }
        }));
    }

    @Override
    public void getInitDataFromHttp() {
        // The feed's endpoint is not fixed in code. It is resolved from the root link set by its
        // rel key, so the first load depends on that key being present there.
        ActionDomain actionDomain = DataComm.getActionFromRoot(BaseApplication.getAppContext(), "community.home.dynamic");
        getDynamicList(actionDomain);
    }

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void navToNoticeList(ActionDomain actionDomain) {
        // EXTRA_FLAG is false here. MyDynamicPresenter opens the same route with true, so the
        // notice list can tell which screen opened it.
        ARouter.getInstance()
                .build("/community/notice_list")
                .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                .withBoolean("EXTRA_FLAG", false)
                .navigation();
    }

    @Override
    public void navToDynamicCenter(ActionDomain actionDomain, boolean flag) {
        // The caller's flag goes through unchanged as EXTRA_FLAG.
        ARouter.getInstance()
                .build("/community/dynamic_center")
                .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                .withBoolean("EXTRA_FLAG", flag)
                .navigation();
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
    public void clickLike(ActionDomain actionDomain, NewestDynamicDomain item) {
        Map<String, String> map = new HashMap<>();

        // The status sent is the item's current hasLiked value: true sends "1" and false sends
        // "0". The item is not changed here, and responseLiked tells the view to react.
        if (item.hasLiked)
            map.put("status", "1");
        else
            map.put("status", "0");

        mRxManager.add(mModel.requestLiked(actionDomain, map, new MyHttpCallback() {
            @Override
            public void _onFailed(String message, String
                    code, ServerException exception) {
                ToastUtil.showTost(mContext, message);
            }

            @Override
            public void onSuccess(Response xyyzResponse) {
                mView.responseLiked();
            }
        }));
    }

    @Override
    public void deleteDynamic(ActionDomain actionDomain) {
        // No body parameters are sent. The ActionDomain alone identifies what to delete, and the
        // only feedback on failure is a toast.
        mRxManager.add(mModel.requestDelete(actionDomain, null, new MyHttpCallback() {
            @Override
            public void _onFailed(String message, String
                    code, ServerException exception) {
                ToastUtil.showTost(mContext, message);
            }

            @Override
            public void onSuccess(Response xyyzResponse) {
                mView.responseDelete();
            }
        }));
    }
}
