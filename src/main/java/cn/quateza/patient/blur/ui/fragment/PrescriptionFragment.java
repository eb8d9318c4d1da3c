/*
 * Shows a patient's prescription screen: a profile header, a horizontal list of doctor group
 * chats, a list of medical schemes and a sport plan made of training items and fitness videos.
 * Data arrives as a CommRecipeDomain, first from the fragment arguments set by newInstance and
 * later from the "refresh_healthy_practice" RxManager event. Each arrival goes through setData,
 * which clears the four backing lists, refills them in place, notifies or creates the adapters,
 * switches sections between content and empty states, and then rebinds the click listeners to the
 * new domain. Pull-to-refresh only posts "refresh_home_rightnow"; the spinner is stopped through
 * the "refresh_healthy_practice_top" event. Because every adapter holds a reference to its field
 * list, those lists must be changed in place and never reassigned.
 */
package cn.quateza.patient.blur.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.blur.ui.activity.SportEvaluateActivity;
import cn.quateza.patient.blur.utils.Utils;
import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.UMClickAgentUtil;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideCircleTransfromUtil;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.service.interf.RelJumpService;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnRefreshListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.DensityUtils;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.TextViewUtils;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.ViewUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quateza.patient.domainlib.app.CommHomeDomain;
import com.quateza.patient.domainlib.app.CommRecipeDomain;
import com.quateza.patient.domainlib.app.DoctorTeamDomain;
import com.quateza.patient.domainlib.app.MedicalSchemeDomain;
import com.quateza.patient.domainlib.sport.FitnessVideoDomain;
import com.quateza.patient.domainlib.sport.MovementPlanInfoDomain;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PrescriptionFragment extends BaseFragment implements OnRefreshListener {
    @BindView(R2.id.iv_head)
    ImageView ivHead;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.tv_sex)
    TextView tvSex;
    @BindView(R2.id.tv_old)
    TextView tvOld;
    @BindView(R2.id.tv_weight)
    TextView tvWeight;
    @BindView(R2.id.tv_diagnose)
    TextView tvDiagnose;
    @BindView(R2.id.docRecyclerView)
    RecyclerView docRecyclerView;
    @BindView(R2.id.tv_sport_details)
    TextView tvSportDetails;
    @BindView(R2.id.oxygenRecyclerView)
    RecyclerView oxygenRecyclerView;
    @BindView(R2.id.tv_practice)
    TextView tvPractice;
    @BindView(R2.id.tv3)
    TextView tv3;
    @BindView(R2.id.practiceRecyclerView)
    RecyclerView practiceRecyclerView;
    @BindView(R2.id.tv_medical_fa)
    TextView tvMedicalFa;
    @BindView(R2.id.tv_medical_details)
    TextView tvMedicalDetails;
    @BindView(R2.id.medicalRecyclerView)
    RecyclerView medicalRecyclerView;
    @BindView(R2.id.msl_doc)
    MultiStatusLayout mslDoc;
    @BindView(R2.id.msl_sport)
    MultiStatusLayout mslSport;
    @BindView(R2.id.swipeLayout)
    SwipeToLoadLayout swipeLayout;
    @BindView(R2.id.tv_edit)
    TextView tvEdit;
    /**
     * Each adapter below is built over the list field beside it, so setData can refresh a section
     * by clearing and refilling that list and then calling notifyDataSetChanged.
     */
    private BaseQuickAdapter<DoctorTeamDomain, BaseViewHolder> docAdapter;
    private List<DoctorTeamDomain> docList = new ArrayList<>();
    private BaseQuickAdapter<MedicalSchemeDomain, BaseViewHolder> medicalAdapter;
    private List<MedicalSchemeDomain> medicalList = new ArrayList<>();
    private BaseQuickAdapter<FitnessVideoDomain, BaseViewHolder> practiceAdapter;
    private List<FitnessVideoDomain> practiceList = new ArrayList<>();
    BaseQuickAdapter<MovementPlanInfoDomain, BaseViewHolder> oxygenAdapter;
    private List<MovementPlanInfoDomain> oxygenList = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.blur_prescription_layout;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * The domain is stored as a Serializable under "EXTRA_ACTIONDOMAIN", the same key initView
     * reads back, so both places must change together.
     */
    public static PrescriptionFragment newInstance(CommRecipeDomain domain) {
        PrescriptionFragment fragment = new PrescriptionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_ACTIONDOMAIN", domain);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // Both adapters are created before setData runs, because setData calls
        // docAdapter.notifyDataSetChanged without a null check.
        swipeLayout.setOnRefreshListener(this);
        Bundle bundle = getArguments();
        setDocAdapter();
        setMedicalAdapter();
        LogHelper.d("HealthyFragment", "PrescriptionFragment");
        if (bundle != null) {
            CommRecipeDomain domain = (CommRecipeDomain) bundle.getSerializable("EXTRA_ACTIONDOMAIN");
            setData(domain);
        }
        // A later post on this event replaces the whole screen's data; any payload that is not a
        // CommRecipeDomain is ignored.
        mRxManager.on("refresh_healthy_practice", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof CommRecipeDomain) {
                    setData((CommRecipeDomain) o);
                }
            }
        });
        // The Boolean payload sets the refresh spinner directly, so whoever loads the data after
        // onRefresh can post false here to stop it.
        mRxManager.on("refresh_healthy_practice_top", new Action1<Boolean>() {
            @Override
            public void call(Boolean action1) {
                swipeLayout.setRefreshing(action1);
            }
        });

    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected void lazyLoad() {
    }

    private void setDocAdapter() {
        RecyclerViewUtils.setHorizontalLinearLayout(ct, docRecyclerView);
        docAdapter = new BaseQuickAdapter<DoctorTeamDomain, BaseViewHolder>(R.layout.blur_prescription_doctor_item, docList) {
            @Override
            protected void convert(BaseViewHolder helper, DoctorTeamDomain item) {
                // The avatar is loaded as a thumbnail, clipped to a circle with a 0.5dp gray
                // border, and shows the default head image while loading or on error.
                Glide.with(mContext)
                        .load(AppConfig.getImageUrlThumb(item.imageUrl))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .placeholder(R.mipmap.res_head_photo)
                        .error(R.mipmap.res_head_photo)
                        .bitmapTransform(new GlideCircleTransfromUtil(mContext, DensityUtils.dp2px(ct, 0.5f), ct.getResources().getColor(R.color.res_gray_eb)))
                        .into((ImageView) helper.getView(R.id.iv_head));
                TextView textView = helper.getView(R.id.tv_content);
                textView.setText(item.groupName);
            }
        };
        docRecyclerView.setAdapter(docAdapter);
        docRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes docList directly, which matches the adapter because the
                // adapter is backed by that same list.
                DoctorTeamDomain domain = docList.get(position);
                ActionDomain actionDomain = RelComm.getLinkDomian(domain.actions, RelComm.CHAT_GROUP_ENTER);
                if (actionDomain == null) {
                    ToastUtil.showTost(ct, "暂无此服务！");
                    return;
                }
                // The group name is copied into the action's text before the action is passed as
                // "EXTRA_ACTIONDOMAIN", the key the chat screen reads.
                actionDomain.text = domain.groupName;
                // The chat is opened as a group conversation keyed by groupId, with the team's id
                // and groupType passed as extras.
                ARouter.getInstance().build("/im/chatactivity").withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                        .withString("extra_identify", domain.groupId)
                        .withSerializable("extra_conversation_type", TIMConversationType.Group)
                        .withInt("extra_chat_id", domain.id)
                        .withInt("extra_chat_type", domain.groupType)
                        .navigation(ct);
            }
        });
    }

    public void setData(@NonNull CommRecipeDomain domain) {
        // The header comes from the stored user profile, not from the passed domain; only the
        // diagnosis is read from the domain, with "--" shown when it is empty.
        UserDomain userDomain = DataComm.getUserDomain(ct);
        GlideUtil.loadCircleImageView(ct, AppConfig.getImageUrlThumb(userDomain.photo), ivHead);
        tvName.setText(userDomain.name);
        tvDiagnose.setText(TextUtils.isEmpty(domain.diagnosis) ? "--" : domain.diagnosis);
        // Sex 0 shows male and 1 shows female; any other value shows "--". Age and weight treat 0
        // as unknown, so a weight of 65 shows "65kg" and 0 shows "--".
        setText(tvSex, "性别: ", userDomain.sex == 0 ? "男" : userDomain.sex == 1 ? "女" : "--");
        setText(tvOld, "年龄: ", userDomain.age == 0 ? "--" : "" + userDomain.age);
        setText(tvWeight, "体重: ", userDomain.weight == 0 ? "--" : userDomain.weight + "kg");
        // All four lists are cleared before refilling, so a repeated call replaces the old rows
        // instead of appending to them.
        medicalList.clear();
        docList.clear();
        practiceList.clear();
        oxygenList.clear();
        // With no schemes, the medical title, list and details link are hidden, and so is the
        // sport details link.
        if (domain.medicalSchemeDtoList == null || domain.medicalSchemeDtoList.isEmpty()) {
            tvMedicalFa.setVisibility(View.GONE);
            tvMedicalDetails.setVisibility(View.GONE);
            tvSportDetails.setVisibility(View.GONE);
            medicalRecyclerView.setVisibility(View.GONE);
        } else {
            medicalRecyclerView.setVisibility(View.VISIBLE);
            tvMedicalFa.setVisibility(View.VISIBLE);
            tvMedicalDetails.setVisibility(View.VISIBLE);
            medicalList.addAll(domain.medicalSchemeDtoList);
            // initView has already created medicalAdapter, so the else branch is the one normally
            // taken.
            if (medicalAdapter == null) {
                setMedicalAdapter();
            } else {
                medicalAdapter.notifyDataSetChanged();
            }
        }
        if (domain.myDoctors == null || domain.myDoctors.isEmpty()) {
            // Type 0 makes the empty view show the doctor prompt; it needs no action, so null is
            // passed.
            mslDoc.showEmpty();
            showEmpty(null, mslDoc.getEmptyView(), 0);
        } else {
            mslDoc.showContent();
            docList.addAll(domain.myDoctors);
            docAdapter.notifyDataSetChanged();
        }
        // Without a sport plan, the empty view's button gets the home data's
        // SPORT_HEALTH_STEWARD_MRS_ENTER action. If the home data is missing, only a toast is
        // shown, and showEmpty is not called during this pass.
        if (domain.movementPlanDto == null) {
            mslSport.showEmpty();
            tvSportDetails.setVisibility(View.GONE);
            CommHomeDomain homeDomain = DataComm.getHomeDomain();
            if (homeDomain == null || homeDomain.recipeDto == null
                    || homeDomain.actions == null) {
                ToastUtil.showTost(ct, "暂无此服务！");
            } else {
                ActionDomain actionDomain = RelComm.getLinkDomian(homeDomain.actions, RelComm.SPORT_HEALTH_STEWARD_MRS_ENTER);
                showEmpty(actionDomain, mslSport.getEmptyView(), 1);
            }
        } else {
            tvSportDetails.setVisibility(View.VISIBLE);
            mslSport.showContent();
            // tvPractice's margins depend on whether the training list above it is shown: the
            // second margin argument is 0 when the list is visible and 10dp when it is hidden.
            if (domain.movementPlanDto.movementPlanInfoDtoList != null && !domain.movementPlanDto.movementPlanInfoDtoList.isEmpty()) {
                ViewUtil.setMargins(tvPractice, ViewUtil.dip2Px(ct, 23), 0, 0, ViewUtil.dip2Px(ct, 10));
                tv3.setVisibility(View.VISIBLE);
                oxygenRecyclerView.setVisibility(View.VISIBLE);
                // The label counts the training items; for example, 3 items give "功能训练(3项训练)".
                tvPractice.setText("功能训练(" + domain.movementPlanDto.movementPlanInfoDtoList.size() + "项训练)");
                oxygenList.addAll(domain.movementPlanDto.movementPlanInfoDtoList);
                if (oxygenAdapter == null) {
                    // the adapter is backed by oxygenList so later refreshes show up
                    oxygenAdapter = Utils.setOxygenAdapter(ct, oxygenRecyclerView, oxygenList);
                } else {
                    oxygenAdapter.notifyDataSetChanged();
                }
            } else {
                tv3.setVisibility(View.GONE);
                oxygenRecyclerView.setVisibility(View.GONE);
                ViewUtil.setMargins(tvPractice, ViewUtil.dip2Px(ct, 23), ViewUtil.dip2Px(ct, 10), 0, ViewUtil.dip2Px(ct, 10));
            }
            // When there are fitness videos, the label is set again with the video count. With 3
            // training items and 5 videos, the label ends up showing 5.
            if (domain.movementPlanDto.fitnessVideoDtoList != null && !domain.movementPlanDto.fitnessVideoDtoList.isEmpty()) {
                tvPractice.setVisibility(View.VISIBLE);
                tvPractice.setText("功能训练(" + domain.movementPlanDto.fitnessVideoDtoList.size() + "项训练)");
                practiceRecyclerView.setVisibility(View.VISIBLE);
                practiceList.addAll(domain.movementPlanDto.fitnessVideoDtoList);
                if (practiceAdapter == null) {
                    // the adapter is backed by practiceList so later refreshes show up
                    practiceAdapter = Utils.setPracticeAdapter(ct, practiceRecyclerView, practiceList);
                } else {
                    practiceAdapter.notifyDataSetChanged();
                }
            } else {
                tvPractice.setVisibility(View.GONE);
                practiceRecyclerView.setVisibility(View.GONE);
            }
        }
        // Listeners are rebound on every call, so the sport details click always reads the most
        // recently passed domain.
        initListener(domain);
    }

    /**
     * Type 0 sets up the "find a doctor" prompt, and its button opens the doctor screen. Any other
     * type sets up the sport-evaluation prompt, and its button opens "/app/manager" with the given
     * action, or shows a toast when the action is null. Each call replaces the button's click
     * listener.
     */
    private void showEmpty(ActionDomain actionDomain, View view, int type) {
        TextView content = view.findViewById(R.id.tv_content);
        TextView confirm = view.findViewById(R.id.tv_confirm);
        if (type == 0) {
            content.setText("您还没有医生，快去添加医生吧！");
            confirm.setText("找医生");
        } else {
            content.setText("您还没有运动方案，去评估后获取吧！");
            confirm.setText("去评估");
        }
        confirm.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (type == 0) {
                    ARouter.getInstance().build("/app/doctor_activity").navigation(ct);
                } else {
                    if (actionDomain == null) {
                        ToastUtil.showTost(ct, "暂无此服务！");
                    } else {
                        ARouter.getInstance().build("/app/manager")
                                .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                                .navigation();
                    }
                }
            }
        });
    }

    private void setMedicalAdapter() {
        // The medical list uses a non-scrolling linear layout, so all scheme rows are laid out
        // inside the outer page.
        RecyclerViewUtils.setNoScrollLinearLayout(ct, medicalRecyclerView);
        medicalAdapter = new BaseQuickAdapter<MedicalSchemeDomain, BaseViewHolder>(R.layout.blur_prescription_medical_item, medicalList) {
            @Override
            protected void convert(BaseViewHolder helper, MedicalSchemeDomain item) {
                ImageView imageView = helper.getView(R.id.image);
                GlideUtil.loadImageView(ct, item.imageUrl, imageView);
                TextView tvTitle = helper.getView(R.id.tv_title);
                // Title and description are parsed as HTML, so markup in the server text is
                // rendered rather than shown literally.
                tvTitle.setText(Html.fromHtml(item.title));
                helper.setText(R.id.tv_content, Html.fromHtml(item.description));
            }
        };
        medicalRecyclerView.setAdapter(medicalAdapter);
    }

    private void initListener(@NonNull CommRecipeDomain domain) {
        tvMedicalDetails.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                goRecoveryStep();
            }
        });
        // The edit link looks up SPORT_HEALTH_STEWARD_RECIPE_ENTER in the home data's recipe
        // actions, not in the passed domain, and shows a toast if the data or the action is
        // missing.
        tvEdit.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CommHomeDomain homeDomain = DataComm.getHomeDomain();
                if (homeDomain == null || homeDomain.recipeDto == null || homeDomain.recipeDto.actions == null) {
                    ToastUtil.showTost(ct, "暂无此服务！");
                } else {
                    ActionDomain domian = RelComm.getLinkDomian(homeDomain.recipeDto.actions, RelComm.SPORT_HEALTH_STEWARD_RECIPE_ENTER);
                    if (domian == null) {
                        ToastUtil.showTost(ct, "暂无此服务！");
                    } else {
                        ARouter.getInstance().build("/app/manager")
                                .withSerializable("EXTRA_ACTIONDOMAIN", domian)
                                .navigation(ct);
                    }
                }
            }
        });
        // The details link uses the action keyed "sport.personal.plan" from the current plan and
        // opens SportEvaluateActivity with it as "EXTRA_ACTIONDOMAIN".
        tvSportDetails.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (domain.movementPlanDto == null || domain.movementPlanDto.actions == null) {
                    ToastUtil.showTost(ct, "暂无此服务！");
                } else {
                    ActionDomain domian = RelComm.getLinkDomian(domain.movementPlanDto.actions, "sport.personal.plan");
                    if (domian == null) {
                        ToastUtil.showTost(ct, "暂无此服务！");
                    } else {
                        Intent intent = new Intent(getActivity(), SportEvaluateActivity.class);
                        intent.putExtra("EXTRA_ACTIONDOMAIN", domian);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 进入康复陪护
     */
    public void goRecoveryStep() {
        // The analytics event is recorded before any check. If the home data, its recipe or its
        // actions are missing, the method returns without any feedback. A missing
        // SPORT_USER_RECOVERY_PLAN action shows a toast; otherwise the jump is handed to the
        // RelJumpService obtained from the "/app/rel" route.
        UMClickAgentUtil.UMClickEvent(ct, UMClickAgentUtil.PAGE_JIANKANG_CHUFANG);
        CommHomeDomain homeDomain = DataComm.getHomeDomain();
        if (homeDomain != null && homeDomain.recipeDto != null
                && homeDomain.recipeDto.actions != null) {
            ActionDomain action = RelComm.getLinkDomian(homeDomain.recipeDto.actions, RelComm.SPORT_USER_RECOVERY_PLAN);
            if (action == null) {
                ToastUtil.showTost(ct, "暂不支持此功能");
            } else {
                RelJumpService relService = (RelJumpService) ARouter.getInstance().build("/app/rel").navigation(ct);
                relService.JumpService(ct, action);
            }
        }
    }

    public void setText(TextView textView, String leftText, String text) {
        // A null or empty value is shown as "--". The label is drawn in gray_9 and the value in
        // gray_6, both at size 14.
        TextViewUtils.setText(ct, textView, leftText, text == null || text.isEmpty() ? "--" : text, R.color.res_gray_9, R.color.res_gray_6, 14, 14);
    }

    @Override
    public void onRefresh() {
        // Only a request to reload the home data is posted here; the refreshed recipe comes back
        // through "refresh_healthy_practice".
        mRxManager.post("refresh_home_rightnow", "");
    }
}
