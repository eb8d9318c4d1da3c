/*
 * Shows one community post with its replies and lets the user comment, answer a reply or delete a
 * reply. initView reads an ActionDomain from the intent and asks the presenter for the post.
 * responseResult copies the replies into commentList, which the adapter renders, rebuilds the post
 * header and picks out the action used to send comments. Sending, deleting and reloading all go
 * through the presenter, which reads the typed text, post id and target reply id through the
 * getters and calls back into commentSuccess, responseDeleteReply or responseResult. replyId is
 * shared state: reply taps set it and hideInput clears it, so a send goes to the post itself
 * unless a reply was chosen after the last hide.
 */
package cn.quateza.patient.community.view;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnRefreshListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.contract.HotDetailContract;
import cn.quateza.patient.community.model.HotDetailModel;
import cn.quateza.patient.community.presenter.HotDetailPresenter;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.InputUtil;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.ViewUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.community.HotDynamicDomain;
import com.quateza.patient.domainlib.community.ReplyDomain;

import java.util.ArrayList;

/**
 * Reached through ARouter at this path; callers must put an ActionDomain extra named
 * EXTRA_ACTIONDOMAIN, which every later load of the post reuses.
 */
@Route(path = "/community/hot_detail")
public class HotTopicDetailActivity extends BaseActivity<HotDetailPresenter, HotDetailModel> implements
        HotDetailContract.View, OnRefreshListener {
    @BindView(R.id.multiLayout)
    MultiStatusLayout multiLayout;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R.id.et_dynamic_comment)
    EditText editComment;
    @BindView(R.id.tv_dynamic_comment_button)
    TextView commentButton;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeToLoadLayout swipeLayout;
    /**
     * Created once in setAdapter and bound to commentList, so edits to that list appear after
     * notifyDataSetChanged; the post itself is the adapter's single header view.
     */
    private BaseQuickAdapter<ReplyDomain, BaseViewHolder> adapter;
    private ArrayList<ReplyDomain>commentList = new ArrayList<>();
    /**
     * Action taken from the intent that fetches the post and its replies; passed unchanged on the
     * first load, on pull to refresh and after a comment is sent.
     */
    private ActionDomain detailAction;
    /**
     * List handed to the photo browser; it is cleared and refilled with the one picture before
     * each launch.
     */
    private ArrayList<String>paths = new ArrayList<>();
    /**
     * Last post returned by the presenter; null until the first response, so getDynamicId returns
     * an empty string before then.
     */
    private HotDynamicDomain resultDomain;
    /**
     * Action for sending a comment, looked up under community.dynamic.reply in the post's actions;
     * while it is null the send button only shows a toast.
     */
    private ActionDomain commentAction;
    /**
     * Id of the reply being answered, or empty for a comment on the post; the presenter reads it
     * through getCommentId.
     */
    private String replyId = "";
    /**
     * The send button takes unLikeColor when showInput opens the keyboard and a fixed grey when
     * hideInput closes it.
     */
    private String likedColor = "#666666";
    private String unLikeColor = "#ff6972";
    /**
     * Index found in commentList when a delete succeeds; -1 when the stored id is no longer in the
     * list.
     */
    private int deleteReplyPosition;
    private String deleteReplyId;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_hottopic_detail;
    }

    @Override
    public void initView() {
        setStatusBarColor();
        tvTitleInfo.setText("动态详情");
        setLeftView(ivLeft, null);
        setMultiStatusView(multiLayout);
        // Only pull to refresh is enabled; each response replaces the whole reply list, so load
        // more stays off.
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnRefreshListener(this);
        // The loading state stays until responseResult calls showContentLayout.
        multiLayout.showLoading();
        detailAction = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        // The adapter must exist before the request, because responseResult calls addHeaderView
        // and notifyDataSetChanged on it.
        setAdapter();
        mPresenter.getCommentList(detailAction);
        initOnClickListener();
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    private void initOnClickListener(){
        commentButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The presenter builds the request from getReplyContent, getDynamicId and
                // getCommentId, so the reply target at the moment of the tap decides where the
                // comment goes.
                if (commentAction != null){
                    mPresenter.commitComment(commentAction);
                }else{
                    ToastUtil.showTost(ct, "评论异常，请稍后");
                }
            }
        });
        // Touching the list closes the keyboard and drops the reply target; returning false lets
        // the RecyclerView still scroll and handle taps.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
            public void afterTextChanged(Editable s) {
                // Only warns and does not trim the text; every further edit at 200 or more
                // characters shows the toast again.
                if (editComment.getText().toString().length() >= 200){
                    ToastUtil.showTost(ct, "最多评论200字");
                }
            }
        });
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    private void showInput(){
        InputUtil.onShowSoftInput(this);
        commentButton.setTextColor(Color.parseColor(unLikeColor));
    }

    /**
     * Ends reply mode: clearing replyId makes the next send a comment on the post, and the hint is
     * chosen from the last loaded post's replyCount, so a post with 0 replies gets the
     * first-comment prompt.
     */
    private void hideInput(){
        InputUtil.onHideInputSoftKeyboard(this);
        commentButton.setTextColor(Color.parseColor("#333333"));
        replyId = "";
        if (resultDomain != null && resultDomain.replyCount > 0){
            editComment.setHint("说点什么吧");
        }else{
            editComment.setHint("抢第一个沙发");
        }
    }

    @Override
    public void onBackPressed() {
        // Runs after the default back handling and still closes the keyboard and clears the reply
        // target.
        super.onBackPressed();
        hideInput();
    }

    /**
     * Called by the presenter with the post. commentList is replaced only when replyDtos is
     * non-null, so a null list keeps the old replies on screen; commentAction is updated only when
     * actions is non-empty, otherwise the previous one stays. The header is rebuilt before the
     * rows are redrawn.
     */
    @Override
    public void responseResult(HotDynamicDomain doMain) {
        showContentLayout();
        // Turns off the refresh indicator, whether it was started by a pull or by
        // responseDeleteReply.
        swipeLayout.setRefreshing(false);
        resultDomain = doMain;
        if (doMain.replyDtos != null){
            commentList.clear();
            commentList.addAll(doMain.replyDtos);
        }
        if (doMain.actions != null && doMain.actions.size() > 0){
            commentAction = RelComm.getLinkDomian(doMain.actions, "community.dynamic.reply");
        }
        if (resultDomain != null){
           addHeaderView(resultDomain);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The null check keeps a second call from replacing the adapter or the list it is bound to.
     */
    private void setAdapter() {
        RecyclerViewUtils.setVerticalLinearLayout(this, recyclerView);
        if (adapter == null){
            adapter = new BaseQuickAdapter<ReplyDomain, BaseViewHolder>(R.layout.community_item_detail_comment, commentList) {
                // Binds one reply row. Rows with isDelete equal to 1 get a delete button; other
                // rows get a reply button, and both that button and the quoted block start reply
                // mode. The quoted line is shown only when both targetName and targetContent are
                // non-empty.
                @Override
                protected void convert(BaseViewHolder helper, final ReplyDomain item) {
                    ImageView headImg = helper.getView(R.id.iv_user_head);
                    TextView userName = helper.getView(R.id.tv_user_name);
                    TextView publishTime = helper.getView(R.id.tv_publish_time);
                    TextView content = helper.getView(R.id.tv_detail_comment);
                    TextView commentReply = helper.getView(R.id.tv_comment_reply_content);
                    ImageView reply = helper.getView(R.id.iv_detail_reply);
                    LinearLayout layout = helper.getView(R.id.ll_comment_reply_layout);
                    GlideUtil.loadCircleView(ct, AppConfig.getImageUrlThumb(item.userPhoto), R.drawable.community_icon_patient_head, headImg);
                    userName.setText(item.userName);
                    publishTime.setText(item.replyTimeDisplay);
                    content.setText(item.content);
                    headImg.setOnClickListener(new OnNoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // The avatar opens the author's page only when the reply carries a
                            // community.user.home action; EXTRA_FLAG passes whether isDelete is 1.
                            ActionDomain domain = RelComm.getLinkDomian(item.actions, "community.user.home");
                            if (domain != null){
                                    if (item.isDelete == 1){
                                        ARouter.getInstance().build("/community/dynamic_center")
                                                .withSerializable("EXTRA_ACTIONDOMAIN",domain)
                                                .withBoolean("EXTRA_FLAG",true)
                                                .navigation();
                                    }else{
                                        ARouter.getInstance().build("/community/dynamic_center")
                                                .withSerializable("EXTRA_ACTIONDOMAIN",domain)
                                                .withBoolean("EXTRA_FLAG",false)
                                                .navigation();
                                    }
                            }
                        }
                    });
                    if (item.isDelete == 1){
                        reply.setImageResource(R.drawable.community_btn_delete_selector);
                        reply.setOnClickListener(new OnNoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                showDelCommentDialog(item);
                            }
                        });
                    }else{
                        reply.setImageResource(R.drawable.community_btn_reply_selector);
                        reply.setOnClickListener(new OnNoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                showInput();
                                editComment.setHint("回复"+item.userName+":");
                                // Setting replyId after showInput makes the next send answer this
                                // reply until hideInput clears it.
                                replyId = item.id;
                            }
                        });
                        layout.setOnClickListener(new OnNoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                showInput();
                                editComment.setHint("回复"+item.userName+":");
                                replyId = item.id;
                            }
                        });
                    }
                    if (!TextUtils.isEmpty(item.targetContent)&&!TextUtils.isEmpty(item.targetName)){
                        commentReply.setVisibility(View.VISIBLE);
                        SpannableString spannableString = new SpannableString("回复 "+ item.targetName +":" + item.targetContent);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#5B6FB3"));
                        // Only the two-character prefix before the space is colored; for a target
                        // named A the text is prefix, space, A, colon, then the quoted content,
                        // and the span 0 to 2 covers just the prefix.
                        spannableString.setSpan(span,0,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        commentReply.setText(spannableString);
                    }else{
                        commentReply.setVisibility(View.GONE);
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Asks for confirmation; the first listener does nothing, and the second starts the delete
     * only when the reply carries an action.
     */
    private void showDelCommentDialog(final ReplyDomain item){
        DialogUtil.getDeleteDialog(ct, "确定删除？", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.action != null){
                    // The id is stored before the request so responseDeleteReply can find the row
                    // again. A second delete before the answer overwrites it.
                    deleteReplyId = item.id;
                    mPresenter.deleteReply(item.action);
                }
            }
        });
    }

    /**
     * Inflates a fresh header each time and swaps it in. The picture is made square with both
     * sides set to ViewUtil.getWidth. For replyCount 3 the count shows 3 with a suffix and the
     * hint is the general prompt; for 0 it shows the no-comments text and the first-comment
     * prompt.
     */
    private void addHeaderView(final HotDynamicDomain domain) {
        if (domain != null) {
            View view = LayoutInflater.from(ct).inflate(R.layout.community_header_item_detail_hottopic, null);
            TextView content = view.findViewById(R.id.tv_content);
            ImageView publishImg = view.findViewById(R.id.iv_publish_image);
            TextView commentCount = view.findViewById(R.id.tv_comment_count);
            ViewGroup.LayoutParams paraOne = publishImg.getLayoutParams();
            paraOne.width = ViewUtil.getWidth(this);
            paraOne.height = ViewUtil.getWidth(this);
            publishImg.setLayoutParams(paraOne);
            GlideUtil.loadImageView(ct, domain.pictureUrl, publishImg);
            publishImg.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Tapping the picture first ends any reply in progress, then opens the photo
                    // browser on a one-item list at position 0.
                    hideInput();
                    paths.clear();
                    paths.add(domain.pictureUrl);
                    ARouter.getInstance().build("/common/photo_browser")
                            .withStringArrayList("EXTRA_FLAG", paths)
                            .withInt("extra_position", 0)
                            .withTransition(R.anim.common_fade_in, R.anim.common_fade_out)
                            .navigation();
                }
            });
            content.setText(domain.dynamicContent);
            commentCount.setVisibility(View.VISIBLE);
            if (domain.replyCount > 0){
                commentCount.setText(domain.replyCount + "条全部评论");
                editComment.setHint("说点什么吧");
            }else{
                commentCount.setText("暂无评论");
                editComment.setHint("抢第一个沙发");
            }

            // Removing the old header first keeps repeated loads from stacking headers.
            if (adapter.getHeaderLayout() != null){
                adapter.removeAllHeaderView();
            }
            adapter.addHeaderView(view);
        }
    }

    @Override
    public String getDynamicId() {
        return resultDomain != null ? resultDomain.id : "";
    }

    /**
     * Returns the text exactly as typed, without trimming.
     */
    @Override
    public String getReplyContent() {
        return editComment.getText().toString();
    }

    @Override
    public String getCommentId() {
        return replyId;
    }

    /**
     * The row is found again by stored id rather than by a saved position. When the id is not
     * found the list is left as it is, but the toast, the refresh indicator and the
     * refresh_community_dynamic_list event still happen; the indicator is turned off again by the
     * next responseResult.
     */
    @Override
    public void responseDeleteReply() {
        deleteReplyPosition = findReplyPosition(deleteReplyId);
        if (commentList != null && commentList.size() > 0 && deleteReplyPosition >= 0){
            commentList.remove(deleteReplyPosition);
            // The count is lowered on the stored post so hideInput picks its hint from the new
            // total; deleting the only reply takes it from 1 to 0 and brings back the
            // first-comment prompt.
            resultDomain.replyCount = resultDomain.replyCount - 1;
            adapter.notifyDataSetChanged();
        }
        ToastUtil.showTost(ct, "删除成功");
        swipeLayout.setRefreshing(true);
        mRxManager.post("refresh_community_dynamic_list", true);
    }

    /**
     * Linear scan by id; TextUtils.equals treats two nulls as equal, and a miss returns -1.
     */
    private int findReplyPosition(String id) {
        for (int i = 0; i < commentList.size(); i++) {
            if (TextUtils.equals(commentList.get(i).id, id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * After a successful send it leaves reply mode, empties the box, reloads the post so the new
     * comment appears and posts the same refresh event as a delete.
     */
    @Override
    public void commentSuccess(){
        hideInput();
        editComment.setText("");
        mPresenter.getCommentList(detailAction);
        mRxManager.post("refresh_community_dynamic_list", true);
    }

    public void share() {
    }

    /**
     * Pull to refresh reloads the whole post with the original action and switches load more off
     * again.
     */
    @Override
    public void onRefresh() {
        swipeLayout.setLoadMoreEnabled(false);
        mPresenter.getCommentList(detailAction);
    }
}
