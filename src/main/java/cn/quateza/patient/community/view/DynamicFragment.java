/*
 * Shows a two-column grid of newest community posts under a header of hot posts and a notice tip,
 * loading pages through the presenter and applying its answers back to the list. lazyLoad runs
 * once, when the fragment is both visible and prepared by initView: it wires the swipe layout,
 * builds the adapter and requests the first page with the root action. responseResult merges each
 * page into newestList, which is the adapter's data, and rebuilds the header from hotList. Clicks
 * record an item's index or identity before calling the presenter, so responseLiked,
 * responseDelete and the bus events in refreshList can find the item to change.
 */
package cn.quateza.patient.community.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.common.DialogUtil;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnLoadMoreListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnRefreshListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.R2;
import cn.quateza.patient.community.contract.DynamicFragmentContract;
import cn.quateza.patient.community.model.DynamicFragmentModel;
import cn.quateza.patient.community.presenter.DynamicFragmentPresenter;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.ViewUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quateza.patient.domainlib.community.DynamicDomain;
import com.quateza.patient.domainlib.community.HotDynamicDomain;
import com.quateza.patient.domainlib.community.NewestDynamicDomain;
import com.quateza.patient.domainlib.community.ReplyDomain;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * 动态列表
 */
@Route(path = "/community/dynamic_fragment")
public class DynamicFragment extends BaseFragment<DynamicFragmentPresenter, DynamicFragmentModel> implements OnRefreshListener, OnLoadMoreListener, DynamicFragmentContract.View {
    @BindView(R2.id.swipe_layout)
    SwipeToLoadLayout swipeLayout;
    @BindView(R2.id.multi_layout)
    MultiStatusLayout multiLayout;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created once in setAdapter with newestList as its data, so the grid changes by editing
     * newestList and then calling notifyDataSetChanged.
     */
    private BaseQuickAdapter<NewestDynamicDomain, BaseViewHolder> adapter;
    private ArrayList<NewestDynamicDomain> newestList = new ArrayList<>();
    /**
     * Replaced wholesale on each response that carries hot posts and only read to build the
     * header.
     */
    private ArrayList<HotDynamicDomain> hotList = new ArrayList<>();

    /**
     * Written on like click and overwritten in responseLiked before anything reads it.
     */
    private int likePostion;
    /**
     * The item whose like was tapped last. Its index is looked up again in responseLiked.
     */
    private NewestDynamicDomain likeItem;
    /**
     * Index of the post confirmed in the delete dialog; responseDelete removes this index, so it
     * must still match the list when the server answers.
     */
    private int deletePosition;
    /**
     * 1 makes the next response replace newestList, larger values make it append; load-more
     * increments it and refresh resets it.
     */
    int page = 1;

    /**
     * Set from each non-null response before addHeaderView reads them, so a header built from that
     * response shows its tip and head image.
     */
    String tipContent = "";
    String headImgUrl = "";
    /**
     * When hasLiked is true, convert colours the like count with unLikeColor, otherwise with
     * likedColor.
     */
    private String likedColor = "#666666";
    private String unLikeColor = "#ff6972";

    @Override
    protected int getLayoutResource() {
        return R.layout.community_fragment_dynamic;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {
        // If no root action is found, lazyLoad skips the first request and the list stays in its
        // loading layout.
        actionDomain = DataComm.getActionFromRoot(BaseApplication.getAppContext(), "community.home.dynamic");
        refreshList();
        // isPrepared must be true before lazyLoad, which does nothing until both it and isVisible
        // hold.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    /**
     * Guards lazyLoad so its setup and first request run only once, however often visibility
     * changes.
     */
    private boolean hasLoadFinish;

    @Override
    protected void lazyLoad() {
        if (isVisible && isPrepared && !hasLoadFinish) {
            hasLoadFinish = true;
            setMultiStatusView(multiLayout);
            swipeLayout.setRefreshEnabled(true);
            swipeLayout.setLoadMoreEnabled(true);
            swipeLayout.setOnLoadMoreListener(this);
            swipeLayout.setOnRefreshListener(this);
            showLoadingLayout();
            // The adapter must exist before any response arrives, because responseResult and
            // addHeaderView both use it.
            setAdapter();
            if (actionDomain != null) {
                mPresenter.getDynamicList(actionDomain);
            }
        }
    }

    /**
     * Handles three kinds of event on one bus key: true starts a pull-to-refresh, an updated post
     * copies its counters into the row at updateItemPostion, and a ReplyDomain removes that row.
     * The last two depend on updateItemPostion having been set when a post was opened from this
     * list.
     */
    private void refreshList() {
        mRxManager.on("refresh_community_dynamic_list", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof Boolean) {
                    if ((boolean) o) {
                        swipeLayout.setRefreshing(true);
                    }
                } else if (o instanceof NewestDynamicDomain) {
                    NewestDynamicDomain updateItem = (NewestDynamicDomain) o;
                    updateItem(updateItem);
                } else if (o instanceof ReplyDomain) {
                    updateDeleteItem();
                }
            }
        });
    }

    @Override
    public void responsePermission(boolean isGranted) {
    }

    private ActionDomain noticeAction;
    /**
     * Request for the following page, replaced by each response that carries a nextAction and sent
     * by onLoadMore.
     */
    private ActionDomain nextDomain;
    /**
     * Root request for page 1; item detail clicks in convert also require it to be non-null.
     */
    ActionDomain actionDomain;

    @Override
    public void responseResult(DynamicDomain doMain) {
        // Both spinners stop before the null check, so even a null result ends refresh and
        // load-more.
        showContentLayout();
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
        if (doMain != null) {
            tipContent = doMain.tipContent;
            headImgUrl = doMain.headImage;
            // With one action or none, noticeAction keeps whatever an earlier response set.
            if (doMain.actions != null && doMain.actions.size() > 1) {
                noticeAction = RelComm.getLinkDomian(doMain.actions, "community.message.center");
            }
            // Without a new nextAction there are no further pages, so load-more is turned off.
            if (doMain.nextAction != null) {
                nextDomain = doMain.nextAction;
            } else {
                swipeLayout.setLoadMoreEnabled(false);
            }
            // Example: page 1 with 10 posts clears and adds 10; page 2 with 10 more appends to 20;
            // a page 2 with none keeps the 20 and turns load-more off.
            if (doMain.communityNewestDynamics != null && doMain.communityNewestDynamics.size() > 0) {
                if (page == 1) {
                    newestList.clear();
                }
                newestList.addAll(doMain.communityNewestDynamics);
            } else {
                if (page == 1) {
                    newestList.clear();
                }
                swipeLayout.setLoadMoreEnabled(false);
            }
            // Hot posts are replaced, not appended, and the header rebuilt; when
            // communityHotDynamics is null the previous header stays.
            if (doMain.communityHotDynamics != null) {
                hotList.clear();
                hotList.addAll(doMain.communityHotDynamics);
                addHeaderView(hotList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets a two-column grid and creates the adapter only if none exists; the decoration puts 16
     * pixels on every side of each item, so neighbours sit 32 apart inside the RecyclerView's
     * 8-pixel padding.
     */
    private void setAdapter() {
        RecyclerViewUtils.setGridLayout(ct, recyclerView, 2);
        recyclerView.setPadding(8, 8, 8, 8);
        RecyclerView.ItemDecoration spaceItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 16;
                outRect.right = 16;
                outRect.bottom = 16;
                outRect.top = 16;
            }
        };


        recyclerView.addItemDecoration(spaceItemDecoration);

        if (adapter == null) {
            // convert binds one post per cell; the click listeners below capture item, so each
            // acts on the post bound at that time and finds its index with indexOf only when
            // clicked.
            adapter = new BaseQuickAdapter<NewestDynamicDomain, BaseViewHolder>(R.layout.community_item_dynamic, newestList) {
                @Override
                protected void convert(BaseViewHolder helper, NewestDynamicDomain item) {
                    LinearLayout userLayout = helper.getView(R.id.ll_user_layout);
                    LinearLayout rootLayout = helper.getView(R.id.ll_item_dynamic_root);
                    ImageView headImg = helper.getView(R.id.iv_user_head);
                    TextView userName = helper.getView(R.id.tv_user_name);
                    ImageView publishImg = helper.getView(R.id.iv_publish_image);
                    LinearLayout titleLayout = helper.getView(R.id.ll_dynamic_title);
                    TextView publishTitle = helper.getView(R.id.tv_publish_title);
                    LinearLayout zanLayout = helper.getView(R.id.ll_zan_layout);
                    ImageView zanIcon = helper.getView(R.id.iv_zan_icon);
                    TextView likeText = helper.getView(R.id.tv_like_statu);

                    GlideUtil.loadCircleView(ct, AppConfig.getImageUrlThumb(item.userPhoto), R.drawable.community_icon_patient_head, headImg);
                    GlideUtil.loadImageView(ct, item.pictureUrl, publishImg);
                    if (!TextUtils.isEmpty(item.userName)) {
                        // The name is shortened in the item itself to its first five characters
                        // plus "..", so a seven-character name shows five characters and two dots,
                        // and the shortened value stays in newestList.
                        if (item.userName.length() > 5) {
                            item.userName = item.userName.substring(0, 5) + "..";
                        }
                        userName.setText(item.userName);
                    } else {
                        userName.setText("");
                    }

                    if (!TextUtils.isEmpty(item.dynamicContent)) {
                        titleLayout.setVisibility(View.VISIBLE);
                        publishTitle.setText(item.dynamicContent);
                    } else {
                        // INVISIBLE rather than GONE keeps the title's space in the cell.
                        titleLayout.setVisibility(View.INVISIBLE);
                    }

                    final ActionDomain detailAction = RelComm.getLinkDomian(item.actions, "community.dynamic.detail");


                    userLayout.setOnClickListener(new OnNoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            ActionDomain domain = RelComm.getLinkDomian(item.actions, "community.user.home");
                            if (domain != null) {
                                if (item.isDelete == 1) {
                                    mPresenter.navToDynamicCenter(domain, true);
                                } else {
                                    mPresenter.navToDynamicCenter(domain, false);
                                }
                            }
                        }
                    });
                    rootLayout.setOnClickListener(new OnNoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // Nothing happens if the root action or the post's detail action is
                            // missing; otherwise the detail action's obj is cleared and the row
                            // index kept in updateItemPostion for the update and removal events
                            // handled in refreshList.
                            if (actionDomain != null && detailAction != null) {
                                detailAction.obj = null;
                                updateItemPostion = newestList.indexOf(item);
                                mPresenter.navToDynamicDetail(detailAction);
                            }
                        }
                    });

                    if (item.hasLiked) {
                        zanIcon.setImageResource(R.drawable.community_btn_weidianzan_pressed);
                        likeText.setTextColor(Color.parseColor(unLikeColor));
                    } else {
                        zanIcon.setImageResource(R.drawable.community_btn_weidianzan_normal);
                        likeText.setTextColor(Color.parseColor(likedColor));
                    }
                    // The count is turned into a String first, because setText with an int is read
                    // as a string resource id.
                    likeText.setText(item.likeCount + "");
                    zanLayout.setOnClickListener(new OnNoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // likeItem is kept so responseLiked can locate the post again after
                            // the server answers.
                            ActionDomain likeAction = RelComm.getLinkDomian(item.actions, "community.dynamic.like");
                            if (likeAction != null) {
                                likePostion = newestList.indexOf(item);
                                likeItem = item;
                                mPresenter.clickLike(likeAction, item);
                            }
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The first dialog listener does nothing; the second sends the post's delete action and stores
     * its index for responseDelete, and sends nothing if the post has no delete action.
     */
    private void showCofirmDialog(final NewestDynamicDomain deleteDomain) {
        DialogUtil.getDeleteDialog(ct, "确定删除？", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDomain domain = RelComm.getLinkDomian(deleteDomain.actions, "community.dynamic.delete");
                if (domain != null) {
                    deletePosition = newestList.indexOf(deleteDomain);
                    mPresenter.deleteDynamic(domain);
                }
            }
        });
    }

    /**
     * Builds a fresh header from the hot posts and tip fields and swaps it in for any existing
     * header; a null or empty list leaves the current header as it is. The tip state is also
     * posted as 0 or 1 on the message point key, and tapping the tip posts 0 after navigating.
     */
    private void addHeaderView(ArrayList<HotDynamicDomain> list) {
        if (list != null && list.size() > 0) {
            View view = LayoutInflater.from(ct).inflate(R.layout.community_dynamic_list_header, null);
            LinearLayout tipLayout = view.findViewById(R.id.ll_new_notice_root);
            TextView tipText = view.findViewById(R.id.tv_new_notice_num);
            ImageView headImg = view.findViewById(R.id.iv_new_notice_head);
            if (TextUtils.isEmpty(tipContent)) {
                tipLayout.setVisibility(View.GONE);
                mRxManager.post("refresh_social_message_point", 0);
            } else {
                tipLayout.setVisibility(View.VISIBLE);
                mRxManager.post("refresh_social_message_point", 1);
                tipLayout.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        mPresenter.navToNoticeList(noticeAction);
                        mRxManager.post("refresh_social_message_point", 0);
                    }
                });
                tipText.setText(tipContent);

            }
            GlideUtil.loadCircleView(ct, AppConfig.getImageUrlThumb(headImgUrl), R.drawable.community_icon_patient_head, headImg);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_hot_topic_list);
            if (linearLayout.getChildCount() > 0) {
                linearLayout.removeAllViews();
            }
            for (HotDynamicDomain item : list) {
                View hotItem = LayoutInflater.from(ct).inflate(R.layout.community_item_hottopic, null);
                ImageView topicImg = (ImageView) hotItem.findViewById(R.id.iv_item_hottopic_image);
                TextView title = (TextView) hotItem.findViewById(R.id.tv_item_hottopic_title);
                TextView lastCommnet = (TextView) hotItem.findViewById(R.id.tv_item_hottopic_comment);
                LinearLayout commentLayout = (LinearLayout) hotItem.findViewById(R.id.ll_item_hottopic_comment);
                TextView goComment = (TextView) hotItem.findViewById(R.id.tv_item_hottopic_go_comment);
                ImageView headFirst = (ImageView) hotItem.findViewById(R.id.iv_item_comment_image_first);
                ImageView headSecond = (ImageView) hotItem.findViewById(R.id.iv_item_comment_image_second);
                ImageView headThird = (ImageView) hotItem.findViewById(R.id.iv_item_comment_image_third);
                TextView commentCount = (TextView) hotItem.findViewById(R.id.tv_item_comment_count);

                GlideUtil.loadImageView(ct, item.pictureUrl, topicImg);
                ViewGroup.LayoutParams params = topicImg.getLayoutParams();
                // Example: if ViewUtil.getWidth returns 1080, the image is 535 wide and 540 high.
                params.width = ViewUtil.getWidth(getActivity()) / 2 - 5;
                params.height = ViewUtil.getWidth(getActivity()) / 2;
                topicImg.setLayoutParams(params);
                title.setText(item.dynamicContent);
                if (item.replyDtos != null && item.replyDtos.size() > 0) {
                    lastCommnet.setText(item.replyDtos.get(0).content);
                    goComment.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                    // The count shown comes from replyCount, not from how many entries replyDtos
                    // has.
                    commentCount.setText(item.replyCount + "个回答");
                    // This branch is reached only when replyDtos has entries. A missing or empty
                    // photo list hides all heads. Any other size than 1 or 2 reads indexes 0–2, so
                    // it expects at least three photos.
                    if (item.answererPhotos == null || item.answererPhotos.isEmpty()) {
                        headFirst.setVisibility(View.GONE);
                        headSecond.setVisibility(View.GONE);
                        headThird.setVisibility(View.GONE);
                    } else if (item.answererPhotos.size() == 1) {
                        headFirst.setVisibility(View.VISIBLE);
                        headSecond.setVisibility(View.GONE);
                        headThird.setVisibility(View.GONE);
                        GlideUtil.loadCircleView(ct, AppConfig.getImageUrlThumb(item.answererPhotos.get(0)), R.drawable.community_icon_patient_head, headFirst);
                    } else if (item.answererPhotos.size() == 2) {
                        headFirst.setVisibility(View.VISIBLE);
                        headSecond.setVisibility(View.VISIBLE);
                        headThird.setVisibility(View.GONE);
                        GlideUtil.loadCircleView(ct, AppConfig.getImageUrlThumb(item.answererPhotos.get(0)), R.drawable.community_icon_patient_head, headFirst);
                        GlideUtil.loadCircleView(ct, AppConfig.getImageUrlThumb(item.answererPhotos.get(1)), R.drawable.community_icon_patient_head, headSecond);
                    } else {
                        headFirst.setVisibility(View.VISIBLE);
                        headSecond.setVisibility(View.VISIBLE);
                        headThird.setVisibility(View.VISIBLE);
                        GlideUtil.loadCircleView(ct, AppConfig.getImageUrlThumb(item.answererPhotos.get(0)), R.drawable.community_icon_patient_head, headFirst);
                        GlideUtil.loadCircleView(ct, AppConfig.getImageUrlThumb(item.answererPhotos.get(1)), R.drawable.community_icon_patient_head, headSecond);
                        GlideUtil.loadCircleView(ct, AppConfig.getImageUrlThumb(item.answererPhotos.get(2)), R.drawable.community_icon_patient_head, headThird);
                    }
                } else {
                    // Posts without replies show a fixed placeholder and the go-comment link
                    // instead of the comment row.
                    lastCommnet.setText("暂无评论，快来抢第一个沙发");
                    goComment.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.GONE);
                }
                final ActionDomain detailAction = RelComm.getLinkDomian(item.actions, "community.dynamic.detail");
                // The whole hot card and its go-comment link open the same detail action.
                setNavHotDetailClick(hotItem, detailAction);
                setNavHotDetailClick(goComment, detailAction);
                linearLayout.addView(hotItem);
            }
            // Any earlier header is dropped first so repeated responses don't stack headers.
            if (adapter.getHeaderLayout() != null) {
                adapter.removeAllHeaderView();
            }
            adapter.addHeaderView(view);
        }
    }

    /**
     * 设置热门Item跳转到详情
     */
    private void setNavHotDetailClick(View view, final ActionDomain actionDomain) {
        // With a null action the click does nothing.
        view.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (actionDomain != null) {
                    mPresenter.navToHotDetail(actionDomain);
                }
            }
        });
    }

    @Override
    public void responseDelete() {
        // Removes the row stored by the delete dialog; the success toast is shown even when the
        // list is empty.
        if (newestList != null && newestList.size() > 0) {
            newestList.remove(deletePosition);
            adapter.notifyDataSetChanged();
        }
        ToastUtil.showTost(ct, "删除成功");
    }

    private void updateDeleteItem() {
        // Removes the row at updateItemPostion only when that index is still inside the list and
        // holds a post.
        if (newestList != null && newestList.size() > updateItemPostion && newestList.get(updateItemPostion) != null) {
            newestList.remove(updateItemPostion);
            adapter.notifyDataSetChanged();
        }
    }

    private int updateItemPostion;

    /**
     * Only replies, like state, like count and reply count are copied onto the row at
     * updateItemPostion; every other field keeps its list value.
     */
    private void updateItem(NewestDynamicDomain domain) {
        if (newestList != null && newestList.size() > updateItemPostion) {
            if (newestList.get(updateItemPostion) != null) {
                newestList.get(updateItemPostion).replyDtos = domain.replyDtos;
                newestList.get(updateItemPostion).likeCount = domain.likeCount;
                newestList.get(updateItemPostion).hasLiked = domain.hasLiked;
                newestList.get(updateItemPostion).replyCount = domain.replyCount;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void responseLiked() {
        // The like state is toggled locally instead of reloading: a liked post with 12 likes
        // becomes unliked with 11, an unliked one with 0 becomes liked with 1. If likeItem is no
        // longer in the list, indexOf gives -1 and nothing changes.
        likePostion = newestList.indexOf(likeItem);
        if (newestList != null && newestList.size() > 0 && likePostion >= 0) {
            if (newestList.get(likePostion).hasLiked) {
                newestList.get(likePostion).hasLiked = false;
                newestList.get(likePostion).likeCount--;
            } else {
                newestList.get(likePostion).hasLiked = true;
                newestList.get(likePostion).likeCount++;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 makes responseResult clear the list, and load-more is re-enabled because an
        // earlier last page may have turned it off.
        page = 1;
        swipeLayout.setLoadMoreEnabled(true);
        mPresenter.getDynamicList(actionDomain);

    }

    @Override
    public void onLoadMore() {
        // page rises before the request so responseResult appends; nextDomain comes from the
        // previous response.
        page++;
        mPresenter.getDynamicList(nextDomain);
    }
}
