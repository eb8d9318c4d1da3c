/*
 * Loads a hot dynamic with its comments, and posts and deletes replies on it. getCommentList sends
 * the HotDynamicDomain to mView. commitComment reads the dynamic id, reply text and target comment
 * id from the view, checks them, and posts them. deleteReply sends only the ActionDomain. Failures
 * are mostly reported as toasts, but one server status closes the screen.
 */
package cn.quateza.patient.community.presenter;

import android.app.Activity;
import android.text.TextUtils;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.HotDetailContract;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.quateza.patient.domainlib.community.HotDynamicDomain;

import java.util.HashMap;
import java.util.Map;

public class HotDetailPresenter extends HotDetailContract.Presenter {

    @Override
    public void getCommentList(ActionDomain actionDomain) {
        mRxManager.add(mModel.requestHot(actionDomain, new MyHttpCallback<HotDynamicDomain>() {
            @Override
            public void _onFailed(String message, String
                    code, ServerException exception) {
                // With no ServerException the network-error layout is shown. An apiStatus of -1
                // shows the message and finishes the screen, which requires mContext to be an
                // Activity, otherwise the cast throws. Any other status only shows a toast and
                // leaves the screen as it is.
                if (exception == null) {
                    mView.showNetErrorLayout();
                } else if (exception.apiStatus == -1) {
                    ToastUtil.showTost(mContext, message);
                    ((Activity) mContext).finish();
                } else {
                    ToastUtil.showTost(mContext, message);
                }
            }

            @Override
            public void onSuccess(Response<HotDynamicDomain> xyyzResponse) {
                mView.responseResult(xyyzResponse.data);
            }
        }));
    }

    @Override
    public void commitComment(ActionDomain actionDomain) {
        String dynamicId = mView.getDynamicId();
        String content = mView.getReplyContent();
        String replyId = mView.getCommentId();

        // Only dynamicId and content are checked. Either one being null or empty stops the request
        // with a toast, and the id is checked first.
        if (TextUtils.isEmpty(dynamicId)) {
            ToastUtil.showTost(mContext, "id为空");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showTost(mContext, "评论不能为空");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("dynamicId", dynamicId);
        map.put("content", content);
        // replyId is not checked, so a null or empty comment id is still sent. That is the case
        // when replying to the dynamic itself rather than to a comment.
        map.put("replyId", replyId);

        mRxManager.add(mModel.requestComment(actionDomain, map, new MyHttpCallback() {
            @Override
            public void _onFailed(String message, String
                    code, ServerException exception) {
                ToastUtil.showTost(mContext, message);
            }

            @Override
            public void onSuccess(Response xyyzResponse) {
                mView.commentSuccess();
            }
        }));
    }

    @Override
    public void getInitDataFromHttp() {

    }

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void deleteReply(ActionDomain actionDomain) {
        // No body parameters are sent. On success responseDeleteReply leaves it to the view to
        // update its list.
        mRxManager.add(mModel.requestDeleteReply(actionDomain, null, new MyHttpCallback() {
            @Override
            public void _onFailed(String message, String
                    code, ServerException exception) {
                ToastUtil.showTost(mContext, message);
            }

            @Override
            public void onSuccess(Response xyyzResponse) {
                mView.responseDeleteReply();
            }
        }));
    }
}
