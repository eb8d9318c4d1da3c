/*
 * Shows a patient's recovery plan as a paged list, with an emergency banner, an empty view and a
 * button to chat with a doctor. The first page is requested with baseAction under request code
 * 100, and later pages with the server-supplied nextAction under code 102. handleHttpResult routes
 * each reply by that code. A first-page reply replaces every cached field and rebuilds the views
 * through setUI, while a later page is appended to baselist and the adapter is rebound.
 * isHttpLoading makes each load method skip its request while an earlier one is still unanswered.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.recovery.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.paitent.android.business.events.BaseEvent;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.http.service.recovery.HttpResultRecoveryPlanStepListDomain;
import com.torsavel.postop.paitent.android.domain.recovery.EmergencyDomain;
import com.torsavel.postop.paitent.android.domain.recovery.FreeAskQuestionDomain;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryEmptyDomain;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryStepsDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.paitent.android.ui.adapter.PatientStatusAdapterV2;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RecoveryStepFragmentV2 extends BaseListFragment{
    /**当前view的宽高*/
    private int viewWidth,viewHight;
    /**
     * Set just before each request and cleared at the end of handleHttpResult on both the success
     * and error paths; while it is true, all three load methods send nothing.
     */
    private boolean isHttpLoading;//判断是否正在加载
    /**
     * Last successful first-page reply; while it is null, onFragmentVisible keeps trying the
     * initial load.
     */
    private  HttpResultRecoveryPlanStepListDomain resultRecoveryPlanStepListDomain;
    /**
     * Request for the next page, taken from the latest reply; null means there are no further
     * pages.
     */
    protected ActionDomain nextAction;

    @ViewInject(R.id.iv_arrow)
    ImageView iv_arrow;
    @ViewInject(R.id.tv_emergency_title)
    TextView tv_emergency_title;
    @ViewInject(R.id.tv_emergency_content)
    TextView tv_emergency_content;
    @ViewInject(R.id.rl_emergency)
    View rl_emergency;
    @ViewInject(R.id.ll_empty)
    View ll_empty;
    @ViewInject(R.id.iv_feedback)
    ImageView iv_feedback;
    @ViewInject(R.id.v_line)
    View v_line;
    /**
     * Together with the four fields below, replaced as a group by refreshData on each first-page
     * reply.
     */
    private EmergencyDomain emergency;
    private List<RecoveryStepsDomain> baselist;
    private RecoveryEmptyDomain emptyInfo;
    private PatientStatusAdapterV2 patientStatusAdapter;
    private FreeAskQuestionDomain freeAskQuestionDomain;//咨询医生

    @Override
    public void refresh() {
        super.refresh();
        // Reloads from the first page; if a request is already pending, no new request is made.
        loadNewData();
    }

    @Override
    protected void loadMoreData() {
        if(nextAction==null){//没有更多，关闭加载按钮
            // Without a next-page action, paging is turned off instead of sending a request.
            hasMoreData(false);
        }else if(!isHttpLoading){
            isHttpLoading = true;
            // Code 102 sends the reply to the append branch of handleHttpResult, not the replace
            // branch.
            Http2Service.doNewHttp(HttpResultRecoveryPlanStepListDomain.class, nextAction, null, this, 102);
        }
    }

    @Override
    protected boolean intentData() {
        return super.intentData();
    }


    @Override
    protected void loadNewData() {
        if(baseAction==null){
            // Without baseAction nothing can be fetched, so only the progress display is cleared.
            setLoadProgerss(false);
        }else if(!isHttpLoading){
            isHttpLoading = true;
            // Same request as loadInitData, without showing the load progress, for pull-down
            // refresh.
            Http2Service.doNewHttp(HttpResultRecoveryPlanStepListDomain.class, baseAction, null, this, 100);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        viewRoot = inflater.inflate(R.layout.fragment_recovery_steps_new, null);
        return viewRoot;
    }

    @Override
    protected void loadInitData() {
        if(baseAction==null){
            setLoadProgerss(false);
        }else if(!isHttpLoading){
            isHttpLoading = true;
            // Progress is shown only for the initial load; handleHttpResult dismisses it through
            // setUI or setLoadProgerss(false).
            setLoadProgerss(true);
            Http2Service.doNewHttp(HttpResultRecoveryPlanStepListDomain.class, baseAction, null, this, 100);
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Registration is paired with the unregister in onDestroy; without it the tagged
        // subscriber below receives nothing.
        EventBus.getDefault().register(this);
        intentData();
        v_line.setVisibility(View.GONE);
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscriber(tag = "refresh_recovery_step_fragment")
    public void refreshFragment(BaseEvent event){
        if (event!=null && event.getMessage() instanceof Integer){
            // Only sets the flag; no request is started here.
            if (event.getMessage()== EventBusUtil.NEED_REFRESH){
                needRefresh = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setUI() {
        //急救包
        initEmergency();
        //列表
        initEmptyViewOrListView();
        // Runs after both sections are built, so the progress view stays up until the emergency
        // banner and list are ready.
        setProgerssDismiss();
    }

    /**
     * 初始化空视图或者列表
     */
    private void initEmptyViewOrListView() {
        // An empty or null list shows the empty view only when emptyInfo exists. An adapter
        // already set is emptied; returning here skips the layout animation.
        if(baselist==null||baselist.size()==0){
            // Shown first, then hidden again below when emptyInfo is null, so an empty list with
            // no empty info shows neither the list rows nor the empty view.
            ll_empty.setVisibility(View.VISIBLE);
            iv_feedback.setVisibility(View.GONE);
            if (emptyInfo==null){
                ll_empty.setVisibility(View.GONE);
            }
            if (patientStatusAdapter!=null){
                // Rebinds an existing adapter so rows from an earlier load disappear; on the very
                // first load no adapter is created for an empty list.
                setAdapter(true);
            }
            return;
        }
        ll_empty.setVisibility(View.GONE);
        iv_feedback.setVisibility(View.GONE);
        //显示反馈按钮
        if (freeAskQuestionDomain!=null && freeAskQuestionDomain.chatGroupDto!=null && freeAskQuestionDomain.freeAskQuestionAction!=null &&
                !TextUtils.isEmpty(freeAskQuestionDomain.chatGroupDto.groupId)){
            iv_feedback.setVisibility(View.VISIBLE);
            iv_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    go2ChatWithDoctor();
                }
            });
        }
        //设置适配器
        setAdapter(true);
        //加载动画
        Animation animation = AnimationUtils.loadAnimation(ct, R.anim.anim_listview_alpha_in_up_to_down);
        LayoutAnimationController lac  = new LayoutAnimationController(animation);
        // Each row starts 0.4 of the animation's duration after the previous one, so rows fade in
        // one by one from the top.
        lac.setDelay(0.4f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        actualListView.setLayoutAnimation(lac);
    }



    //去医生聊天界面
    private void go2ChatWithDoctor() {
        // Repeats the visibility check because the click may arrive after a refresh has replaced
        // freeAskQuestionDomain.
        if (freeAskQuestionDomain==null || freeAskQuestionDomain.chatGroupDto==null || freeAskQuestionDomain.freeAskQuestionAction==null ||
                TextUtils.isEmpty(freeAskQuestionDomain.chatGroupDto.groupId)){
            return;
        }
        ChatSessionDomain chatSessionDomain = new ChatSessionDomain(freeAskQuestionDomain.chatGroupDto.id, freeAskQuestionDomain.chatGroupDto.groupId, 1);
        chatSessionDomain.groupName = freeAskQuestionDomain.chatGroupDto.groupName;
        ActionDomain action = freeAskQuestionDomain.freeAskQuestionAction;
        // Writes the group name into the action object held by freeAskQuestionDomain before
        // passing it to the chat screen.
        action.text = chatSessionDomain.groupName;
        ARouter.getInstance().build("/im/chatactivity")
                .withSerializable("EXTRA_ACTIONDOMAIN", action)
                .withInt("extra_chat_id", chatSessionDomain.id)
                .withString("extra_identify", chatSessionDomain.groupId)
                .withInt("extra_chat_type", chatSessionDomain.groupType)
                .withSerializable("extra_conversation_type", TIMConversationType.Group)
                .navigation(ct);
    }

    /**
     * 急救包
     */
    private void initEmergency() {
        // Hidden first so the divider shows only when an emergency banner is shown.
        v_line.setVisibility(View.GONE);
        if (emergency!=null){//急救包
            rl_emergency.setVisibility(View.VISIBLE);
            v_line.setVisibility(View.VISIBLE);
            tv_emergency_title.setText(emergency.title);
            if (TextUtils.isEmpty(emergency.content)){
                // With no content line, the title is centered alone; with content, it aligns left
                // above the text.
                tv_emergency_title.setGravity(Gravity.CENTER_HORIZONTAL);
                tv_emergency_content.setVisibility(View.GONE);
            }else{
                tv_emergency_title.setGravity(Gravity.LEFT);
                tv_emergency_content.setVisibility(View.VISIBLE);
                tv_emergency_content.setText(emergency.content);
            }
            if (emergency.emergencyAction!=null){//按钮跳转
                iv_arrow.setVisibility(View.VISIBLE);
            }else{
                iv_arrow.setVisibility(View.GONE);
            }
            rl_emergency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads emergency when clicked, so the click uses whatever banner data the
                    // latest refresh stored.
                    RelUtil.goActivityByAction(ct,emergency.emergencyAction);
                }
            });
        }else{
            rl_emergency.setVisibility(View.GONE);
        }
    }


    @Override
    public void onFragmentVisible(boolean isUpdate) {
        // isUpdate is ignored; a load starts on each visibility until a first-page reply succeeds.
        if (resultRecoveryPlanStepListDomain==null){
            loadInitData();
        }
    }

    @Override
    protected void setAdapter(boolean hasMore) {
        super.setAdapter(hasMore);
        // A reply without a course list leaves baselist null, so an empty list is substituted
        // before the adapter uses it.
        if(baselist == null){
            baselist = new ArrayList<RecoveryStepsDomain>();
        }
        if(patientStatusAdapter == null){
            // The adapter is created once; later calls swap in the current list and notify, which
            // keeps the list view's adapter stable.
            patientStatusAdapter = new PatientStatusAdapterV2(getActivity(),baselist);
            actualListView.setAdapter(patientStatusAdapter);
        }else{
            patientStatusAdapter.setList(baselist);
            patientStatusAdapter.notifyDataSetChanged();
        }
        actualListView.setDividerHeight(0);
    }
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Ends the pull-to-refresh indicator before the reply is checked, so it stops on errors
        // too.
        onPullDownUpRefreshComplete();
        if(errCode==0){
            BaseDomain<HttpResultRecoveryPlanStepListDomain> resultDomain;
            BaseDomain<HttpResultRecoveryPlanStepListDomain> tempResultDommian;
            switch (what) {
                case 100:
                    resultDomain = (BaseDomain<HttpResultRecoveryPlanStepListDomain>) data;
                    // Success needs both apiStatus 0 and non-null data; anything else shows the
                    // server's info text.
                    if(resultDomain.apiStatus== 0&&resultDomain.data!=null){
                        resultRecoveryPlanStepListDomain = resultDomain.data;
                        refreshData(resultRecoveryPlanStepListDomain);
                    }else{
                        setLoadProgerss(false);
                        showTost(resultDomain.info);
                    }
                    break;
                case 102:
                    tempResultDommian = (BaseDomain<HttpResultRecoveryPlanStepListDomain>) data;
                    if(tempResultDommian.apiStatus== 0&&tempResultDommian.data!=null){
                        loadMoreData(tempResultDommian.data);
                    }else{
                        showTost(tempResultDommian.info);
                    }
                    break;
            }
        }else{
            // A non-zero errCode is handed to MyViewTool, and the cached data and views stay as
            // they were.
            MyViewTool.checkCentreError(ct,errCode,data);
        }
        dismissDialog();
        // Cleared last, after the views are updated, so the next load can run.
        isHttpLoading = false;
    }

    protected void refreshData(HttpResultRecoveryPlanStepListDomain data) {
        // Replaces rather than merges, so a pull-down refresh drops any pages appended earlier.
        baselist = data.recoveryCourseList;
        nextAction = data.nextAction;
        emergency = data.emergency;
        emptyInfo = data.emptyInfo;
        freeAskQuestionDomain = data.freeAskQuestion;
        setUI();
    }

    protected void loadMoreData(HttpResultRecoveryPlanStepListDomain data) {
        // An empty page ends paging and leaves nextAction as it was.
        if(data.recoveryCourseList==null||data.recoveryCourseList.size()==0){
            hasMoreData(false);
        }else{
            baselist.addAll(data.recoveryCourseList);
            nextAction = data.nextAction;
            setAdapter(true);
        }
    }
}
