/*
 * Drives a user's own dynamics page: the user header with counts, the dynamics list, likes,
 * deletes, follows and links to related lists. The list request takes its ActionDomain from mView,
 * and the result or an error layout goes back to the view. setText changes the counts held in the
 * UserInfo object and redraws one label. startActivity only fills an Intent, returning null when
 * no matching link exists. Each network call is registered with mRxManager.
 */
package cn.quateza.patient.community.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.widget.TextView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.contract.MyDynamicContract;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.TextViewUtils;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.community.NewestDynamicDomain;
import com.quateza.patient.domainlib.community.UserDynamicHomeDomain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDynamicPresenter extends MyDynamicContract.Presenter {

    @Override
    public void getDynamicList() {
        // Unlike the home feed, the endpoint comes from the view, so the page shows whichever
        // user's dynamics that action points to.
        mRxManager.add(mModel.requestDynmic(mView.getActionDomain(), new MyHttpCallback<UserDynamicHomeDomain>() {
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
            public void onSuccess(Response<UserDynamicHomeDomain> xyyzResponse) {
                mView.responseResult(xyyzResponse.data);
            }
        }));
    }

    @Override
    public void getInitDataFromHttp() {
        // The loading layout is shown only on the initial load. A direct call to getDynamicList
        // skips it.
        mView.showLoadingLayout();
        getDynamicList();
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
    public void navToNoticeList(ActionDomain actionDomain) {
        // EXTRA_FLAG is true here, while DynamicFragmentPresenter sends false for the same route.
        ARouter.getInstance()
                .build("/community/notice_list")
                .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                .withBoolean("EXTRA_FLAG", true)
                .navigation();
    }

    @Override
    public void deleteDynamic(ActionDomain actionDomain) {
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

    @Override
    public void clickLike(ActionDomain actionDomain, NewestDynamicDomain item) {
        Map<String, String> map = new HashMap<>();

        // The request carries the item's current hasLiked value ("1" or "0"), and the item itself
        // is left unchanged.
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
    public void addFollow(ActionDomain followAction, final boolean followFlag) {
        ArrayMap<String, String> param = new ArrayMap<>();
        // The follow state is sent as the text "true" or "false" from Boolean.toString.
        param.put("attentionStatus", Boolean.toString(followFlag));

        mRxManager.add(mModel.addFollow(followAction, param, new MyHttpCallback() {
            @Override
            public void _onFailed(String msg, String code, ServerException exception) {
                // Which toast is shown depends on the failure. With no exception, or with both
                // apiStatus and sysStatus equal to -11, it says server error and asks for a retry.
                // Any other ServerException gets the network-error text instead, so the server's
                // message is never shown.
                if (exception == null)
                    ToastUtil.showTost(mContext, "服务器错误，请重试！");

                if (exception != null) {
                    if (exception.apiStatus == -11 && exception.sysStatus == -11)
                        ToastUtil.showTost(mContext, "服务器错误，请重试！");
                    else {
                        ToastUtil.showTost(mContext, "网络错误请重试！");
                    }
                }
            }

            @Override
            public void onSuccess(Response response) {
                mView.onFollowSuccess();
            }
        }));
    }

    /**
     * The header counter chosen by flag is changed in place on mUserInfo, and its TextView is
     * redrawn with the new total above its label. Example: flag 2, fansCount 10 and count -1 store
     * 9 and render "9" over "粉丝". Any flag other than 1, 2 or 3 does nothing.
     */
    public void setText(int flag, UserDynamicHomeDomain.UserInfo mUserInfo, int count,
                        TextView tvFollow, TextView tvFans, TextView tvLike) {
        if (flag == 1) {
            mUserInfo.attentionCount += count;
            TextViewUtils.setTBText(mContext, tvFollow, "" + mUserInfo.attentionCount, "关注", R.color.res_gray_3, R.color.res_gray_9, 18, 12);
        } else if (flag == 2) {
            mUserInfo.fansCount += count;
            TextViewUtils.setTBText(mContext, tvFans, "" + mUserInfo.fansCount, "粉丝", R.color.res_gray_3, R.color.res_gray_9, 18, 12);
        } else if (flag == 3) {
            mUserInfo.likeCount += count;
            TextViewUtils.setTBText(mContext, tvLike, "" + mUserInfo.likeCount, "点赞", R.color.res_gray_3, R.color.res_gray_9, 18, 12);
        }
    }

    /**
     * Despite its name, this does not start anything. It adds the label text and a link chosen by
     * flag to the caller's intent and returns that intent.
     */
    public Intent startActivity(@NonNull Intent intent, int flag, @NonNull List<ActionDomain> links) {
        ActionDomain actionDomain = null;
        if (flag == 1) {
            intent.putExtra("EXTRA_FLAG1", "关注");
            actionDomain = RelComm.getLinkDomian(links, "community.user.attention");
        } else if (flag == 2) {
            intent.putExtra("EXTRA_FLAG1", "粉丝");
            actionDomain = RelComm.getLinkDomian(links, "community.my.fans");
        } else if (flag == 3) {
            intent.putExtra("EXTRA_FLAG1", "点赞");
            actionDomain = RelComm.getLinkDomian(links, "community.like.me");
        }
        // If flag is not 1 to 3, or the rel is missing from links, a toast is shown and null is
        // returned. Callers must check for null before launching.
        if (actionDomain == null) {
            ToastUtil.showTost(mContext, "暂无此服务！");
            intent = null;
        } else
            intent.putExtra("EXTRA_ACTIONDOMAIN", actionDomain);

        return intent;
    }
}
