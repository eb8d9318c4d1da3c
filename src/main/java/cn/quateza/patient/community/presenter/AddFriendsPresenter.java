/*
 * Drives the add-friends list screen. getInitDataFromHttp shows the loading layout, then getData
 * fetches the list through the model and ends either in mView.onSuccess or in a network or generic
 * error layout. addFollow posts a follow state and reports the outcome by toast or
 * mView.onFollowSuccess. Every request is added to mRxManager. The remaining helpers style views
 * for the screen: square item sizing, a header row, the follow button's two states and the
 * empty-state text for each tab.
 */
package cn.quateza.patient.community.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.contract.AddFriendsContract;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.ViewUtil;

import com.quateza.patient.domainlib.community.FansAndFollowAndThumbDomain;

public class AddFriendsPresenter extends AddFriendsContract.Presenter {

    /**
     * Left empty, so nothing is read from the launching Activity.
     */
    @Override
    public void intentData(Activity activity) {
    }


    @Override
    public void getData() {
        // The ActionDomain is read from the view on each call, so a refresh uses whatever action
        // the view holds at that moment.
        ActionDomain actionDomain = mView.getActionDomain();
        mRxManager.add(mModel.getData(actionDomain, new MyHttpCallback<FansAndFollowAndThumbDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException e) {
                // A null exception, which onSuccess passes when data is missing, always ends on
                // the generic error layout.
                if (e == null) mView.showErrorLayout();
                if (e != null) {
                    // -11 / -11 marks a network failure
                    if (e.apiStatus == -11 && e.sysStatus == -11) {
                        mView.showNetErrorLayout();
                    } else {
                        mView.showErrorLayout();
                    }
                }
            }

            @Override
            public void onSuccess(Response<FansAndFollowAndThumbDomain> domain) {
                // A missing body is routed through _onFailed with a null exception, so the view
                // never receives null data.
                if (domain.data == null) {
                    _onFailed("服务器错误", "", null);
                } else {
                    mView.onSuccess(domain.data);
                }
            }
        }));
    }

    @Override
    public void addFollow(ActionDomain actionDomain, boolean isFollow) {
        ArrayMap<String, String> param = new ArrayMap<>();
        // Boolean.toString sends the caller's flag as "true" or "false" under attentionStatus.
        param.put("attentionStatus", Boolean.toString(isFollow));
        mRxManager.add(mModel.addFollow(actionDomain, param, new MyHttpCallback() {
            @Override
            public void _onFailed(String msg, String url, ServerException e) {
                // Mirrors getData's branches, with toasts in place of layouts: null exception,
                // network codes -11/-11, or the exception's own message.
                if (e == null) {
                    ToastUtil.showTost(mContext, "服务器错误！");
                }
                if (e != null) {
                    if (e.apiStatus == -11 && e.sysStatus == -11) {
                        ToastUtil.showTost(mContext, "网络错误，请稍后重试！");
                    } else {
                        ToastUtil.showTost(mContext, e.getMessage());
                    }
                }

            }

            @Override
            public void onSuccess(Response response) {
                // Success is reported without reading the response body.
                mView.onFollowSuccess();
            }
        }));
    }

    @Override
    public void getInitDataFromHttp() {
        // The loading layout is shown first, and getData's callbacks then move the view on to
        // either content or an error layout.
        mView.showLoadingLayout();
        getData();
    }


    // 设置itemView宽高
    public void setViewWidthAndHeight(View view, boolean justSetHeight, int mImageWidth) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!justSetHeight) {
            params.width = mImageWidth;
        }
        params.height = mImageWidth;
        view.setLayoutParams(params);
    }

    /**
     * Builds a fixed label row that is 40dp high, screen wide, with 16dp left padding and text
     * centred vertically. The dp values are converted to pixels through ViewUtil.dip2Px.
     */
    public void addHeader(BaseQuickAdapter adapter, FragmentActivity activity) {
        TextView textView = new TextView(mContext);
        textView.setHeight(ViewUtil.dip2Px(mContext, 40));
        textView.setWidth(ViewUtil.getWidth(activity));
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(15);
        textView.setText("热门用户");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundColor(Color.parseColor("#f6f6f6"));
        textView.setPadding(ViewUtil.dip2Px(mContext, 16), 0, 0, 0);
        adapter.addHeaderView(textView);
    }


    /**
     * isCheck picks the followed label with grey #999999 text, otherwise the follow label with
     * #F27A59 text. Each state also sets its own background drawable.
     */
    public void setFollowTextColorAndBg(Button textView, boolean isCheck) {
        if (isCheck) {
            textView.setText("已关注");
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setBackgroundResource(R.drawable.community_followed_bg_unchecked);
        } else {
            textView.setText("关注");
            textView.setTextColor(Color.parseColor("#F27A59"));
            textView.setBackgroundResource(R.drawable.community_followed_bg_checked);
        }
    }


    /**
     * A null title changes nothing, and a title matching none of the three tabs leaves the
     * existing empty text unchanged. The empty view must contain R.id.tv_empty.
     */
    public void setEmptyText(String title, MultiStatusLayout multiLayout) {
        if (title != null) {
            TextView tvEmpty = ((TextView) multiLayout.getEmptyView().findViewById(R.id.tv_empty));

            if (title.equals("关注")) {
                tvEmpty.setText("暂时还没有关注哦");
            } else if (title.equals("点赞")) {
                tvEmpty.setText("暂时还没有点赞哦");
            } else if (title.equals("粉丝")) {
                tvEmpty.setText("暂时还没有粉丝哦");
            }

        }
    }
}
