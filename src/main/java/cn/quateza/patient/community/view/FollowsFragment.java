/*
 * Shows a paged feed of posts, loaded through the "community.home.attention" action, in a
 * RecyclerView inside a pull-to-refresh layout. Loading starts in lazyLoad and goes through the
 * presenter. Each result arrives in responseResult, which appends its posts to newestList, the
 * list the adapter renders. Each row shows one to six images, a like toggle, up to two comment
 * previews and a delete option for the user's own posts. Clicks store the affected index or item
 * in fields before calling the presenter, and the matching callbacks (responseLiked,
 * responseDelete) or the "refresh_community_dynamic_list" events then change newestList at that
 * stored spot. Each click must therefore run before the response or event it sets up.
 */
package cn.quateza.patient.community.view;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import cn.quateza.patient.commonlib.widget.recyclerview.BaseMultiItemQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnLoadMoreListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnRefreshListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.R2;
import cn.quateza.patient.community.contract.DynamicFragmentContract;
import cn.quateza.patient.community.model.DynamicFragmentModel;
import cn.quateza.patient.community.presenter.DynamicFragmentPresenter;
import cn.quateza.patient.community.util.ConstantsClass;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.community.DynamicDomain;
import com.quateza.patient.domainlib.community.HotDynamicDomain;
import com.quateza.patient.domainlib.community.NewestDynamicDomain;
import com.quateza.patient.domainlib.community.ReplyDomain;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 描述：病友动态
 */

@Route(path = "/community/follows_fragment")
public class FollowsFragment extends BaseFragment<DynamicFragmentPresenter, DynamicFragmentModel> implements OnRefreshListener, OnLoadMoreListener, DynamicFragmentContract.View {

    @BindView(R2.id.swipe_layout)
    SwipeToLoadLayout swipeLayout;

    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;


    @BindView(R2.id.multi_layout)
    MultiStatusLayout multiLayout;
    /**
     * The adapter is built around this list, so it must be changed in place (clear, addAll,
     * remove) rather than replaced. Each response appends to it, so a refresh has to clear it
     * first.
     */
    private ArrayList<NewestDynamicDomain> newestList = new ArrayList<>();
    private ArrayList<HotDynamicDomain> hotList = new ArrayList<>();
    private MultiItemAdapter adapter;
    /**
     * Hex strings for Color.parseColor. This one colours the like count when the post is not
     * liked; the other is used when hasLiked is true.
     */
    private String likedColor = "#666666";
    private String unLikeColor = "#ff6972";
    /**
     * Index of the post whose like button was last tapped. responseLiked looks it up again from
     * likeItem before using it.
     */
    private int likePostion;
    private NewestDynamicDomain likeItem;
    /**
     * Set when a delete is confirmed in the dialog, and read by responseDelete to know which row
     * to remove.
     */
    private int deletePosition;
    /**
     * The action that loads the first page. If it is null, lazyLoad makes no request, and the row
     * tap does not open the detail screen.
     */
    ActionDomain actionDomain;
    /**
     * The action for the next page, taken from the latest response. onLoadMore requests with it.
     */
    private ActionDomain nextDomain;
    /**
     * Reset to 1 by onRefresh and raised by onLoadMore. The requests themselves are driven by
     * actionDomain and nextDomain.
     */
    int page = 1;
    String tipContent = "";
    String headImgUrl = "";
    /**
     * One-shot guard so the setup and the first request in lazyLoad happen only once, even if
     * lazyLoad is called again.
     */
    private boolean hasLoadFinish;
    /**
     * Index of the post opened in the detail screen. The bus handlers updateItem and
     * updateDeleteItem act on this index.
     */
    private int updateItemPostion;

    @Override
    protected int getLayoutResource() {
        return R.layout.community_fragment_dynamic;
    }

    @Override
    public void initPresenter() {
        // Connects this view and the model to the presenter. Every later mPresenter request relies
        // on this wiring.
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {
        // Resolves the first-page action before anything else, because lazyLoad needs it to make
        // its request.
        actionDomain = DataComm.getActionFromRoot(BaseApplication.getAppContext(), "community.home.attention");
        refreshList();
        // isPrepared must be true before lazyLoad is called, or its guard returns early and
        // nothing loads.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected void lazyLoad() {
        // Loading goes ahead only when the fragment is visible, the views are prepared and loading
        // has not run yet. If any of these fails, nothing happens.
        if (!isVisible || !isPrepared || hasLoadFinish) {
            return;
        }
        // The flag is set before any work starts, so a second call cannot repeat the listener
        // setup or the request.
        hasLoadFinish = true;
        setMultiStatusView(multiLayout);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        showLoadingLayout();
        // The adapter has to exist before a response can arrive, since responseResult and setEmpty
        // call it without checking for null.
        setAdapter();
        if (actionDomain != null) {
            mPresenter.getDynamicList(actionDomain);
        }
    }

    private void refreshList() {
        // Subscribes to the "refresh_community_dynamic_list" event. The handler branches on the
        // payload type.
        mRxManager.on("refresh_community_dynamic_list", new Action1<Object>() {

            @Override
            public void call(Object o) {
                // A Boolean true starts the refresh spinner; a false value does nothing. A
                // NewestDynamicDomain payload updates the post at updateItemPostion. A ReplyDomain
                // payload removes that post.
                if (o instanceof Boolean) {

                    boolean refresh = (boolean) o;
                    if (refresh) {

                        // Only the spinner is set here. The list reload itself comes from
                        // onRefresh, if the layout calls it in response.
                        swipeLayout.setRefreshing(true);
                    }
                } else if (o instanceof NewestDynamicDomain) {
                    //评论列表更新了，根据对应位置刷新评论列表
                    NewestDynamicDomain updateItem = (NewestDynamicDomain) o;
                    updateItem(updateItem);

                } else if (o instanceof ReplyDomain) {
                    updateDeleteItem();
                }
            }
        });
    }

    @Override
    public void responsePermission(boolean result) {

    }

    @Override
    public void responseResult(DynamicDomain doMain) {
        // Both the refresh and the load-more indicators are stopped before the null check, so they
        // also stop when doMain is null.
        showContentLayout();
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
        if (doMain != null) {

            // Both values are copied from every non-null response, overwriting earlier ones.
            tipContent = doMain.tipContent;
            headImgUrl = doMain.headImage;
            // nextDomain is only overwritten when a next action is present; without one there are
            // no further pages, so load-more is turned off.
            if (doMain.nextAction != null) {

                nextDomain = doMain.nextAction;
                swipeLayout.setLoadMoreEnabled(true);
            } else {
                swipeLayout.setLoadMoreEnabled(false);
            }
            // Posts are appended, never replaced. An empty page turns off load-more and calls
            // setEmpty(true), even when earlier pages are still in the list.
            if (doMain.communityNewestDynamics != null && doMain.communityNewestDynamics.size() > 0) {
                newestList.addAll(doMain.communityNewestDynamics);
                setEmpty(false);
            } else {
                swipeLayout.setLoadMoreEnabled(false);
                setEmpty(true);
            }
            // Runs for both non-empty and empty pages, so the list and the empty view update
            // together.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates the empty layout and wires its add-friends button to open AddFriendsActivity. The
     * inflated view is installed only if the adapter has no empty view yet, and later calls change
     * only the visibility of that installed view. With false, the installed empty view is hidden
     * if there is one.
     */
    private void setEmpty(boolean isVisiable) {
        View empty=null;
        if (empty==null) {

           empty = LayoutInflater.from(ct).inflate(R.layout.community_item_follows_empty, null);
        }
        empty.setVisibility(View.GONE);
        View button = empty.findViewById(R.id.ll_add_friends_button);
        // MATCH_PARENT in both directions, so the empty view fills the RecyclerView area.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        empty.setLayoutParams(params);
        button.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(ct, AddFriendsActivity.class);
                startActivity(intent);
            }
        });
        if (isVisiable) {
            empty.setVisibility(View.VISIBLE);
            if (adapter.getEmptyView() == null) {

                adapter.setEmptyView(empty);
            }
            // Visibility is set on the adapter's own empty view, because that view may come from
            // an earlier call rather than from the one just inflated.
            adapter.getEmptyView().setVisibility(View.VISIBLE);

        } else {
            empty.setVisibility(View.GONE);
            if (adapter != null && adapter.getEmptyView() != null) {
                adapter.getEmptyView().setVisibility(View.GONE);
            }

        }
    }

    /**
     * Each view opens the photo browser with the whole URL list and starts at that view's own
     * index. With three images, tapping the third view passes extra_position 2.
     */
    private void setBrowserListener(final ArrayList<String> list, View... views) {


        for (int i = 0; i < views.length; i++) {

            // Copied into a final local so each listener keeps its own index rather than the loop
            // variable.
            final int position=i;
            views[i].setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    v.getTag();
                    ARouter.getInstance().build("/common/photo_browser")
                            .withStringArrayList("EXTRA_FLAG", list)
                            .withInt("extra_position", position)
                            .withTransition(R.anim.common_fade_in,R.anim.common_fade_out)
                            .navigation();

                }
            });

        }
    }
    /**
     * Opens the author's page through the "community.user.home" action. Nothing happens if the
     * post has no such action. The boolean passed to the presenter is true only when isDelete is
     * 1.
     */
    private void setNavToUserCenter(View view, final NewestDynamicDomain item) {

        view.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ActionDomain domian = RelComm.getLinkDomian(item.actions, "community.user.home");
                if (domian != null) {

                    if (item.isDelete == 1) {
                        //是作者
                        mPresenter.navToDynamicCenter(domian,true);
                    } else {
                        mPresenter.navToDynamicCenter(domian,false);
                    }
                }
            }
        });
    }

    /**
     * The linear layout manager is set on every call, but the adapter is created and attached only
     * once. It is bound to newestList, so changes to that list show up after notifyDataSetChanged.
     */
    private void setAdapter() {
        RecyclerViewUtils.setVerticalLinearLayout(ct, recyclerView);
        if (adapter == null) {
            adapter = new MultiItemAdapter(newestList);
            // Each type number from 1 to 6 gets the row layout for that many images. convert reads
            // exactly that many entries from pictureUrls.
            adapter.addItemType(1, R.layout.community_item_follows_one);
            adapter.addItemType(2, R.layout.community_item_follows_two);
            adapter.addItemType(3, R.layout.community_item_follows_three);
            adapter.addItemType(4, R.layout.community_item_follows_four);
            adapter.addItemType(5, R.layout.community_item_follows_five);
            adapter.addItemType(6, R.layout.community_item_follows_six);
            recyclerView.setAdapter(adapter);

        }
    }

    /**
     * A multi-type adapter over NewestDynamicDomain. Its overrides only forward to the superclass;
     * the real work is in convert, which binds one post to its row.
     */
    class MultiItemAdapter extends BaseMultiItemQuickAdapter<NewestDynamicDomain, BaseViewHolder> {

        public MultiItemAdapter(List<NewestDynamicDomain> data) {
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
            // Adapter position of this row, used to look up the item's view type for the image
            // switch below.
            final int position = helper.getAdapterPosition();

            LinearLayout rootLayout = helper.getView(R.id.ll_item_dynamic_root);
            //头像
            ImageView headImg = helper.getView(R.id.iv_user_head);
            //用户名
            TextView userName = helper.getView(R.id.tv_user_name);
            //用户简介
            TextView userSign = helper.getView(R.id.tv_user_sign);
            //发布时间
            TextView publishTime = helper.getView(R.id.tv_publish_time);
            //发布标题
            LinearLayout titleLayout = helper.getView(R.id.ll_dynamic_title);
            TextView publishTitle = helper.getView(R.id.tv_publish_title);

            //点赞
            LinearLayout zanLayout = helper.getView(R.id.ll_zan_layout);

            ImageView zanIcon = helper.getView(R.id.iv_zan_icon);

            TextView likeText = helper.getView(R.id.tv_like_statu);
            //评论
            LinearLayout commentLayout = helper.getView(R.id.ll_item_dynamic_comment);
            //评论数量
            TextView replyCount = helper.getView(R.id.tv_reply_count);
            //评论1
            TextView comment1 = helper.getView(R.id.tv_item_dynamic_comment1);
            TextView comment2 = helper.getView(R.id.tv_item_dynamic_comment2);
            //查看所有评论
            TextView commentAll = helper.getView(R.id.tv_item_dynamic_comment_all);
            //位置
            TextView location = helper.getView(R.id.tv_postion_checked);
            //查看所有评论,进入评论界面
            LinearLayout messageLayout = helper.getView(R.id.ll_message_layout);
            //删除
            LinearLayout deleteLayout = helper.getView(R.id.ll_delete_layout);
            //头像
            GlideUtil.loadCircleView(ct, AppConfig.getImageUrlThumb(item.userPhoto), R.drawable.community_icon_patient_head, headImg);

            // The view type decides how many images to bind. For type n, pictureUrls.get(0)
            // through get(n-1) are read, so each item's type must not be larger than its number of
            // picture URLs. A type outside 1 to 6 binds no images.
            switch (getDefItemViewType(position)) {
                case 1:
                    ImageView one = helper.getView(R.id.iv_publish_image);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(0), one);
                    setBrowserListener(item.pictureUrls, one);
                    break;
                case 2:
                    ImageView two_one = helper.getView(R.id.iv_publish_image);
                    ImageView two_two = helper.getView(R.id.iv_publish_image_two);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(0), two_one);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(1), two_two);
                    setBrowserListener(item.pictureUrls, two_one, two_two);
                    break;
                case 3:
                    ImageView three_one = helper.getView(R.id.iv_publish_image);
                    ImageView three_two = helper.getView(R.id.iv_publish_image_two);
                    ImageView three_three = helper.getView(R.id.iv_publish_image_three);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(0), three_one);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(1), three_two);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(2), three_three);
                    setBrowserListener(item.pictureUrls, three_one, three_two, three_three);
                    break;
                case 4:
                    ImageView four_one = helper.getView(R.id.iv_publish_image);
                    ImageView four_two = helper.getView(R.id.iv_publish_image_two);
                    ImageView four_three = helper.getView(R.id.iv_publish_image_three);
                    ImageView four_four = helper.getView(R.id.iv_publish_image_four);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(0), four_one);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(1), four_two);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(2), four_three);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(3), four_four);
                    setBrowserListener(item.pictureUrls, four_one, four_two, four_three, four_four);
                    break;
                case 5:
                    ImageView five_one = helper.getView(R.id.iv_publish_image);
                    ImageView five_two = helper.getView(R.id.iv_publish_image_two);
                    ImageView five_three = helper.getView(R.id.iv_publish_image_three);
                    ImageView five_four = helper.getView(R.id.iv_publish_image_four);
                    ImageView five_five = helper.getView(R.id.iv_publish_image_five);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(0), five_one);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(1), five_two);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(2), five_three);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(3), five_four);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(4), five_five);

                    setBrowserListener(item.pictureUrls, five_one, five_two, five_three, five_four, five_five);
                    break;
                case 6:
                    ImageView six_one = helper.getView(R.id.iv_publish_image);
                    ImageView six_two = helper.getView(R.id.iv_publish_image_two);
                    ImageView six_three = helper.getView(R.id.iv_publish_image_three);
                    ImageView six_four = helper.getView(R.id.iv_publish_image_four);
                    ImageView six_five = helper.getView(R.id.iv_publish_image_five);
                    ImageView six_six = helper.getView(R.id.iv_publish_image_six);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(0), six_one);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(1), six_two);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(2), six_three);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(3), six_four);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(4), six_five);
                    GlideUtil.loadImageView(ct, item.pictureUrls.get(5), six_six);
                    setBrowserListener(item.pictureUrls, six_one, six_two, six_three, six_four, six_five, six_six);
                    break;
            }

            //查看对方空间
            setNavToUserCenter(headImg,item);
            setNavToUserCenter(userName,item);

            //头像下面的昵称和时间
            userName.setText(item.userName);
            publishTime.setText(item.createdTimeDisplay);

            // Empty or null text hides the field instead of leaving a blank line. The same pattern
            // is used for the title and the location below.
            if (!TextUtils.isEmpty(item.description)) {
                userSign.setVisibility(View.VISIBLE);
                userSign.setText(item.description);

            } else {
                userSign.setVisibility(View.GONE);
            }
            //发布标题
            if (!TextUtils.isEmpty(item.dynamicContent)) {
                titleLayout.setVisibility(View.VISIBLE);
                publishTitle.setText(item.dynamicContent);

            } else {
                titleLayout.setVisibility(View.GONE);
            }

            //位置
            if (!TextUtils.isEmpty(item.position)) {
                location.setVisibility(View.VISIBLE);
                location.setText(item.position);
            } else {
                location.setVisibility(View.GONE);
            }

            //进入动态详情
            final ActionDomain detailAction = RelComm.getLinkDomian(item.actions, "community.dynamic.detail");
            // Only posts with isDelete equal to 1 show the delete control. Rows are reused, so the
            // GONE branch is needed to hide a control left over from an earlier binding.
            if (item.isDelete == 1) {
                deleteLayout.setVisibility(View.VISIBLE);
                deleteLayout.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        //该动态是自己发布的，可以删除
                        showCofirmDialog(item);

                    }
                });

            } else {
                deleteLayout.setVisibility(View.GONE);
            }

            // A tap on the row opens the detail screen only when both actionDomain and the detail
            // action exist. Clearing obj makes sure no message flag is left from an earlier tap on
            // the message area.
            rootLayout.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (actionDomain != null && detailAction != null) {
                        detailAction.obj = null;
                        // Looked up with indexOf at click time rather than taken from the bound
                        // position, so the index matches the current contents of newestList.
                        updateItemPostion = newestList.indexOf(item);
                        mPresenter.navToDynamicDetail(detailAction);
                    }
                }
            });
            messageLayout.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // updateItemPostion is recorded here as well, so a later update or removal
                    // event from the detail screen acts on this item.
                    if (detailAction != null) {

                        // Marks the detail action with MESSAGE_FLAG. A tap on the row root clears
                        // it, so the detail screen can tell the two entry points apart.
                        detailAction.obj = ConstantsClass.MESSAGE_FLAG;
                        updateItemPostion = newestList.indexOf(item);
                        mPresenter.navToDynamicDetail(detailAction);
                    }
                }
            });
            //评论数量
            if (item.replyCount > 0) {
                replyCount.setVisibility(View.VISIBLE);
                // Shown in parentheses. A count of 4 displays as "(4)", and 0 or less hides the
                // field.
                replyCount.setText("(" + item.replyCount + ")");

            } else {
                replyCount.setVisibility(View.GONE);
            }
            //点赞
            if (item.hasLiked) {
                // A liked post shows the pressed icon with "#ff6972" text; otherwise the normal
                // icon with "#666666" text.
                zanIcon.setImageResource(R.drawable.community_btn_weidianzan_pressed);
                likeText.setTextColor(Color.parseColor(unLikeColor));
            } else {
                zanIcon.setImageResource(R.drawable.community_btn_weidianzan_normal);
                likeText.setTextColor(Color.parseColor(likedColor));
            }

            // Concatenating with an empty string turns the int into text. Passing an int straight
            // to setText would be read as a string resource id.
            likeText.setText("" + item.likeCount);


            zanLayout.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    ActionDomain likAction = RelComm.getLinkDomian(item.actions, "community.dynamic.like");
                    if (likAction != null) {
                        // The item is recorded before the request; responseLiked looks up its index
                        // again and toggles it locally.
                        likePostion = newestList.indexOf(item);
                        likeItem = item;
                        // The current item is passed along, and the local change is made later in
                        // responseLiked, only after the presenter reports back.
                        mPresenter.clickLike(likAction, item);
                    }

                }
            });

            // The view-all link appears from three replies up. With replyCount 5, it reads with
            // the number 5 in it.
            if (item.replyCount < 3) {
                commentAll.setVisibility(View.GONE);
            } else {
                commentAll.setVisibility(View.VISIBLE);
               commentAll.setText("查看全部"+item.replyCount+"条评论");

            }
            // Two previews at most: one reply shows only comment1, and two or more show the first
            // two as "userName:content". Null or empty replyDtos hides the whole comment area.
            if (item.replyDtos != null && item.replyDtos.size() > 0) {
                commentLayout.setVisibility(View.VISIBLE);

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
     * Asks for confirmation before deleting. The first listener does nothing; the second looks up
     * the "community.dynamic.delete" action. If the post has that action, it records the post's
     * index in deletePosition and sends the delete request.
     */
    private void showCofirmDialog(final NewestDynamicDomain deleteDomain) {
        DialogUtil.getDeleteDialog(ct, "确定删除？", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDomain deleteAction = RelComm.getLinkDomian(deleteDomain.actions, "community.dynamic.delete");
                if (deleteAction != null) {

                    deletePosition = newestList.indexOf(deleteDomain);
                    mPresenter.deleteDynamic(deleteAction);
                }
            }
        });
    }

    @Override
    public void responseDelete() {
        // Removes the row at the index stored when the delete was confirmed. The success toast is
        // shown even if the list is empty and nothing is removed.
        if (newestList != null && newestList.size() > 0) {

            newestList.remove(deletePosition);
            adapter.notifyDataSetChanged();
        }
        ToastUtil.showTost(ct, "删除成功");
    }

    private void updateDeleteItem() {
        // Checks only that the stored index is below the list size before removing that post, so
        // it depends on updateItemPostion having been set by a tap on a row or its message area.
        if (newestList != null && newestList.size() > updateItemPostion) {
            if (newestList.get(updateItemPostion) != null) {
                newestList.remove(updateItemPostion);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void updateItem(NewestDynamicDomain domain) {
        if (newestList != null && newestList.size() > updateItemPostion) {
            if (newestList.get(updateItemPostion) != null) {
                // Only the replies, the like count, the liked state and the reply count are copied
                // onto the existing object. Other fields and the item's position stay as they
                // were.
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
        // The index is found again from the stored item in case the list changed during the
        // request. If the item is gone (index -1), nothing is toggled.
        likePostion = newestList.indexOf(likeItem);
        if (newestList != null && newestList.size() > 0 && likePostion >= 0) {
            // Toggles the like on the local copy without reloading. A post with likeCount 5 and
            // hasLiked false becomes hasLiked true with likeCount 6; tapping again brings it back
            // to 5.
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
        page = 1;
        // The list is cleared before the request, because responseResult appends. Without this,
        // the first page would be added again after the old rows.
        newestList.clear();
        adapter.notifyDataSetChanged();
        if (adapter != null && adapter.getEmptyView() != null) {
            adapter.getEmptyView().setVisibility(View.GONE);
        }
        // Load-more is turned on again after a refresh, because an earlier empty page or a missing
        // next action may have turned it off.
        swipeLayout.setLoadMoreEnabled(true);
        mPresenter.getDynamicList(actionDomain);

    }

    @Override
    public void onLoadMore() {
        page++;
        // Loads the next page with the action from the latest response. Its posts are appended to
        // newestList in responseResult.
        mPresenter.getDynamicList(nextDomain);

    }


}
