/*
 * Builds the health page of the home screen: a list of follow-up check tasks under a header whose
 * layout depends on how far the patient's link with a doctor has got. The host supplies a
 * HealthDomain and a page count through intentData or updateDataAndResetUI. setData then picks a
 * header by the domain's flag, injects its views into a HeaderHolder, fills them, wires their
 * clicks and installs the task list through setAdapter. Pull-down refresh fetches pending team
 * invitations and offers them one at a time in dialogs. Every request made here reports back to
 * handleHttpResult under request code 100, 11 or 103.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.UserDomain;

import com.quateza.patient.domainlib.followup.CheckDomain;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.paitent.android.business.html.HttpServiceTeam;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.home.HealthDomain;
import com.torsavel.postop.paitent.android.domain.home.InvitedDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultInvitedListDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.DoctorDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.AddDoctorActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.ProfileDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.adapter.CheckAdapter;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.view.CircleImageView;
import com.torsavel.postop.sdk.android.view.gradeview.CircleColorSpan;
import com.torsavel.postop.sdk.android.view.gradeview.GradeCircle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 健康，计划
 */

public class HealthHomeFragment extends BaseListFragment {

    /**
     * Request code for the resend-application call in loadReApply; handleHttpResult matches on it.
     */
    final public static int HTTP_HANDLER_REAPPLY = 11;

    /**
     * Values of HealthDomain.flag read by initHeader: 0 picks the application-sent header, 1 the
     * application-accepted header and 2 the recovery-plan header. Any other value, including the
     * -1 that setData passes when there is no domain, picks the no-doctor header.
     */
    final public static int FLAG_ZERO = 0;
    final public static int FLAG_ONE = 1;
    final public static int FLAG_TWO = 2;

    @ViewInject(R.id.tv_title_info) TextView tv_title_info;
    @ViewInject(R.id.tv_right) TextView tv_right;

    /**
     * Set in onCreate and refreshed by updateUser; setUserPhoto dereferences it, so onCreate must
     * run before any header is built.
     */
    private UserDomain userDomain;

    /**
     * Replaced by initHeader on every rebuild, so it always points at the views of the header
     * currently attached to the list.
     */
    HeaderHolder headerHolder;
    /**
     * Taken from healthDomain.task in setData; setAdapter replaces a null value with an empty
     * list.
     */
    List<CheckDomain> checkList;
    CheckAdapter adapter;

    /**
     * Kept so initHeader can remove the previous header before adding a new one; without that,
     * each rebuild would stack another header on the list.
     */
    private View headerView;

    private List<InvitedDomain> invitedList;

    /**
     * Number of home pages in the host; setSwitchPageOnClick shows the left and right arrows only
     * when it is above 1.
     */
    private int  totalSize;

    /**
     * Records whether the invitation dialog's reject (0) or accept (1) button sent the confirm
     * request, so the reply handled under code 103 knows which answer it belongs to.
     */
    private int whichButtonClick = 0;

    private HealthDomain healthDomain = null;

    private void initTitle(){
        tv_title_info.setText("健康");
    }

    /**
     * The right button is shown only from initHeaderForHasPlan, which runs only with a non-null
     * healthDomain. The click still checks healthDomain.caseInfo, which may be missing.
     */
    private void setRightBtn(boolean isDisplay){
        if (isDisplay){
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("康复历程");
            tv_right.setTextColor(getResources().getColor(R.color.color_text_grey_6));
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (healthDomain.caseInfo == null) {
                        showTost("抱歉,没能找到对应任务");
                        return;
                    }
                    Intent in = new Intent(getActivity(), RecoveryStepsActivity.class);
                    in.putExtra("currentPage", 1);
                    in.putExtra(CommUtil.EXTRA_CASE_ID,"" + healthDomain.caseInfo.id);
                    IntentTool.startActivity(getActivity(),in);
                }
            });
        }else {
            tv_right.setVisibility(View.GONE);
        }
    }

    /**
     * Uses reflection to set the support Fragment's private mChildFragmentManager field to null
     * once detaching is done. If the field is missing or cannot be written, the exception is
     * caught and detaching still completes.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            new RuntimeException(e);
        } catch (IllegalAccessException e) {
            new RuntimeException(e);
        }
    }

    /**
     * Loads the current user before the views exist, because setUserPhoto reads userDomain while
     * the header is being built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userDomain = MyViewTool.getUser();
    }

    /**
     * Stores the data without touching the views. To be shown on the first build it must be called
     * before initUI; otherwise setData finds no domain and builds the no-doctor header with flag
     * -1.
     */
    public void intentData(HealthDomain domain, int totalSize) {
        healthDomain = domain;
        this.totalSize = totalSize;
    }

    /**
     * Replays the progress circle's value display; the null checks make it a no-op before the
     * first header has been built.
     */
    public void resetCircleValue(){
        if (headerHolder != null && headerHolder.progress_heath != null)
            headerHolder.progress_heath.showValue(true);
    }

    /**
     * Used after the views exist: stores the new data and rebuilds the header and list at once
     * through setData.
     */
    public void updateDataAndResetUI(HealthDomain domain, int totalSize){
        healthDomain = domain;
        this.totalSize = totalSize;
        setData();
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Turns off pull-up loading, so only pull-down refresh (loadNewData) drives reloading on
        // this page.
        closePullUpRefresh();
        initTitle();
        setData();
    }

    /**
     * Chooses the header by healthDomain.flag and takes the task list from the same domain. With
     * no domain, the old checkList is kept and -1 selects the no-doctor header.
     */
    private void setData(){
        if (healthDomain != null){
            checkList = healthDomain.task;
            initHeader(healthDomain.flag);
        }else {
            initHeader(-1);
        }
    }

    /**
     * Wires the chat and knowledge links; it is called only from the recovery-plan header.
     */
    private void initEmptyUIOnClick(){
        headerHolder.tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a chat group the patient goes straight into that group chat; otherwise
                // MainTabActivity is switched to tab index 1.
                if (healthDomain.chatGroup != null){//有聊天组
                    ChatSessionDomain chatSessionDomain = new ChatSessionDomain(healthDomain.chatGroup.id,healthDomain.chatGroup.groupId,0);
                    chatSessionDomain.groupName = healthDomain.chatGroup.groupName;
                    MyViewTool.goGroupChat(chatSessionDomain, ct);
                }else {
                    if (getActivity() instanceof MainTabActivity){
                        MainTabActivity mainTabActivity = (MainTabActivity)getActivity();
                        mainTabActivity.switchTab(1);
                    }
                }
            }
        });
        headerHolder.tv_knowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainTabActivity){
                    MainTabActivity mainTabActivity = (MainTabActivity)getActivity();
                    mainTabActivity.switchTab(2);
                }
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reloads the user and redraws only the avatar, leaving the rest of the header as it is.
     */
    public void updateUser(){
        userDomain = MyViewTool.getUser();
        setUserPhoto();
    }

    @Override
    protected void setUI() {

    }

    /**
     * hasmore is passed to the base class to end the refresh animation. The empty view appears
     * only when the list is empty and isShowEmpty is true. For example, the plan header calls
     * (true, true) and shows ll_empty for zero tasks, while the other headers pass false and keep
     * it hidden. A new CheckAdapter is created on each call.
     */
    protected void setAdapter(boolean hasmore,boolean isShowEmpty) {
        onPullDownUpRefreshComplete(hasmore);
        if (checkList == null)
            checkList = new ArrayList<CheckDomain>();
        if (checkList.size() == 0){
            showEmptyMessage(isShowEmpty);
        }else {
            hideEmptyMessage();
        }
        adapter = new CheckAdapter(ct, checkList);
        actualListView.setAdapter(adapter);
    }

    /**
     * Shared by the three headers without a plan: avatar, the button that opens
     * GetRecoveryPlanActivity with an empty "extra_plan_domain" extra, and hiding the right title
     * button.
     */
    private void setUserHeaderAndGetPlanOnClick(){
        setUserPhoto();
        headerHolder.tv_get_recovery_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ct, GetRecoveryPlanActivity.class);
                in.putExtra("extra_plan_domain", "");
                IntentTool.startActivity(ct, in);
            }
        });
        setRightBtn(false);
    }

    /**
     * An empty photo path leaves the avatar as the layout drew it; otherwise the thumbnail URL
     * built by MyViewTool is loaded into it.
     */
    private void setUserPhoto(){
        if (!TextUtils.isEmpty(userDomain.photo)) {
            finalBitmap.display(headerHolder.iv_round_head, MyViewTool.getUserImgUrlWithThumb(userDomain.photo));
        }
    }


    @Override
    protected void loadInitData() {
    }

    /**
     * The arrows are hidden for zero or one page and shown for more. For example, totalSize 3
     * shows both arrows, and each one asks MainTabActivity to move to the previous or next home
     * page. The ImageView parameters are the same headerHolder arrows whose visibility is set
     * here.
     */
    private void setSwitchPageOnClick(ImageView left_image,ImageView right_image){
        if (totalSize <= 1){
            headerHolder.iv_health_left.setVisibility(View.GONE);
            headerHolder.iv_health_right.setVisibility(View.GONE);
        }else {
            headerHolder.iv_health_left.setVisibility(View.VISIBLE);
            headerHolder.iv_health_right.setVisibility(View.VISIBLE);
            left_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity instanceof MainTabActivity) {
                        MainTabActivity mainTabActivity = (MainTabActivity) activity;
                        mainTabActivity.preHomeFargment();
                    }
                }
            });
            right_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getFragmentManager().getFragments().size();
                    Activity activity = getActivity();
                    if (activity instanceof MainTabActivity) {
                        MainTabActivity mainTabActivity = (MainTabActivity) activity;
                        mainTabActivity.nextHomeFargment();
                    }
                }
            });
        }
    }



    /**
     * Rebuilds the header from scratch. The old header is removed, and the inflater is taken from
     * the activity if the base class has none yet. A new holder is injected from the new layout,
     * the header is added, and then the branch for the flag fills it. Flag 2 uses the with-plan
     * layout; every other value uses the without-plan layout and picks one of three fillers.
     */
    private void initHeader(int flag) {

        if (headerView != null) {
            actualListView.removeHeaderView(headerView);
        }

        if (inflater == null) {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        headerHolder = new HeaderHolder();
        if (flag == FLAG_TWO){//有康复计划
            headerView = inflater.inflate(R.layout.header_home_health_with_plan, null);
            ViewUtils.inject(headerHolder, headerView);
            actualListView.addHeaderView(headerView);
            initHeaderForHasPlan();
        }else {
            headerView = inflater.inflate(R.layout.header_home_health_without_plan, null);
            ViewUtils.inject(headerHolder, headerView);
            actualListView.addHeaderView(headerView);
            if (flag == FLAG_ZERO){
                initHeaderForNoReply();
            }else if (flag == FLAG_ONE)
                initHeaderForChat();
            else
                initHeaderForNoConnectDoctor();
        }
        // Avatar and page arrows are wired after every branch because both layouts contain them.
        headerHolder.iv_round_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(getActivity(),ProfileDetailActivity.class);
            }
        });
        setSwitchPageOnClick(headerHolder.iv_health_left, headerHolder.iv_health_right);
    }

    /**
     * Needs a non-null healthDomain, which only flag 2 guarantees through setData. The doctor and
     * caseInfo parts are filled only when present. The right title button and the empty-list view
     * are enabled only for this header.
     */
    private void initHeaderForHasPlan(){

        initHealthCirCle(healthDomain.recoveryPercent, R.color.white);

        if (healthDomain.doctor != null){
            if (!TextUtils.isEmpty(healthDomain.doctor.userPhoto)) {
                // MyBitmapCallBack is given the default doctor drawable; with no photo path that
                // drawable is set directly.
                finalBitmap.display(headerView.findViewById(R.id.include_doctor_head), MyViewTool.getUserImgUrlWithThumb(healthDomain.doctor.userPhoto), new MyBitmapCallBack(R.drawable.icon_doctor_head));
            }else {
                ((ImageView)headerView.findViewById(R.id.include_doctor_head)).setImageResource(R.drawable.icon_doctor_head);
            }
            headerHolder.tv_doctor_name.setText(healthDomain.doctor.userName);
        }

        if (healthDomain.caseInfo != null){
            headerHolder.tv_diagnosis_name.setText(healthDomain.caseInfo.firstDiagnosis);
        }
        setUserPhoto();
        // Appending an empty string turns the count into text; an int passed to setText directly
        // would be read as a resource id.
        headerHolder.tv_without_read.setText(healthDomain.toFillNumber + "");
        headerHolder.tv_recovery_rate.setText(healthDomain.recoveryDisplay);
        initEmptyUIOnClick();
        initHeaderOnClick();
        setRightBtn(true);
        setAdapter(true,true);
    }

    /**
     * Reached for any flag other than 0, 1 or 2, including when there is no domain at all. The
     * shared button leads to AddDoctorActivity so the patient can link a doctor.
     */
    private void initHeaderForNoConnectDoctor(){
        initHealthCirCle(0, R.color.color_main_grey);
        headerHolder.tv_no_doctor_info.setText("您还没有关联您的医生。快去找到他，让他为您定制康复计划吧。");
        headerHolder.tv_relate_doctor.setText("关联医生");
        headerHolder.tv_no_play_info.setText("没有医生？试试术康为您定制的康复计划吧。");
        headerHolder.tv_relate_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(ct, AddDoctorActivity.class);
            }
        });
        setUserHeaderAndGetPlanOnClick();
        setAdapter(true, false);
    }

    /**
     * Application accepted but no plan yet; healthDomain.doctor must be set, because its name goes
     * into the message. The shared button is reused for patient chat, with the same group-or-tab
     * rule as tv_chat.
     */
    private void initHeaderForChat(){
        initHealthCirCle(0, R.color.color_main_grey);
        headerHolder.tv_no_doctor_info.setText("您已通过" + healthDomain.doctor.name + "医生的申请，请耐心等待医生为您创建随访计划。\n去往消息中心：");
        headerHolder.tv_relate_doctor.setText("和其他病友聊聊");
        headerHolder.tv_no_play_info.setText("等不及了？试试术康为您定制的康复计划吧。");
        headerHolder.tv_relate_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (healthDomain.chatGroup != null){//有聊天组
                    ChatSessionDomain chatSessionDomain = new ChatSessionDomain(healthDomain.chatGroup.id,healthDomain.chatGroup.groupId,0);
                    chatSessionDomain.groupName = healthDomain.chatGroup.groupName;
                    MyViewTool.goGroupChat(chatSessionDomain, ct);
                }else {
                    if (getActivity() instanceof MainTabActivity){
                        MainTabActivity mainTabActivity = (MainTabActivity)getActivity();
                        mainTabActivity.switchTab(1);
                    }
                }
            }
        });
        setUserHeaderAndGetPlanOnClick();
        setAdapter(true, false);
    }


    /**
     * Application sent and not yet answered; healthDomain.doctor must be set for the message. The
     * shared button resends the application through loadReApply.
     */
    private void initHeaderForNoReply(){
        initHealthCirCle(0, R.color.color_main_grey);
        headerHolder.tv_no_doctor_info.setText("您已经向" + healthDomain.doctor.name + "发送了申请，请耐心等待医生和您联系");
        headerHolder.tv_relate_doctor.setText("重发申请");
        headerHolder.tv_no_play_info.setText("马上想要开始康复之旅？试试术康为您定制的康复计划。");
        headerHolder.tv_relate_doctor.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReApply();
            }
        });
        setUserHeaderAndGetPlanOnClick();
        setAdapter(true, false);
    }

    /**
     * Shows the progress dialog first; handleHttpResult dismisses it when the reply under
     * HTTP_HANDLER_REAPPLY arrives. The application is identified by healthDomain.teamPatientId.
     */
    private void loadReApply(){
        if (healthDomain != null){
            showDialog();
            HttpServiceTeam.doctorReApply(healthDomain.teamPatientId, this, HTTP_HANDLER_REAPPLY);
        }else
            showTost("找不到申请医生，请联系术康客服");

    }

    /**
     * Sets up the GradeCircle's geometry, percent and background before calling Init, then assigns
     * the colour spans and shows the value. Start 0.108 and End 0.892 add up to 1, so the arc is
     * symmetric.
     */
    private void initHealthCirCle(float percent, int background) {
        headerHolder.progress_heath.RadiusPx = 89f;
        headerHolder.progress_heath.Start = 0.108f;
        headerHolder.progress_heath.End = 0.892f;
        headerHolder.progress_heath.LineWidth = 8;
        headerHolder.progress_heath.Duration = 2;
        headerHolder.progress_heath.Percent = percent;
        headerHolder.progress_heath.SetBackgroundColor(getResources().getColor(background));
        headerHolder.progress_heath.Init();
        // The five spans cover 0 to 1 without gaps: 0–0.25, 0.25–0.5, 0.5–0.642, 0.642–0.858 and
        // 0.858–1.0. Each span's end colour equals the next span's start colour, and the last ends
        // on the first's start colour, so the gradient joins up all the way round.
        List<CircleColorSpan> tmpBaseColorsList = new ArrayList<CircleColorSpan>();
        tmpBaseColorsList.add(new CircleColorSpan(0f, 0.25f, "#EAF8F9", "#F5EEF6"));
        tmpBaseColorsList.add(new CircleColorSpan(0.25f, 0.5f, "#F5EEF6", "#FDEFEC"));
        tmpBaseColorsList.add(new CircleColorSpan(0.5f, 0.642f, "#FDEFEC", "#FBEBEE"));
        tmpBaseColorsList.add(new CircleColorSpan(0.642f, 0.858f, "#FBEBEE", "#E5F8F2"));
        tmpBaseColorsList.add(new CircleColorSpan(0.858f, 1.0f, "#E5F8F2", "#EAF8F9"));
        headerHolder.progress_heath.BaseColors = tmpBaseColorsList;

        // Same span boundaries as the base colours, with stronger colours that follow the same
        // pattern of matching ends.
        List<CircleColorSpan> tmpColorsList = new ArrayList<CircleColorSpan>();
        tmpColorsList.add(new CircleColorSpan(0f, 0.25f,    "#41B6D1", "#955DA8"));
        tmpColorsList.add(new CircleColorSpan(0.25f, 0.5f,  "#955DA8", "#EA724F"));
        tmpColorsList.add(new CircleColorSpan(0.5f, 0.642f,"#EA724F", "#D53B56"));
        tmpColorsList.add(new CircleColorSpan(0.642f, 0.858f,"#D53B56", "#3FBE9B"));
        tmpColorsList.add(new CircleColorSpan(0.858f, 1.0f,  "#3FBE9B", "#41B6D1"));
        headerHolder.progress_heath.Colors = tmpColorsList;



        headerHolder.progress_heath.showValue(true);
    }

    /**
     * Wires the four entries of the plan header. Each one checks for the caseInfo or doctor it
     * needs and shows a toast instead of opening a screen when that part is missing.
     */
    private void initHeaderOnClick(){
        headerHolder.iv_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (healthDomain.caseInfo == null)
                    showTost("抱歉,没能找到对应任务");
                else {
                    Intent in = new Intent(ct, HomeFeedBackActivity.class);
                    // The case id is sent as a String extra, built by concatenation from
                    // caseInfo.id.
                    in.putExtra(CommUtil.EXTRA_CASE_ID, "" + healthDomain.caseInfo.id);
                    IntentTool.startActivity(getActivity(),in);
                }
            }
        });
        headerHolder.iv_ceyice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (healthDomain.caseInfo == null) {
                    showTost("抱歉,没能找到对应任务");
                    return;
                }
                Intent in = new Intent(ct,TestingListActivity.class);
                in.putExtra(CommUtil.EXTRA_CASE_ID, "" + healthDomain.caseInfo.id);
                IntentTool.startActivity(getActivity(),in);
            }
        });

        headerHolder.ll_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (healthDomain.doctor == null)
                    showTost("抱歉,没能找到对应医生");
                else {
                    Intent in = new Intent(ct,DoctorDetailActivity.class);
                    // The doctor id goes under the EXTRA_TITLE key, as text.
                    in.putExtra(CommUtil.EXTRA_TITLE,""+healthDomain.doctor.id);
                    IntentTool.startActivity(getActivity(),in);
                }
            }
        });

        headerHolder.ll_without_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (healthDomain.caseInfo == null) {
                    showTost("抱歉,没能找到对应任务");
                    return;
                }
                Intent in = new Intent(getActivity(), RecoveryStepsActivity.class);
                // Page 0 of RecoveryStepsActivity; the right title button opens the same screen on
                // page 1.
                in.putExtra("currentPage", 0);
                in.putExtra(CommUtil.EXTRA_CASE_ID,"" + healthDomain.caseInfo.id);
                IntentTool.startActivity(getActivity(),in);
            }
        });
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_viewpager_home, null);
    }

    /**
     * Pull-down refresh fetches the invitation list under code 100, resets the base load state and
     * asks MainTabActivity to reload the home pages.
     */
    @Override
    protected void loadNewData() {
        loadInvitedPatient();
        resetLoadState();
        Activity activity = getActivity();
        if (activity instanceof MainTabActivity ){
            MainTabActivity mainTabActivity = (MainTabActivity) activity;
            mainTabActivity.loadNewHomeFargment();
        }
    }

    @Override
    protected void loadMoreData() {

    }

    /**
     * Request code 100 has no named constant; handleHttpResult uses the literal to route both the
     * error and success replies.
     */
    private void loadInvitedPatient(){
        HttpServiceTeam.invites(this, 100);
    }

    /**
     * A false argument hides the view rather than leaving it as it was. ll_empty is checked for
     * null, so a header without that view is tolerated.
     */
    private void showEmptyMessage(boolean isShowEmpty){
        if (isShowEmpty){
            if (headerHolder.ll_empty != null){
                headerHolder.ll_empty.setVisibility(View.VISIBLE);
            }
        }else {
            hideEmptyMessage();
        }

    }

    @Override
    public void hideEmptyMessage(){
        if (headerHolder.ll_empty != null){
            headerHolder.ll_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Target for ViewUtils.inject in initHeader. The two header layouts share this single holder,
     * so a view missing from the inflated layout leaves its field unset.
     */
    class HeaderHolder{
        @ViewInject(R.id.iv_round_head)
        CircleImageView iv_round_head;

        @ViewInject(R.id.progress_heath)
        GradeCircle progress_heath;

        @ViewInject(R.id.iv_feedback)
        ImageView iv_feedback;

        @ViewInject(R.id.iv_ceyice)
        ImageView iv_ceyice;

        @ViewInject(R.id.ll_doctor)
        View ll_doctor;

        @ViewInject(R.id.ll_without_write)
        View ll_without_write;

        @ViewInject(R.id.iv_health_left)
        ImageView iv_health_left;

        @ViewInject(R.id.iv_health_right)
        ImageView iv_health_right;

        @ViewInject(R.id.include_doctor_head)
        CircleImageView include_doctor_head;

        @ViewInject(R.id.tv_doctor_name)
        TextView tv_doctor_name;

        @ViewInject(R.id.tv_diagnosis_name)
        TextView tv_diagnosis_name;

        @ViewInject(R.id.tv_without_write)
        TextView tv_without_read;

        @ViewInject(R.id.tv_recovery_rate)
        TextView tv_recovery_rate;

        @ViewInject(R.id.tv_get_recovery_plan)
        TextView tv_get_recovery_plan;

        @ViewInject(R.id.tv_no_doctor_info)
        TextView tv_no_doctor_info;

        @ViewInject(R.id.tv_relate_doctor)
        TextView tv_relate_doctor;

        @ViewInject(R.id.tv_no_play_info)
        TextView tv_no_play_info;

        @ViewInject(R.id.tv_knowledge)
        TextView tv_knowledge;

        @ViewInject(R.id.tv_chat)
        TextView tv_chat;

        @ViewInject(R.id.ll_empty)
        View ll_empty;

    }

    /**
     * Shows only the first pending invitation and removes it from the list after building its
     * dialog. Cancelling the dialog calls this method again for the next one. For example, with
     * invites [A, B], A is shown and the list becomes [B]; cancelling shows B and leaves []; a
     * further call returns at once.
     */
    private void showConfirmDialog(){
        if (invitedList == null || invitedList.size() == 0)
            return;
        final InvitedDomain domain = invitedList.get(0);
        // The third and fourth arguments are the button labels, reject and accept, matched to the
        // first and second listeners. Each listener sends confirm under code 103 with 0 for reject
        // or 1 for accept.
        AlertDialog dialog = DialogHelper.getDialogWithBtnDialog(ct, "邀请", "收到来自" + domain.leaderName + "的邀请", "拒绝", "接受", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
                whichButtonClick = 0;
                HttpServiceTeam.confirm(domain.teamId, 0, HealthHomeFragment.this, 103);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
                whichButtonClick = 1;
                HttpServiceTeam.confirm(domain.teamId, 1, HealthHomeFragment.this, 103);
            }
        }, false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showConfirmDialog();
            }
        });
        invitedList.remove(domain);
    }

    /**
     * A non-zero errCode on the invite request (100) only stops the load progress; other failures
     * go to MyViewTool.checkCentreError. On success the reply is cast by request code: 100 stores
     * the invitations and starts the dialog chain, 11 shows the server's info text, and 103 acts
     * only on an accepted invitation. Whatever the outcome, progress and dialog are dismissed at
     * the end.
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        if (errCode != 0){
            if (100 == what) {
                setLoadProgerss(false);
            }else{
                MyViewTool.checkCentreError(ct, errCode, data);
            }
        }
        else {
            HttpResultDomain httpResultDomain;
            switch (what) {
                case 100:
                    HttpResultInvitedListDomain invitedResultDomain = (HttpResultInvitedListDomain) data;
                    // The server may report failure through apiStatus even when errCode is 0; in
                    // that case its info text is shown and invitedList keeps its old value.
                    if (invitedResultDomain.apiStatus == 0 && invitedResultDomain.data != null) {
                        invitedList = invitedResultDomain.data.content;
                        showConfirmDialog();
                    } else
                        showTost(invitedResultDomain.info);
                    break;
                case HTTP_HANDLER_REAPPLY:
                    httpResultDomain = (HttpResultDomain) data;
                    if (httpResultDomain.apiStatus == 0) {
                    }
                    showTost(httpResultDomain.info + "");
                    break;
                case 103:
                    httpResultDomain = (HttpResultDomain) data;
                    if (httpResultDomain.apiStatus == 0) {
                        // Only an accepted invitation (button 1) sets
                        // CommUtil.IS_REFRESH_PROFILE_HTTP to request a profile refresh; a
                        // rejection does nothing more.
                        if (whichButtonClick == 1) {
                            loadInitData();
                            CommUtil.IS_REFRESH_PROFILE_HTTP = true;
                        }

                    } else
                        showTost(httpResultDomain.info);
                    break;
            }
        }
        setProgerssDismiss();
        dismissDialog();
    }


}
