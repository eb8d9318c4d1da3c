/*
 * Shows the user's notice messages in a paged list backed by the presenter. initView binds the
 * adapter to messageList and then asks the presenter for the first page. responseResult appends
 * each page, keeps its nextAction for the following load, and passes the page's action to
 * updateStatus. Once that update succeeds, an event asks the community dynamic list to refresh.
 * Pull-to-refresh and load-more are enabled only when the caller passes EXTRA_FLAG as true.
 */
package cn.quateza.patient.community.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnLoadMoreListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnRefreshListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.R2;
import cn.quateza.patient.community.contract.NocitceListContract;
import cn.quateza.patient.community.model.NoticeListModel;
import cn.quateza.patient.community.presenter.NoticeListPresenter;
import cn.quateza.patient.community.util.ConstantsClass;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quateza.patient.domainlib.community.NoticeMessageDomain;

import java.util.ArrayList;

/**
 * 消息提醒
 */
@Route(path = "/community/notice_list")
public class NoticeListActivity extends BaseActivity<NoticeListPresenter, NoticeListModel> implements NocitceListContract.View, OnRefreshListener, OnLoadMoreListener {

    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.swipeLayout)
    SwipeToLoadLayout swipeLayout;
    @BindView(R2.id.multiLayout)
    MultiStatusLayout multiLayout;
    @BindView(R2.id.ll_empty_notice_view)
    LinearLayout ll_empty_notice_view;

    private BaseQuickAdapter<NoticeMessageDomain.MessageDomain, BaseViewHolder> adapter;
    /**
     * The same list instance backs the adapter. It is cleared and refilled in place, never
     * replaced, so notifyDataSetChanged shows its current contents.
     */
    private ArrayList<NoticeMessageDomain.MessageDomain> messageList = new ArrayList<NoticeMessageDomain.MessageDomain>();
    /**
     * Read from EXTRA_FLAG. It gates both swipe gestures, and onRefresh uses it to re-enable
     * load-more.
     */
    private boolean canRefresh;
    private NoticeMessageDomain resultDomain;
    /**
     * Action from the latest response, sent back through updateStatus after each page.
     */
    ActionDomain updateStatuAction;
    /**
     * Action returned by getAction: the starting action at first, then each response's nextAction.
     */
    ActionDomain actionDomain;
    /**
     * Starting action, kept so onRefresh can restart from the first page.
     */
    private ActionDomain firstAction;
    /**
     * While this is 1, the next response replaces the list instead of appending to it.
     */
    int page = 1;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_notice_list;
    }

    @Override
    public void initView() {
        setStatusBarColor();
        actionDomain = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        firstAction = actionDomain;
        canRefresh = getIntent().getBooleanExtra("EXTRA_FLAG",false);
        tvTitleInfo.setText("消息提醒");
        setLeftView(ivLeft, null);
        setMultiStatusView(multiLayout);
        showLoadingLayout();
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        // The adapter must exist before any response arrives, because responseResult calls
        // notifyDataSetChanged on it.
        setAdapter();
        mPresenter.getNoticeList();
        if (canRefresh) {
            swipeLayout.setRefreshEnabled(true);
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setRefreshEnabled(false);
            swipeLayout.setLoadMoreEnabled(false);
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public void responseResult(NoticeMessageDomain doMain) {
        // Both swipe indicators are stopped first, so a null result still ends the spinner but
        // leaves the list unchanged.
        showContentLayout();
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
        if (null != doMain) {
            resultDomain = doMain;
            updateStatuAction = doMain.action;
            if (page == 1) {
                messageList.clear();
            }
            // Pages accumulate: two pages of 10 give 20 rows, while a refresh (page 1) drops back
            // to the 10 new ones.
            messageList.addAll(resultDomain.messageDtos);
            if (messageList != null && messageList.size() > 0) {
                ll_empty_notice_view.setVisibility(View.GONE);
            } else {
                ll_empty_notice_view.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            // No nextAction means the last page has arrived, so load-more is switched off until
            // onRefresh turns it back on.
            if (null != doMain.nextAction) {
                actionDomain = doMain.nextAction;
            } else {
                swipeLayout.setLoadMoreEnabled(false);
            }

            if (null != updateStatuAction) {
                // Each received page that carries an action triggers a status update.
                mPresenter.updateStatus(updateStatuAction);
            }
        }
    }


    private void setAdapter() {
        RecyclerViewUtils.setVerticalLinearLayout(ct, recyclerView);
        if (adapter == null) {
            adapter = new BaseQuickAdapter<NoticeMessageDomain.MessageDomain, BaseViewHolder>(R.layout.community_item_detail_notice, messageList) {
                @Override
                protected void convert(BaseViewHolder helper, NoticeMessageDomain.MessageDomain item) {
                    ImageView headImg = helper.getView(R.id.iv_user_head);
                    TextView userName = helper.getView(R.id.tv_user_name);
                    TextView content = helper.getView(R.id.tv_notice_content);
                    ImageView likeIcon = helper.getView(R.id.iv_notice_liked);
                    ImageView imageView = helper.getView(R.id.iv_notice_image);
                    TextView noticeTime = helper.getView(R.id.tv_notice_time);

                    GlideUtil.loadCircleView(ct, AppConfig.getImageUrlThumb(item.userImage), R.drawable.community_icon_patient_head, headImg);
                    userName.setText(item.userName);
                    noticeTime.setText(item.replyTimeDisplay);

                    if (!TextUtils.isEmpty(item.content)) {
                        likeIcon.setVisibility(View.GONE);
                        content.setVisibility(View.VISIBLE);
                        content.setText(item.content);
                    } else {
                        likeIcon.setVisibility(View.VISIBLE);
                        content.setVisibility(View.GONE);
                    }
                    GlideUtil.loadImageView(ct, item.srcImage, imageView);

                }
            };
            recyclerView.setAdapter(adapter);
        }

        // Registered only once, because setAdapter is called only from initView.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexes messageList directly, which matches the adapter's positions because both
                // share the same list.
                NoticeMessageDomain.MessageDomain messageDomain = messageList.get(position);
                ActionDomain domain = messageDomain.action;

                if (null != domain) {
                    // Messages tagged with HOT_TAG open the hot-topic detail and all others open
                    // the dynamic detail; messages without an action do nothing on click.
                    if (!TextUtils.isEmpty(messageDomain.tagId) && messageDomain.tagId.equals(ConstantsClass.HOT_TAG)) {
                        mPresenter.navToHotDetail(domain);
                    } else {
                        mPresenter.navToDynamicDetail(domain);
                    }
                }
            }
        });
    }

    @Override
    public void responseUpdateSuccess(NoticeMessageDomain domain) {
        // Posts a true flag under this event key through mRxManager, so its subscribers can
        // reload.
        mRxManager.post("refresh_community_dynamic_list", true);
    }


    @Override
    public void onRefresh() {
        // Resets to the first page's action and page 1, and restores load-more, which a final page
        // may have turned off.
        actionDomain = firstAction;
        page = 1;
        swipeLayout.setLoadMoreEnabled(canRefresh);
        mPresenter.getNoticeList();
    }

    @Override
    public void onLoadMore() {
        // getNoticeList runs with actionDomain already set to the last response's nextAction.
        page++;
        mPresenter.getNoticeList();
    }

    @Override
    public ActionDomain getAction() {
        return actionDomain;
    }
}
