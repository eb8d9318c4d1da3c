/*
 * Runs a paged questionnaire. loadInitData requests the question data with request code 100, and
 * handleHttpResult keeps the returned pages and follow-up actions before calling setUI. setUI
 * shows the page at the 1-based step and replays a fade-in row animation. Tapping an item toggles
 * its chosen flag and checkmark. On a single-choice page the previous choice is cleared and the
 * page advances after 300 ms. The next button needs at least one chosen item, and on the last page
 * it opens the first follow-up action with the whole result in a Bundle.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.recovery.HttpResultRecoveryQuestionDomain;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryQuestionItemDomain;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryQuestionPageDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.adapter.RecoveryQuestionAdapter;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;

/**
 * @ClassName: SelfHelpRecoveryPlanQuestionActivity
 * @Description: 获取自助康复计划
 */
public class SelfHelpRecoveryPlanQuestionActivity extends BaseFragmentActivity {

    @ViewInject(R.id.recovery_question_title)
    TextView question_title;          //问题标题
    @ViewInject(R.id.recovery_question_list)
    ListView question_list;           //问题List列表

    @ViewInject(R.id.layout_bottom)
    View layout_bottom;               //底部布局
    @ViewInject(R.id.button_pre)
    Button button_pre;                //上一页
    @ViewInject(R.id.button_next)
    Button button_next;               //下一页

    private RecoveryQuestionAdapter adapter;     //调查问卷适配器
    private ArrayList<RecoveryQuestionPageDomain> pageList;  //问题List
    /**
     * Set by setAdapter; the item click handler and the next button read and change its items and
     * checkedPosition.
     */
    private RecoveryQuestionPageDomain pageDomain;//当前问卷题目
    private HttpResultRecoveryQuestionDomain recoveryQuestionDomain; //返回的Domain
    /**
     * Only the first entry is used, as the destination after the last page.
     */
    private ArrayList<ActionDomain> actions;  //跳转的Action


    /**
     * 当前第几道题
     */
    private Integer step = 1;


    @Override
    protected void initView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_self_help_recovery_plan_question);
    }

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initUI() {
        initTitle();
        loadInitData();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "获取自助康复计划", null);
    }

    @Override
    protected void loadInitData() {
        this.setLoadProgerss(true);
        // Without a stored action there is nothing to request, so the spinner is stopped and a
        // toast shown instead.
        ActionDomain action_ques = RelUtil.getTempActionDomian(RelUtil.PT_COURSE_QUES);
        if (action_ques != null) {
            // Request code 100 is the value handleHttpResult matches to recognise this response.
            Http2Service.doNewHttp(HttpResultRecoveryQuestionDomain.class, action_ques, null, SelfHelpRecoveryPlanQuestionActivity.this, 100);
        } else {
            this.setLoadProgerss(false);
            this.showTost("action为空");
        }
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // A non-zero errCode means the request failed; the spinner is stopped and the error passed
        // on to MyViewTool.checkCentreError.
        if (errCode == 0) {
            switch (what) {
                case 100:
                    BaseDomain<HttpResultRecoveryQuestionDomain> resultDomain = (BaseDomain<HttpResultRecoveryQuestionDomain>) data;
                    // Only apiStatus 0 with data present counts as success; any other result stops
                    // the spinner without calling setUI.
                    if (resultDomain.apiStatus == 0 && resultDomain != null && resultDomain.data != null) {
                        recoveryQuestionDomain = resultDomain.data;
                        pageList = recoveryQuestionDomain.questionList;
                        actions = recoveryQuestionDomain.actions;
                        setUI();
                    } else {
                        this.setLoadProgerss(false);
                    }
                    break;
                default:
                    break;
            }
        } else {
            this.setLoadProgerss(false);
            MyViewTool.checkCentreError(this.ct, errCode, data);
        }
    }


    @Override
    protected void setUI() {
        // Runs on first load and after each page change, so each time it dismisses the spinner,
        // rebinds the current page and registers the listeners again.
        setProgerssDismiss();
        setAdapter();
        setOnClickListener();
        Animation animation = AnimationUtils.loadAnimation(ct, R.anim.anim_listview_alpha_in);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // Each row starts fading in 0.4 of the animation's duration after the row above it, top to
        // bottom.
        lac.setDelay(0.4f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        question_list.setLayoutAnimation(lac);
    }

    private void setAdapter() {
        // Page index is step - 1, so with 3 pages, step 3 shows pageList.get(2); a null or empty
        // list, or a step out of range, hides the bottom buttons.
        if (pageList != null && pageList.size() > 0 && step > 0 && step <= pageList.size()) {
            layout_bottom.setVisibility(View.VISIBLE);
            pageDomain = pageList.get(step - 1);
            question_title.setText(pageDomain.title);
            // The adapter is created once and afterwards only given the new page, so the ListView
            // keeps the same adapter across pages.
            if (adapter == null) {
                adapter = new RecoveryQuestionAdapter(ct, pageDomain);
                this.question_list.setAdapter(adapter);
            } else {
                adapter.setPageDomain(pageDomain);
                adapter.notifyDataSetChanged();
            }
            setSubmitButton();
        } else {
            layout_bottom.setVisibility(View.GONE);
        }
    }

    private void setOnClickListener() {
        //Item的点击事件
        question_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ViewTool.isFastDoubleClick()) {
                    // Tapping a chosen item unchecks it by swapping its icon and clearing its
                    // flag.
                    if (pageDomain.items.get(position).chosen) {
                        if (view != null) {
                            ImageView question_checked = (ImageView) view.findViewById(R.id.iv_recovery_question_checked);
                            question_checked.setImageResource(R.drawable.base_btn_singlecheck_f);
                            view.invalidate();
                            pageDomain.items.get(position).chosen = false;
                        }
                    } else {
                        // Tapping an unchosen item checks it, which may turn the next button into
                        // the finish button if this is the last page.
                        ImageView question_checked = (ImageView) view.findViewById(R.id.iv_recovery_question_checked);
                        question_checked.setImageResource(R.drawable.base_btn_singlecheck_s);
                        view.invalidate();
                        pageDomain.items.get(position).chosen = true;
                        setSubmitButton();//切换提交按钮样式
                        // On a single-choice page the row held in checkedPosition is cleared; its
                        // view is found by subtracting the first visible position (item 5 with
                        // item 3 first on screen is child 2) and is only redrawn if it is on
                        // screen.
                        if (adapter.isRadio()) {
                            //单选题
                            if (pageDomain.checkedPosition != -1 && pageDomain.checkedPosition != position) {
                                pageDomain.items.get(pageDomain.checkedPosition).chosen = false;
                                View mView = question_list.getChildAt(pageDomain.checkedPosition - question_list.getFirstVisiblePosition());
                                if (mView != null) {
                                    ImageView image_checked = (ImageView) mView.findViewById(R.id.iv_recovery_question_checked);
                                    image_checked.setImageResource(R.drawable.base_btn_singlecheck_f);
                                    mView.invalidate();
                                }
                            }
                            // A single choice moves on by itself; the move is posted with a delay,
                            // so checkedPosition below is set before the page changes.
                            setNextEvent();
                            pageDomain.checkedPosition = position;
                        } else {
                            // Multi-choice pages track no single checked position, so -1 marks
                            // none.
                            pageDomain.checkedPosition = -1;
                        }
                    }
                }
            }
        });
        //上一页按钮
        button_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPreEvent();
            }
        });
        //下一页按钮
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving forward needs at least one chosen item on the current page.
                if (pageDomain != null) {
                    if (isCheckedAnswer(pageDomain.items)) {
                        // On the last page the whole result is passed as a Serializable to the
                        // first follow-up action; with no actions the tap does nothing.
                        if (step == pageList.size()) {
                            //生成计划
                            if (actions != null && actions.size() > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(CommUtil.EXTRA_PARAMS_MAP, recoveryQuestionDomain);
                                RelUtil.goActivityByActionWithBundle(SelfHelpRecoveryPlanQuestionActivity.this, actions.get(0), bundle);
                            }
                        } else {
                            setNextEvent();
                        }
                    } else {
                        showTost("本题还未选择答案");
                    }
                }
            }
        });
    }

    /**
     * 提示完成按钮
     */
    private void setSubmitButton() {
        // Restyles only on the last page and only once something is chosen there.
        if (step == pageList.size()) {
            if (isCheckedAnswer(pageDomain.items)) {
                button_next.setText("完成");
                button_next.setTextColor(getResources().getColor(R.color.white));
                button_next.setBackgroundResource(R.drawable.button_course_question_submit_selector);
            }
        }
    }

    /**
     * 提示下一步按钮
     */
    private void setNextButton() {
        // Called after going back, when step is below the last page, so the finish styling set by
        // setSubmitButton is undone.
        if (step != pageList.size()) {
            button_next.setText("下一步");
            button_next.setTextColor(getResources().getColor(R.color.black));
            button_next.setBackgroundResource(R.drawable.list_item_selector_xml);
        }
    }

    /**
     * 上一页
     */
    private void setPreEvent() {
        // step is clamped to the page count before stepping back, so going back from page 4 of 4
        // lands on page 3.
        if (step >= pageList.size()) {
            step = pageList.size();
        }
        step -= 1;
        // At the first page the step is put back to 1 and only a toast is shown.
        if (step < 1) {
            this.showTost("已经是第一题了");
            step = 1;
        } else {
            setNextButton();
            setUI();
        }
    }

    /**
     * 下一页
     */
    private void setNextEvent(){
        if(step>=pageList.size()){
            step=pageList.size();
        }
        // The flag lets one delayed move be pending at a time; a call made while one is pending
        // schedules nothing.
        if(!isDoingSometing){
            isDoingSometing = true;
            question_list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The bound is checked again when the delayed task runs, so the last page is
                    // never passed: with 4 pages, step 4 stays 4.
                    if(step<pageList.size()){
                        step += 1;
                        setUI();
                    }
                    // Cleared even when no move happens, so later taps can schedule again.
                    isDoingSometing = false;
                }
            },300);
        }
    }

    /**
     * 动画效果是否正在运行
     */
    private boolean isDoingSometing = false;

    /**
     * 判断问题是否已经被选择
     * @param list
     * @return
     */
    private boolean isCheckedAnswer(ArrayList<RecoveryQuestionItemDomain> list){
        // Returns true as soon as any item is chosen; a null or empty list gives false.
        boolean result = false;
        if(list!=null){
            for (RecoveryQuestionItemDomain domain:list) {
                if(domain.chosen){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * This screen does nothing with push messages.
     */
    @Override
    protected void jpushCallBack(Object obj, int type) {

    }
}
