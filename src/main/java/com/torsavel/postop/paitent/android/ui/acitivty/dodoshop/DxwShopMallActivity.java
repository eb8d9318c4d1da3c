/*
 * Shows a list of exchangeable coupons, headed by an advertising banner and a menu row that links
 * to MyDxwActivity and to a rules action. Loading starts in initUI. loadInitData sends a profile
 * request and a first-page request, and handleHttpResult sorts the replies by request code: 100
 * for the first page, 102 for a next page and REFRESHUESER for the profile. A first page goes
 * through setUI, which refills the shared shopCoupounDomains list, rebuilds the banner and binds
 * MyCouponAdapter; later pages are appended by following nextAction. A copy of the menu floats
 * over the list and is shown only after the list has scrolled past its first position. A tagged
 * bus event or a pull refresh starts a reload.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.dodoshop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ImageDomain;
import cn.quateza.patient.resource.domain.UserDomain;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.events.BaseEvent;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.dodoshop.ShopCouponDomain;
import com.torsavel.postop.paitent.android.domain.http.service.dxwshop.DxwShopMainDomain;
import com.torsavel.postop.paitent.android.domain.http.service.dxwshop.HttpResultDxwShopMainDomain;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultProfileDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyDxwActivity;
import com.torsavel.postop.sdk.android.business.ad.AdTool;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DxwShopMallActivity extends BaseListFragmentActivity {
    /**
     * Floating copy of the menu row, outside the list; onScroll and onResume show or hide it based
     * on the list's first visible position.
     */
    @ViewInject(R.id.rl_dxw_menu)
    View rl_dxw_menu;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    /**
     * Rebuilt by initAdvertise each time a first page arrives with ads.
     */
    private AdTool adTool;
    View fl_side;
    private HttpResultProfileDomain resultDomain;
    private View headerView;
    /**
     * Last firstVisibleItem seen by the scroll listener; 0 means the banner header is at the top,
     * so the floating menu stays hidden. onResume reuses this value to restore the menu's
     * visibility.
     */
    int nowfirstVisibleItem = 0;
    RelativeLayout rl_slide_view;
    private List<ImageDomain> advDomains;
    /**
     * Request code for the profile request; handleHttpResult uses it to tell that reply apart from
     * 100 (first page) and 102 (next page).
     */
    private static final int REFRESHUESER = 12334;
    private UserDomain userDomain;

    /**
     * Adds the banner header to the list and hides it until initAdvertise shows it. This must run
     * before the first setUI, because initAdvertise writes to headerView, fl_side and
     * rl_slide_view. It also places the header ahead of setAdapter, which is first called later
     * from setUI.
     */
    private void initHeaderView() {
        headerView = inflater
                .inflate(R.layout.header_main_knowledge, null);
        fl_side = headerView.findViewById(R.id.fl_side);
        rl_slide_view = (RelativeLayout) headerView
                .findViewById(R.id.rl_slide_view);
        actualListView.addHeaderView(headerView);
        headerView.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Registration lets setNeedRefresh receive tagged events; onDestroy removes it.
        EventBus.getDefault().register(this);
        initTitle();
        setLoadProgerss(true);
        // The header is built before loadInitData so it exists when the first reply reaches
        // initAdvertise.
        initHeaderView();
        loadInitData();
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected boolean intentData() {
        return true;
    }

    /**
     * Only raises a flag; the reload itself is sent from onResume, so a screen in the background
     * reloads once it comes back. Any other message value is ignored.
     */
    @Subscriber(tag = "refresh_dxw_shopmail")
    public void setNeedRefresh(BaseEvent event){
        if(EventBusUtil.NEED_REFRESH == (Integer)event.getMessage()){
            needRefresh = true;
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    /**
     * Sends two requests whose replies arrive in handleHttpResult: the profile under REFRESHUESER
     * and the shop's first page under 100. If no API_DXW_SHOP action is configured, the screen
     * cannot load, so it shows a toast and closes.
     */
    protected void loadInitData() {
        ActionDomain action = RelUtil.getTempActionDomian(RelUtil.API_DXW_SHOP);
        if (action == null) {
            showTost("服务器打瞌睡了");
            finish();
            return;
        }
        HttpServiceBase.info(this, REFRESHUESER);
        Http2Service.doHttp(HttpResultDxwShopMainDomain.class, action, null, this, 100);
    }

    @ViewInject(R.id.empty)
    TextView empty;

    @ViewInject(R.id.iv_empty)
    ImageView iv_empty;

    @ViewInject(R.id.ll_empty)
    LinearLayout ll_empty;

    /**
     * Clears the base class's paging state before fetching the first page again.
     */
    protected void loadNewData() {
        resetLoadState();
        loadInitData();
    }

    // lodmore
    @Override
    protected void loadMoreData() {
        // nextAction comes from the last page received; when it is null, no page follows, so the
        // list reports its end without sending a request.
        if (nextAction != null) {
            Http2Service.doHttp(HttpResultDxwShopMainDomain.class,
                    nextAction, null, this,
                    102);
        } else {
            hasMoreData(false);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dxw_shopmail);
    }

    protected void initTitle() {
        MyViewTool.setTitileInfo(this, "优惠券兑换", null);
        tv_right.setText("我的优惠券");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                IntentTool.startActivity(DxwShopMallActivity.this, MyCouponActivity.class);
            }
        });
    }

    /**
     * Backing list of the adapter. MyCouponAdapter holds this same instance, so clear and addAll
     * here and in handleHttpResult change what the list shows once it is notified. When the list
     * is empty, setAdapter inserts one placeholder whose emptyList is true.
     */
    private List<ShopCouponDomain> shopCoupounDomains = new ArrayList<ShopCouponDomain>();

    @Override
    protected void setUI() {
        // Does nothing until handleHttpResult has stored a successful first page.
        if (dxwShopMainDomain != null) {
            advDomains = dxwShopMainDomain.advList;
            nextAction = dxwShopMainDomain.nextAction;
            // Keeps advDomains non-null before initAdvertise reads it.
            if(dxwShopMainDomain.advList == null){
                advDomains = new ArrayList<>();
            }
            // A first page replaces the rows rather than extending them, which also drops any
            // placeholder left by an earlier empty result.
            shopCoupounDomains.clear();
            if(dxwShopMainDomain.couponList != null){
                shopCoupounDomains.addAll(dxwShopMainDomain.couponList);
            }
            initAdvertise();
            // Each first page installs a new listener in place of the old one. List position 0 is
            // the banner header, so the floating menu hides while the header is at the top and
            // appears as soon as the header scrolls away.
            mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    nowfirstVisibleItem = firstVisibleItem;
                    if (nowfirstVisibleItem == 0) {
                        rl_dxw_menu.setVisibility(View.GONE);
                    } else {
                        rl_dxw_menu.setVisibility(View.VISIBLE);
                    }
                }
            });
            setDxwNum(rl_dxw_menu);
            setDxwTitleButtonOnClick(rl_dxw_menu);
            // Runs after the list has been refilled, so the adapter sees the new rows.
            setAdapter(true);
            setProgerssDismiss();
        }
    }


    /**
     * Banner height is 333/1000 of the screen width, with the multiplication done first to keep
     * integer precision: a 1080px-wide screen gives 1080*333/1000 = 359px. The header itself is
     * shown even when there are no ads; only fl_side collapses.
     */
    private void initAdvertise() {
        headerView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams tempParams;
        int width = MyViewTool.getWindow().width;
        tempParams = new LinearLayout.LayoutParams(width,
                width * 333 / 1000);
        fl_side.setLayoutParams(tempParams);
        if (advDomains != null && advDomains.size() > 0) {
            fl_side.setVisibility(View.VISIBLE);
            adTool = new AdTool(ct, (ArrayList<ImageDomain>) advDomains,
                    new AdTool.AdOnClickCallBack() {

                        @Override
                        public void setOnAdClickListener(ActionDomain action) {
                            RelUtil.goActivityByAction(DxwShopMallActivity.this, action);
                        }

                    });
            // Old slides are removed first, so a reload does not stack a second set of views.
            rl_slide_view.removeAllViews();
            adTool.initAdView(rl_slide_view, null,
                    R.drawable.point_white_xml, 10);
        } else {
            fl_side.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the labels and clicks of a menu row. It is called for the floating menu, the
     * placeholder row and the first coupon row, so every copy behaves the same.
     */
    protected void setDxwTitleButtonOnClick(View view) {
        ((TextView) view.findViewById(R.id.tv_my_dxw)).setText("我的定心丸");
        view.findViewById(R.id.ll_my_dxw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(DxwShopMallActivity.this, MyDxwActivity.class);
            }
        });

        ((TextView) view.findViewById(R.id.tv_more_exchange)).setText("如何获取定心丸?");
        view.findViewById(R.id.ll_more_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads dxwShopMainDomain at click time, so the latest first page decides where
                // the tap goes; with no rule action the tap does nothing.
                if (dxwShopMainDomain != null && dxwShopMainDomain.dxwRuleAction != null) {
                    RelUtil.goActivityByAction(ct, dxwShopMainDomain.dxwRuleAction);
                }
            }
        });
        setDxwNum(view.findViewById(R.id.rl_dxw_menu));
    }

    /**
     * Reloads userDomain from commDBDAO on every call and looks up tv_dxw_num inside the given
     * row.
     */
    protected void setDxwNum(View view) {
        TextView tv_dxw_num = (TextView) view.findViewById(R.id.tv_dxw_num);
        userDomain = commDBDAO.getUserDomain();
        if (tv_dxw_num != null && userDomain != null) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // setNeedRefresh sets needRefresh and every handleHttpResult clears it, so one tagged
        // event leads to one reload on the next resume.
        if(needRefresh){
            loadNewData();
        }
        // Restores the floating menu from the last scroll position and redraws the rows, so the
        // menu copies inside the list are bound again.
        if (rl_dxw_menu != null) {
            if (nowfirstVisibleItem == 0) {
                rl_dxw_menu.setVisibility(View.GONE);
            } else {
                rl_dxw_menu.setVisibility(View.VISIBLE);
            }
            setDxwNum(rl_dxw_menu);
            if (couponAdapter != null)
                couponAdapter.notifyDataSetChanged();
        }
    }

    private MyCouponAdapter couponAdapter;

    @Override
    public void refresh() {
        // Flags the next setAdapter to invalidate rather than just notify, then fetches the first
        // page again.
        super.refresh();
        isRefreshToTop = true;
        loadInitData();
    }

    /**
     * Set by refresh and used up by the next setAdapter call that finds an adapter already in
     * place.
     */
    private boolean isRefreshToTop = false;

    @Override
    public void setAdapter(boolean hasmore) {
        super.setAdapter(hasmore);
        if (shopCoupounDomains == null) {
            shopCoupounDomains = new ArrayList<>();
        }
        hideEmptyMessage();
        // An empty result still shows one row, the placeholder built with emptyList true, which
        // carries the menu and the empty-state layout.
        if(shopCoupounDomains.size() == 0){
            shopCoupounDomains.add(new ShopCouponDomain(true));
        }
        if (couponAdapter == null) {
            couponAdapter = new MyCouponAdapter(shopCoupounDomains);
            actualListView.setAdapter(couponAdapter);

        } else {
            // After a pull refresh, the list is told its old data is no longer valid. The flag is
            // reset so later loads only send a change notice.
            if (isRefreshToTop){
                isRefreshToTop = false;
                couponAdapter.notifyDataSetInvalidated();
            }else {
                couponAdapter.notifyDataSetChanged();
            }
        }
        actualListView.setDividerHeight(0);
    }

    /**
     * Draws shopCoupounDomains as two kinds of row: the emptyList placeholder, and coupon rows
     * bound through ViewHolder.
     */
    public class MyCouponAdapter extends BaseAdapter {
        List<ShopCouponDomain> coupounList;

        public MyCouponAdapter() {
        }

        /**
         * Stores the caller's list reference, not a copy, so changes to shopCoupounDomains appear
         * after a notify.
         */
        public MyCouponAdapter(List<ShopCouponDomain> shopCoupounDomains) {
            coupounList = shopCoupounDomains;
        }

        @Override
        public int getCount() {
            return coupounList.size();
        }

        @Override
        public Object getItem(int position) {
            return coupounList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ShopCouponDomain domain = coupounList.get(position);
            View view = null;
            // The placeholder is inflated fresh on every call and never tagged, so it ignores
            // convertView and is never reused as a coupon row.
            if(domain.emptyList){
                view = View.inflate(ct, R.layout.include_empty_dxw_view, null);
                setDxwNum(view.findViewById(R.id.rl_dxw_menu));
                setDxwTitleButtonOnClick(view.findViewById(R.id.rl_dxw_menu));
                // Giving the row a click listener makes it clickable, so taps on it stop at the
                // row and do nothing.
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        //don't click
                    }
                });
            }else {
                ViewHolder holder = null;
                // Only views tagged by this branch are reused; any other view, such as a recycled
                // placeholder, is replaced by a new inflate.
                if (convertView != null && convertView.getTag() != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    convertView = View.inflate(ct, R.layout.item_dodo_my_coupon, null);
                    // Fills the holder's @ViewInject fields from the newly inflated row.
                    ViewUtils.inject(holder, convertView);
                    convertView.setTag(holder);

                    final View temp_rl_image_parent = holder.rl_image_parent;
                    final ImageView temp_iv_item_status = holder.iv_item_status;
                    // The status icon is sized to the image parent's height, which is known only
                    // after layout. Side = height minus 5dp, e.g. 120px parent at 2x density gives
                    // 110px. This is registered once per inflated row and runs on the first layout
                    // pass after it (setting the size again on every pass would lay out forever).
                    convertView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        @Override
                        public void onGlobalLayout()
                        {
                            int temp_width = temp_rl_image_parent.getHeight() - ViewTool.dip2px(ct, 5);
                            RelativeLayout.LayoutParams temp_layoutParams = (RelativeLayout.LayoutParams) temp_iv_item_status.getLayoutParams();
                            temp_layoutParams.rightMargin = ViewTool.dip2px(ct, 10);
                            temp_layoutParams.width = temp_width;
                            temp_layoutParams.height = temp_width;
                            temp_iv_item_status.setLayoutParams(temp_layoutParams);
                            temp_iv_item_status.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
                // Only the first coupon row carries the inline menu and divider. Every other row
                // hides them explicitly, because a recycled view may still show them.
                if (position == 0) {
                    holder.rl_dxw_menu.setVisibility(View.VISIBLE);
                    holder.rl_dxw_line.setVisibility(View.VISIBLE);
                    setDxwNum(holder.rl_dxw_menu);
                    setDxwTitleButtonOnClick(holder.rl_dxw_menu);
                } else {
                    holder.rl_dxw_menu.setVisibility(View.GONE);
                    holder.rl_dxw_line.setVisibility(View.GONE);
                }
                // The image area is the screen width minus 40dp, at a 69:22 ratio. For example,
                // 1080px at density 3 gives 1080 - 120 = 960 wide and 960*22/69 = 306 high, using
                // integer division.
                int width = MyViewTool.getWindow().width - ViewTool.dip2px(ct,40);
                LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(
                        width, width * 22 / 69);
                holder.rl_image_parent.setLayoutParams(tempParams);
                // The row layout has two sections; this screen always shows rl_dodo_home.
                holder.rl_my_coupon.setVisibility(View.GONE);
                holder.rl_dodo_home.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(domain.imgUrl)) {
                    finalBitmap.display(holder.iv_item_image, domain.imgUrl);
                }
                holder.tv_name.setText("" + domain.name);
                // Hidden first because a recycled row may have shown it; it becomes visible again
                // only when totalCouponNum is 0.
                holder.iv_item_status.setVisibility(View.GONE);
                if (domain.totalCouponNum == 0){
                    holder.iv_item_status.setImageResource(R.drawable.more_dxwmy_icon_coupon_duangduang);
                    holder.iv_item_status.setVisibility(View.VISIBLE);
                }
                holder.tv_dodo_num.setText(MyViewTool.removeZeroAfterDecimalPoint(domain.priceDxw));
                // Cleared before the optional set, so a row without referencePrice does not keep
                // the text of a recycled row.
                holder.tv_references_num.setText("");
                if (!TextUtils.isEmpty(domain.referencePrice)) {
                    holder.tv_references_num.setText(domain.referencePrice);
                }
                holder.tv_active_time.setText("" + domain.endlineDate);

                // Set on every bind so the click uses this position's domain, not the one the view
                // was first created for.
                holder.ll_item_coupon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        RelUtil.goActivityByAction(DxwShopMallActivity.this, domain.action);
                    }
                });
                view = convertView;
            }
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.rl_my_coupon)
            View rl_my_coupon;
            @ViewInject(R.id.tv_coupon_num)
            TextView tv_coupon_num;
            @ViewInject(R.id.tv_coupon_action)
            TextView tv_action;
            @ViewInject(R.id.ll_item_coupon)
            View ll_item_coupon;
            @ViewInject(R.id.rl_image_parent)
            View rl_image_parent;
            @ViewInject(R.id.iv_item_image)
            ImageView iv_item_image;
            @ViewInject(R.id.iv_item_lable)
            ImageView iv_item_lable;
            @ViewInject(R.id.iv_item_status)
            ImageView iv_item_status;

            @ViewInject(R.id.rl_dodo_home)
            View rl_dodo_home;

            @ViewInject(R.id.tv_name)
            TextView tv_name;
            @ViewInject(R.id.tv_dodo_num)
            TextView tv_dodo_num;
            @ViewInject(R.id.tv_references_num)
            TextView tv_references_num;

            @ViewInject(R.id.tv_active_time)
            TextView tv_active_time;


            /** 定心丸 **/
            @ViewInject(R.id.rl_dxw_menu)
            View rl_dxw_menu;
            @ViewInject(R.id.ll_dxw_menu)
            View ll_dxw_menu;
            @ViewInject(R.id.ll_my_dxw)
            View ll_my_dxw;
            @ViewInject(R.id.ll_more_exchange)
            View ll_more_exchange;
            @ViewInject(R.id.rl_dxw_line)
            View rl_dxw_line;

        }
    }

    /**
     * Latest replies for codes 100 and 102; the temp pair holds only the most recent next page.
     */
    private HttpResultDxwShopMainDomain coupounListResultDomain;
    private HttpResultDxwShopMainDomain tempCoupounListResultDomain;

    private DxwShopMainDomain dxwShopMainDomain;
    private DxwShopMainDomain tempDxwShopMainDomain;
    /**
     * Paging cursor: set by each first page, advanced by each non-empty next page, and left
     * unchanged when a next page comes back empty.
     */
    private ActionDomain nextAction = null;

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        onPullDownUpRefreshComplete();
        setProgerssDismiss();
        DismissDialog();
        needRefresh = false;
        if (0 == errCode) {
            switch (what) {
                case 100:
                    coupounListResultDomain = (HttpResultDxwShopMainDomain) data;
                    // A null reply or a non-zero apiStatus stops here without touching the list;
                    // the server's info is shown when a reply exists.
                    if (coupounListResultDomain == null || coupounListResultDomain.apiStatus != 0) {
                        setLoadProgerss(false);
                        if (coupounListResultDomain != null) {
                            showTostError(coupounListResultDomain.info);
                        }
                        return;
                    }
                    dxwShopMainDomain = coupounListResultDomain.data;
                    setUI();
                    break;
                case 102:
                    tempCoupounListResultDomain = (HttpResultDxwShopMainDomain) data;
                    if (tempCoupounListResultDomain == null ||tempCoupounListResultDomain.apiStatus != 0) {
                        loadMoreError(true);
                        if (tempCoupounListResultDomain != null) {
                            showTostError(tempCoupounListResultDomain.info);
                        }
                        return;
                    }
                    tempDxwShopMainDomain = tempCoupounListResultDomain.data;
                    // A missing or empty page ends paging; otherwise its rows are appended to the
                    // shared list. This relies on couponAdapter having been created by an earlier
                    // first-page result.
                    if (tempDxwShopMainDomain == null || tempDxwShopMainDomain.couponList == null || tempDxwShopMainDomain.couponList.size() <= 0) {
                        hasMoreData(false);
                    } else {
                        shopCoupounDomains.addAll(tempDxwShopMainDomain.couponList);
                        nextAction = tempDxwShopMainDomain.nextAction;
                        couponAdapter.notifyDataSetChanged();
                    }
                    break;

                case REFRESHUESER:
                    resultDomain = (HttpResultProfileDomain)data;
                    if (resultDomain == null) {
                        break;
                    }
                    // Saves the returned patient locally before setDxwNum, which reads the user
                    // back from commDBDAO.
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
                        commDBDAO.setUser(resultDomain.data.patient);
                        setDxwNum(rl_dxw_menu);
                    }
                    // The info text is shown for any non-null reply, whatever its status.
                    showTost(resultDomain.info);
                    break;
            }
        } else {
            // On a transport error, the first page and the next page each reset their own loading
            // state; a failed profile request only goes to checkCentreError.
            if (100 == what) {
                setLoadProgerss(false);
            } else if (102 == what) {
                loadMoreError(true);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }
}
