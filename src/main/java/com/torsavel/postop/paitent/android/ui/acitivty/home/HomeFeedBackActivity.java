/*
 * Shows the feedback items a patient can pick for one case, fetched from the server and grouped as
 * examinations, questionnaires and scales. intentData must yield a case id, and initUI then
 * requests the examination data with request code 100. handleHttpResult passes a successful reply
 * to setUI, which builds one collapsible row per group. A group's child rows are inflated only on
 * its first tap. Tapping any child leaves it as the only checked box across all groups and opens
 * either the home testing screen or the follow-up task detail screen.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceHealthData;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.home.TestingTypeDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultExaminationDomain;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryFeedbackDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.List;

public class HomeFeedBackActivity extends BaseFragmentActivity {
    @ViewInject(R.id.ll_item)
    LinearLayout ll_item;
    @ViewInject(R.id.ll_outpatient_service)
    View ll_outpatient_service;
    boolean isLoadCheckItems = false;
    private HttpResultExaminationDomain resultDomain;
    private List<TestingTypeDomain> examinationList;
    private List<TestingTypeDomain> ques;
    private List<TestingTypeDomain> scales;
    private String caseId;
    /**
     * One flag per group row, by row index, set once that row's children have been inflated so
     * later taps only toggle visibility.
     */
    private List<Boolean> isLoadItemsList;
    /**
     * Checkbox lists gathered by addCheckItems; a child tap walks every list here to clear all
     * checks before checking its own box, so at most one box stays checked across groups.
     */
    private List<List<CheckBox>> recordCheckBoxList;
    @Override
    protected boolean intentData() {
        Intent in = getIntent();
        caseId = in.getStringExtra(CommUtil.EXTRA_CASE_ID);
        // Without a case id no request can be made, so the activity finishes and reports false.
        if (caseId == null) {
            finish();
            return false;
        }
        return true;
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "请选择反馈项", null);
    }

    @Override
    protected void initUI() {
        initTitle();
        loadInitData();
        // The outpatient row opens the follow-up task detail with category index 4 and the
        // outpatient name, while child items use index 5 and their own name.
        ll_outpatient_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in =new Intent(HomeFeedBackActivity.this,FupTaskDetailActivity.class);
                in.putExtra(CommUtil.EXTRA_CASE_ID,caseId);
                in.putExtra("categoryindex",4);
                in.putExtra(FupTaskDetailActivity.EXTRA_ITEM_NAME,CommUtil.OUT_PATIENT_CN);
                IntentTool.startActivity(HomeFeedBackActivity.this,in);
            }
        });

    }

    private void addOutSideItems(List<RecoveryFeedbackDomain> list) {
        // Clears earlier rows; each group appends a false flag whose index matches the position
        // captured for its click handler.
        ll_item.removeAllViews();
        if (isLoadItemsList == null) {
            isLoadItemsList = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            isLoadItemsList.add(false);
            View item = inflater.inflate(R.layout.include_myfeedback_item, null);
            TextView tv_title = (TextView) item.findViewById(R.id.tv_title);
            View ll_check = item.findViewById(R.id.ll_check);
            final ImageView iv_arrow = (ImageView) item.findViewById(R.id.iv_arrow);
            final LinearLayout ll_check_items = (LinearLayout) item.findViewById(R.id.ll_check_items);
            tv_title.setText(list.get(i).name);
            ll_check.setTag(list.get(i));
            // Copied into a final local so the anonymous listener reads this iteration's index.
            final int postion = i;
            ll_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecoveryFeedbackDomain tempDomain = (RecoveryFeedbackDomain) v.getTag();
                    // On the first tap the children are built and forced to GONE, so the toggle
                    // below then shows them; a first tap on the questionnaire row (position 1)
                    // inflates its items and ends VISIBLE with the down arrow.
                    if (!isLoadItemsList.get(postion)) {
                        addCheckItems(tempDomain.items, ll_check_items, postion);
                        ll_check_items.setVisibility(View.GONE);
                    }
                    // A visible child list is hidden and gets the right-arrow drawable; a hidden
                    // one is shown and gets the down arrow.
                    if (ll_check_items.getVisibility() == View.VISIBLE) {
                        ll_check_items.setVisibility(View.GONE);
                        iv_arrow.setBackgroundResource(R.drawable.more_btn_go_s);
                    } else {
                        ll_check_items.setVisibility(View.VISIBLE);
                        iv_arrow.setBackgroundResource(R.drawable.base_btn_down_s);
                    }
                }
            });
            ll_item.addView(item);
        }

    }

    private void addCheckItems(List<TestingTypeDomain> list, LinearLayout parent, final int postion) {
        parent.removeAllViews();
        if (recordCheckBoxList == null) {
            recordCheckBoxList = new ArrayList<>();
        }
        // Checkboxes for this group only; the list is also recorded in recordCheckBoxList so taps
        // in other groups can uncheck these boxes.
        List<CheckBox> cb_list = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            View item = inflater.inflate(R.layout.include_check_item_in, null);
            final CheckBox cb_check = (CheckBox) item.findViewById(R.id.cb_check);
            TextView tv_text = (TextView) item.findViewById(R.id.tv_text);
            View ll_check_item = item.findViewById(R.id.ll_check_item);
            cb_check.setChecked(false);
            // The box itself is not clickable, so only the row listener below changes its state.
            cb_check.setClickable(false);
            tv_text.setText(list.get(i).name);

            cb_list.add(cb_check);
            recordCheckBoxList.add(cb_list);
            ll_check_item.setTag(list.get(i));
            ll_check_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TestingTypeDomain domain = (TestingTypeDomain) v.getTag();
                    // Clears every recorded checkbox in all groups before checking the tapped one.
                    for (List<CheckBox> temp_cb_list : recordCheckBoxList) {
                        for (CheckBox box : temp_cb_list) {
                            box.setChecked(false);
                        }
                    }

                    cb_check.setChecked(true);
                    // Items in category 6 or 7 open the home testing screen; every other category
                    // opens the follow-up task detail screen.
                    if(domain.category==7||domain.category==6){
                        jump2HomeTesting(domain);
                    }else{
                        jumpToCheckDetail(domain);
                    }
                }
            });

            parent.addView(item);
        }
        // Marks the group as built even when its item list is empty, so a later tap only toggles
        // the empty container.
        isLoadItemsList.set(postion, true);
    }

    private void jumpToCheckDetail(TestingTypeDomain domain){
        Intent in = new Intent(this, FupTaskDetailActivity.class);
        in.putExtra(CommUtil.EXTRA_CASE_ID, caseId);
        in.putExtra("categoryindex", 5);
        in.putExtra(FupTaskDetailActivity.EXTRA_ITEM_NAME, domain.name);
        IntentTool.startActivity(this, in);
    }

    private void jump2HomeTesting(TestingTypeDomain domain){
        Intent in = new Intent(ct, HomeTestingActivity.class);
        // The case id and testing id are taken from the item, not this screen's caseId, and sent
        // as strings built by concatenation; page type 0 and the item's category go along with
        // them.
        in.putExtra(CommUtil.EXTRA_CASE_ID,  ""+domain.caseId);
        in.putExtra(HomeTestingActivity.EXTRA_PAGE_TYPE, 0);
        in.putExtra("extra_testing_id", ""+ domain.id);
        in.putExtra(CommUtil.EXTRA_TITLE, domain.name);
        in.putExtra(CommUtil.EXTRA_CATEGORY_TYPE, domain.category);
        IntentTool.startActivity(ct, in);
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        // Request code 100 is the value handleHttpResult matches to recognise this reply.
        HttpServiceHealthData.examination(caseId, HomeFeedBackActivity.this, 100);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_feedback);
    }

    @Override
    protected void setUI() {
        // Relies on resultDomain holding a reply whose data is non-null, which handleHttpResult
        // checks before calling here.
        examinationList = resultDomain.data.examinations;
        ques = resultDomain.data.ques;
        scales = resultDomain.data.scales;

        // The order of the groups fixes row positions: 0 is examinations, 1 is questionnaires and
        // 2 is scales.
        ArrayList<RecoveryFeedbackDomain> recoveryFeedbackList = new ArrayList();
        RecoveryFeedbackDomain examItem = new RecoveryFeedbackDomain(examinationList, "检查/检验");
        RecoveryFeedbackDomain quesItem = new RecoveryFeedbackDomain(ques, "随访问卷");
        RecoveryFeedbackDomain scalesItem = new RecoveryFeedbackDomain(scales, "随访量表");
        recoveryFeedbackList.add(examItem);
        recoveryFeedbackList.add(quesItem);
        recoveryFeedbackList.add(scalesItem);
        addOutSideItems(recoveryFeedbackList);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        if (errCode == 0) {
            switch (what) {
                case 100://检查检验
                    resultDomain = (HttpResultExaminationDomain) data;
                    // Rows are built only when the API status is 0 and data is present, but the
                    // server's info is shown as a toast for any code-100 reply.
                    if (resultDomain.apiStatus == 0) {
                        if (resultDomain.data != null) {
                            setUI();
                        }
                    }
                    showTost(resultDomain.info + "");
                    break;
            }
        } else {
            // Transport or server errors go to the shared error handler together with the raw
            // data.
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        // Both the dialog and the progress indicator are dismissed on every path, errors included.
        DismissDialog();
        setProgerssDismiss();
    }
}
