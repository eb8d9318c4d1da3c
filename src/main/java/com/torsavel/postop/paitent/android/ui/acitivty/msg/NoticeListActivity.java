/*
 * Shows the user's notices as a paged, pull-to-refresh list loaded through
 * HttpServicePortal.noticeList. Three request codes share one callback. Code 100 is the first load
 * with a progress view, 101 replaces the list after a pull-down, and 102 appends the next page.
 * currentPage counts pages already received, starting at 0, and only advances when a load-more
 * succeeds. setUI takes the page content from noticeListResultDomain, and setAdapter pushes
 * noticeListDomains into a single NoticeAdapter.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.msg;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.chat.domain.NoticeListDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.service.HttpResultNoticeListDomain;
import com.torsavel.postop.paitent.android.business.html.HttpServicePortal;
import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.msg.NoticeDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.adapter.NoticeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的通知列表
 */
@Route(path = "/app/noticelist")
public class NoticeListActivity extends BaseListFragmentActivity {

    List<NoticeDomain> noticeDomains;
    private NoticeAdapter adapter;
    /*** 通知列表返回数据对象 ***/
    private HttpResultNoticeListDomain noticeListResultDomain;
    /**
     * Holds each refresh or load-more response until its apiStatus is checked, so a failed reply
     * does not overwrite noticeListResultDomain.
     */
    private HttpResultNoticeListDomain tempNoticeListResultDomain;
    @ViewInject(R.id.iv_empty)
    ImageView iv_empty;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;
    /**
     * Starts as an empty list so the append in the 102 branch has a target; setUI replaces it with
     * the content of each full reload.
     */
    private List<NoticeListDomain> noticeListDomains = new ArrayList<>();
    private int currentPage = 0;

    @Override
    protected boolean intentData() {
        return true;
    }

    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_list_activity);
    }

    @Override
    protected void initUI() {
        super.initUI();
        iv_empty.setImageResource(R.drawable.information_icon_nonotice);
        tv_empty.setText("暂无通知");
        initTitle();
        loadInitData();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "我的通知", null);
    }

    /***
     * 设置ui
     */
    @Override
    protected void setUI() {
        // Needs noticeListResultDomain and its data to be set by a successful 100 or 101 response,
        // and replaces the list rather than appending to it.
        noticeListDomains = noticeListResultDomain.data.content;
        setAdapter(true);
    }

    @Override
    public void setAdapter(boolean hasmore) {
        super.setAdapter(hasmore);
        if (noticeListDomains == null) {
            noticeListDomains = new ArrayList<>();
        }

        if (noticeListDomains.size() == 0) {
            showEmptyMessage("");
        } else {
            hideEmptyMessage();
        }

        actualListView.setDividerHeight(0);
        // An existing adapter is handed the list again, because setUI may have swapped
        // noticeListDomains for a different list object.
        if (adapter == null) {
            adapter = new NoticeAdapter(ct, noticeListDomains);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setList(noticeListDomains);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        currentPage = 0;
        // Page number and size are sent as strings; for example, the first load asks for page "0"
        // with Constants.PAGESIZE rows.
        HttpServicePortal.noticeList(currentPage + "", Constants.PAGESIZE + "", this, 100);
    }

    @Override
    protected void loadMoreData() {
        // Asks for the page after the last one received without changing currentPage yet; for
        // example, after two successful load-mores currentPage is 2 and this requests page 3.
        HttpServicePortal.noticeList((currentPage + 1) + "", Constants.PAGESIZE + "", this, 102);
    }

    @Override
    protected void loadNewData() {
        // Resets the load-more state and the page counter so that a refresh starts again from page
        // 0 and replaces the list.
        resetLoadState();
        currentPage = 0;
        HttpServicePortal.noticeList(currentPage + "", Constants.PAGESIZE + "", this, 101);
    }

    /***
     * 网络回调
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        onPullDownUpRefreshComplete();
        DismissDialog();
        if (errCode == 0) {
            switch (what) {
                case 100:
                    noticeListResultDomain = (HttpResultNoticeListDomain) data;
                    // An apiStatus of 0 means success; on failure the first load shows the
                    // server's info text and calls setLoadProgerss(false).
                    if (noticeListResultDomain.apiStatus == 0) {
                        // 设置界面
                        setUI();
                        setProgerssDismiss();
                    } else {
                        showTostError(noticeListResultDomain.info);
                        setLoadProgerss(false);
                    }
                    break;
                case 101:
                    tempNoticeListResultDomain = (HttpResultNoticeListDomain) data;
                    if (tempNoticeListResultDomain.apiStatus == 0) {
                        // The refreshed result is adopted only when it succeeds, so a failed
                        // pull-down keeps the current list.
                        noticeListResultDomain = tempNoticeListResultDomain;
                        // 设置界面
                        setUI();
                    } else {
                        showTostError(tempNoticeListResultDomain.info);
                    }
                    break;
                case 102:
                    tempNoticeListResultDomain = (HttpResultNoticeListDomain) data;
                    if (tempNoticeListResultDomain.apiStatus == 0) {
                        // The counter advances even when the page comes back empty; null or empty
                        // content marks the end of the list instead of redrawing it.
                        currentPage++;
                        if (tempNoticeListResultDomain.data.content != null && tempNoticeListResultDomain.data.content.size() > 0) {
                            noticeListDomains.addAll(tempNoticeListResultDomain.data.content);
                            setAdapter(true);
                        } else {
                            hasMoreData(false);
                        }
                    } else {
                        // A failed load-more leaves currentPage unchanged, so a retry asks for the
                        // same page.
                        loadMoreError(true);
                        showTostError(tempNoticeListResultDomain.info);
                    }
                    break;
            }
        } else {
            // On a transport error only the first load and load-more update their own views; a
            // failed refresh (101) goes only through the shared error check.
            if (100 == what) {
                setLoadProgerss(false);
            } else if (102 == what) {
                loadMoreError(true);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {
    }
}
