/*
 * Screen that searches users by the text typed in the search box and lists the matches page by
 * page. Every edit clears the list and asks the presenter for a first page using the action passed
 * in the intent. The presenter answers through onSuccess, which appends the page and keeps the
 * reply's nextAction. Scrolling to the end calls onLoadMore, which requests that nextAction.
 * Tapping a match opens that user's home page.
 */
package cn.quateza.patient.community.view;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnLoadMoreListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.contract.SearchFriendsContract;
import cn.quateza.patient.community.model.SearchFriendsModel;
import cn.quateza.patient.community.presenter.SearchFriendsPresenter;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.quateza.patient.domainlib.community.BlurUserDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜素好友
 */

public class SearchFriendsActivity extends BaseActivity<SearchFriendsPresenter,SearchFriendsModel> implements TextWatcher,SearchFriendsContract.View,OnLoadMoreListener {
    @BindView(R.id.swipe_layout)
    SwipeToLoadLayout swipeLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    /*跳转到搜索的ActionDomain*/
    private ActionDomain domain;
    private BaseQuickAdapter<BlurUserDomain.Content, BaseViewHolder> adapter;
    /**
     * Backing list for the adapter; it holds every page received for the current query, in arrival
     * order.
     */
    private List<BlurUserDomain.Content> domains;
    /*加载更多的ActionDomain*/
    private ActionDomain nextAction;
    /**
     * Id of the signed-in user, read once in initView; a tapped result whose userId equals it
     * opens the home page with EXTRA_FLAG set.
     */
    private String mUserId;
    /*搜索结果为空时 提示暂无数据*/
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.community_activity_search_friends;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, Color.WHITE);

        // The keyboard shows a search key, but searches are started by the text watcher registered
        // next, on each edit.
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.addTextChangedListener(this);
        // Only pull-up paging is used; pull-to-refresh stays off, and onSuccess turns paging off
        // once a short page arrives.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setOnLoadMoreListener(this);
        // Action for the first page of every query; it is reused unchanged each time the text
        // changes.
        domain = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        mUserId = DataComm.getUserDomain(ct).id;
        setAdapter();
    }

    private void setAdapter() {
        domains = new ArrayList<>();
        RecyclerViewUtils.setVerticalLinearLayout(ct, recyclerView);
        // domains is handed to the adapter and later changed in place. Every change is followed by
        // notifyDataSetChanged.
        recyclerView.setAdapter(adapter = new BaseQuickAdapter<BlurUserDomain.Content, BaseViewHolder>(R.layout.community_search_friends_item, domains) {

            @Override
            protected void convert(BaseViewHolder helper, BlurUserDomain.Content item) {
                // userName is parsed as HTML, so any markup it carries is shown as formatting
                // rather than as literal text.
                helper.setText(R.id.tv_name, Html.fromHtml(item.userName));
                helper.setText(R.id.tv_content, item.description);
                ImageView iv_head = helper.getView(R.id.iv_head);
                GlideUtil.loadCircleImageView(ct, AppConfig.getImageUrlThumb(item.photo), R.drawable.community_icon_patient_head, iv_head);
            }
        });
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The target page comes from the item's own action links, looked up by the rel
                // community.user.home; a user without that link gets a toast instead of a screen.
                ActionDomain actionDomian = RelComm.getLinkDomian(domains.get(position).actions, "community.user.home");
                if (actionDomian == null) {
                    ToastUtil.showTost(ct, "暂无此服务！");
                    return;
                }
                Intent intent = new Intent(ct, MyDynamicActivity.class);
                intent.putExtra("EXTRA_FLAG1", domains.get(position).userName);
                intent.putExtra("EXTRA_ACTIONDOMAIN", actionDomian);
                // EXTRA_FLAG is added only when the tapped result is the signed-in user; otherwise
                // the extra is absent.
                if (mUserId.equals(domains.get(position).userId)) {
                    intent.putExtra("EXTRA_FLAG", true);
                }
                startActivity(intent);

            }
        });
    }

    @OnClick(R.id.tv_cancel)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void responsePermission(boolean permission) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Requests still out for earlier text are cancelled, so their replies are not added to the
        // new list. The list is cleared and the adapter notified at once. The first
        // page of every new query is requested with the action passed in by the intent.
        mPresenter.mRxManager.clear();
        domains.clear();
        adapter.notifyDataSetChanged();
        // A previous query may have turned paging off after a short page, so it is turned back on
        // for the new text.
        swipeLayout.setLoadMoreEnabled(true);
        // This runs for every edit, including one that empties the box.
        mPresenter.getBlurData(domain, s.toString());
    }

    @Override
    public void onSuccess(BlurUserDomain domain) {
        swipeLayout.setLoadingMore(false);
        // A page of fewer than 10 users is taken as the last one: a reply with 7 users turns
        // paging off, while a reply with 10 leaves it on, so a further scroll requests nextAction.
        if (domain.userInfoDtoList.size() < 10) {
            swipeLayout.setLoadMoreEnabled(false);
        }
        // Checked before addAll: the empty hint appears only when nothing was listed yet and this
        // page adds nothing, so an empty later page keeps earlier results without the hint.
        if (domains.isEmpty() && domain.userInfoDtoList.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
        // Replaces the paging action with the one from this reply; onLoadMore requests the most
        // recent one.
        nextAction = domain.nextAction;
        domains.addAll(domain.userInfoDtoList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page for the text now in the box, using the action saved from the
        // latest reply.
        mPresenter.getBlurData(nextAction, etSearch.getText().toString());
    }
}
