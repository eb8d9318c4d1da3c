/*
 * Runs the dynamic detail page. getCommentList loads the dynamic and its comments, commitComment
 * validates and posts a reply, and clickLike, deleteReply and deleteDynamic send their actions.
 * Each request goes through the model and is added to mRxManager, and each success calls back one
 * view method. Most failures only toast the server message, while a failed initial load changes
 * the layout or closes the page. navToDynamicCenter leaves the screen through ARouter.
 */
package cn.quateza.patient.community.presenter;

import android.app.Activity;
import android.text.TextUtils;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.DynamicDetailContract;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.community.NewestDynamicDomain;

import java.util.HashMap;
import java.util.Map;

/**
 * 详情页
 */

public class DynamicDetailPresenter extends DynamicDetailContract.Presenter {
    /**
     * Left empty: nothing loads automatically, so the view has to call getCommentList itself.
     */
    @Override
    public void getInitDataFromHttp() {

    }

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void getCommentList(ActionDomain actionDomain) {
        mRxManager.add(mModel.requestDynmic(actionDomain, new MyHttpCallback<NewestDynamicDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException e) {
                // A null exception shows the network error layout. apiStatus -1 toasts and
                // finishes the page, which requires mContext to be an Activity, or the cast throws
                // ClassCastException. Any other status toasts and shows the generic error layout.
                if (e == null) mView.showNetErrorLayout();
                else if (e.apiStatus == -1) {
                    ToastUtil.showTost(mContext, msg);
                    ((Activity) mContext).finish();
                } else {
                    ToastUtil.showTost(mContext, msg);
                    mView.showErrorLayout();
                }

            }

            @Override
            public void onSuccess(Response<NewestDynamicDomain> domain) {
                // Unlike AddFriendsPresenter, the data is not null-checked, so a null body reaches
                // responseResult.
                mView.responseResult(domain.data);
            }
        }));
    }

    @Override
    public void commitComment(ActionDomain actionDomain) {
        // The dynamic id, reply text and replied-to comment id are all read from the view at
        // submit time.
        String id = mView.getDynamicId();
        String content = mView.getReplyContent();
        String replyId = mView.getCommentId();

        // Only the id and content are required; an empty one toasts and returns before any
        // request. replyId is not checked, and HashMap accepts it even when null.
        if (TextUtils.isEmpty(id)) {
            ToastUtil.showTost(mContext, "id为空");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            ToastUtil.showTost(mContext, "评论不能为空");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicId", id);
        params.put("content", content);
        params.put("replyId", replyId);
        mRxManager.add(mModel.requestComment(actionDomain, params, new MyHttpCallback<NewestDynamicDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException e) {
                // Failures only toast and leave the view untouched, so the typed reply text stays
                // in place.
                ToastUtil.showTost(mContext, msg);
            }

            @Override
            public void onSuccess(Response<NewestDynamicDomain> domain) {
                mView.commentSuccess(domain.data);
            }
        }));
    }

    @Override
    public void deleteReply(ActionDomain actionDomain) {
        // A null parameter map is sent, so the reply to delete must already be identified by
        // actionDomain.
        mRxManager.add(mModel.requestDeleteReply(actionDomain, null, new MyHttpCallback() {
            @Override
            public void _onFailed(String msg, String url, ServerException e) {
                ToastUtil.showTost(mContext, msg);
            }

            @Override
            public void onSuccess(Response response) {
                mView.responseDeleteReply();
            }
        }));
    }

    @Override
    public void deleteDynamic(ActionDomain actionDomain) {
        // Like deleteReply, this sends no map and relies on actionDomain alone.
        mRxManager.add(mModel.requestDeleteDynamic(actionDomain, null, new MyHttpCallback() {
            @Override
            public void _onFailed(String msg, String url, ServerException e) {
                ToastUtil.showTost(mContext, msg);
            }

            @Override
            public void onSuccess(Response response) {
                mView.responseDeleteDynamic();
            }
        }));
    }

    @Override
    public void clickLike(ActionDomain actionDomain, NewestDynamicDomain data) {
        Map<String, String> params = new HashMap<>();
        // The status comes from the current hasLiked flag: true sends "1" and false sends "0".
        // data must not be null.
        if (data.hasLiked) {
            params.put("status", "1");
        } else {
            params.put("status", "0");
        }
        mRxManager.add(mModel.requestLiked(actionDomain, params, new MyHttpCallback() {
            @Override
            public void _onFailed(String msg, String url, ServerException e) {
                ToastUtil.showTost(mContext, msg);
            }

            @Override
            public void onSuccess(Response response) {
                // The view is told only that the call succeeded. Any change to the like state is
                // left to responseLiked.
                mView.responseLiked();
            }
        }));
    }

    @Override
    public void navToDynamicCenter(ActionDomain actionDomain, boolean isMine) {
        // ActionDomain travels through withSerializable under EXTRA_ACTIONDOMAIN and isMine under
        // EXTRA_FLAG, so ActionDomain must be Serializable.
        ARouter.getInstance()
                .build("/community/dynamic_center")
                .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                .withBoolean("EXTRA_FLAG", isMine)
                .navigation();
    }
}
