/*
 * Shows the user's cash balances in a list header and the cash detail rows below it, fetched page
 * by page from the server. intentData takes the withdraw action from the launching action, and
 * initUI registers for events and requests the first page. loadHttpData picks one of two
 * callbacks. A refresh overwrites the stored balances, rows and next-page action, then setUI shows
 * either the empty view or the header and list. A load-more appends rows to the adapter's list. An
 * event post can also rewrite the total label.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.events.BaseEvent;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.profile.CashDetailDomain;
import com.torsavel.postop.paitent.android.domain.profile.CashOutResultDomain;
import com.torsavel.postop.paitent.android.domain.profile.CashRecordDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.dodoshop.FuliActivity;
import com.torsavel.postop.paitent.android.ui.adapter.CashDetailAdapter;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的现金
 */
public class MyCashActivity extends BaseListFragmentActivity {

    /**
     * Header view holder; null until initHeader first runs, and set back to null when setUI
     * removes the header for an empty result.
     */
    HeaderHolder headerHolder;
    /**
     * Backing list handed to the adapter; a refresh replaces its contents and a load-more appends
     * to it, so the adapter must keep this same instance.
     */
    List<CashDetailDomain> allDataList;
    CashDetailAdapter adapter;
    @ViewInject(R.id.ll_empty)
    View ll_empty;
    /**
     * Rows from the latest refresh response only; setUI chooses between the empty view and the
     * list from it.
     */
    List<CashDetailDomain> cashList;
    /**
     * Balances kept as server strings and empty until the first refresh; withdrawCash is checked
     * again when the withdraw entry is tapped.
     */
    String totalCash = "";
    String withdrawCash = "";
    /**
     * Request for the next page; load-more sends it, and a null value turns paging off.
     */
    ActionDomain nextAction;
    CashRecordDomain resultDomain;
    /**
     * Withdraw action taken from the launching action's obj; while it is null the withdraw entry
     * stays hidden.
     */
    ActionDomain cashOutAction;
    ActionDomain bindIntroduceAction;//微信绑定说明wap页


    /**
     * Finishes the screen and returns false when no action was passed in; otherwise keeps its obj
     * as the withdraw action, which must be an ActionDomain or null for the cast.
     */
    @Override
    protected boolean intentData() {
        if (baseAction == null) {
            showTost("action为空");
            finish();
            return false;
        }
        cashOutAction = (ActionDomain) baseAction.obj;
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_my_cash);
    }
    @Override
    protected void initUI() {
        super.initUI();
        // Paired with the unregister in onDestroy, so updateCahs only receives posts while this
        // screen is alive.
        EventBus.getDefault().register(this);
        initTitle();
        loadInitData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    private void initTitle() {
        MyViewTool.setTitileInfo(this, "我的现金", null);

    }

    /**
     * Writes the amount of a CashOutResultDomain posted under this tag into the total label; a
     * null event or message, an empty amount, or a header not built yet leaves the label
     * unchanged.
     */
    @Subscriber(tag = "event_post_cash_amount")
    public void updateCahs(BaseEvent event) {
        if (event==null)
            return;
        if (event.getMessage() == null)
            return;

            CashOutResultDomain domain=(CashOutResultDomain)event.getMessage();
            if (TextUtils.isEmpty(domain.amount)) {
                return;
            }
            if (headerHolder==null){
                return;
            }
        headerHolder.tv_cash_total.setText(domain.amount);
    }

    @Override
    protected void loadInitData() {
        // The first page is requested with the launching action itself in refresh mode; without it
        // only the loading state is cleared.
        if (baseAction == null)
            setLoadProgerss(false);
        else
            loadHttpData(baseAction, true);
    }

    /**
     * Sends the action through Http2Service with one of two callbacks, and both end the
     * pull-to-refresh first. Refresh mode stores the whole response and rebuilds the screen
     * through setUI. Load-more mode appends rows and advances nextAction.
     */
    private void loadHttpData(ActionDomain action, final boolean isRefresh) {
        MyHttpCallback<CashRecordDomain> callback;
        if (isRefresh) {
            callback = new MyHttpCallback<CashRecordDomain>() {
                @Override
                public void onSuccess(Response<CashRecordDomain> response) {
                    onPullDownUpRefreshComplete();
                    if (response != null) {
                        resultDomain = response.data;
                        // List, balances, next-page action and binding page are all replaced from
                        // one response, so the header and paging always match the same refresh.
                        cashList = resultDomain.fundsDetailItemDtoList;
                        totalCash = resultDomain.consumeBalance;
                        withdrawCash = resultDomain.withdrawBalance;
                        nextAction=resultDomain.nextAction;
                        bindIntroduceAction=resultDomain.bindIntroduceAction;
                        setUI();
                    } else {
                        setLoadProgerss(false);
                    }
                }

                @Override
                public void _onFailed(String msg, String url, ServerException exception) {
                    onPullDownUpRefreshComplete();
                    setLoadProgerss(false);
                    showTost(msg);
                }

            };
        } else {
            callback = new MyHttpCallback<CashRecordDomain>() {

                @Override
                public void onSuccess(Response<CashRecordDomain> response) {
                    onPullDownUpRefreshComplete();
                    if (response!= null) {
                        resultDomain =response.data;
                        // An empty or missing page ends paging and keeps the rows already shown;
                        // nextAction only moves forward when rows arrived.
                        if (resultDomain.fundsDetailItemDtoList!=null&&resultDomain.fundsDetailItemDtoList.size()>0) {
                            allDataList.addAll(resultDomain.fundsDetailItemDtoList);
                            adapter.notifyDataSetChanged();
                            nextAction=resultDomain.nextAction;
                            hasMoreData(nextAction!=null);
                        } else {
                            hasMoreData(false);
                        }
                    } else {
                        loadMoreError(true);
                    }
                }

                @Override
                public void _onFailed(String msg, String url, ServerException exception) {
                    onPullDownUpRefreshComplete();
                    setLoadProgerss(false);
                    // A failed load-more reports through checkCentreError with the exception code
                    // instead of a toast.
                    MyViewTool.checkCentreError(ct,exception.exceptionCode,exception.toString());
                }

            };

        }
        Http2Service.doHttp(CashRecordDomain.class, action, null, null, callback);
    }

    @Override
    protected void loadMoreData() {
        // Requests the page described by the last stored nextAction.
        loadHttpData(nextAction, false);
    }

    @Override
    protected void loadNewData() {
        // Pull-down clears the paging state, then re-requests from the launching action, so the
        // list starts again at the first page.
        resetLoadState();
        loadInitData();
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }

    @Override
    protected void jpushCallBack(Object jsonObject, int type) {

    }

    @Override
    protected void setUI() {

        setProgerssDismiss();
        // An empty or missing list shows the empty view and returns before setAdapter; rows and
        // header from an earlier load are removed.
        if (cashList == null||cashList.size()<=0) {
            closePullDownRefresh();
            ll_empty.setVisibility(View.VISIBLE);
            if (allDataList != null) {
                allDataList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            if (headerHolder != null) {
                actualListView.removeHeaderView(headerHolder.headerView);
                headerHolder = null;
            }
            return;
        }
            // Rows exist: hide the empty view, then fill the list and the header.
            ll_empty.setVisibility(View.GONE);
            setAdapter();

    }

    /**
     * Treats the amount as hundredths, divides by 100 and formats with two decimals. For example,
     * "12345" gives 123.45, shown as "123.45", and "5" gives "0.05"; empty input returns "".
     */
    private String getCashAmount(String amount) {
        String result = "";
        if (!TextUtils.isEmpty(amount)) {

            double num = Double.parseDouble(amount);
            num = num / 100f;
            DecimalFormat df = new DecimalFormat("0.00");
            result = df.format(num);
        }
        return result;
    }

    /**
     * Copies cashList into the shared list. The adapter is created and attached on the first call;
     * later calls only notify it of the change.
     */
    private void setAdapter() {
        if (allDataList==null) {
            allDataList = new ArrayList<>();
        }
        allDataList.clear();
        allDataList.addAll(cashList);
        // The header is added before the adapter is first attached, since older Android versions
        // accept header views only before setAdapter.
        initHeader();
        // Load-more is on only while the server returns a next action.
        hasMoreData(nextAction!=null);
        if (adapter == null) {
            adapter = new CashDetailAdapter(ct, allDataList);
            actualListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Removes row dividers by clearing the drawable and setting zero height.
        actualListView.setDivider(null);
        actualListView.setDividerHeight(0);

    }

    private void initHeader() {
        // The header is built when missing and reused by later refreshes; the totals are written
        // into it on every call.
        if (headerHolder == null) {
            headerHolder = new HeaderHolder();
            View headerView = inflater.inflate(R.layout.activity_profile_my_cash_header, null);
            ViewUtils.inject(headerHolder, headerView);
            headerHolder.headerView = headerView;
            // Hidden by default and shown only when a withdraw action was passed in.
            headerHolder.ll_goto_charge.setVisibility(View.GONE);
            if (cashOutAction!=null){
                headerHolder.ll_goto_charge.setVisibility(View.VISIBLE);
                headerHolder.ll_goto_charge.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Withdrawal needs a non-empty, positive withdrawable amount; ""
                                // or "0" only shows a toast.
                                if (TextUtils.isEmpty(withdrawCash)) {
                                    showTost("没有可提取金额");
                                    return;
                                }
                                if (Double.parseDouble(withdrawCash)<=0){
                                    showTost("没有可提取金额");
                                    return;
                                }
                                //判断是否微信绑定
                                UserDomain userDomain = DataComm.getUserDomain(ct);
                                // With WeChat bound, the withdraw action carries the amount in obj
                                // and the binding page in obj2. Otherwise the binding page URL
                                // opens in FuliActivity, and nothing happens when there is no
                                // href.
                                if (userDomain!=null&&userDomain.bindWeChat){
                                    //已经绑定去提现
                                    cashOutAction.obj=withdrawCash;
                                    cashOutAction.obj2=bindIntroduceAction;
                                    RelUtil.goActivityByAction(ct, cashOutAction);
                                }else{
                                    //没有绑定  去引导页
                                    if (bindIntroduceAction!=null&& !TextUtils.isEmpty(bindIntroduceAction.href)){
                                        Intent in = new Intent(ct, FuliActivity.class);
                                        in.putExtra("url", bindIntroduceAction.href);
                                        IntentTool.startActivity(ct, in);
                                    }
                                }
                            }
                        }


                 );
            }
            // Looks up the shop action from the root data and opens the web page route with it;
            // when none is found the tap does nothing.
            headerHolder.ll_cash_gobuy.setOnClickListener(new OnNoDoubleClickListener() {
                  @Override
                  public void onNoDoubleClick(View v) {
                      ActionDomain buyAction = DataComm.getActionFromRoot(ct, RelComm.SPORT_SHOP);
                      if (buyAction != null) {
                          ARouter.getInstance().build("/common/webactivity").withSerializable("EXTRA_ACTIONDOMAIN", buyAction).navigation();
                      }
                  }
              });
            actualListView.addHeaderView(headerView);
        }
        // Empty values leave the label's earlier text. The total gets a "￥" prefix, and a
        // withdrawable "50.00" shows as "(可提现50.00)".
        if (!TextUtils.isEmpty(totalCash)) {
            headerHolder.tv_cash_total.setText("￥" + totalCash);
        }
        if (!TextUtils.isEmpty(withdrawCash)) {
            headerHolder.tv_cash_out.setText("(可提现" + withdrawCash+ ")");
        }

    }

    /**
     * Fields are filled by ViewUtils.inject from the header layout by id; headerView is kept so
     * setUI can remove the header later.
     */
    class HeaderHolder {
        View headerView;
        @ViewInject(R.id.tv_cash_total)
        TextView tv_cash_total;
        @ViewInject(R.id.ll_goto_charge)
        LinearLayout ll_goto_charge;
        @ViewInject(R.id.ll_cash_gobuy)
        LinearLayout ll_cash_gobuy;
        @ViewInject(R.id.tv_cash_out)
        TextView tv_cash_out;
    }
}
