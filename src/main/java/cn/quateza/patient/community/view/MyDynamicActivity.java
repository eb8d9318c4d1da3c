/*
 * Shows one user's page of community posts: a profile header with sport statistics and follow,
 * fans and like counters, then a paged list of posts with pictures, likes and comments. initView
 * reads the intent extras, subscribes to bus events, sets up the swipe layout and adapter, then
 * asks the presenter for the first page. The presenter pulls the action to request from
 * getActionDomain and reports back through responseResult, responseDelete, responseLiked and
 * onFollowSuccess. Clicks record the affected row (deletePosition, likeItem, updateItemPostion,
 * mClickType) before calling the presenter, so the later callback or bus event can apply its
 * change to the same row or counter.
 */
package cn.quateza.patient.community.view;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.DialogUtil;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseMultiItemQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnLoadMoreListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnRefreshListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.R2;
import cn.quateza.patient.community.contract.MyDynamicContract;
import cn.quateza.patient.community.model.MyDynamicModel;
import cn.quateza.patient.community.presenter.MyDynamicPresenter;
import cn.quateza.patient.community.util.ConstantsClass;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.rx.RxBus;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.community.NewestDynamicDomain;
import com.quateza.patient.domainlib.community.ReplyDomain;
import com.quateza.patient.domainlib.community.UserDynamicHomeDomain;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * ARouter registers this screen under this path, so other modules open it by path and pass
 * EXTRA_ACTIONDOMAIN, EXTRA_FLAG and EXTRA_FLAG2.
 */
@Route(path = "/community/dynamic_center")
public class MyDynamicActivity extends BaseActivity<MyDynamicPresenter, MyDynamicModel> implements OnRefreshListener,
        OnLoadMoreListener, MyDynamicContract.View {

    @BindView(R2.id.iv_left)
    ImageView ivLeft;

    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;

    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R2.id.swipeLayout)
    SwipeToLoadLayout swipeLayout;
    /**
     * The list handed to the adapter in setAdapter. It is only changed in place (clear, addAll,
     * remove, field updates) and never reassigned, so the list the adapter was built with stays
     * the one being edited.
     */
    private ArrayList<NewestDynamicDomain> userDynamics = new ArrayList<>();
    /**
     * deletePosition is set when a delete is confirmed and read by responseDelete. likePostion is
     * recomputed from likeItem in responseLiked.
     */
    private int deletePosition, likePostion;
    /**
     * The post whose like button was tapped last. responseLiked finds it again by indexOf, because
     * the list may have changed while the request ran.
     */
    private NewestDynamicDomain likeItem;
    /**
     * Actions from the latest response. Header and status button clicks search them by key when
     * clicked, so they always see the newest set.
     */
    private List<ActionDomain> actionDomains;
    private MultiItemAdapter adapter;
    /**
     * Applied to the like count when the post is not liked. unLikeColor is the one used when
     * hasLiked is true.
     */
    private String likedColor = "#666666";
    private String unLikeColor = "#ff6972";

    /**
     * The action from the launching intent. It fetches page 1 on every refresh, and if it is null
     * no request is made at start.
     */
    ActionDomain actionDomain;
    @BindView(R2.id.multi_layout)
    MultiStatusLayout multiLayout;
    /**
     * Page counter starting at 1. onRefresh resets it, onLoadMore increments it, and page 1
     * decides whether the list is cleared and the header rebuilt.
     */
    int page = 1;
    private Button statusButton;
    private UserDynamicHomeDomain.UserInfo userInfo;
    private TextView tvFollow;
    private TextView tvFans;
    private TextView tvLike;
    /**
     * The three TYPE_ values are both request codes for startActivityForResult and the selector
     * passed to presenter setText to pick the follow, fans or like counter.
     */
    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_FANS = 2;
    public static final int TYPE_LIKE = 3;
    /**
     * Request code for the signature editor. onActivityResult answers it by setting tvSign from
     * the result.
     */
    public static final int EDIT_SIGB = 4;

    /**
     * Next-page action from the latest response, used by getActionDomain once page > 1. A null
     * value disables load-more.
     */
    private ActionDomain nextDomain;
    /**
     * isMyHome (EXTRA_FLAG) switches the header to edit controls and shows the empty-state publish
     * button. isFromMine (EXTRA_FLAG2) enables the bus subscription and the extra post in
     * onFollowSuccess.
     */
    private boolean isMyHome;
    private boolean isFromMine;
    /**
     * Index of the post last opened in detail. The bus events in refreshList update or remove the
     * row at this index.
     */
    private int updateItemPostion;
    /**
     * Which header counter was tapped last. The bus handler from registerUpdateFollowOrFansOrLike
     * applies incoming numbers to that counter.
     */
    private int mClickType;
    /**
     * Follow state of the shown user. It is set from each response, sent to the presenter on
     * click, and flipped in onFollowSuccess.
     */
    private boolean attentionStatus;
    private TextView tvSign;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_dynamic_center;
    }

    @Override
    public void initView() {

        // Extras are read before anything else, because the subscription choice below and every
        // later click depend on them.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.res_white));
        actionDomain = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        isMyHome = getIntent().getBooleanExtra("EXTRA_FLAG", false);
        isFromMine = getIntent().getBooleanExtra("EXTRA_FLAG2", false);
        // The subscription is only made when the screen was opened with EXTRA_FLAG2 set.
        if (isFromMine) registerUpdateFollowOrFansOrLike();
        setLeftView(ivLeft, null);
        tvTitleInfo.setText("");
        refreshList();
        // The status view must be registered before showLoadingLayout can switch to it.
        // responseResult later swaps it for the content layout.
        setMultiStatusView(multiLayout);
        showLoadingLayout();
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        // The adapter has to exist before the first response arrives, since responseResult and
        // addHeaderView both call into it.
        setAdapter();
        // Without a launch action nothing is requested, and the loading layout stays on screen.
        if (actionDomain != null) {
            mPresenter.getInitDataFromHttp();
        }
    }


    private void refreshList() {
        // The payload type decides the action. Boolean true starts the pull-to-refresh state. A
        // NewestDynamicDomain copies like and reply counts into the row at updateItemPostion. A
        // ReplyDomain removes that row. Any other type is ignored.
        mRxManager.on("refresh_my_dynamic_list", new Action1<Object>() {
            @Override
            public void call(Object object) {
                if (object instanceof Boolean) {
                    if ((Boolean) object) {
                        swipeLayout.setRefreshing(true);
                    }
                } else if (object instanceof NewestDynamicDomain) {
                    NewestDynamicDomain updateItem = (NewestDynamicDomain) object;
                    updateItem(updateItem);
                } else if (object instanceof ReplyDomain) {
                    updateDeleteItem();
                }
            }
        });

        // Any non-null payload on this key starts a refresh. The value itself is not read.
        mRxManager.on("refresh_user_info", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null) {
                    swipeLayout.setRefreshing(true);
                }
            }
        });

    }

    @Override
    public void initPresenter() {
        // Connects the presenter to this view and the model. It must run before initView uses
        // mPresenter.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public void responseResult(final UserDynamicHomeDomain doMain) {
        // These three fields are read from doMain before the null check below, so doMain.userInfo
        // is expected to be present in every response.
        attentionStatus = doMain.userInfo.attentionStatus;
        actionDomains = doMain.actions;
        // This is the same object that addHeaderView later edits, so the truncated user name also
        // shows in every post row.
        this.userInfo = doMain.userInfo;
        showContentLayout();
        // Both indicators are cleared because this one callback answers refresh and load-more
        // alike.
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);

        if (doMain != null) {
            // nextAction is always replaced, and load-more stops when the server sends none.
            nextDomain = doMain.nextAction;
            if (nextDomain == null)
                swipeLayout.setLoadMoreEnabled(false);
            // addHeaderView does nothing unless page is 1, so loading more pages keeps the
            // existing header.
            addHeaderView(doMain);
            if (doMain.userDynamics != null && doMain.userDynamics.size() > 0) {
                // Page 1 replaces the list; later pages append. For example, 10 posts followed by
                // a page of 10 gives 20 rows, and a later refresh returning 10 gives 10 again.
                if (page == 1) {
                    this.userDynamics.clear();
                }
                this.userDynamics.addAll(doMain.userDynamics);
            } else {
                // An empty page 1 clears the old rows. An empty later page keeps the rows already
                // shown and only stops load-more.
                if (page == 1) {
                    this.userDynamics.clear();
                }
                //empty layout
                View empty = LayoutInflater.from(ct).inflate(R.layout.community_item_dynamic_center_empty, null);
                View button = empty.findViewById(R.id.ll_empty_publish_button);
                // The view is inflated with a null parent, so it gets explicit full-width,
                // wrap-height params before it is handed to the adapter.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                empty.setLayoutParams(params);
                swipeLayout.setLoadMoreEnabled(false);
                // Only the owner's page offers the publish shortcut. It passes the actions of this
                // response to the publish screen.
                if (isMyHome) {
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new OnNoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            ARouter.getInstance().build("/community/publish_dynamic").withSerializable("EXTRA_ACTIONDOMAIN", doMain.actions).navigation();
                        }
                    });
                } else {
                    button.setVisibility(View.GONE);
                }

                // Keeps the profile header on screen together with the empty view, instead of the
                // empty view alone.
                adapter.setHeaderAndEmpty(true);
                adapter.setEmptyView(empty);

            }
            adapter.notifyDataSetChanged();
        }

    }


    private void setAdapter() {
        // The layout manager is set on every call, but the adapter is only created once.
        RecyclerViewUtils.setVerticalLinearLayout(ct, recyclerView);
        if (adapter == null) {
            adapter = new MultiItemAdapter(userDynamics);
            // Type n uses the layout with n pictures. convert loads picture URLs 0 to n-1 for it,
            // so an item of type n needs at least n URLs.
            adapter.addItemType(1, R.layout.community_item_follows_one);
            adapter.addItemType(2, R.layout.community_item_follows_two);
            adapter.addItemType(3, R.layout.community_item_follows_three);
            adapter.addItemType(4, R.layout.community_item_follows_four);
            adapter.addItemType(5, R.layout.community_item_follows_five);
            adapter.addItemType(6, R.layout.community_item_follows_six);
            recyclerView.setAdapter(adapter);
        }
    }


    private void showCofirmDialog(final NewestDynamicDomain deleteDomain) {
        DialogUtil.getDeleteDialog(ct, "确定删除？", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post with no delete action ignores the confirm. Otherwise its current index is
                // stored first, so responseDelete removes the same row once the server confirms.
                ActionDomain domain = RelComm.getLinkDomian(deleteDomain.actions, "community.dynamic.delete");
                if (domain != null) {
                    deletePosition = userDynamics.indexOf(deleteDomain);
                    mPresenter.deleteDynamic(domain);
                }

            }
        });
    }

    private void addHeaderView(final UserDynamicHomeDomain doMain) {

        // The header is rebuilt only for page 1, and only when both the user info and the sport
        // statistics came back. Otherwise the previous header stays.
        if (page == 1 && doMain.userInfo != null && doMain.sportStatisticInfo != null) {
            View view = LayoutInflater.from(ct).inflate(R.layout.community_dynamic_center_header, null);
            ImageView headImg = (ImageView) view.findViewById(R.id.iv_user_head);
            TextView userName = (TextView) view.findViewById(R.id.tv_user_name);
            TextView sportCount = (TextView) view.findViewById(R.id.tv_sport_count);
            TextView sportTime = (TextView) view.findViewById(R.id.tv_sport_time);
            ImageView degreeIcon = (ImageView) view.findViewById(R.id.iv_degree_icon);
            TextView degreeName = (TextView) view.findViewById(R.id.tv_degree_name);
            tvFollow = (TextView) view.findViewById(R.id.tv_follow_count);

            // Each counter gets its own click handler carrying its TYPE_ value, which later
            // becomes the request code and mClickType.
            initHeaderViewClick(isMyHome, TYPE_FOLLOW, tvFollow);
            tvFans = (TextView) view.findViewById(R.id.tv_fans_count);
            initHeaderViewClick(isMyHome, TYPE_FANS, tvFans);

            tvLike = (TextView) view.findViewById(R.id.tv_like_count);
            initHeaderViewClick(isMyHome, TYPE_LIKE, tvLike);
            statusButton = (Button) view.findViewById(R.id.btn_status);
            // The initial fill passes 0 as the count. The result and bus paths pass the number
            // they receive for the same counter.
            mPresenter.setText(TYPE_FOLLOW, doMain.userInfo, 0, tvFollow, tvFans, tvLike);
            mPresenter.setText(TYPE_FANS, doMain.userInfo, 0, tvFollow, tvFans, tvLike);
            mPresenter.setText(TYPE_LIKE, doMain.userInfo, 0, tvFollow, tvFans, tvLike);

            //添加个人简介
            RelativeLayout editLayout = (RelativeLayout) view.findViewById(R.id.rl_edit);
            tvSign = (TextView) view.findViewById(R.id.tv_sign);
            // The avatar loads only when a photo path exists. Otherwise the view keeps its layout
            // default, and the drawable argument is the placeholder used while loading.
            if (!TextUtils.isEmpty(userInfo.photo))
                GlideUtil.loadCircleImageView(ct, AppConfig.getImageUrlThumb(userInfo.photo), R.drawable.community_icon_patient_head, headImg);
            GlideUtil.loadImageView(ct, doMain.sportStatisticInfo.currentDegreePicture, degreeIcon);
            // Names longer than 8 characters are cut to 8 plus "..". For example, a 12-character
            // name becomes 8 characters and "..", 10 in all. The domain object itself is changed,
            // so the title, the header and the post rows all show the short form.
            if (!TextUtils.isEmpty(doMain.userInfo.userName) && doMain.userInfo.userName.length() > 8)
                doMain.userInfo.userName = doMain.userInfo.userName.substring(0, 8) + "..";
            tvTitleInfo.setText(doMain.userInfo.userName);
            userName.setText(doMain.userInfo.userName);
            sportCount.setText(doMain.sportStatisticInfo.validSportDays + "天");
            sportTime.setText(doMain.sportStatisticInfo.validSportMinutes + "分钟");
            degreeName.setText(doMain.sportStatisticInfo.currentDegree);
            tvSign.setText(doMain.userInfo.description);
            // On the owner's page the button edits the profile and the signature row becomes
            // editable. On another user's page it becomes the follow button.
            if (isMyHome) {
                statusButton.setText("编辑个人资料");
                statusButton.setBackground(getResources().getDrawable(R.drawable.community_bg_corner_9_stroke));
                statusButton.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        ActionDomain domian = RelComm.getLinkDomian(actionDomains, "update.user.description");
                        if (domian == null) {
                            ToastUtil.showTost(ct, "暂无此服务！");
                        }
                        ARouter.getInstance().build("/app/profile_edit").withSerializable("EXTRA_ACTIONDOMAIN", domian).navigation(ct);
                    }
                });
                view.findViewById(R.id.iv_edit).setVisibility(View.VISIBLE);
                editLayout.setEnabled(true);
                editLayout.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        ActionDomain linkDomian = RelComm.getLinkDomian(actionDomains, "update.user.description");
                        if (linkDomian == null) {
                            ToastUtil.showTost(ct, "暂无此服务！");
                        } else {
                            Intent intent = new Intent(ct, EditSignActivity.class);
                            intent.putExtra("EXTRA_ACTIONDOMAIN", linkDomian);
                            // When the signature still shows this placeholder text, an empty
                            // string is sent so the editor starts blank rather than pre-filled
                            // with the placeholder.
                            intent.putExtra("EXTRA_OBJECT", tvSign.getText().toString().equals("我还没想好要说点什么...") ? "" : tvSign.getText().toString());
                            // The edited signature returns through onActivityResult under
                            // EDIT_SIGB.
                            startActivityForResult(intent, EDIT_SIGB);
                        }
                    }
                });

            } else {
                setStatusButton(doMain.userInfo.attentionStatus);
            }

            // Any earlier header is removed first, so repeated page-1 loads do not stack headers.
            if (adapter.getHeaderLayout() != null) {
                adapter.removeAllHeaderView();
            }
            adapter.addHeaderView(view);
        }
    }

    private void setStatusButton(final boolean status) {
        // false shows "关注" with the orange style; true shows "已关注" with the gray style.
        statusButton.setText(!status ? "关注" : "已关注");
        statusButton.setTextColor(!status ? getResources().getColor(R.color.community_color_orange) : getResources().getColor(R.color.res_gray_9));
        statusButton.setBackground(!status ? getResources().getDrawable(R.drawable.community_bg_corner_orange_stroke) : getResources().getDrawable(R.drawable.community_bg_corner_9_stroke));
        statusButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ActionDomain linkDomian = RelComm.getLinkDomian(actionDomains, "update.attention.state");
                if (linkDomian == null) {
                    ToastUtil.showTost(ct, "暂无此服务！");
                } else {
                    // This sends the attentionStatus field as it is at click time, not the status
                    // parameter. onFollowSuccess flips the field and calls this method again to
                    // redraw.
                    mPresenter.addFollow(linkDomian, attentionStatus);
                }
            }
        });
    }

    private void initHeaderViewClick(final boolean isMyHome, final int type, TextView textView) {
        textView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Stored before navigation so a later refresh_add_friends_mine number updates the
                // counter the user opened.
                mClickType = type;
                Intent intent = new Intent(ct, AddFriendsActivity.class);
                // The presenter builds the intent from the type and the current actions. A null
                // result means no matching action, and nothing opens.
                intent = mPresenter.startActivity(intent, type, actionDomains);
                if (intent != null) {
                    intent.putExtra("EXTRA_OBJECT", isMyHome);
                    // Only the owner's page waits for a result, using the type as request code, so
                    // onActivityResult can update the matching counter. Other users' lists open
                    // without a result.
                    if (isMyHome) {
                        startActivityForResult(intent, type);
                    } else {
                        startActivity(intent);
                    }
                }

            }
        });
    }


    @Override
    public void responseDelete() {
        // Removes the row stored in deletePosition by the confirm dialog, then shows the success
        // toast even when the list was already empty.
        if (userDynamics != null && userDynamics.size() > 0) {
            userDynamics.remove(deletePosition);
            adapter.notifyDataSetChanged();
        }
        ToastUtil.showTost(ct, "删除成功");
    }

    @Override
    public ActionDomain getActionDomain() {
        // Page 1 always uses the launch action. Every later page uses the latest nextDomain. For
        // example, after two load-mores page is 3, and the request follows the nextAction from the
        // page-2 response.
        return page == 1 ? actionDomain : nextDomain;
    }

    @Override
    public void responseLiked() {
        // The index is looked up again here, so a post that moved since the tap is still updated.
        // A post no longer in the list gives -1 and is skipped.
        likePostion = userDynamics.indexOf(likeItem);
        if (userDynamics != null && userDynamics.size() > 0 && likePostion >= 0) {
            // The like state is flipped locally instead of reloading. For example, a liked post
            // with 5 likes becomes unliked with 4, and an unliked one with 5 becomes liked with 6.
            if (userDynamics.get(likePostion).hasLiked) {
                userDynamics.get(likePostion).hasLiked = false;
                userDynamics.get(likePostion).likeCount--;
            } else {
                userDynamics.get(likePostion).hasLiked = true;
                userDynamics.get(likePostion).likeCount++;
            }
            adapter.notifyDataSetChanged();
        }

    }


    private void updateDeleteItem() {
        // Only removes the row when updateItemPostion is still inside the list and that entry is
        // not null.
        if (userDynamics != null && userDynamics.size() > updateItemPostion) {
            if (userDynamics.get(updateItemPostion) != null) {
                userDynamics.remove(updateItemPostion);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void updateItem(NewestDynamicDomain domain) {
        // Copies only likeCount, hasLiked and replyCount from the event object into the row at
        // updateItemPostion. Other fields keep their loaded values.
        if (userDynamics != null && userDynamics.size() > updateItemPostion) {
            if (userDynamics.get(updateItemPostion) != null) {
                userDynamics.get(updateItemPostion).likeCount = domain.likeCount;
                userDynamics.get(updateItemPostion).hasLiked = domain.hasLiked;
                userDynamics.get(updateItemPostion).replyCount = domain.replyCount;
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onRefresh() {
        // Load-more is re-enabled because an empty page or a missing nextAction may have switched
        // it off. Resetting page to 1 makes getActionDomain return the launch action.
        page = 1;
        swipeLayout.setLoadMoreEnabled(true);
        mPresenter.getDynamicList();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request, so getActionDomain already returns nextDomain for it.
        page++;
        mPresenter.getDynamicList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Counter results and the signature both arrive under EXTRA_OBJECT. Counters read it
            // as an int, defaulting to 0, and EDIT_SIGB reads it as a string.
            int count = data.getIntExtra("EXTRA_OBJECT", 0);
            // Each request code is accepted only with RESULT_OK. Cancelled results and unknown
            // codes change nothing.
            if (requestCode == TYPE_FOLLOW && resultCode == RESULT_OK) {
                mPresenter.setText(TYPE_FOLLOW, userInfo, count, tvFollow, tvFans, tvLike);
            } else if (requestCode == TYPE_FANS && resultCode == RESULT_OK) {
                mPresenter.setText(TYPE_FANS, userInfo, count, tvFollow, tvFans, tvLike);
            } else if (requestCode == TYPE_LIKE && resultCode == RESULT_OK) {
                mPresenter.setText(TYPE_LIKE, userInfo, count, tvFollow, tvFans, tvLike);
            } else if (requestCode == EDIT_SIGB && resultCode == RESULT_OK) {
                tvSign.setText(data.getStringExtra("EXTRA_OBJECT"));
            }
        }

    }

    @Override
    public void onFollowSuccess() {
        int num;
        // Following adds 1 and unfollowing subtracts 1. For example, when attentionStatus was
        // true, num becomes -1 and the button switches to "关注".
        if (attentionStatus) {
            num = -1;
            attentionStatus = false;
        } else {
            num = 1;
            attentionStatus = true;
        }
        setStatusButton(attentionStatus);
        // refresh_add_friends is always posted. The signed number goes out only when the screen
        // was opened from EXTRA_FLAG2, and then this activity's own subscription receives it too.
        RxBus.getInstanse().post("refresh_add_friends", true);
        if (isFromMine) {
            RxBus.getInstanse().post("refresh_add_friends_mine", num);
        }
    }

    private void registerUpdateFollowOrFansOrLike() {
        // The subscription is added to mRxManager, and events are handled on the main thread
        // because the handler writes to header TextViews.
        mRxManager.add(RxBus.getInstanse().register("refresh_add_friends_mine")
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Only Integer payloads are applied. The number updates the counter chosen
                        // by mClickType, the last counter tapped in the header.
                        if (o instanceof Integer) {
                            int num = (Integer) o;
                            mPresenter.setText(mClickType, userInfo, num, tvFollow, tvFans, tvLike);
                        }
                    }
                }));
    }

    /**
     * Binds each post row. The type-related overrides only forward to the superclass, and convert
     * does all the binding.
     */
    class MultiItemAdapter extends BaseMultiItemQuickAdapter<NewestDynamicDomain, BaseViewHolder> {

        public MultiItemAdapter(List data) {
            super(data);
        }

        @Override
        public int getDefItemViewType(int position) {
            return super.getDefItemViewType(position);
        }

        @Override
        public void setDefaultViewTypeLayout(@LayoutRes int layoutResId) {
            super.setDefaultViewTypeLayout(layoutResId);
        }

        @Override
        public void addItemType(int type, @LayoutRes int layoutResId) {
            super.addItemType(type, layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, final NewestDynamicDomain item) {
            // Adapter positions count the header row, so convert subtracts 1 before reading the
            // item type. For example, the first post sits at adapter position 1 and reads type
            // index 0.
            final int position = helper.getAdapterPosition();
            LinearLayout rootLayout = (LinearLayout) helper.getView(R.id.ll_item_dynamic_root);
            ImageView headImg = (ImageView) helper.getView(R.id.iv_user_head);
            TextView userName = (TextView) helper.getView(R.id.tv_user_name);
            TextView userSign = (TextView) helper.getView(R.id.tv_user_sign);

            TextView publishTime = (TextView) helper.getView(R.id.tv_publish_time);
            LinearLayout titleLayout = (LinearLayout) helper.getView(R.id.ll_dynamic_title);
            TextView publishTitle = (TextView) helper.getView(R.id.tv_publish_title);
            LinearLayout zanLayout = (LinearLayout) helper.getView(R.id.ll_zan_layout);
            ImageView zanIcon = (ImageView) helper.getView(R.id.iv_zan_icon);
            TextView likeText = (TextView) helper.getView(R.id.tv_like_statu);
            LinearLayout commentLayout = (LinearLayout) helper.getView(R.id.ll_item_dynamic_comment);
            TextView replyCount = (TextView) helper.getView(R.id.tv_reply_count);
            TextView comment1 = (TextView) helper.getView(R.id.tv_item_dynamic_comment1);
            TextView comment2 = (TextView) helper.getView(R.id.tv_item_dynamic_comment2);
            TextView commentAll = (TextView) helper.getView(R.id.tv_item_dynamic_comment_all);
            TextView location = (TextView) helper.getView(R.id.tv_postion_checked);

            LinearLayout messageLayout = (LinearLayout) helper.getView(R.id.ll_message_layout);
            LinearLayout deleteLayout = (LinearLayout) helper.getView(R.id.ll_delete_layout);
            // Avatar, name and signature in every row come from the page owner's userInfo, not
            // from the post, since all posts on this screen belong to that user.
            if (!TextUtils.isEmpty(userInfo.photo))
                GlideUtil.loadCircleImageView(ct, AppConfig.getImageUrlThumb(userInfo.photo), R.drawable.community_icon_patient_head, headImg);
            // Each case loads the first n picture URLs into n image views and makes each view open
            // the browser at its own index.
            switch (getDefItemViewType(position - 1)) {
                case 1:
                    final ImageView img_one = (ImageView) helper.getView(R.id.iv_publish_image);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(0), img_one);
                    setBrowserListener(item.pictureUrls, img_one);
                    break;
                case 2:
                    final ImageView img_one_two = (ImageView) helper.getView(R.id.iv_publish_image);
                    final ImageView img_two = (ImageView) helper.getView(R.id.iv_publish_image_two);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(0), img_one_two);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(1), img_two);
                    setBrowserListener(item.pictureUrls, img_one_two, img_two);
                    break;
                case 3:
                    final ImageView img_one_three = (ImageView) helper.getView(R.id.iv_publish_image);
                    final ImageView img_two_three = (ImageView) helper.getView(R.id.iv_publish_image_two);
                    final ImageView img_three = (ImageView) helper.getView(R.id.iv_publish_image_three);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(0), img_one_three);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(1), img_two_three);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(2), img_three);
                    setBrowserListener(item.pictureUrls, img_one_three, img_two_three, img_three);
                    break;
                case 4:
                    final ImageView img_one_four = (ImageView) helper.getView(R.id.iv_publish_image);
                    final ImageView img_two_four = (ImageView) helper.getView(R.id.iv_publish_image_two);
                    final ImageView img_three_four = (ImageView) helper.getView(R.id.iv_publish_image_three);
                    final ImageView img_four = (ImageView) helper.getView(R.id.iv_publish_image_four);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(0), img_one_four);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(1), img_two_four);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(2), img_three_four);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(3), img_four);
                    setBrowserListener(item.pictureUrls, img_one_four, img_two_four, img_three_four, img_four);
                    break;
                case 5:
                    final ImageView img_one_five = (ImageView) helper.getView(R.id.iv_publish_image);
                    final ImageView img_two_five = (ImageView) helper.getView(R.id.iv_publish_image_two);
                    final ImageView img_three_five = (ImageView) helper.getView(R.id.iv_publish_image_three);
                    final ImageView img_four_five = (ImageView) helper.getView(R.id.iv_publish_image_four);
                    final ImageView img_five = (ImageView) helper.getView(R.id.iv_publish_image_five);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(0), img_one_five);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(1), img_two_five);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(2), img_three_five);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(3), img_four_five);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(4), img_five);
                    setBrowserListener(item.pictureUrls, img_one_five, img_two_five, img_three_five, img_four_five, img_five);
                    break;
                case 6:
                    final ImageView img_one_six = (ImageView) helper.getView(R.id.iv_publish_image);
                    final ImageView img_two_six = (ImageView) helper.getView(R.id.iv_publish_image_two);
                    final ImageView img_three_six = (ImageView) helper.getView(R.id.iv_publish_image_three);
                    final ImageView img_four_six = (ImageView) helper.getView(R.id.iv_publish_image_four);
                    final ImageView img_five_six = (ImageView) helper.getView(R.id.iv_publish_image_five);
                    final ImageView img_six = (ImageView) helper.getView(R.id.iv_publish_image_six);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(0), img_one_six);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(1), img_two_six);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(2), img_three_six);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(3), img_four_six);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(4), img_five_six);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(5), img_six);
                    setBrowserListener(item.pictureUrls, img_one_six, img_two_six, img_three_six, img_four_six, img_five_six, img_six);
                    break;
            }
            userName.setText(userInfo.userName);


            publishTime.setText(item.createdTimeDisplay);
            if (!TextUtils.isEmpty(userInfo.description)) {
                userSign.setVisibility(View.VISIBLE);
                userSign.setText(userInfo.description);
            } else {
                userSign.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.dynamicContent)) {
                titleLayout.setVisibility(View.VISIBLE);
                publishTitle.setText(item.dynamicContent);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.position)) {
                location.setVisibility(View.VISIBLE);
                location.setText(item.position);
            } else {
                location.setVisibility(View.GONE);
            }
            // Looked up once per bind. Both the row click and the message click use this action
            // object and set its obj field just before navigating.
            final ActionDomain detailAction = RelComm.getLinkDomian(item.actions, "community.dynamic.detail");

            // The delete button only appears when the post's isDelete value is exactly 1.
            if (item.isDelete == 1) {
                deleteLayout.setVisibility(View.VISIBLE);
                deleteLayout.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        showCofirmDialog(item);
                    }
                });
            } else {
                deleteLayout.setVisibility(View.GONE);
            }
            rootLayout.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Opening the detail also requires the launch action. The row index is stored
                    // first, so later bus events from refreshList update or remove this row.
                    if (actionDomain != null && detailAction != null) {
                        detailAction.obj = null;
                        updateItemPostion = userDynamics.indexOf(item);
                        mPresenter.navToDynamicDetail(detailAction);
                    }
                }
            });

            messageLayout.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (detailAction != null) {
                        // MESSAGE_FLAG in obj tells the detail screen how it was opened from the
                        // message button. The row click clears obj to null instead.
                        detailAction.obj = ConstantsClass.MESSAGE_FLAG;
                        updateItemPostion = userDynamics.indexOf(item);
                        mPresenter.navToDynamicDetail(detailAction);
                    }
                }
            });

            if (item.replyCount > 0) {
                replyCount.setVisibility(View.VISIBLE);
                replyCount.setText("(" + item.replyCount + ")");
            } else {
                replyCount.setVisibility(View.GONE);
            }
            // A liked post shows the pressed icon with #ff6972 text. An unliked one shows the
            // normal icon with #666666.
            if (item.hasLiked) {
                zanIcon.setImageResource(R.drawable.community_btn_weidianzan_pressed);
                likeText.setTextColor(Color.parseColor(unLikeColor));
            } else {
                zanIcon.setImageResource(R.drawable.community_btn_weidianzan_normal);
                likeText.setTextColor(Color.parseColor(likedColor));
            }
            likeText.setText(item.likeCount + "");
            zanLayout.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    ActionDomain likeAction = RelComm.getLinkDomian(item.actions, "community.dynamic.like");
                    if (likeAction != null) {
                        // Recorded before the request; responseLiked looks up the item's index
                        // again and flips it.
                        likePostion = userDynamics.indexOf(item);
                        likeItem = item;
                        mPresenter.clickLike(likeAction, item);
                    }
                }
            });
            // "查看全部" appears only at three or more replies. For example, 2 replies hide it and 5
            // show "查看全部5条评论".
            if (item.replyCount < 3) {
                commentAll.setVisibility(View.GONE);
            } else {
                commentAll.setVisibility(View.VISIBLE);
                commentAll.setText("查看全部" + item.replyCount + "条评论");
            }
            if (item.replyDtos != null && item.replyDtos.size() > 0) {
                commentLayout.setVisibility(View.VISIBLE);
                // With one reply the second line is hidden. Two or more replies show the first two
                // entries of replyDtos.
                if (item.replyDtos.size() == 1) {
                    comment2.setVisibility(View.GONE);
                    comment1.setVisibility(View.VISIBLE);
                    comment1.setText(item.replyDtos.get(0).userName + ":" + item.replyDtos.get(0).content);
                } else if (item.replyDtos.size() == 2) {
                    comment1.setVisibility(View.VISIBLE);
                    comment2.setVisibility(View.VISIBLE);
                    comment1.setText(item.replyDtos.get(0).userName + ":" + item.replyDtos.get(0).content);
                    comment2.setText(item.replyDtos.get(1).userName + ":" + item.replyDtos.get(1).content);
                } else {
                    //item.replyDtos.size()>2  最多只显示前两条
                    comment1.setVisibility(View.VISIBLE);
                    comment2.setVisibility(View.VISIBLE);
                    comment1.setText(item.replyDtos.get(0).userName + ":" + item.replyDtos.get(0).content);
                    comment2.setText(item.replyDtos.get(1).userName + ":" + item.replyDtos.get(1).content);
                }
            } else {
                commentLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * ----------大图查看--------------
     */
    private void setBrowserListener(final ArrayList<String> list, View... v) {
        // Each image captures its own loop index as position, so tapping the second of three
        // images opens the browser on the full URL list at index 1.
        for (int i = 0; i < v.length; i++) {
            final int position = i;
            v[i].setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    v.getTag();
                    ARouter.getInstance().build("/common/photo_browser").withStringArrayList("EXTRA_FLAG", list).withInt("extra_position", position).withTransition(R.anim.common_fade_in, R.anim.common_fade_out).navigation();
                }
            });
        }
    }

}
