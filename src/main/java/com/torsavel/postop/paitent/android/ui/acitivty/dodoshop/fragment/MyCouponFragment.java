/*
 * Shows one coupon list page, fetched through the ActionDomain passed in its arguments. Request
 * code 100 is the first load, 101 is a pull-down refresh from loadNewData, and 102 is a load-more
 * through nextAction. handleHttpResult routes each reply: 100 and 101 replace couponList and go
 * through setUI to setAdapter, while 102 appends. The first load runs from initUI when EXTRA_FLAG
 * is set, or otherwise from onFragmentVisible. A stored resultDomain stops either path from
 * loading again. MyCouponAdapter sizes each row from the screen width and styles it by coupon
 * status.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.dodoshop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.dodoshop.CouponDetailDomain;
import com.torsavel.postop.paitent.android.domain.http.service.dxwshop.HttpResultMyCouponDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

public class MyCouponFragment extends BaseListFragment {

    /**
     * Request for the first page, taken from the arguments in onCreate.
     */
    ActionDomain actionDomain;// 当前逻辑
    /**
     * Next-page request taken from the latest reply; when it is null, loadMoreData reports that no
     * more data exists.
     */
    ActionDomain nextAction;// 下一页逻辑
    List<CouponDetailDomain> couponList;//优惠券集合
    /**
     * Latest reply to request 100 or 101; once it is set, the initial load is not repeated.
     */
    HttpResultMyCouponDomain resultDomain;
    MyCouponAdapter adapter;
    /**
     * 暂时无数据的图片
     */
    @ViewInject(R.id.iv_empty)
    ImageView iv_empty;

    /**
     * Bundle.getBoolean returns false when the key is absent, so only fragments given EXTRA_FLAG
     * true load in initUI.
     */
    boolean isFirst = false;
    /**
     * Set by refresh and by the activity's push handler, and cleared by setAdapter after one
     * invalidate.
     */
    public boolean isRefreshToTop = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            actionDomain = (ActionDomain) bundle.getSerializable(CommUtil.EXTRA_ACTIONDOMAIN);
            isFirst = bundle.getBoolean(CommUtil.EXTRA_FLAG);
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        iv_empty.setImageResource(R.drawable.more_dxwmy_icon_nodata);
        // The resultDomain check keeps a recreated view from fetching again when data is already
        // held.
        if (isFirst && resultDomain == null) {
            loadInitData();
        }
    }

    @Override
    public void loadInitData() {
        setLoadProgerss(true);
        if (actionDomain != null) {
            // Code 100 sends the reply to the first-load case of handleHttpResult.
            Http2Service.doHttp(HttpResultMyCouponDomain.class, actionDomain, null, this, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFragmentVisible(boolean isUpdate) {
        // Loads only on a real visible event, for a fragment not loaded in initUI, and only while
        // no reply is stored.
        if (isUpdate && !isFirst && resultDomain == null) {
            loadInitData();
        }
        super.onFragmentVisible(isUpdate);
    }

    @Override
    protected void setUI() {
        setAdapter(true);
    }

    /**
     * 刷新
     */
    @Override
    public void refresh() {
        super.refresh();
        isRefreshToTop = true;
        loadInitData();
    }

    @Override
    protected void setAdapter(boolean hasmore) {
        super.setAdapter(hasmore);
        // A reply without a list becomes an empty one, so the adapter's getCount and the empty
        // message still work.
        if (couponList == null) {
            couponList = new ArrayList<CouponDetailDomain>();
        }
        if (couponList.size() == 0) {
            showEmptyMessage("没有优惠券");
        } else {
            hideEmptyMessage();
        }
        // The adapter is bound once; later calls only notify it, and it reads couponList directly,
        // so a replaced list shows up on notify.
        if (adapter == null) {
            adapter = new MyCouponAdapter();
            actualListView.setAdapter(adapter);
        } else {
            // Resetting the flag here means only the refresh that asked for it gets a full
            // invalidate.
            if (isRefreshToTop) {
                isRefreshToTop = false;
                adapter.notifyDataSetInvalidated();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        actualListView.setDivider(null);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        if (errCode == 0) {
            switch (what) {
                case 100:
                    resultDomain = (HttpResultMyCouponDomain) data;
                    // An apiStatus other than 0 or a missing data block counts as failure, and its
                    // info text is shown.
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
                        couponList = resultDomain.data.couponList;
                        setUI();// 设置页面UI
                        nextAction = resultDomain.data.nextAction;
                        // Success dismisses the progress; the failure branch ends it through
                        // setLoadProgerss(false) instead.
                        setProgerssDismiss();
                    } else {
                    	setLoadProgerss(false);
                        showTostError(resultDomain.info);
                    }
                    break;
                case 101:
                    // A refresh replaces the whole list with the first page, like request 100, but
                    // failure ends the pull-to-refresh state.
                    resultDomain = (HttpResultMyCouponDomain) data;
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
                        couponList = resultDomain.data.couponList;
                        setUI();// 设置页面UI
                        nextAction = resultDomain.data.nextAction;
                    } else {
                        onPullDownUpRefreshComplete();
                        showTostError(resultDomain.info);
                    }
                    break;
                case 102:
                    // Kept separate from resultDomain so the first-load guard and the stored reply
                    // are not changed by paging.
                    HttpResultMyCouponDomain tempResultDomain = (HttpResultMyCouponDomain) data;
                    if (tempResultDomain.apiStatus == 0 && tempResultDomain.data != null) {
                        // An empty page ends paging without touching nextAction or the rows
                        // already shown.
                        if (tempResultDomain.data.couponList == null || tempResultDomain.data.couponList.size() == 0) {
                            hasMoreData(false);
                        } else {
                            // Appends to the existing list, for example 10 rows plus a page of 10
                            // gives 20 rows, then notifies the adapter.
                            couponList.addAll(tempResultDomain.data.couponList);
                            nextAction = tempResultDomain.data.nextAction;
                            setAdapter(true);
                        }
                    } else {
                        loadMoreError(true);
                        showTostError(tempResultDomain.info);
                    }
                    break;

            }
        } else {
            // Transport errors end whichever loading state the request code started, then go to
            // the shared error check.
            if (100 == what) {
                setLoadProgerss(false);
            } else if (102 == what) {
                loadMoreError(true);
            } else if (101 == what) {
                onPullDownUpRefreshComplete();
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        // Runs after every reply, successful or not.
        dismissDialog();
    }

    class MyCouponAdapter extends BaseAdapter {
        int width = 0;

        public MyCouponAdapter() {
            // Row width is the window width minus 40dp. For example, 1080 px at density 3 gives
            // 1080 − 120 = 960 px, and the image height is 960 × 22 / 69 = 306 px.
            width = MyViewTool.getWindow().width - ViewTool.dip2px(ct, 40);
        }

        @Override
        public int getCount() {
            // couponList is never null here, because setAdapter creates it before building the
            // adapter.
            return couponList.size();
        }

        @Override
        public Object getItem(int position) {
            return couponList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the holder stored in the tag; a view without one is treated as new.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(ct, R.layout.item_dodo_my_coupon, null);
                ViewUtils.inject(holder, convertView);
                // getTextSize gives pixels, so the default case can restore this size with
                // COMPLEX_UNIT_PX after "即将过期" changes it to 15sp.
                holder.actionTextSize = holder.tv_coupon_action.getTextSize();
                convertView.setTag(holder);
                // These sections are hidden once when the row is created; nothing later shows
                // them, so reused rows keep them hidden.
                holder.rl_dodo_home.setVisibility(View.GONE);
                holder.rl_dxw_line.setVisibility(View.GONE);
                holder.rl_dxw_menu.setVisibility(View.GONE);
            }
            // 根据屏幕定下宽度
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 22 / 69);
            // Applied on every bind so that getImageItemHeight reads this height for the status
            // image.
            holder.rl_image_parent.setLayoutParams(params);
            final CouponDetailDomain domain = couponList.get(position);
            // 设置通用ui
            holder.tv_coupon_num.setText("券号:" + domain.couponCode);
            holder.rl_my_coupon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(domain.imgUrl)) {
                finalBitmap.display(holder.iv_item_image, domain.imgUrl);
            } else {
                holder.iv_item_image.setImageResource(R.drawable.iv_defalut_image);
            }
            // Status-specific styling runs after the shared fields, because it may override
            // tv_coupon_num's enabled state.
            setDisplayFromPageType(holder, domain);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each row opens the coupon's own action through RelUtil.
                    RelUtil.goActivityByAction(getActivity(), domain.action);
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.rl_dodo_home)
            View rl_dodo_home;
            @ViewInject(R.id.rl_dxw_line)
            View rl_dxw_line;
            @ViewInject(R.id.rl_dxw_menu)
            View rl_dxw_menu;
            /**
             * dodo我的优惠券
             */
            @ViewInject(R.id.rl_my_coupon)
            View rl_my_coupon;
            @ViewInject(R.id.iv_item_image)
            ImageView iv_item_image;// 优惠券图片
            @ViewInject(R.id.iv_item_lable)
            ImageView iv_item_lable;
            @ViewInject(R.id.iv_item_status)
            ImageView iv_item_status;// 优惠券状态图片
            @ViewInject(R.id.rl_image_parent)
            RelativeLayout rl_image_parent;// 图片父控件
            @ViewInject(R.id.v_line)
            View v_line;//分隔条
            @ViewInject(R.id.ll_descript)
            View ll_descript;//优惠劵简介
            @ViewInject(R.id.tv_coupon_num)
            TextView tv_coupon_num;//优惠券券号
            @ViewInject(R.id.tv_coupon_action)
            TextView tv_coupon_action;
            @ViewInject(R.id.tv_name)
            TextView tv_name;
            @ViewInject(R.id.tv_active_time)
            TextView tv_active_time;
            float actionTextSize;
        }

        private void setDisplayFromPageType(ViewHolder holder, CouponDetailDomain domain) {
            // Resets parts that other statuses change, because a reused row may still carry the
            // look of its previous coupon.
            holder.v_line.setVisibility(View.GONE);
            holder.ll_descript.setVisibility(View.GONE);
            holder.iv_item_status.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams viewParams = getImageItemHeight(holder);
            // Statuses 1 and 2 share the active layout; 3 and 4 use the greyed layout with
            // different stamp images.
            switch (domain.status) {
                case 1:
                case 2:
                    holder.iv_item_status.setVisibility(View.GONE);
                    holder.tv_coupon_num.setEnabled(true);
                    holder.v_line.setVisibility(View.VISIBLE);
                    holder.ll_descript.setVisibility(View.VISIBLE);
                    holder.tv_name.setText(domain.name);
                    holder.tv_active_time.setText(domain.endlineDate+"");
                    // dateStatus 1 shows a red 15sp warning; any other value restores the saved
                    // text size and grey colour.
                    switch (domain.dateStatus) {
                        case 1:
                            holder.tv_coupon_action.setText("即将过期");
                            holder.tv_coupon_action.setTextSize(15);
                            holder.tv_coupon_action.setTextColor(getResources().getColor(R.color.color_main_red));
                            break;
                        default:
                            holder.tv_coupon_action.setText("点击查看");
                            holder.tv_coupon_action.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.actionTextSize);
                            holder.tv_coupon_action.setTextColor(getResources().getColor(R.color.color_text_grey_6));
                            break;
                    }
                    break;
                case 3:
                	setIsUsedUI(holder, domain, viewParams,R.drawable.more_dxwmy_icon_coupon_used);
                    break;
                case 4:
                	setIsUsedUI(holder, domain, viewParams,R.drawable.more_dxwmy_icon_coupon_unable);
                    break;
            }
        }
        /**
         * Shows a stamp image over the coupon, disables the coupon number, and shows the end date
         * in 12sp grey text.
         */
        private void setIsUsedUI(ViewHolder holder, CouponDetailDomain domain,RelativeLayout.LayoutParams viewParams,int resId) {
        	holder.iv_item_status.setLayoutParams(viewParams);
        	holder.iv_item_status.setImageResource(resId);
        	holder.tv_coupon_num.setEnabled(false);
        	holder.tv_coupon_action.setTextSize(12);
        	holder.tv_coupon_action.setText(domain.endlineDate+"");
        	holder.tv_coupon_action.setTextColor(getResources().getColor(R.color.color_text_grey_6));
		}

        /**
         * Changes the status image's own layout params in place. It makes the image a square of
         * parent height minus 5dp, for example 306 − 15 = 291 px at density 3, with a 10dp right
         * margin.
         */
        private RelativeLayout.LayoutParams getImageItemHeight(ViewHolder holder) {
            ViewGroup.LayoutParams params = holder.rl_image_parent.getLayoutParams();
            int height = params.height - ViewTool.dip2px(ct, 5);
            RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) holder.iv_item_status.getLayoutParams();
            viewParams.width = height;
            viewParams.height = height;
            viewParams.rightMargin = ViewTool.dip2px(ct, 10);
            return viewParams;
        }
    }

    @Override
    protected void loadMoreData() {
        // Code 102 makes handleHttpResult append the reply rather than replace the list.
        if (nextAction != null) {
            Http2Service.doHttp(HttpResultMyCouponDomain.class, nextAction, null, this, 102);
        } else {
            hasMoreData(false);
        }

    }

    /**
     * 刷新数据
     */
    @Override
    protected void loadNewData() {
        // Clears the paging state before code 101 refetches the first page.
        resetLoadState();
        if (actionDomain != null) {
            Http2Service.doHttp(HttpResultMyCouponDomain.class, actionDomain, null, this, 101);
        }
    }
}
