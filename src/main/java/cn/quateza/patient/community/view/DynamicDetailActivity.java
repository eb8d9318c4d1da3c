/*
 * Shows one community post with its comments, lets the user like it, comment on it, reply to or
 * delete a comment, and delete the post. The screen opens with an ActionDomain passed in the
 * intent; initView hands it to the presenter, and the presenter answers through responseResult.
 * That callback refills commentList, picks the like, reply and liker-list actions from the
 * response, and rebuilds the list header that shows the post. Every later change (like, comment,
 * delete reply, pull to refresh) goes back through getCommentList and another responseResult. The
 * comment, like and liker-list actions stay null until the first response arrives, so those
 * features depend on that first load.
 */
package cn.quateza.patient.community.view;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnRefreshListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.R2;
import cn.quateza.patient.community.contract.DynamicDetailContract;
import cn.quateza.patient.community.model.DynamicDetailModel;
import cn.quateza.patient.community.presenter.DynamicDetailPresenter;
import cn.quateza.patient.community.util.ConstantsClass;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.InputUtil;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.community.NewestDynamicDomain;
import com.quateza.patient.domainlib.community.ReplyDomain;

import java.util.ArrayList;

/**
 * Other modules reach this screen through this ARouter path. The caller has to put an ActionDomain
 * under "EXTRA_ACTIONDOMAIN", because initView reads it and uses its obj field without a null
 * check.
 */
@Route(path = "/community/dynamic_detail")
public class DynamicDetailActivity extends BaseActivity<DynamicDetailPresenter, DynamicDetailModel> implements DynamicDetailContract.View, OnRefreshListener {

    /**
     * ButterKnife injects the BindView fields from the layout. The R2 ids are used because
     * annotation values must be compile-time constants, which library-module R ids are not.
     */
    @BindView(R2.id.multiLayout)
    MultiStatusLayout multiLayout;
    @BindView(R2.id.swipeLayout)
    SwipeToLoadLayout swipeLayout;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.editComment)
    EditText editComment;
    @BindView(R2.id.commentButton)
    TextView commentButton;
    @BindView(R2.id.ll_root_layout)
    LinearLayout ll_root_layout;
    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;

    /**
     * detailAction comes from the intent and is reused for every reload. The other three actions
     * are taken from the latest responseResult. If a later response carries an empty action list,
     * the previous actions are kept.
     */
    private ActionDomain detailAction, commentAction, likeAction, likeListAction;
    /**
     * The comment adapter is created once over commentList. Its header view is thrown away and
     * rebuilt on every detail response.
     */
    private BaseQuickAdapter<ReplyDomain, BaseViewHolder> adapter;
    /**
     * resultDomain holds the latest detail from the server and is null before the first response.
     * Because of that, getDynamicId returns "" until the post has loaded.
     */
    private NewestDynamicDomain resultDomain;
    /**
     * commentList is the adapter's backing list, so responseResult clears and refills it in place.
     * Assigning a new list here would leave the adapter drawing the old one.
     */
    private ArrayList<ReplyDomain> commentList = new ArrayList<>();
    /**
     * flag is copied from detailAction.obj. When it equals ConstantsClass.MESSAGE_FLAG, the
     * keyboard opens after the first load. showInput then resets it to "", so later refreshes do
     * not open the keyboard again.
     */
    private String flag;
    /**
     * likedColor is applied to the like count when the post is not liked. unLikeColor is applied
     * when it is liked, and also tints the comment button while input is shown.
     */
    private String likedColor = "#666666", unLikeColor = "#ff6972";
    /**
     * replyId is the id of the comment being answered and is empty when no comment is targeted. A
     * reply icon tap sets it, hideInput clears it, and the presenter reads it through
     * getCommentId.
     */
    private String replyId = "";
    /**
     * deleteReplyPosition is recomputed from deleteReplyId when the delete response arrives. The
     * index stored at confirm time is therefore not what responseDeleteReply removes.
     */
    private int deleteReplyPosition;
    /**
     * Id of the comment whose delete was confirmed, used to find its row again when the server
     * answers.
     */
    private String deleteReplyId;

    /**
     * Answers the base class's event-bus hook with false. This screen's own broadcasts go through
     * mRxManager in notifyPrePageList.
     */
    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_dynamic_detail;
    }

    @Override
    public void initView() {
        // initView runs in this order: set up the status views, read the intent action, build the
        // adapter, then start the first load. The adapter has to exist before the response
        // arrives, because responseResult calls methods on it.
        setStatusBarColor();
        // The title reads "Post detail".
        tvTitleInfo.setText("动态详情");
        setLeftView(ivLeft, null);
        setMultiStatusView(multiLayout);
        // Only pull-to-refresh is enabled. Each detail response replaces the whole comment list,
        // so there is no further page to load.
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnRefreshListener(this);
        // The loading state stays up until responseResult switches the layout to content.
        multiLayout.showLoading();
        detailAction = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        if (detailAction.obj != null) {
            flag = (String) detailAction.obj;
        }
        setAdapter();
        // Starts the first load. The result comes back in responseResult.
        mPresenter.getCommentList(detailAction);
        initOnClickListener();
    }

    @Override
    public void initPresenter() {
        // Gives the presenter this view and the model. The presenter calls back through the
        // DynamicDetailContract.View methods in this class.
        mPresenter.setVM(this, mModel);
    }


    private void initOnClickListener() {
        commentButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // commentAction is set only once a response carried a "community.dynamic.reply"
                // action. A tap before that only shows a toast asking the user to try again later.
                if (commentAction != null) {
                    mPresenter.commitComment(commentAction);
                } else {
                    ToastUtil.showTost(ct, "评论异常，请稍后");
                }
            }
        });
        // Any touch on the list hides the keyboard and clears the reply target. It returns false
        // so the touch still reaches scrolling and row clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideInput();
                return false;
            }
        });
        editComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows a toast once the text reaches 200 characters, saying comments are limited
                // to 200. The text itself is left unchanged, and the toast repeats on every edit
                // at or above that length.
                if (editComment.getText().toString().length() >= 200) {
                    ToastUtil.showTost(ct, "最多评论200字");
                }
            }
        });

    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public void responseResult(NewestDynamicDomain domain) {
        multiLayout.showContent();
        // Stops the pull-to-refresh spinner that onRefresh or responseDeleteReply may have
        // started.
        swipeLayout.setRefreshing(false);
        resultDomain = domain;
        if (resultDomain != null) {
            // Broadcasts the fresh post on both list topics so list screens can update.
            notifyPrePageList(resultDomain);
        }
        // Only a non-null replyDtos replaces the comments. If the response has no list, the
        // comments shown before stay on screen.
        if (domain.replyDtos != null) {
            commentList.clear();
            commentList.addAll(domain.replyDtos);
        }
        if (domain.actions != null && domain.actions.size() > 0) {
            // Each action is found by its key in the response's action list. A key that is absent
            // gives that field whatever getLinkDomian returns for a missing key.
            likeAction = RelComm.getLinkDomian(domain.actions, "community.dynamic.like");
            commentAction = RelComm.getLinkDomian(domain.actions, "community.dynamic.reply");
            likeListAction = RelComm.getLinkDomian(domain.actions, "community.like.dynamic");
        }
        if (resultDomain != null) {
            // The header is rebuilt after the actions are updated, and it replaces the header from
            // the previous response.
            addHeaderView(resultDomain);
        }
        adapter.notifyDataSetChanged();
        // The keyboard opens only on the first response that sees MESSAGE_FLAG, because showInput
        // clears flag.
        if (flag != null && flag.equals(ConstantsClass.MESSAGE_FLAG)) {
            showInput();
        }
    }


    private void showInput() {
        // flag is cleared before the keyboard opens so the MESSAGE_FLAG check in responseResult
        // fires only once.
        flag = "";
        InputUtil.onShowSoftInput(this);
        commentButton.setTextColor(Color.parseColor(unLikeColor));
    }

    /**
     * 隐藏键盘
     */
    private void hideInput() {
        InputUtil.onHideInputSoftKeyboard(this);
        // Resets the button tint, clears the reply target so the next comment has no comment id,
        // and restores the placeholder. The placeholder follows the same replyCount rule as
        // addHeaderView: "say something" when there are comments, "be the first" when there are
        // none.
        commentButton.setTextColor(Color.parseColor("#333333"));
        replyId = "";
        if (resultDomain != null && resultDomain.replyCount > 0) {
            editComment.setHint("说点什么吧");
        } else {
            editComment.setHint("抢第一个沙发");
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard and reply state are reset after the base class has handled the back press.
        super.onBackPressed();
        hideInput();
    }

    private void setAdapter() {
        RecyclerViewUtils.setVerticalLinearLayout(this, recyclerView);
        // Built only once. Later responses just call notifyDataSetChanged on this same adapter.
        if (adapter == null) {
            adapter = new BaseQuickAdapter<ReplyDomain, BaseViewHolder>(R.layout.community_item_detail_comment, commentList) {

                @Override
                protected void convert(BaseViewHolder helper, final ReplyDomain item) {
                    ImageView headImg = helper.getView(R.id.iv_user_head);
                    TextView userName = helper.getView(R.id.tv_user_name);
                    TextView publishTime = helper.getView(R.id.tv_publish_time);
                    TextView content = helper.getView(R.id.tv_detail_comment);
                    TextView commentReply = helper.getView(R.id.tv_comment_reply_content);
                    LinearLayout layout = helper.getView(R.id.ll_comment_reply_layout);
                    ImageView reply = helper.getView(R.id.iv_detail_reply);
                    // Loads the commenter's avatar as a circular thumbnail, with the default
                    // patient head as placeholder.
                    GlideUtil.loadCircleView(ct, AppConfig.getImageUrlThumb(item.userPhoto), R.drawable.community_icon_patient_head, headImg);
                    userName.setText(item.userName);
                    publishTime.setText(item.replyTimeDisplay);
                    content.setText(item.content);
                    headImg.setOnClickListener(new OnNoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            // The commenter's home action comes from the row's own actions. If it
                            // is absent, an avatar tap does nothing. The row's isDelete value is
                            // passed on as EXTRA_FLAG: true when it is 1, false otherwise.
                            ActionDomain domain = RelComm.getLinkDomian(item.actions, "community.user.home");
                            if (domain != null) {
                                if (item.isDelete == 1) {
                                    ARouter.getInstance().build("/community/dynamic_center").withSerializable("EXTRA_ACTIONDOMAIN", domain).withBoolean("EXTRA_FLAG", true).navigation();
                                } else {
                                    ARouter.getInstance().build("/community/dynamic_center").withSerializable("EXTRA_ACTIONDOMAIN", domain).withBoolean("EXTRA_FLAG", false).navigation();
                                }
                            }
                        }
                    });

                    // Rows with isDelete == 1 get a delete icon that opens the confirm dialog. All
                    // other rows get a reply icon, and both that icon and the quoted block start a
                    // reply.
                    if (item.isDelete == 1) {
                        reply.setImageResource(R.drawable.community_btn_delete_selector);
                        reply.setOnClickListener(new OnNoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View view) {
                                showDelCommentDialog(item);
                            }
                        });
                    } else {
                        reply.setImageResource(R.drawable.community_btn_reply_selector);
                        reply.setOnClickListener(new OnNoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View view) {
                                showInput();
                                // The hint becomes "Reply <name>:", and replyId points the next
                                // commit at this comment until hideInput clears it.
                                editComment.setHint("回复" + item.userName + ":");
                                replyId = item.id;
                            }
                        });
                        layout.setOnClickListener(new OnNoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View view) {
                                showInput();
                                editComment.setHint("回复" + item.userName + ":");
                                replyId = item.id;
                            }
                        });
                    }


                    // The quoted target is shown only when both the target name and the target
                    // content are non-empty. If either is missing, the whole block is hidden.
                    if (TextUtils.isEmpty(item.targetContent) || TextUtils.isEmpty(item.targetName)) {
                        commentReply.setVisibility(View.GONE);
                    } else {
                        commentReply.setVisibility(View.VISIBLE);
                        SpannableString spannableString = new SpannableString("回复 " + item.targetName + ":" + item.targetContent);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#5B6FB3"));
                        // The span covers characters 0 to 2, which is the two-character reply
                        // prefix. For "回复 A:text", only "回复" is tinted; the space, name and
                        // content keep the default color.
                        spannableString.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        commentReply.setText(spannableString);
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * 显示删除评论弹窗
     *
     * @param item
     */
    private void showDelCommentDialog(final ReplyDomain item) {
        // The dialog title asks "Delete?" with an empty message. The cancel handler does nothing,
        // and the second handler runs on confirm.
        DialogUtil.getDeleteDialog(ct, "确定删除？", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If a comment has no delete action, confirming does nothing. Otherwise both the
                // index and the id are stored. The id is what responseDeleteReply later searches
                // for, because a refresh can refill commentList before the server answers.
                if (item.action != null) {
                    deleteReplyPosition = commentList.indexOf(item);
                    deleteReplyId = item.id;
                    mPresenter.deleteReply(item.action);
                }
            }
        });

    }

    /**
     * Picks the header layout by picture count. Posts with no pictures, or more than six, keep the
     * first layout inflated here and show no images.
     */
    private void addHeaderView(final NewestDynamicDomain domain) {
        if (domain != null) {
            View view = LayoutInflater.from(ct).inflate(R.layout.community_item_follows_one, null);
            if (domain.pictureUrls != null && domain.pictureUrls.size() > 0) {
                // Each case inflates the layout for that count and loads URL i into the i-th fixed
                // image id. It passes the image views to setBrowserListener in the same order, so
                // a tap index matches the URL index.
                switch (domain.pictureUrls.size()) {
                    case 1:
                        view = LayoutInflater.from(ct).inflate(R.layout.community_item_follows_header_one, null);
                        ImageView img_one = view.findViewById(R.id.iv_publish_image);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(0), img_one);
                        setBrowserListener(domain.pictureUrls, img_one);
                        break;
                    case 2:
                        view = LayoutInflater.from(ct).inflate(R.layout.community_item_follows_header_two, null);
                        ImageView img_one_two = view.findViewById(R.id.iv_publish_image);
                        ImageView img_two = view.findViewById(R.id.iv_publish_image_two);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(0), img_one_two);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(1), img_two);
                        setBrowserListener(domain.pictureUrls, img_one_two, img_two);
                        break;
                    case 3:
                        view = LayoutInflater.from(ct).inflate(R.layout.community_item_follows_header_three, null);
                        ImageView img_one_three = view.findViewById(R.id.iv_publish_image);
                        ImageView img_two_three = view.findViewById(R.id.iv_publish_image_two);
                        ImageView img_three = view.findViewById(R.id.iv_publish_image_three);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(0), img_one_three);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(1), img_two_three);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(2), img_three);
                        setBrowserListener(domain.pictureUrls, img_one_three, img_two_three, img_three);
                        break;
                    case 4:
                        view = LayoutInflater.from(ct).inflate(R.layout.community_item_follows_header_four, null);
                        ImageView img_one_four = view.findViewById(R.id.iv_publish_image);
                        ImageView img_two_four = view.findViewById(R.id.iv_publish_image_two);
                        ImageView img_three_four = view.findViewById(R.id.iv_publish_image_three);
                        ImageView img_four = view.findViewById(R.id.iv_publish_image_four);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(0), img_one_four);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(1), img_two_four);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(2), img_three_four);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(3), img_four);
                        setBrowserListener(domain.pictureUrls, img_one_four, img_two_four, img_three_four, img_four);
                        break;
                    case 5:
                        view = LayoutInflater.from(ct).inflate(R.layout.community_item_follows_header_five, null);
                        ImageView img_one_five = view.findViewById(R.id.iv_publish_image);
                        ImageView img_two_five = view.findViewById(R.id.iv_publish_image_two);
                        ImageView img_three_five = view.findViewById(R.id.iv_publish_image_three);
                        ImageView img_four_five = view.findViewById(R.id.iv_publish_image_four);
                        ImageView img_five = view.findViewById(R.id.iv_publish_image_five);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(0), img_one_five);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(1), img_two_five);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(2), img_three_five);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(3), img_four_five);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(4), img_five);
                        setBrowserListener(domain.pictureUrls, img_one_five, img_two_five, img_three_five, img_four_five, img_five);
                        break;
                    case 6:
                        view = LayoutInflater.from(ct).inflate(R.layout.community_item_follows_header_six, null);
                        ImageView img_one_six = view.findViewById(R.id.iv_publish_image);
                        ImageView img_two_six = view.findViewById(R.id.iv_publish_image_two);
                        ImageView img_three_six = view.findViewById(R.id.iv_publish_image_three);
                        ImageView img_four_six = view.findViewById(R.id.iv_publish_image_four);
                        ImageView img_five_six = view.findViewById(R.id.iv_publish_image_five);
                        ImageView img_six = view.findViewById(R.id.iv_publish_image_six);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(0), img_one_six);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(1), img_two_six);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(2), img_three_six);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(3), img_four_six);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(4), img_five_six);
                        GlideUtil.loadImageView(ct, domain.pictureUrls.get(5), img_six);
                        setBrowserListener(domain.pictureUrls, img_one_six, img_two_six, img_three_six, img_four_six, img_five_six, img_six);
                        break;
                }
            }
            // These ids are looked up in whichever layout was chosen above, so each header layout
            // is expected to contain all of them.
            ImageView headImg = view.findViewById(R.id.iv_user_head);
            TextView userName = view.findViewById(R.id.tv_user_name);
            TextView publishTime = view.findViewById(R.id.tv_publish_time);
            LinearLayout titleLayout = view.findViewById(R.id.ll_dynamic_title);
            TextView publishTitle = view.findViewById(R.id.tv_publish_title);
            LinearLayout zanLayout = view.findViewById(R.id.ll_zan_layout);
            ImageView zanIcon = view.findViewById(R.id.iv_zan_icon);
            TextView likeText = view.findViewById(R.id.tv_like_statu);
            TextView replyCount = view.findViewById(R.id.tv_reply_count);
            TextView commentCount = view.findViewById(R.id.tv_comment_count);
            LinearLayout messageLayout = view.findViewById(R.id.ll_message_layout);
            LinearLayout deleteLayout = view.findViewById(R.id.ll_delete_layout);
            TextView userSign = view.findViewById(R.id.tv_user_sign);
            TextView location = view.findViewById(R.id.tv_postion_checked);
            LinearLayout likeUserLayout = view.findViewById(R.id.ll_like_user_list);
            TextView likeUserCount = view.findViewById(R.id.tv_like_user_count);
            RelativeLayout likeList = view.findViewById(R.id.rl_like_user);
            // This local variable hides the comment list field. Inside this method it means the
            // horizontal strip of liker avatars.
            RecyclerView recyclerView = view.findViewById(R.id.recycle_like_user);
            GlideUtil.loadCircleView(ct, AppConfig.getImageUrlThumb(domain.userPhoto), R.drawable.community_icon_patient_head, headImg);
            userName.setText(domain.userName);
            publishTime.setText(domain.createdTimeDisplay);
            // Tapping the post author's avatar or the author's name both lead to the author's
            // home.
            setNavToUserCenter(headImg, domain);
            setNavToUserCenter(userName, domain);
            if (!TextUtils.isEmpty(domain.description)) {
                userSign.setVisibility(View.VISIBLE);
                userSign.setText(domain.description);
            } else {
                userSign.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(domain.position)) {
                location.setVisibility(View.VISIBLE);
                location.setText(domain.position);
            } else {
                location.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(domain.dynamicContent)) {
                titleLayout.setVisibility(View.VISIBLE);
                publishTitle.setText(domain.dynamicContent);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            // The message icon opens the keyboard but leaves replyId as it is. With no comment
            // targeted, the comment goes to the post.
            messageLayout.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    showInput();
                }
            });

            // The delete option is shown and wired only when isDelete is 1.
            if (domain.isDelete == 1) {
                deleteLayout.setVisibility(View.VISIBLE);
                deleteLayout.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        showDelDynamicDialog(domain);
                    }
                });
            } else {
                deleteLayout.setVisibility(View.GONE);
            }
            commentCount.setVisibility(View.VISIBLE);


            // For example, replyCount 3 gives "3条全部评论" (all 3 comments), the "say something"
            // placeholder, and "(3)" beside the reply icon. A count of 0 gives "暂无评论" (no comments
            // yet), the "be the first" placeholder, and hides the counter.
            if (domain.replyCount > 0) {
                commentCount.setText(domain.replyCount + "条全部评论");
                editComment.setHint("说点什么吧");
            } else {
                commentCount.setText("暂无评论");
                editComment.setHint("抢第一个沙发");
            }

            if (domain.replyCount > 0) {
                replyCount.setVisibility(View.VISIBLE);
                replyCount.setText("(" + domain.replyCount + ")");
            } else {
                replyCount.setVisibility(View.GONE);
            }

            // hasLiked picks both the thumb icon and the color of the like count.
            if (domain.hasLiked) {
                zanIcon.setImageResource(R.drawable.community_btn_weidianzan_pressed);
                likeText.setTextColor(Color.parseColor(unLikeColor));
            } else {
                zanIcon.setImageResource(R.drawable.community_btn_weidianzan_normal);
                likeText.setTextColor(Color.parseColor(likedColor));
            }

            // The empty-string prefix turns the int into text. setText with a plain int would be
            // read as a string resource id.
            likeText.setText("" + domain.likeCount);

            // The liker strip appears only when there are liker avatars. Its caption "N人赞了" (N
            // people liked this) uses likeCount, not the number of avatars.
            if (domain.answererPhotos != null && domain.answererPhotos.size() > 0) {
                likeUserLayout.setVisibility(View.VISIBLE);
                likeUserCount.setText(domain.likeCount + "人赞了");
                likeList.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        navToLikeUser();
                    }
                });
                RecyclerViewUtils.setHorizontalLinearLayout(ct, recyclerView);
                recyclerView.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.community_item_like_user_head, domain.answererPhotos) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        ImageView headImg = helper.getView(R.id.iv_user_head);
                        GlideUtil.loadCircleView(ct, AppConfig.getImageUrlThumb(item), R.drawable.community_icon_patient_head, headImg);
                    }
                });
                // A tap on any avatar in the strip opens the full liker list, the same as tapping
                // the caption row.
                recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
                        navToLikeUser();
                    }
                });
            } else {
                likeUserLayout.setVisibility(View.GONE);
            }

            zanLayout.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // The like tap is ignored until a response has supplied likeAction. A
                    // successful like reloads the whole detail through responseLiked.
                    if (likeAction != null) {
                        mPresenter.clickLike(likeAction, domain);
                    }
                }
            });

            // Removes the previous header first, so repeated loads replace it instead of stacking
            // headers above the comments.
            if (adapter.getHeaderLayout() != null) {
                adapter.removeAllHeaderView();
            }
            adapter.addHeaderView(view);
        }
    }

    /**
     * Gives each view a tap that opens the photo browser on the full URL list, starting at that
     * view's index. For example, tapping the second of three images passes extra_position 1.
     */
    private void setBrowserListener(final ArrayList<String> list, View... views) {

        for (int i = 0; i < views.length; i++) {

            // Copies the loop index into a final variable so each listener keeps its own index.
            final int position = i;
            views[i].setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    view.getTag();
                    // The URL list travels under "EXTRA_FLAG" and the start index under
                    // "extra_position", with fade-in and fade-out transitions.
                    ARouter.getInstance().build("/common/photo_browser").withStringArrayList("EXTRA_FLAG", list).withInt("extra_position", position).withTransition(R.anim.common_fade_in,R.anim.common_fade_out).navigation();
                }
            });
        }
    }


    /**
     * Does the same as the comment-avatar tap, but navigation goes through the presenter. isDelete
     * == 1 becomes true, and any other value becomes false.
     */
    private void setNavToUserCenter(View view, final NewestDynamicDomain item) {
        view.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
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
    }

    /**
     * 点赞用户列表
     */
    private void navToLikeUser() {
        // Opens the liker list with the label "点赞" (likes) and likeListAction. The action extra is
        // null if no response has supplied "community.like.dynamic".
        Intent intent = new Intent(ct, AddFriendsActivity.class);
        intent.putExtra("EXTRA_FLAG1", "点赞");
        intent.putExtra("EXTRA_ACTIONDOMAIN", likeListAction);
        startActivity(intent);
    }


    private void showDelDynamicDialog(final NewestDynamicDomain deleteDomain) {
        DialogUtil.getDeleteDialog(ct, "确定删除？", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete action is looked up when the user confirms. If the post has no
                // "community.dynamic.delete" action, confirming does nothing.
                ActionDomain actionDomain = RelComm.getLinkDomian(deleteDomain.actions, "community.dynamic.delete");
                if (actionDomain != null) {
                    mPresenter.deleteDynamic(actionDomain);
                }
            }
        });
    }

    @Override
    public String getDynamicId() {
        // Returns "" before the first response has set resultDomain.
        return resultDomain != null ? resultDomain.id : "";
    }

    @Override
    public String getReplyContent() {
        // Returns the raw field text without trimming. commentSuccess clears the field after a
        // successful post.
        return editComment.getText().toString();
    }


    @Override
    public String getCommentId() {
        return replyId;
    }

    @Override
    public void responseDeleteReply() {
        // The guard only skips when the list is empty. The row removed is the one whose id was
        // stored when the delete was confirmed, and the header's replyCount is decremented along
        // with it.
        if (commentList != null && commentList.size() > 0) {
            // If the deleted comment is no longer in the list, the search returns -1 and nothing
            // is removed. The toast and the refresh still run.
            deleteReplyPosition = findReplyPosition(deleteReplyId);
            if (deleteReplyPosition >= 0) {
                commentList.remove(deleteReplyPosition);
                // Lowering replyCount keeps the placeholder chosen by hideInput in step with the
                // list until the reload brings fresh numbers.
                resultDomain.replyCount--;
                adapter.notifyDataSetChanged();
            }
        }
        ToastUtil.showTost(ct, "删除成功");

        // The refresh indicator is switched on; the reload brings the server's list.
        swipeLayout.setRefreshing(true);
    }

    private int findReplyPosition(String id) {
        // Searches linearly by id and returns the first match. TextUtils.equals treats two nulls
        // as equal, so a null deleteReplyId would match a comment whose id is also null.
        for (int i = 0; i < commentList.size(); i++) {
            if (TextUtils.equals(commentList.get(i).id, id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void responseDeleteDynamic() {
        // Broadcasts an empty ReplyDomain on both list topics, then closes the screen because the
        // post no longer exists.
        ToastUtil.showTost(ct, "删除成功");
        notifyPrePageList(new ReplyDomain());
        finish();
    }

    @Override
    public void responseLiked() {
        // After a like, the whole detail is reloaded rather than the count being patched, so the
        // header is rebuilt with the server's hasLiked and likeCount.
        mPresenter.getCommentList(detailAction);
    }

    @Override
    public void commentSuccess(NewestDynamicDomain domain) {
        // Order matters here. hideInput clears replyId and resets the placeholder, then the field
        // is emptied, then onRefresh reloads so the new comment appears.
        hideInput();
        editComment.setText("");
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Keeps load-more off on every refresh, the same as in initView.
        swipeLayout.setLoadMoreEnabled(false);
        // The reload ends in responseResult, which also stops the refresh spinner.
        mPresenter.getCommentList(detailAction);
    }


    private void notifyPrePageList(Object object) {
        // Posts to both list topics. Receivers get a NewestDynamicDomain after a load, and a new,
        // empty ReplyDomain after the post is deleted.
        mRxManager.post("refresh_community_dynamic_list", object);
        mRxManager.post("refresh_my_dynamic_list", object);
    }
}
