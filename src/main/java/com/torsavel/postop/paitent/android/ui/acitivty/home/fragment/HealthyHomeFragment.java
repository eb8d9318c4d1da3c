/*
 * Renders the health home tab from one home-data object: a selected-articles strip, an ad banner,
 * a rolling notice strip, today's sport target ring with its action videos and completed-item
 * figures, and a to-do task list. The data arrives as a fragment argument at start and again
 * through the refresh_healthy_home bus event, and each time responseHttp hands it to one setter
 * per section, which hides its section when the data is empty. The three list adapters are built
 * on first data and afterwards only receive new data, so decorations and touch listeners are
 * attached once. Navigation goes either through ARouter paths or to the parent HealthyFragment's
 * presenter.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideRoundTransformUtil;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnRefreshListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.DensityUtils;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.resource.utils.UnitUtil;
import cn.quateza.patient.sport.common.widget.CircleProgressView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.quateza.patient.domainlib.app.CommHomeDomain;
import com.quateza.patient.domainlib.app.CommonNoticeDomain;
import com.quateza.patient.domainlib.app.CompleteDataDomain;
import com.quateza.patient.domainlib.app.ResultAdvDomain;
import com.quateza.patient.domainlib.app.TodoTaskDomain;
import com.quateza.patient.domainlib.sport.FitnessVideoDomain;
import com.quateza.patient.domainlib.sport.NutritiousMealsDomain;
import com.quateza.patient.domainlib.sport.SportTodayTargetDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.home.HealthSelectedContentDomain;
import com.torsavel.postop.paitent.android.newframwork.common.OriginalHomeDomain;
import com.torsavel.postop.paitent.android.ui.widgets.banner.SimpleImageBanner;
import com.torsavel.postop.paitent.android.ui.widgets.banner.SimpleTipsBanner;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Registered under a route path so it can be created through ARouter; initView expects a
 * serialized CommHomeDomain argument under EXTRA_OBJECT.
 */
@Route(path = "/app/health_home")
public class HealthyHomeFragment extends BaseFragment implements OnRefreshListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_home_healthy)
    View ll_home_healthy;
    @BindView(R.id.tv_selectedContent)
    TextView tvSelectedContent;
    @BindView(R.id.tv_meal_title)
    TextView tvMealTitle;
    @BindView(R.id.swipeLayout)
    SwipeToLoadLayout swipeLayout;
    @BindView(R.id.tips)
    SimpleTipsBanner tips;
    @BindView(R.id.banner)
    SimpleImageBanner banner;
    @BindView(R.id.circleProgress)
    CircleProgressView circleProgress;
    @BindView(R.id.tv_target_title)
    TextView tv_target_title;
    @BindView(R.id.rl_circle)
    View rl_circle;
    @BindView(R.id.tv_r1_title)
    TextView tv_r1_title;
    @BindView(R.id.tv_r1_desc)
    TextView tv_r1_desc;
    @BindView(R.id.ll_title_r1)
    View ll_title_r1;
    @BindView(R.id.rl_detail_r1)
    View rl_detail_r1;
    @BindView(R.id.recycler_actions)
    RecyclerView recycler_actions;
    @BindView(R.id.tv_circle_title)
    TextView tv_circle_title;
    @BindView(R.id.tv_bottom_title)
    TextView tv_bottom_title;
    @BindView(R.id.tv_circle_value)
    TextView tv_circle_value;
    @BindView(R.id.tv_current_bottom_value)
    TextView tv_current_bottom_value;
    @BindView(R.id.tv_round_1)
    TextView tv_round_1;
    @BindView(R.id.tv_round_2)
    TextView tv_round_2;
    @BindView(R.id.tv_value_1)
    TextView tv_value_1;
    @BindView(R.id.tv_value_2)
    TextView tv_value_2;
    @BindView(R.id.iv_icon_1)
    ImageView iv_icon_1;
    @BindView(R.id.iv_icon_2)
    ImageView iv_icon_2;
    @BindView(R.id.tv_key_1)
    TextView tv_key_1;
    @BindView(R.id.tv_key_2)
    TextView tv_key_2;
    @BindView(R.id.tv_r2_title)
    TextView tv_r2_title;
    @BindView(R.id.tv_doctor_warm)
    TextView tv_doctor_warm;
    @BindView(R.id.tv_dw_more)
    TextView tv_dw_more;
    @BindView(R.id.recycler_task)
    RecyclerView recycler_task;
    @BindView(R.id.tv_start)
    TextView tvStart;

    /**
     * Null until the first non-empty article list arrives, then reused through setNewData rather
     * than rebuilt.
     */
    private BaseQuickAdapter<HealthSelectedContentDomain, BaseViewHolder> adapter;
    /**
     * Latest home data; replaced from DataComm's cached copy whenever refresh_healthy_home fires.
     */
    private CommHomeDomain homeDomain;
    /**
     * The video and task adapters follow the same rule as the article adapter: created lazily on
     * first data, then only fed new lists.
     */
    private BaseQuickAdapter<FitnessVideoDomain, BaseViewHolder> videoAdapter;
    private BaseQuickAdapter<TodoTaskDomain, BaseViewHolder> taskAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.app_include_home_healthy;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        // A pull-down gesture calls onRefresh on this fragment.
        swipeLayout.setOnRefreshListener(this);
        // getArguments() must not be null here, so the fragment has to be started with its initial
        // data under EXTRA_OBJECT.
        homeDomain = (CommHomeDomain) getArguments().getSerializable("EXTRA_OBJECT");
        // The event payload is ignored; the event only signals that DataComm holds newer data,
        // which is then rendered through the same path as the first load.
        mRxManager.on("refresh_healthy_home", new Action1<Object>() {
            @Override
            public void call(Object integer) {
                homeDomain = DataComm.getHomeDomain();
                responseHttp(homeDomain);
            }
        });
        // Lets the handler of the refresh request show or stop the spinner; nothing else in this
        // class clears it.
        mRxManager.on("refresh_healthy_home_top", new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                swipeLayout.setRefreshing(aBoolean);
            }
        });
        // Target click and fonts are set up once here, because responseHttp may run many times and
        // does not repeat them.
        initTargetClick();
        setTypeface();
        responseHttp(homeDomain);
    }

    private void setTypeface() {
        // Loaded from the app assets; only the three numeric value fields get this font.
        Typeface tf = Typeface.createFromAsset(ct.getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        tv_circle_value.setTypeface(tf);
        tv_value_1.setTypeface(tf);
        tv_value_2.setTypeface(tf);
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Each setter handles its own section independently. The object is round-tripped through JSON
     * into OriginalHomeDomain so the article and banner setters can read it as that type; only
     * fields whose JSON names match are carried over.
     */
    public void responseHttp(final CommHomeDomain resultDomain) {
        setRlMeal(resultDomain.nutritiousMeal);
        String json = GsonUtil.toJson(resultDomain);
        OriginalHomeDomain baseDomain = GsonUtil.toDomain(json, OriginalHomeDomain.class);
        setGreatContent(baseDomain);
        setBanner(baseDomain);
        setSportData(resultDomain);
        setTips(resultDomain.notices);
        setDoctorWarm(resultDomain.tasks, resultDomain.fupDescription);
    }

    private void setGreatContent(OriginalHomeDomain domain) {
        // An empty list hides both the heading and the strip.
        if (domain.choiceArticles.isEmpty()) {
            tvSelectedContent.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvSelectedContent.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            // The first non-empty data builds the adapter and its listeners; later calls only swap
            // the list.
            if (adapter == null) {
                setAdapter(domain);
            } else {
                adapter.setNewData(domain.choiceArticles);
            }
        }
    }

    private void setBanner(OriginalHomeDomain domain) {
        // Scrolling is paused before hiding so the hidden banner stops paging.
        if (domain.advertisementDtos == null || domain.advertisementDtos.isEmpty()) {
            banner.pauseScroll();
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            // The click listener is registered again on every call so it indexes into this call's
            // list.
            setBannerItemClick(domain.advertisementDtos);
            // An existing pager adapter means the banner was already started, so only its data is
            // replaced and refreshed; otherwise the first data also starts auto-scroll.
            if (banner.getViewPager().getAdapter() != null) {
                banner.setSource(domain.advertisementDtos);
                banner.getViewPager().getAdapter().notifyDataSetChanged();
            } else {
                banner.setSource(domain.advertisementDtos).startScroll();
            }
        }
    }

    private void setSportData(final CommHomeDomain resultDomain) {
        circleProgress.beginContinue(false);
        circleProgress.setInterpolator(new AccelerateInterpolator());
        if (resultDomain.todaySportTarget != null) {
            // Called as the ring animates; value is treated as a percentage and mapped back onto
            // the target's own units for the centre label.
            circleProgress.setOnValueChangeListener(new CircleProgressView.OnValueChangeListener() {
                @Override
                public void onValueChange(float value) {
                    // For example, with targetValue 8000 and an animated value of 25, tempValue is
                    // 0.25 and dstValue is 2000; the int cast drops any fraction.
                    float tempValue = (float) value / 100;
                    int dstValue = (int) ((float) resultDomain.todaySportTarget.targetValue * tempValue);
                    // When the animation reaches the completed rate, the exact completedValue is
                    // shown, so the final label does not carry the truncation from above.
                    if (value == resultDomain.todaySportTarget.completedRate) {
                        dstValue = resultDomain.todaySportTarget.completedValue;
                    }
                    // goalType 1 and 4 are shown as seconds converted to minutes, 3 as metres
                    // converted to kilometres, and any other type as the plain integer.
                    if (resultDomain.todaySportTarget.goalType == 1 || resultDomain.todaySportTarget.goalType == 4) {
                        tv_circle_value.setText(TimeUtil.secondToMins(dstValue));
                    } else {
                        if (resultDomain.todaySportTarget.goalType == 3) {
                            tv_circle_value.setText(UnitUtil.meterToKM(dstValue));
                        } else {
                            tv_circle_value.setText(dstValue + "");
                        }
                    }
                }
            });
            tv_target_title.setText(resultDomain.todaySportTarget.targetDescriptionV47);
            tv_circle_title.setText(resultDomain.todaySportTarget.titleInsideCircle);
            circleProgress.setmValue(resultDomain.todaySportTarget.completedRate);
            setFitnessSport(resultDomain.todaySportTarget);
            // Without a sport target, the ring labels, action videos and completed items are not
            // touched on this call.
            setCompleteList(resultDomain);
        }
        // The bottom value is independent of the sport target; a completed rate of 35 is shown as
        // "35%".
        if (resultDomain.heartLungCapacityReserve != null) {
            circleProgress.setBottomValue(resultDomain.heartLungCapacityReserve.completedRate);
            tv_current_bottom_value.setText(resultDomain.heartLungCapacityReserve.completedRate + "%");
            tv_bottom_title.setText(resultDomain.heartLungCapacityReserve.title);
        }
    }

    private void setCompleteList(final CommHomeDomain resultDomain) {
        // Only the first two entries fill the two fixed slots; extra entries are ignored, and with
        // a single entry the second slot is not updated.
        if (resultDomain.todaySportTarget.completeList != null && resultDomain.todaySportTarget.completeList.size() > 0) {

            CompleteDataDomain dataDomain1 = resultDomain.todaySportTarget.completeList.get(0);
            GlideUtil.loadImageView(BaseApplication.getAppContext(), dataDomain1.picUrl, iv_icon_1);
            tv_value_1.setText(dataDomain1.completedValue);
            // The unit, when present, is appended directly after the description with no
            // separator.
            tv_key_1.setText(dataDomain1.description + (TextUtils.isEmpty(dataDomain1.unit) ? "" : dataDomain1.unit));
            if (resultDomain.todaySportTarget.completeList.size() > 1) {

                CompleteDataDomain dataDomain2 = resultDomain.todaySportTarget.completeList.get(1);
                GlideUtil.loadImageView(BaseApplication.getAppContext(), dataDomain2.picUrl, iv_icon_2);

                tv_value_2.setText(dataDomain2.completedValue);
                tv_key_2.setText(dataDomain2.description + (TextUtils.isEmpty(dataDomain2.unit) ? "" : dataDomain2.unit));
            }
        }
    }

    private void setFitnessSport(final SportTodayTargetDomain todaySportTarget) {
        // With videos, the action section is shown and the target section is numbered 2; without
        // them, the action section is hidden and the target section becomes 1.
        if (todaySportTarget.fitnessVideoDtoList != null && todaySportTarget.fitnessVideoDtoList.size() > 0) {
            ll_title_r1.setVisibility(View.VISIBLE);
            rl_detail_r1.setVisibility(View.VISIBLE);
            tv_r1_title.setText(todaySportTarget.actionListTitle);
            // actionCompleteProgress is parsed as HTML, so its tags render as styled text.
            tv_r1_desc.setText(Html.fromHtml(todaySportTarget.actionCompleteProgress));
            tv_round_2.setText("2");
            tv_r1_title.setText(todaySportTarget.actionListTitle);
            setFitnessVideo(todaySportTarget);
        } else {
            tv_round_2.setText("1");
            ll_title_r1.setVisibility(View.GONE);
            rl_detail_r1.setVisibility(View.GONE);
        }
        tv_r2_title.setText(todaySportTarget.targetTitle);
    }

    // 设置视频播放
    private void setFitnessVideo(final SportTodayTargetDomain todaySportTarget) {
        // Reusing the adapter keeps the decoration and touch listener below from being added again
        // on every refresh.
        if (videoAdapter != null) {
            videoAdapter.setNewData(todaySportTarget.fitnessVideoDtoList);
        } else {
            recycler_actions.setFocusable(false);
            // Adds a 10dp left gap before every item except the first, so the strip starts flush
            // with its edge.
            recycler_actions.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildLayoutPosition(view);
                    if (position != 0) {
                        outRect.left = DensityUtils.dp2px(ct, 10);
                    }
                }
            });
            RecyclerViewUtils.setHorizontalLinearLayout(ct, recycler_actions);
            videoAdapter = new BaseQuickAdapter<FitnessVideoDomain, BaseViewHolder>(R.layout.app_item_healthy_video, todaySportTarget.fitnessVideoDtoList) {
                @Override
                protected void convert(BaseViewHolder helper, FitnessVideoDomain item) {
                    // The completion overlay follows each video's finished flag.
                    helper.setVisible(R.id.rl_complete, item.finished);
                    ImageView ivRound = helper.getView(R.id.iv_round);
                    // Covers are drawn with 8dp rounded corners.
                    Glide.with((Context) ct).load(item.coverImageUrl).crossFade()
                            .bitmapTransform(new GlideRoundTransformUtil(ct, DensityUtils.dp2px(ct, 8)))
                            .into(ivRound);
                }
            };
            recycler_actions.setAdapter(videoAdapter);
            recycler_actions.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The cast requires the adapter's list to be an ArrayList, otherwise the
                    // click throws ClassCastException. The list is read from the adapter's current
                    // data, so it follows setNewData updates.
                    ARouter.getInstance().build("/app/video_preview")
                            .withInt("extra_current_position", position)
                            .withSerializable("EXTRA_VIDEO_LIST", (ArrayList<FitnessVideoDomain>) adapter.getData())
                            .navigation(ct);
                }
            });
        }

    }

    private void setTips(final List<CommonNoticeDomain> tipList) {
        // A null or empty list hides the strip and pauses its scrolling.
        if (tipList == null) {
            tips.pauseScroll();
            tips.setVisibility(View.GONE);
        } else {
            if (tipList.size() == 0) {
                tips.pauseScroll();
                tips.setVisibility(View.GONE);
            } else {
                tips.setVisibility(View.VISIBLE);
                // Once the pager has an adapter, only the data is replaced and refreshed. The click
                // listener is replaced on every call so it indexes into the current list.
                if (tips.getViewPager().getAdapter() != null) {
                    tips.setSource(tipList);
                    tips.getViewPager().getAdapter().notifyDataSetChanged();
                } else {
                    tips.setSource(tipList).startScroll();
                }
                tips.setOnItemClickL(new BaseBanner.OnItemClickL() {

                    @Override
                    public void onItemClick(int position) {
                        // Picks the first action whose rel is not portal.notice.ignore; if no
                        // action qualifies, null is passed to goTips.
                        CommonNoticeDomain tipDomain = tipList.get(position);
                        ActionDomain ignoreActionDomain = null;
                        List<ActionDomain> actions = tipDomain.actions;
                        for (ActionDomain domain : actions) {
                            if (!"portal.notice.ignore".equals(domain.rel)) {
                                ignoreActionDomain = domain;
                                break;
                            }
                        }
                        // Only a HealthyFragment parent handles the tap; under any other parent
                        // the tap does nothing.
                        Fragment fragment = getParentFragment();
                        if (fragment instanceof HealthyFragment) {
                            ((HealthyFragment) fragment).mPresenter.goTips(ignoreActionDomain);
                        }
                    }
                });
            }
        }
    }

    private void setBannerItemClick(final List<ResultAdvDomain> advertisementDtos) {
        banner.setOnItemClickL(new BaseBanner.OnItemClickL() {

            @Override
            public void onItemClick(int position) {
                // Uses the list captured at registration, which setBanner replaces on every call.
                if (advertisementDtos != null && !advertisementDtos.isEmpty()) {
                    ActionDomain actionDomain = new ActionDomain();
                    // The ad's link becomes the href of a web page action with empty text, and the
                    // ad's share data is passed alongside it.
                    actionDomain.href = advertisementDtos.get(position).linkUrl;
                    actionDomain.text = "";
                    ARouter.getInstance().build("/common/webactivity")
                            .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                            .withSerializable(CommUtil.EXTRA_DOMAIN, advertisementDtos.get(position).shareDomain)
                            .navigation(ct);
                }
            }
        });
    }

    private void setAdapter(OriginalHomeDomain originalHomeDomain) {
        recyclerView.setFocusable(false);
        RecyclerViewUtils.setHorizontalLinearLayout(ct, recyclerView);
        adapter = new BaseQuickAdapter<HealthSelectedContentDomain, BaseViewHolder>(R.layout.health_selected_content_item, originalHomeDomain.choiceArticles) {
            @Override
            protected void convert(BaseViewHolder helper, HealthSelectedContentDomain item) {
                helper.setText(R.id.tv_title, item.title);
                // Summaries longer than ten characters are cut by handleText.
                helper.setText(R.id.tv_content, handleText(item.summary));

                ImageView image = helper.getView(R.id.image);
                // Null or empty URLs are normalised to an empty string before loading, and the
                // gray colour and the default icon are passed as placeholders.
                GlideUtil.loadImageView(ct, TextUtils.isEmpty(item.pictureUrl) ? "" : item.pictureUrl, image, R.color.res_gray_9);
                GlideUtil.loadCircleImageView(ct, TextUtils.isEmpty(item.iconUrl) ? "" : item.iconUrl, R.drawable.icon_selected_content_default, (ImageView) helper.getView(R.id.iv_head));
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter's current data, so positions match after
                // setNewData. Only the first action is opened, and its text is overwritten with a
                // fixed label on the item's own object, so the change stays in the list.
                List<ActionDomain> actions = (List<ActionDomain>) ((HealthSelectedContentDomain) adapter.getData().get(position)).actions;
                if (actions != null && !actions.isEmpty()) {
                    ActionDomain actionDomain = actions.get(0);
                    actionDomain.text = "精选内容";
                    ARouter.getInstance().build("/common/webactivity")
                            .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain).
                            navigation(ct);
                }
            }
        });
    }

    /**
     * Keeps at most ten characters and appends an ellipsis: a 13-character summary becomes its
     * first ten characters plus "...", a 10-character one is unchanged, and null becomes "".
     */
    private String handleText(String text) {
        String result;
        if (text == null) {
            result = "";
        } else {
            int length = text.length();
            if (length > 10) {
                result = text.substring(0, 10) + "...";
            } else {
                result = text;
            }
        }
        return result;
    }

    /**
     * Lets other code trigger the start-sport action as if tv_start were tapped; the tap goes
     * through onViewClicked to the parent presenter.
     */
    public void clickGoSport() {
        tvStart.callOnClick();
    }

    /**
     * Only the meal heading is toggled; the meal data itself is not rendered here.
     */
    private void setRlMeal(NutritiousMealsDomain nutritiousMealsDomain) {
        if (nutritiousMealsDomain == null) {
            tvMealTitle.setVisibility(View.GONE);
        } else {
            tvMealTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Butter Knife binds both views to this handler, and the switch tells them apart by id.
     */
    @OnClick({R.id.rl_circle, R.id.tv_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_start:
                Fragment fragment = getParentFragment();
                if (fragment instanceof HealthyFragment) {
                    ((HealthyFragment) fragment).mPresenter.goSport();
                }
                break;
            case R.id.rl_circle:
                ARouter.getInstance().build("/blur/sportStatistic").navigation(ct);
                break;
        }
    }

    private void initTargetClick() {
        // Resolved once when the view is built, so later data refreshes do not change it; if no
        // action exists, taps on the title do nothing.
        final ActionDomain actionDomain = DataComm.getActionFromRoot(ct, RelComm.SPORT_TODAY_GOAL_DETAIL);
        tv_target_title.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (actionDomain != null) {
                    ARouter.getInstance().build("/sport/supernatant")
                            .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                            .navigation(ct);
                }
            }
        });
    }

    private void setDoctorWarm(final List<TodoTaskDomain> taskList, String fupDescription) {
        // With tasks, the heading, the list and a "more" link whose text is HTML from
        // fupDescription are shown; with a null or empty list, all three are hidden.
        if (taskList != null && taskList.size() > 0) {
            tv_doctor_warm.setVisibility(View.VISIBLE);
            recycler_task.setVisibility(View.VISIBLE);
            tv_dw_more.setVisibility(View.VISIBLE);
            tv_dw_more.setText(Html.fromHtml(fupDescription));
            if (taskAdapter != null) {
                taskAdapter.setNewData(taskList);
            } else {
                recycler_task.setFocusable(false);
                RecyclerViewUtils.setNoScrollLinearLayout(ct, recycler_task);
                taskAdapter = new BaseQuickAdapter<TodoTaskDomain, BaseViewHolder>(R.layout.app_item_healthy_task, taskList) {
                    @Override
                    protected void convert(BaseViewHolder helper, TodoTaskDomain item) {
                        helper.setText(R.id.tv_text, item.title)
                                .setImageUrlWithGilde(ct, R.id.iv_icon, item.pictureUrl);
                    }
                };
                recycler_task.setAdapter(taskAdapter);
                // Every task row opens the same to-do list no matter which row was tapped, just
                // like the more link.
                recycler_task.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Fragment fragment = getParentFragment();
                        if (fragment instanceof HealthyFragment) {
                            ((HealthyFragment) fragment).mPresenter.goToDoList();
                        }
                    }
                });
                // Registered only when the adapter is first built; later refreshes change only the
                // link's text.
                tv_dw_more.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Fragment fragment = getParentFragment();
                        if (fragment instanceof HealthyFragment) {
                            ((HealthyFragment) fragment).mPresenter.goToDoList();
                        }
                    }
                });

            }
        } else {
            tv_doctor_warm.setVisibility(View.GONE);
            recycler_task.setVisibility(View.GONE);
            tv_dw_more.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll resumes when the page returns and pauses again in onStop, so the strips do
        // not page while hidden.
        tips.goOnScroll();
        banner.goOnScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        tips.pauseScroll();
        banner.pauseScroll();
    }

    @Override
    public void onRefresh() {
        // Only posts a reload request on the bus; fresh data comes back through
        // refresh_healthy_home and the spinner through refresh_healthy_home_top.
        mRxManager.post("refresh_home_rightnow", "");
    }
}
