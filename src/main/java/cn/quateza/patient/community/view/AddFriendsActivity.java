/*
 * Shows a paged list of users, each row with a follow button and a grid of image thumbnails, in
 * one of two modes. The mode depends on the "EXTRA_FLAG1" title extra. Without it the screen is
 * "add friends": it starts from a root action and shows a search header above the rows. With it,
 * the title and starting action come from the intent. Each page that arrives in onSuccess is
 * appended to entities, and domain is replaced by that page's nextAction, so load-more walks
 * forward page by page. A follow result, or a true "refresh_add_friends" bus event, makes
 * updateItem flip the row at mClickPosition and broadcast refresh events.
 */
package cn.quateza.patient.community.view;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemChildClickListener;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnLoadMoreListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.R2;
import cn.quateza.patient.community.contract.AddFriendsContract;
import cn.quateza.patient.community.model.AddFriendsModel;
import cn.quateza.patient.community.presenter.AddFriendsPresenter;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.rx.RxBus;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.ViewUtil;

import com.quateza.patient.domainlib.community.FansAndFollowAndThumbDomain;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AddFriendsActivity extends BaseActivity<AddFriendsPresenter, AddFriendsModel> implements OnLoadMoreListener, AddFriendsContract.View {

    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R2.id.multi_layout)
    MultiStatusLayout multiLayout;
    @BindView(R2.id.ll_search)
    LinearLayout llSearch;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.swipeLayout)
    SwipeToLoadLayout swipeLayout;
    /**
     * Null means add-friends mode. Otherwise it is the screen title, and it is also handed to the
     * presenter for the empty-state text.
     */
    private String title;
    /**
     * Action for the next request, returned by getActionDomain. It starts as the intent or root
     * action, and onSuccess replaces it with each page's nextAction.
     */
    private ActionDomain domain;
    private List<FansAndFollowAndThumbDomain.UserBehavior> entities;
    /**
     * Set only in the titled mode. When true, follow changes are posted back to the caller and set
     * as the activity result.
     */
    private boolean isMine;
    private String myUserId;
    /**
     * Index into entities of the row last opened or last follow-clicked. updateItem flips this
     * row, so it must be set before a follow result or refresh event arrives.
     */
    private int mClickPosition;
    /**
     * Net follow changes made on this screen, starting at 0: plus one for each follow, minus one
     * for each unfollow.
     */
    private int num;
    private int mImageWidth;
    private BaseQuickAdapter<FansAndFollowAndThumbDomain.UserBehavior, BaseViewHolder> adapter;
    /**
     * Search action taken from the latest page that had content. While it is null, tapping the
     * search bar only shows a toast.
     */
    private ActionDomain searchDomain;
    /**
     * True only in add-friends mode. In that mode a header sits above the rows, so each adapter
     * position is one more than its entity index.
     */
    private boolean isShowSearch;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.community_activity_add_friends;
    }


    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, Color.WHITE);
        // Screen width minus 40dp, split into three thumbnail columns. For example, 1080px at
        // density 3 gives (1080 - 120) / 3 = 320px per cell.
        mImageWidth = (ViewUtil.getWidth(this) - ViewUtil.dip2Px(ct, 40))/3;
        setLeftView(ivLeft, null);
        setMultiStatusView(multiLayout);
        // Only load-more is enabled; the list has no pull-to-refresh.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setOnLoadMoreListener(this);

        title = getIntent().getStringExtra("EXTRA_FLAG1");
        // Used to hide the follow button on the current user's own row, and to flag own-profile
        // opens in itemClick.
        myUserId = DataComm.getUserDomain(ct).id;
        if (title == null) {//添加好友
            domain = DataComm.getActionFromRoot(BaseApplication.getAppContext(), "community.add.friend");
            tvTitleInfo.setText("添加好友");
            isShowSearch = true;
            setAdapter(true);
        } else {//粉丝关注动态
            // In the titled mode the caller supplies both the starting action and whether the list
            // belongs to the current user.
            domain = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
            isMine = getIntent().getBooleanExtra("EXTRA_OBJECT", false);
            isShowSearch = false;
            tvTitleInfo.setText(title);
            setAdapter(false);
        }
        // Runs after domain, entities and the adapter are set, because onSuccess appends to
        // entities and refreshes the adapter.
        mPresenter.getInitDataFromHttp();
        registerUpdateItem();
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    /**
     * Creates a fresh entities list and binds it to the adapter, so rows reflect that list after
     * each notify call. The search header is added only when requested. The click listeners are
     * attached once, here.
     */
    private void setAdapter(boolean isShowHeader) {
        entities = new ArrayList<>();

        RecyclerViewUtils.setVerticalLinearLayout(ct, recyclerView);
        recyclerView.setAdapter(adapter = new BaseQuickAdapter<FansAndFollowAndThumbDomain.UserBehavior, BaseViewHolder>(R.layout.community_fans_follow_thumb_item, entities) {
            @Override
            protected void convert(BaseViewHolder helper, FansAndFollowAndThumbDomain.UserBehavior item) {
                RecyclerView imageRecyclerView = helper.getView(R.id.recyclerView);
                helper.setText(R.id.tv_name, item.userName);
                helper.setText(R.id.tv_content, item.userDescription);
                Button btnFollow = helper.getView(R.id.btn_follow);
                // item.id must be non-null here. The current user's own row gets no follow button.
                if (item.id.equals(myUserId)) {
                    btnFollow.setVisibility(View.GONE);
                } else {
                    btnFollow.setVisibility(View.VISIBLE);
                    mPresenter.setFollowTextColorAndBg(btnFollow, item.attentionStatus);
                }

                TextView tvNoValue = helper.getView(R.id.tv_noValue);
                // A row with a null or empty image list shows a placeholder sized to one cell
                // width instead of thumbnails.
                if (item.images == null || item.images.isEmpty()) {
                    mPresenter.setViewWidthAndHeight(tvNoValue, true, mImageWidth);
                    tvNoValue.setVisibility(View.VISIBLE);
                } else {
                    tvNoValue.setVisibility(View.INVISIBLE);
                }
                setImageAdapter(imageRecyclerView, item.images);
                // Routes taps on the follow button to the child-click listener in itemClick, with
                // this row's adapter position.
                helper.addOnClickListener(R.id.btn_follow);
                GlideUtil.loadCircleImageView(ct, AppConfig.getImageUrlThumb(item.userPhoto), R.drawable.community_icon_patient_head, (ImageView) helper.getView(R.id.iv_head));
            }
        });

        if (isShowHeader){
            mPresenter.addHeader(adapter, this);
        }
        itemClick();
    }

    /**
     * Installs a listener on the button; the follow request is sent only when that listener fires.
     * At that moment, the row's "update.attention.state" action is looked up. If it is missing,
     * only a toast appears. Otherwise mClickPosition is recorded before the presenter call, so
     * onFollowSuccess flips the right row.
     */
    private void followClick(Button btnFollow, int position) {
        final FansAndFollowAndThumbDomain.UserBehavior item = entities.get(position);
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ActionDomain actionDomain = RelComm.getLinkDomian(item.actions, "update.attention.state");
                if (actionDomain == null) {
                    ToastUtil.showTost(ct, "暂无此服务！");
                } else {
                    mClickPosition = position;
                    mPresenter.addFollow(actionDomain, item.attentionStatus);
                }
            }
        });
    }

    private void itemClick() {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's "community.user.home" action is required to open the profile; without
                // it only a toast is shown.
                final ActionDomain actionDomain = RelComm.getLinkDomian(entities.get(position).actions, "community.user.home");
                if (actionDomain == null) {
                    ToastUtil.showTost(ct, "暂无此服务！");
                } else {
                    Intent intent = new Intent(ct, MyDynamicActivity.class);
                    intent.putExtra("EXTRA_FLAG1", entities.get(position).userName);
                    intent.putExtra("EXTRA_ACTIONDOMAIN", actionDomain);
                    intent.putExtra("EXTRA_FLAG2", isMine);
                    // EXTRA_FLAG is added only when the tapped row is the current user.
                    if (entities.get(position).id.equals(myUserId)) {
                        intent.putExtra("EXTRA_FLAG", true);
                    }
                    startActivity(intent);
                    // Recorded so a later true "refresh_add_friends" event flips this row.
                    mClickPosition = position;
                }
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.btn_follow) {
                    // The dialog stays up until onFollowSuccess dismisses it.
                    showDialog();
                    followClick((Button) view, position);
                }
            }
        });
    }

    /**
     * Lays a row's images out in a three-column grid, each cell sized to mImageWidth by the
     * presenter. A new adapter is created every time a row is bound.
     */
    private void setImageAdapter(RecyclerView recyclerView, @NonNull List<String> images) {
        RecyclerViewUtils.setGridLayout(ct, recyclerView, 3);
        recyclerView.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.community_fans_follow_thumb_item_item, images) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ImageView imageView = helper.getView(R.id.image);
                mPresenter.setViewWidthAndHeight(imageView, false, mImageWidth);
                GlideUtil.loadImageView(ct, item, imageView);
            }

        });
    }


    @OnClick({R2.id.ll_search})
    public void onViewClicked() {
        // searchDomain is only set once a page with content has loaded and carried a
        // "community.search.user" action.
        if (searchDomain == null) {
            ToastUtil.showTost(ct, "暂无此服务！");
        } else {
            Intent intent = new Intent(this, SearchFriendsActivity.class);
            intent.putExtra("EXTRA_ACTIONDOMAIN", searchDomain);
            // From API 21 on, the search bar is the shared element for the transition; older
            // versions start the screen without it.
            if (Build.VERSION.SDK_INT >= 21) {
                ActivityOptions options = ActivityOptions
                        .makeSceneTransitionAnimation(this, llSearch, getString(R.string.community_add_friends_share_element_name));
                startActivity(intent, options.toBundle());
            } else {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The result comes back through onSuccess, which also ends the loading indicator.
        mPresenter.getData();
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public ActionDomain getActionDomain() {
        return domain;
    }

    @Override
    public void onSuccess(FansAndFollowAndThumbDomain thumbDomain) {
        swipeLayout.setLoadingMore(false);
        if (thumbDomain.userBehaviorDtos == null) {
            showErrorLayout();
        } else if (entities.isEmpty() && thumbDomain.userBehaviorDtos.isEmpty()) {
            showEmptyLayout();
            mPresenter.setEmptyText(title, multiLayout);
        } else {
            showContentLayout();
            llSearch.setVisibility(isShowSearch ? View.VISIBLE : View.GONE);
            if (thumbDomain.userBehaviorDtos.size() < 10) {
                swipeLayout.setLoadMoreEnabled(false);
            }
            searchDomain = RelComm.getLinkDomian(thumbDomain.actions, "community.search.user");
            domain = thumbDomain.nextAction;
            entities.addAll(thumbDomain.userBehaviorDtos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFollowSuccess() {
        dismissDialog();
        updateItem();
    }

    private void registerUpdateItem() {
        // Subscribes on the main thread to "refresh_add_friends"; only a Boolean true flips the
        // row at mClickPosition. The subscription is held by mRxManager.
        mRxManager.add(RxBus.getInstanse()
                .register("refresh_add_friends")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object aBoolean) {
                        if (aBoolean instanceof Boolean && (boolean) aBoolean) {
                            updateItem();
                        }
                    }
                }));
    }

    private void updateItem() {
        // Flips attentionStatus of the row at mClickPosition and updates num to match. For
        // example, two follows and one unfollow leave num at 1.
        if (entities.get(mClickPosition).attentionStatus) {
            entities.get(mClickPosition).attentionStatus = false;
            num--;
        } else {
            entities.get(mClickPosition).attentionStatus = true;
            num++;
        }
        // Adds one to the position in add-friends mode to skip the header row.
        adapter.notifyItemChanged(isShowSearch ? mClickPosition + 1 : mClickPosition);
        // Only for the current user's list is the count posted on "refresh_add_friends_mine" and
        // returned as EXTRA_OBJECT with RESULT_OK. The dynamic-list refresh below is posted on
        // every update.
        if (isMine) {
            RxBus.getInstanse().post("refresh_add_friends_mine", num);
            Intent intent = new Intent(this, MyDynamicActivity.class);
            intent.putExtra("EXTRA_OBJECT", num);
            setResult(RESULT_OK, intent);
        }
        RxBus.getInstanse().post("refresh_community_dynamic_list", true);
    }
}
