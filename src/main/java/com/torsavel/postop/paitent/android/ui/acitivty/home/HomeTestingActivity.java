/*
 * Presents a follow-up questionnaire one question at a time and submits the patient's answers.
 * Questions come from one of two sources. Page type 0 fetches them from the server by case id and
 * testing id. Page type 1 reads them from a CheckDomain passed in the intent. Both paths end in
 * setUI, which renders the question at currentPageIndex. Radio, input and multi-choice answers are
 * written straight into the shared testingList. A chosen answer's willDisable ids turn other
 * questions' isEnable off, and navigation and page counting skip those questions. The right-hand
 * button submits once isSendAble finds every enabled question answered, and handleHttpResult
 * routes each reply by its request code.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quateza.patient.domainlib.followup.AnswerSelectionDomain;
import com.quateza.patient.domainlib.followup.CheckDomain;
import com.quateza.patient.domainlib.followup.TestingDomain;
import com.quateza.patient.domainlib.im.QuestionJsonDomain;
import com.quateza.patient.imchat.view.ChatActivity;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.business.html.HttpServiceHealthData;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultTestingMainDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultUploadCheckDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.RecoveryStepListActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/app/hometest")
public class HomeTestingActivity extends BaseFragmentActivity {


    @ViewInject(R.id.ll_answer)
    LinearLayout ll_answer;
    /**
     * Checkboxes of the current radio question, added in the same order as testingDomain.items, so
     * an index in this list is also an index into items; updateUI clears it before each question
     * is built.
     */
    List<CheckBox> cb_list = new ArrayList<CheckBox>();
    /**
     * Clickable rows of the current radio question; next makes them unclickable during its 200 ms
     * delay so a second tap cannot start another advance.
     */
    List<View> ll_parent_list = new ArrayList<View>();

    @ViewInject(R.id.tv_next)
    TextView tv_next;
    @ViewInject(R.id.tv_previous)
    TextView tv_previous;
    @ViewInject(R.id.tv_question_title)
    TextView tv_question_title;

    @ViewInject(R.id.tv_right)
    TextView tv_right;

    /**
     * 0 loads questions from the server by case and testing id, 1 uses the CheckDomain extra; any
     * other value loads nothing.
     */
    private int pageType = 0;
    public static String EXTRA_PAGE_TYPE = "extra_page_type";//页面类型

    public static final String EXTRA_TESTING_ID = "extra_testing_id";

    private String caseId;
    private String id;
    private int categoryType;

    private CheckDomain domain;

    public static String EXTRA_CHECKDOMAIN = "extra_checkdomain";

    /**
     * Index into testingList of the question being moved to; it can run ahead of the question
     * shown while next skips disabled questions.
     */
    private int currentPageIndex = 0;
    /**
     * Index of the question actually on screen, which checkIsFinish validates; it is set equal to
     * currentPageIndex once a question is rendered.
     */
    private int currentQuestionIndex = 0;
    /**
     * Shared answer state: click handlers write chosen flags, answers and isEnable directly into
     * these objects, and the upload serialises them.
     */
    List<TestingDomain> testingList;
    private String title = "";


    /**
     * True while a submission is pending so a second submit is refused; handleHttpResult resets it
     * for every reply.
     */
    private boolean isLoading = false;
    /**
     * True when nothing is left unsent: it starts true so an untouched page closes without a
     * prompt, any answer change sets it false, and a successful upload sets it true again.
     */
    private boolean isUpload = true;


    @Override
    protected boolean intentData() {
        Intent in = getIntent();
        pageType = in.getIntExtra(EXTRA_PAGE_TYPE, 0);

        // The navigation buttons stay hidden until the questions arrive; setUI shows them again.
        if (pageType == 0) {
            tv_previous.setVisibility(View.GONE);
            tv_next.setVisibility(View.GONE);
            caseId = in.getStringExtra(CommUtil.EXTRA_CASE_ID);
            id = in.getStringExtra(EXTRA_TESTING_ID);
            title = in.getStringExtra(CommUtil.EXTRA_TITLE);
            categoryType = in.getIntExtra(CommUtil.EXTRA_CATEGORY_TYPE, 0);
        } else if (pageType == 1) {
            domain = (CheckDomain) in.getSerializableExtra(EXTRA_CHECKDOMAIN);
            id = domain.id;
        }

        // Type 0 needs both caseId and id, while type 1 passes as long as a domain was read,
        // because its caseId is never set.
        if (TextUtils.isEmpty(caseId) || TextUtils.isEmpty(id)) {
            if (domain == null) {
                finish();
                return false;
            }
        }

        // Values carried by the domain replace the intent extras, and the domain's content becomes
        // the question list.
        if (domain != null) {
            categoryType = domain.categoryType;
            title = domain.title;
            testingList = domain.content;
        }

        return true;
    }

    /**
     * 更新标题
     *
     * @param currentPage
     */
    private void updateTitle(int currentPage) {
        // The title counts only enabled questions. For example, with 5 questions where index 3 is
        // disabled, showing index 4 gives calculateCurrentPage 4 (indices 0, 1, 2 and 4) and a
        // total of 4, so the title reads "title(4/4)". The back arrow closes at once if nothing is
        // unsent; otherwise it asks for confirmation first.
        MyViewTool.setTitileInfo(this, title + "(" + calculateCurrentPage(currentPage) + "/" + calculateTotalPage() + ")", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUpload) {
                    finish();
                } else {
                    DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }

            }
        });
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // A blank title with no listener is shown until setUI has questions to count.
        MyViewTool.setTitileInfo(this, "", null);
    }

    @Override
    public void onBackPressed() {
        // Uses the same rule as the title back arrow: unsent answers require confirmation before
        // closing.
        if (isUpload) {
            finish();
        } else {
            DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    /**
     * 判断是否可以发送
     */

    private String isSendAble() {
        // Returns an empty string when every enabled question is answered. Otherwise it returns a
        // prompt for the first unanswered question, numbered by its 1-based position in the full
        // list, disabled questions included. For example, an unanswered question at index 2
        // produces "第3题".
        for (int i = 0; i < testingList.size(); i++) {
            TestingDomain testingDomain = testingList.get(i);
            if (testingDomain.isEnable) {
                // Any widget other than "input" counts as a choice question and needs at least one
                // chosen item.
                if (!"input".equals(testingDomain.widget)) {
                    int count = 0;
                    for (AnswerSelectionDomain domain : testingDomain.items) {
                        if (domain.chosen) {
                            count++;
                        }
                    }
                    if (count == 0) {
                        return "请选择第" + (i + 1) + "题的答案";

                    }
                } else {
                    if (TextUtils.isEmpty(testingDomain.answer)) {
                        return "请填写第" + (i + 1) + "题的答案";
                    }
                }
            }
        }

        return "";

    }


    /**
     * 计算页码总数
     *
     * @return
     */
    private int calculateTotalPage() {
        // Counts enabled questions, which gives the denominator of the title counter.
        int totalPage = 0;
        for (TestingDomain domain : testingList) {
            if (domain.isEnable) {
                totalPage++;
            }
        }
        return totalPage;
    }

    /**
     * 计算页码数值
     *
     * @return int
     */
    private int calculateCurrentPage(int index) {
        // Counts enabled questions from 0 through index inclusive, so index must be below
        // testingList.size().
        int currentPage = 0;
        for (int i = 0; i <= index; i++) {
            if (testingList.get(i).isEnable) {
                currentPage++;
            }
        }
        return currentPage;
    }

    @Override
    protected void initUI() {

        // Type 0 renders later, from the reply handled in handleHttpResult; type 1 already has its
        // list and renders at once.
        initTitle();
        if (pageType == 0) {
            loadInitData();
        } else if (pageType == 1) {
            setUI();
        }


        initClickListener();


    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        // Request code 100 is the case that handleHttpResult treats as the initial question load.
        HttpServiceHealthData.testquestionsV3(id, caseId, categoryType, this, 100);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_testing);
    }

    /**
     * 添加答案选择
     *
     * @param testingDomain
     */
    private void addCheckItems(final TestingDomain testingDomain) {
        // Removes the previous question's views before the widget for this one is built.
        ll_answer.removeAllViews();
        if ("radio".equals(testingDomain.widget)) {
            //单选题
            addItemTypeRadio(testingDomain);
        } else if ("input".equals(testingDomain.widget)) {
            //录入题
            addItemTypeInput(testingDomain);
        } else {
            //多选题
            addItemTypeCheckBox(testingDomain);
        }

        // et_message holds the last input field built, which may belong to an earlier question;
        // clearing and then requesting focus moves focus onto it.
        if (et_message != null) {
            et_message.clearFocus();
            et_message.requestFocus();
        }
    }

    /**
     * 单选题
     *
     * @param testingDomain
     */

    private void addItemTypeRadio(final TestingDomain testingDomain) {
        // Each option becomes a row whose checkbox is not clickable, so the row's listener alone
        // changes the selection.
        for (final AnswerSelectionDomain answerSelectionDomain : testingDomain.items) {
            View view = inflater.inflate(R.layout.item_home_answer_first_type, null);
            final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            View ll_parent = view.findViewById(R.id.ll_parent);
            final CheckBox cb_check = (CheckBox) view.findViewById(R.id.cb_check);
            cb_check.setChecked(answerSelectionDomain.chosen);
            cb_list.add(cb_check);
            ll_parent.setClickable(true);
            ll_parent_list.add(ll_parent);
            cb_check.setClickable(false);
            tv_content.setText(answerSelectionDomain.title + "");
            // The row carries the whole option list so the click handler can check whether any
            // option is chosen.
            ll_parent.setTag(testingDomain.items);

            ll_parent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    isUpload = false;
                    currentRadioCB = cb_check;
                    // Tapping the option that is already checked keeps the selection and just
                    // advances.
                    if (cb_check.isChecked()) {
                        if (checkIsLastTesting()) {
                            List<AnswerSelectionDomain> list = (List<AnswerSelectionDomain>) v.getTag();
                            checkIsChosenForCheckBox(list);
                        }


                        next(true);
                    } else {
                        //点击跳转
                        if (currentPageIndex == (testingList.size() - 1)) {
                            currentPageIndex = currentQuestionIndex;
                        }
                        // Unchecks the previous choice and, through updateTestingListEnable with
                        // true, re-enables the questions it had disabled; the index lookup relies
                        // on cb_list matching items in order.
                        for (CheckBox checkBox : cb_list) {
                            if (checkBox.isChecked()) {
                                int index = cb_list.indexOf(checkBox);
                                updateTestingListEnable(testingDomain.items.get(index), checkBox.isChecked());
                            }

                            checkBox.setChecked(false);
                        }
                        cb_check.setChecked(true);
                        // Passing the negated checked state (false) disables the questions listed
                        // in the new choice's willDisable.
                        updateTestingListEnable(answerSelectionDomain, !cb_check.isChecked());
                        for (AnswerSelectionDomain selectionDomain : testingDomain.items) {
                            selectionDomain.chosen = false;
                        }
                        answerSelectionDomain.chosen = true;
                        // When no enabled question follows, the finish button appears; next(true)
                        // then advances, or does nothing if this is the last index.
                        if (checkIsLastTesting()) {
                            List<AnswerSelectionDomain> list = (List<AnswerSelectionDomain>) v.getTag();
                            checkIsChosenForCheckBox(list);
                        }
                        next(true);
                    }
                }
            });
            ll_answer.addView(view);
        }
    }

    /**
     * 更新testingList的enable
     *
     * @param answerSelectionDomain
     * @param canRead
     */
    private void updateTestingListEnable(AnswerSelectionDomain answerSelectionDomain, boolean canRead) {
        // Sets isEnable to canRead on every question whose id appears in willDisable. For example,
        // an option with willDisable ["q5"] hides q5 when picked and restores it when unpicked. A
        // null list leaves everything unchanged.
        if (answerSelectionDomain.willDisable != null) {
            for (String disable : answerSelectionDomain.willDisable) {
                for (TestingDomain testingDomain : testingList) {
                    if (testingDomain.id.equals(disable)) {
                        testingDomain.isEnable = canRead;
                    }
                }
            }
        }
    }

    EditText et_message;

    /**
     * 录入题
     *
     * @param testingDomain
     */
    private void addItemTypeInput(final TestingDomain testingDomain) {
        // Builds the free-text field for the current question and pre-fills it with any earlier
        // answer, so stepping back shows what was typed.
        View view = inflater.inflate(R.layout.item_home_answer_second_type, null);
        et_message = null;
        et_message = (EditText) view.findViewById(R.id.et_message);
        final TextView tv_length = (TextView) view.findViewById(R.id.tv_length);
        et_message.setText(testingDomain.answer);
        // The counter shows the characters of the stored answer against 100.
        tv_length.setText((testingDomain.answer != null ? testingDomain.answer.length() : 0) + "/100");
        tv_length.clearFocus();
        et_message.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_length.setText(s.length() + "/100");
                // The stored answer is trimmed, while the counter above counts the untrimmed text.
                testingDomain.answer = s.toString().trim();
                isUpload = false;
                // Shows the finish button once the last enabled question has text, but the call
                // below can hide it again if an earlier question is still unanswered.
                if (checkIsLastTesting() && !TextUtils.isEmpty(testingDomain.answer)) {

                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setText("完成");
                    tv_right.setTextColor(getResources().getColor(R.color.color_main_red));
                }
                setRightButtonStatus(TextUtils.isEmpty(isSendAble()));
            }
        });
        ll_answer.addView(view);
    }

    /**
     * 多选题
     *
     * @param testingDomain
     */
    private void addItemTypeCheckBox(final TestingDomain testingDomain) {

        // Multi-choice rows toggle independently and never advance on their own; the next button
        // moves on.
        for (final AnswerSelectionDomain answerSelectionDomain : testingDomain.items) {
            View view = inflater.inflate(R.layout.item_home_answer_first_type, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            View ll_parent = view.findViewById(R.id.ll_parent);
            final CheckBox cb_check = (CheckBox) view.findViewById(R.id.cb_check);
            cb_check.setChecked(answerSelectionDomain.chosen);
            cb_check.setClickable(false);
            tv_content.setText(answerSelectionDomain.title + "");
            ll_parent.setTag(testingDomain.items);
            ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isUpload = false;
                    cb_check.setChecked(!cb_check.isChecked());
                    answerSelectionDomain.chosen = cb_check.isChecked();
                    // Choosing an option disables the questions it lists, and unchoosing it
                    // restores them.
                    updateTestingListEnable(answerSelectionDomain, !answerSelectionDomain.chosen);
                    if (checkIsLastTesting()) {
                        List<AnswerSelectionDomain> list = (List<AnswerSelectionDomain>) v.getTag();
                        checkIsChosenForCheckBox(list);
                    }
                    setRightButtonStatus(TextUtils.isEmpty(isSendAble()));

                }
            });

            ll_answer.addView(view);
        }
    }

    /**
     * 多选题检查
     *
     * @param list
     */
    private void checkIsChosenForCheckBox(List<AnswerSelectionDomain> list) {
        // Shows the finish button if any option in the list is chosen; it never hides the button.
        for (AnswerSelectionDomain answer : list) {
            if (answer.chosen) {
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText("完成");
                tv_right.setTextColor(getResources().getColor(R.color.color_main_red));

                return;
            }
        }

    }

    /**
     * True when no enabled question lies after currentPageIndex. For example, with 5 questions,
     * index 2 and indices 3 and 4 disabled, the result is true.
     */
    private boolean checkIsLastTesting() {
        boolean isLastTesting = true;

        for (int i = (currentPageIndex + 1); i < testingList.size(); i++) {
            if (testingList.get(i).isEnable) {
                isLastTesting = false;
                break;
            }
        }
        return isLastTesting;
    }

    /**
     * 设置问题类型
     *
     * @return
     */
    private String setCategory() {
        // Maps categoryType to a CommUtil constant; any value other than 4 to 7 yields an empty
        // string, which makes setParamsMap return null.
        String category = "";
        switch (categoryType) {
            case 4:
                category = CommUtil.OUT_PATIENT_CN;
                break;
            case 5:
                category = CommUtil.EXAMINATION_CN;
                break;
            case 6:
                category = CommUtil.QUESTIONNAIRE_EN;
                break;
            case 7:
                category = CommUtil.SCALE_EN;

                break;
        }

        return category;
    }


    /**
     * 设置反馈的json
     *
     * @return
     */
    private String setFeedbackContent() {
        // The JSON round trip yields a separate copy, so trimming options here does not change the
        // chosen state shown on screen.
        String json = GsonUtil.toJson(testingList);
        List<TestingDomain> tempTestingList = GsonUtil.toList(json, new TypeToken<List<TestingDomain>>() {

        }.getType());
        List<TestingDomain> finalTestingList = new ArrayList<>();
        for (TestingDomain testingDomain : tempTestingList) {
            // Disabled questions are left out of the submission.
            if (testingDomain.isEnable) {
                List<AnswerSelectionDomain> tempAnswerList = new ArrayList<>();
                // For choice questions, only chosen options are kept and the text answer is
                // blanked; input questions have no items and keep their answer.
                if (testingDomain.items != null && testingDomain.items.size() != 0) {
                    for (AnswerSelectionDomain selectionDomain : testingDomain.items) {
                        if (!selectionDomain.chosen) {
                            tempAnswerList.add(selectionDomain);
                        }
                    }
                    testingDomain.answer = "";

                    testingDomain.items.removeAll(tempAnswerList);
                }
                finalTestingList.add(testingDomain);
            }
        }

        // Wraps the answered questions with the category and testing id as the feedbackContent
        // JSON.
        CheckDomain feedbackDomain = new CheckDomain();
        feedbackDomain.category = setCategory();
        feedbackDomain.id = id;

        feedbackDomain.items = finalTestingList;

        return GsonUtil.toJson(feedbackDomain);

    }

    /**
     * 请求参数: caseId 病例id 或 taskId, feedbackContent 反馈内容, category 问题类型, itemName 标题
     */
    private Map<String, String> setParamsMap() {
        // An unknown category aborts, and uploadFeedBack shows an error toast instead of sending.
        String category = setCategory();
        if (TextUtils.isEmpty(category)) {
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();
        // Type 0 identifies the submission by caseId, and type 1 by the task id from the intent
        // domain.
        if (pageType == 0) {
            map.put("caseId", caseId);
        } else if (pageType == 1) {
            map.put("taskId", domain.taskId + "");
        }
        map.put("feedbackContent", setFeedbackContent());

        map.put("category", category);
        map.put("itemName", title);
        return map;
    }

    /**
     * 上传反馈
     */
    private void uploadFeedBack() {
        // After a successful upload, isUpload is true and a repeated tap only reports that
        // feedback was already sent.
        if (isUpload) {
            showTostError("您已提交反馈,请勿重复提交");
        } else {
            Map<String, String> map = setParamsMap();
            if (map == null) {
                showTost("服务器打瞌睡了");
            } else {
                showDialog();
                if (!isLoading) {
                    isLoading = true;
                    // Type 0 posts to the custom feedback endpoint. Type 1 posts to the task
                    // endpoint unless the domain carries a postAction. In that case the map goes
                    // to that action, and the reply is parsed as QuestionJsonDomain under code 12.
                    if (pageType == 0) {
                        HttpServiceHealthData.feedbackCustomNoAttachment(map, this, HTTP_HANDLER_UPLOAD);
                    } else if (pageType == 1) {
                        if (domain == null || domain.postAction == null) {
                            HttpServiceHealthData.feedbackTaskNoAttachment(map, this, HTTP_HANDLER_UPLOAD);
                        } else {
                            Http2Service.doNewHttp(QuestionJsonDomain.class, domain.postAction, map, this, HTTP_HANDLER_IM_UPLOAD);
                        }
                    } else {
                        // No request is sent for other page types, so the flag is released
                        // straight away.
                        isLoading = false;
                    }
                }
            }
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    /**
     * Reply of the initial load; it stays null for type 1, so setUI keeps the list taken from the
     * intent.
     */
    private com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultTestingMainDomain resultDomain;

    @Override
    protected void setUI() {
        // Shows the navigation buttons that intentData hid for type 0.
        tv_previous.setVisibility(View.VISIBLE);
        tv_next.setVisibility(View.VISIBLE);
        if (resultDomain != null) {
            testingList = resultDomain.data.items;
            title = resultDomain.data.title;
        }
        // With no questions, the only way out of the dialog finishes the screen.
        if (testingList == null || testingList.size() == 0) {
            DialogHelper.getDialogWithBtnDialog(ct, "暂无问题", "请点击确定退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            },false);


        } else {
            updateTitle(currentPageIndex);
            updateUI(currentPageIndex);
        }


    }

    /**
     * 上一题/下一题时刷新UI
     *
     * @param index
     */
    private void updateUI(int index) {
        // Both lists are emptied before new rows are added so cb_list indices line up with the new
        // question's items.
        if (cb_list != null)
            cb_list.clear();
        if (ll_parent_list != null)
            ll_parent_list.clear();
        tv_question_title.setText(testingList.get(index).title);
        addCheckItems(testingList.get(index));
    }

    /**
     * 初始化点击事件
     */
    private void initClickListener() {
        tv_previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previous(true);
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the last index, the next button only shows a toast.
                if (currentPageIndex == (testingList.size() - 1)) {
                    showTost("这是最后一题");
                } else {
                    next(true);
                }


            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored, and taps during an upload only get a toast.
                if (ViewTool.isFastDoubleClick()) {
                    return;
                }
                if (isLoading) {
                    showTost("正在提交，请稍后");
                } else {

                    String s = isSendAble();
                    if (!TextUtils.isEmpty(isSendAble())) {
                        showTost(s);
                    } else {
                        uploadFeedBack();
                    }
                }

            }
        });
    }

    /**
     * 检测是否完成
     *
     * @param isEnable
     * @return
     */
    private boolean checkIsFinish(boolean isEnable) {
        // Validates the question on screen (currentQuestionIndex), not currentPageIndex, which
        // next has already moved forward when it recurses. Passing false skips the check while
        // next steps over disabled questions.
        if (isEnable) {
            if (!"input".equals(testingList.get(currentQuestionIndex).widget)) {
                int count = 0;
                for (AnswerSelectionDomain domain : testingList.get(currentQuestionIndex).items) {
                    if (domain.chosen) {
                        count++;
                    }
                }
                if (count == 0) {
                    showTost("请选择答案");
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(testingList.get(currentQuestionIndex).answer)) {
                    showTost("请填写答案");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 上一题
     */
    private void previous(boolean isEnable) {

        // Steps back, skipping disabled questions by recursion. For example, from index 3 with
        // index 2 disabled, it moves to 2, finds it disabled, then moves to 1 and renders it.
        if (currentPageIndex == 0) {
            showTost("这是第一题");
        } else {
            ViewTool.onHideInputSoftKeyboard(this);
            currentPageIndex--;
            if (!testingList.get(currentPageIndex).isEnable) {
                previous(testingList.get(currentPageIndex).isEnable);
            } else {
                currentQuestionIndex = currentPageIndex;
                updateTitle(currentPageIndex);
                updateUI(currentPageIndex);
            }
        }
    }

    /**
     * 设置右边button的状态
     *
     * @param visiable
     */
    private void setRightButtonStatus(boolean visiable) {
        // true shows the red finish button; false hides it.
        if (visiable) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("完成");
            tv_right.setTextColor(getResources().getColor(R.color.color_main_red));
        } else {
            tv_right.setVisibility(View.GONE);
        }
    }

    private CheckBox currentRadioCB = null;

    /**
     * 下一题
     */
    private void next(boolean isEnable) {
        // Steps forward, skipping disabled questions. For example, at index 1 with index 2
        // disabled, it validates 1 and moves to 2. Since 2 is disabled, it recurses with false and
        // moves to 3. After 200 ms it renders 3 and sets currentQuestionIndex to 3.
        if (currentPageIndex != (testingList.size() - 1)) {
            // Refreshes the finish button before validating, so it reflects the answer just given.
            setRightButtonStatus(TextUtils.isEmpty(isSendAble()));

            if (checkIsFinish(isEnable)) {
                ViewTool.onHideInputSoftKeyboard(this);
                currentPageIndex++;
                if (!testingList.get(currentPageIndex).isEnable) {
                    next(testingList.get(currentPageIndex).isEnable);
                } else {
                    // Rows are made unclickable for the delay so a tap before the next question
                    // appears cannot trigger another advance.
                    for (View view : ll_parent_list) {
                        view.setClickable(false);
                    }

                    baseHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            currentQuestionIndex = currentPageIndex;
                            updateTitle(currentPageIndex);
                            updateUI(currentPageIndex);
                        }
                    }, 200);
                }
            }
        }
    }


    /**
     * 上传反馈
     */
    public static final int HTTP_HANDLER_UPLOAD = 11;

    /**
     * Request code for the postAction submission, whose result is forwarded to the chat screen.
     */
    public static final int HTTP_HANDLER_IM_UPLOAD = 12;


    /**
     * 处理请求返回
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

        // errCode 0 means a reply was received, and each case then checks apiStatus and data
        // itself.
        if (errCode == 0) {
            switch (what) {

                case 100://初始化数据
                    resultDomain = (HttpResultTestingMainDomain) data;
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {

                        setUI();
                        setProgerssDismiss();
                    } else {
                        setLoadProgerss(false);

                    }

                    // The server's info message is shown whether the load succeeded or not.
                    showTost(resultDomain.info);
                    break;
                case HTTP_HANDLER_UPLOAD://提交问题
                    HttpResultUploadCheckDomain tempResultDomain = (HttpResultUploadCheckDomain) data;
                    if (tempResultDomain.apiStatus == 0 && tempResultDomain.data != null) {
                        finishTestingToDo(tempResultDomain);
                    } else {
                        showTostError(tempResultDomain.info);

                    }
                    break;
                case HTTP_HANDLER_IM_UPLOAD:
                    BaseDomain<QuestionJsonDomain> questionResultDomain = (BaseDomain<QuestionJsonDomain>) data;
                    if (questionResultDomain.apiStatus == 0 && questionResultDomain.data != null) {
                        // The submitted questionnaire is sent as a custom message to the chat
                        // screen if one is open, and this screen closes either way.
                        ChatActivity  chatMainActivity = GoGoActivityManager.getActivityManager().getActivity(ChatActivity.class);
                        if(chatMainActivity!=null) {
                            chatMainActivity.sendCustomMessage(questionResultDomain.data);
                        }
                        finish();
                    } else {
                        showTostError(questionResultDomain.info);

                    }
                    break;

            }

        } else {
            // A failed initial load clears the loading view, and the error is then reported for
            // every request code.
            if (100 == what) {
                setLoadProgerss(false);
            }


            MyViewTool.checkCentreError(ct, errCode, data);
        }
        // Runs for every reply, so a failed upload can be retried.
        isLoading = false;
        DismissDialog();
    }

    private void finishTestingToDo(final HttpResultUploadCheckDomain tempResultDomain) {
        // Shows the feedback result with its message, recovery weight and reassure value. The
        // first button opens detailAction when present and then closes; the second just closes.
        DialogHelper.getFeedbackDialog("已反馈", tempResultDomain.data.message, tempResultDomain.data.recoveryWeight + "",
                tempResultDomain.data.reassure, true, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (tempResultDomain.data.detailAction != null) {
                            RelUtil.goActivityByAction(ct, tempResultDomain.data.detailAction);
                        }
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, ct, false);


        // Marks the answers as sent, so back closes without a prompt and a later submit tap is
        // refused.
        isUpload = true;
        // Sets refresh flags and posts "refresh_home" so other screens reload their lists after
        // this submission.
        CommUtil.IS_REFRESH_WITHOUT_CHECK = true;
        CommUtil.IS_REFRESH_RECOVERY_STEPS = true;
        com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity activity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);

        UnfilledFollowUpListActivity unfilledFollowUpListActivity = GoGoActivityManager.getActivityManager().getActivity(UnfilledFollowUpListActivity.class);
        if (unfilledFollowUpListActivity != null) {
            // The unfilled follow-up list, if open, is told to refresh.
            unfilledFollowUpListActivity.needRefresh = true;
        }
        mRxManager.post("refresh_home", "");


        RecoveryStepListActivity recoveryStepListActivity = GoGoActivityManager.getActivityManager().getActivity(RecoveryStepListActivity.class);
        if (recoveryStepListActivity != null) {
            // The recovery step list, if open, is told to refresh as well.
            recoveryStepListActivity.needRefresh = true;
        }
    }


}
