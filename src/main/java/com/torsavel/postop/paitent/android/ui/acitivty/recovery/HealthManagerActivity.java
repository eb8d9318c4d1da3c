/*
 * Runs a chat-style guided dialogue: entries fetched from baseAction become incoming rows in
 * questionList, shown through HealthyManagerAdapter, and the reply options of the latest entry
 * become tags in a TagFlowLayout backed by dialogueAnswers. Tapping a tag either appends the reply
 * as an outgoing row and posts its id to saveAction, whose response feeds back through
 * loadHttpData, or opens another screen through parseEvent. Rows and tags appear after postDelayed
 * pauses rather than at once. checkedAnswer, saveAction and both lists are shared between
 * callbacks. The EventBus registration made in initView is released in onDestroy, and a
 * HealthManagerEvent from a child screen resubmits the last tapped answer.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.HttpCallback;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.eventbus.event.BodyChangeEvent;
import cn.quateza.patient.commonlib.eventbus.event.HealthManagerEvent;
import cn.quateza.patient.commonlib.eventbus.event.PersonEvaluateEvent;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.sport.common.SportJumpingHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quateza.patient.domainlib.app.CommHomeDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.HeathyManagerUtil;
import com.torsavel.postop.paitent.android.domain.recovery.HealthManagerResultDomain;
import com.torsavel.postop.paitent.android.domain.recovery.ManagerDialoguesDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.adapter.HealthyManagerAdapter;
import com.torsavel.postop.paitent.android.ui.widgets.Labels.FlowLayout;
import com.torsavel.postop.paitent.android.ui.widgets.Labels.TagAdapter;
import com.torsavel.postop.paitent.android.ui.widgets.Labels.TagFlowLayout;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/manager")
public class HealthManagerActivity extends BaseListFragmentActivity {
    @Override
    protected boolean intentData() {
        return true;
    }

    LayoutInflater mInflater;
    @ViewInject(R.id.id_flowlayout)
    TagFlowLayout flowLayout;
    HealthyManagerAdapter managerAdapter;
    TagAdapter tagAdapter;
    /**
     * Reply options currently offered as tags; tagAdapter is built once around this same list, so
     * it is always cleared and refilled in place, never replaced.
     */
    ArrayList<ManagerDialoguesDomain> dialogueAnswers = new ArrayList<>();
    /**
     * Conversation rows backing managerAdapter; rows are only appended, but tryAgain and
     * updateAnmation rewrite the last row in place.
     */
    ArrayList<ManagerDialoguesDomain> questionList = new ArrayList<>();
    /**
     * Last batch of entries received; a response without data leaves it unchanged, so the loop in
     * loadHttpData runs over the previous batch again.
     */
    ArrayList<ManagerDialoguesDomain> dialogues;
    /**
     * Endpoint that receives the chosen answer id, taken from restAction; while null,
     * loadMoreQuestion sends nothing.
     */
    ActionDomain saveAction;
    HealthManagerResultDomain resultDomain;
    boolean isTest = true;
    /**
     * Last tapped tag; reused by onHealthManagerEvent to ask for the next question and by tryAgain
     * as the retry option.
     */
    ManagerDialoguesDomain checkedAnswer;
    /**
     * Set only when the very first load fails, and then onDestroy skips its refresh broadcasts.
     */
    boolean firstTryAgain = false;//重试标记位置


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered before the layout is set so child-screen events reach onHealthManagerEvent;
        // the matching unregister is in onDestroy.
        EventBusUtils.registEventBus(ct);
        setContentView(R.layout.activity_healthy_manager_main);
        mInflater = LayoutInflater.from(ct);

    }


    @Override
    protected void initUI() {
        super.initUI();
        initTitle();
        closePullDownRefresh();//关闭头部刷新
        closePullUpRefresh();//关闭底部刷新
        loadInitData();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "术康君-您的健康管家", null);
    }

    @Override
    protected void loadInitData() {
        // Without an action to load there is nothing to show, so the screen tells the user and
        // closes.
        if (baseAction == null) {
            showTost("暂无接口");
            finish();
        } else {
            // Initial load sends no params and isNav false, so the response fills the list instead
            // of navigating.
            loadHttpData(null, baseAction, false, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving normally asks the home, evaluation, body, user-info and today screens to
        // refresh.
        if (!firstTryAgain) {//返回主界面，重置数据
            mRxManager.post("refresh_home", "");
            EventBusUtils.post(new PersonEvaluateEvent(true));
            EventBusUtils.post(new BodyChangeEvent(true));
            mRxManager.post("refresh_user_info_http", true);
            mRxManager.post("refresh_today_detail", true);
        }
        EventBusUtils.unregistEventBus(ct);
        super.onDestroy();
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    //接收子页面事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHealthManagerEvent(HealthManagerEvent event) {
        // Success from a child screen hides the tags, drops the old options and resubmits
        // checkedAnswer to fetch the next question; this relies on checkedAnswer having been set
        // by an earlier tag tap.
        if (event.success) {
            flowLayout.setVisibility(View.GONE);
            dialogueAnswers.clear();
            loadMoreQuestion(checkedAnswer, false);
        }
    }

    //本地测试数据
    private void addTestExtraData() {
        // Builds a single text_data_action entry whose one reply is added to dialogueAnswers and
        // shares that list as its answers, plus a fixed saveAction.
        dialogues = new ArrayList<>();
        ManagerDialoguesDomain test = new ManagerDialoguesDomain();
        test.id = "30.7";
        test.title = "心肺功能测定成功，以下是您的心肺功能数据！";
        test.oldFlag = false;
        test.endFlag = false;
        test.type = "text_data_action";
        ManagerDialoguesDomain answer = new ManagerDialoguesDomain();
        answer.id = "30.7.1";
        answer.selected = false;
        answer.title = "好的，能给我点建议吗？";
        answer.endFlag = false;
        answer.type = "text";
        dialogueAnswers.add(answer);
        test.answers = dialogueAnswers;
        ActionDomain actionDomain = new ActionDomain();
        actionDomain.text = "个体评估";
        actionDomain.method = "GET";
        actionDomain.rel = "sport.personal.assessment.heartRate";
        actionDomain.href = "https://test.api.example:443/sports/api/sportData/assessment";
        test.action = actionDomain;
        dialogues.add(test);
        saveAction = new ActionDomain();
        saveAction.text = "运动健康管家-小康";
        saveAction.method = "GET";
        saveAction.rel = "sport.health.steward.save";
        saveAction.href = "https://test.api.example:443/sports/api/healthSteward/save?healthStewardFlowId=targetHeartRateTest&currentQueId=30.7";
    }


    /**
     * With isNav true the response body is ignored and a non-null response only triggers
     * parseEvent on answerDomain, so the navigation happens after the server has stored the
     * answer; otherwise the response is merged into the conversation.
     */
    private void loadHttpData(Map<String, String> params, ActionDomain action, boolean isNav, ManagerDialoguesDomain answerDomain) {
        Http2Service.doHttp(HealthManagerResultDomain.class, action, params, null, new HttpCallback<HealthManagerResultDomain>() {
            @Override
            public void onSuccess(Response<HealthManagerResultDomain> response) {
                if (response != null && isNav) {//进行页面解析跳转
                    parseEvent(answerDomain);
                } else {
                    if (response != null) {
                        resultDomain = response.data;
                        if (resultDomain != null) {
                            dialogues = resultDomain.dialogues;
                            saveAction = resultDomain.restAction;
                        }
                    }
                    if (dialogues != null && dialogues.size() > 0) {
                        for (ManagerDialoguesDomain domain : dialogues) {
                            // Every server entry is shown as an incoming row.
                            domain.tag = HeathyManagerUtil.TAG_IN;
                            // A text_data_action entry first gets an extra plain text row carrying
                            // the same title, added ahead of the entry itself.
                            if ("text_data_action".equals(domain.type)) {
                                ManagerDialoguesDomain dataDomain = new ManagerDialoguesDomain();
                                dataDomain.title = domain.title;
                                dataDomain.tag = domain.tag;
                                dataDomain.type = "text";
                                questionList.add(dataDomain);
                            }
                            if (domain.addition != null && domain.addition.type.equals("text_image_text")) {
                                EventBusUtils.post(new PersonEvaluateEvent(true));
                            }

                            // A one-entry batch adds an animated placeholder row that
                            // updateAnmation fills 1.5s later; a longer batch adds every entry
                            // directly, replays answers selected earlier as outgoing rows, and
                            // offers unselected answers only from the last entry, so for a batch
                            // of three, unselected answers of the first two are dropped.
                            if (dialogues.size() == 1) {
                                setTestQueList();
                                updateAnmation(domain);
                            } else {
                                questionList.add(domain);
                                setQuestionListView();
                                if (domain.answers != null && domain.answers.size() > 0) {
                                    //把上次用户选择的答案添加到问题集合里
                                    for (ManagerDialoguesDomain entity : domain.answers) {
                                        if (entity.selected) {
                                            addOutQuestion(entity);
                                        } else {
                                            if (domain == dialogues.get(dialogues.size() - 1)) {//只获取最新一份数据
                                                dialogueAnswers.add(entity);
                                            }
                                        }
                                    }
                                }
                                // Each entry of a multi-entry batch schedules its own delayed
                                // setAnswerListView; the later calls only refresh the same tags.
                                updateNoAnmation(domain);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(String msg, String url, ServerException e) {
                // Any request failure, including a failed answer submission, goes through the
                // retry flow.
                tryAgain();
            }
        });
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object obj) {

    }


    /**
     * Sends the answer id to saveAction; isJump is passed on as isNav, so true means navigate
     * after the save instead of loading more rows.
     */
    private void loadMoreQuestion(final ManagerDialoguesDomain answerDomain, final boolean isJump) {
        if (saveAction != null) {
            Map<String, String> params = new HashMap<>();
            params.put("answerId", answerDomain.id);
            loadHttpData(params, saveAction, isJump, answerDomain);
        }
    }

    @Override
    protected void setUI() {
        setProgerssDismiss();
        // Guarantees at least the animated placeholder row when nothing has been listed yet.
        if (questionList.size() == 0) {
            setTestQueList();
        }
        setQuestionListView();

    }

    /**
     * Adds an empty incoming row flagged as an animation; tryAgain or updateAnmation later
     * overwrite it as the last row.
     */
    private void setTestQueList() {
        ManagerDialoguesDomain domain = new ManagerDialoguesDomain();
        domain.animation = HeathyManagerUtil.QUESTION_TYPE_ANIMATION;
        domain.tag = HeathyManagerUtil.TAG_IN;
        questionList.add(domain);
        setQuestionListView();
    }

    /**
     * Shows the tag area over dialogueAnswers; the adapter is created once and refreshed
     * afterwards, while the click listener is set again on every call and replaces the previous
     * one.
     */
    private void setAnswerListView() {
        flowLayout.setVisibility(View.VISIBLE);
        if (tagAdapter == null) {
            tagAdapter = new TagAdapter<ManagerDialoguesDomain>(dialogueAnswers) {
                @Override
                public View getView(FlowLayout parent, int position, ManagerDialoguesDomain answerDomain) {
                    LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.item_healthy_tag, flowLayout, false);
                    ImageView view = (ImageView) layout.findViewById(R.id.id_tag_image);
                    TextView content = (TextView) layout.findViewById(R.id.id_tag_view);
                    //文字过长时限制宽度

                    TextPaint textPaint = content.getPaint();
                    // A title wider than 30% of the screen gets a fixed width of 40%, so it wraps;
                    // on a 1080px-wide screen the limit is 324px and the set width 432px.
                    float textPaintWidth = textPaint.measureText(answerDomain.title);
                    if (textPaintWidth > (int) (ViewTool.getWidth(HealthManagerActivity.this) * 0.3)) {
                        content.setWidth((int) (ViewTool.getWidth(HealthManagerActivity.this) * 0.4));
                    }
                    content.setText(answerDomain.title);
                    // The retry option created by tryAgain is drawn in red.
                    if (answerDomain.title.equals("重试")) {
                        content.setTextColor(getResources().getColor(R.color.color_main_red));
                    }
                    return layout;
                }
            };
            flowLayout.setAdapter(tagAdapter);
        } else {
            tagAdapter.notifyDataChanged();
        }
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                checkedAnswer = dialogueAnswers.get(position);
                // A reply without action is part of the dialogue itself: it is echoed as an
                // outgoing row, submitted if it has an id, and the options are cleared because the
                // tags are already hidden.
                if (checkedAnswer.action == null) {//已走流程 添加自身答案到list集合
                    //点击事件之后 隐藏TAG
                    flowLayout.setVisibility(View.GONE);
                    addOutQuestion(checkedAnswer);
                    if (!TextUtils.isEmpty(checkedAnswer.id)) {//id为空时不走接口
                        loadMoreQuestion(checkedAnswer, false);
                    }
                    dialogueAnswers.clear();
                } else {
                    // Home and begin replies are saved first with isJump true, so parseEvent runs
                    // in the response callback; other actions navigate at once without saving, and
                    // the tags stay visible and unchanged.
                    if (!TextUtils.isEmpty(checkedAnswer.action.rel)) {//需要跳转逻辑
                        if (checkedAnswer.action.rel.equals("sport.home") ||
                                checkedAnswer.action.rel.equals("sport.begin")) {
                            loadMoreQuestion(checkedAnswer, true);
                        } else {
                            parseEvent(checkedAnswer);
                        }
                    }
                }
                // Checked for every tapped tag, whichever branch ran: removes the entry action
                // from the cached home data and marks the dialogue as entered.
                if (checkedAnswer.changeStewardFlag) {//运动健康管家完成后自动取消菜单
                    CommHomeDomain sportHomeDomain = DataComm.getHomeDomain();
                    if (sportHomeDomain != null) {
                        ActionDomain healthManagerAction = RelComm.getLinkDomian(sportHomeDomain.actions, "sport.health.steward.enter");
                        sportHomeDomain.actions.remove(healthManagerAction);
                        sportHomeDomain.enteredSteward = true;
                        DataComm.setHomeDomain(sportHomeDomain);
                    }
                }
                // Returning true marks the tap as handled.
                return true;
            }
        });
        flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {


            }
        });
    }

    private void parseEvent(ManagerDialoguesDomain answerDomain) {
        // Needs a non-null action and rel, since a switch on a null String throws; unknown rels,
        // blueTeeth and twoWeek do nothing.
        switch (answerDomain.action.rel) {
            case "sport.user.heart.lung.test"://管家进行心肺检测
                ARouter.getInstance().build("/sport/mydeviceactivity")
                        .withInt("EXTRA_FLAG", 4)
                        .withSerializable("EXTRA_ACTIONDOMAIN", answerDomain.action)
                        .navigation(ct);
                break;
            case "sport.home":
                ARouter.getInstance().build("/app/maintabactivity").withInt(CommUtil.EXTRA_MAINTAB_GOTO, 0).navigation(ct);
                // Home and begin close this screen after navigating; the other targets leave it
                // open underneath.
                finish();
                break;
            case "sport.course.quiet"://运动测试
                ARouter.getInstance().build("/sport/testprev").withSerializable("EXTRA_ACTIONDOMAIN", answerDomain.action).navigation(ct);
                break;
            case "sport.base.webView.shop":
                ARouter.getInstance().build("/common/webactivity").withSerializable("EXTRA_ACTIONDOMAIN", answerDomain.action).navigation(ct);
                break;
            case "sport.user.body.indicators"://身体指标
                ARouter.getInstance().build("/blur/bodylist").withInt("EXTRA_FLAG", 2).navigation(ct);
                break;
            case "sport.user.profile"://填写信息
                UserDomain userDomain = DataComm.getUserDomain(ct);
                ARouter.getInstance().build("/app/fillProfile").withSerializable("extra_userdomain", userDomain).navigation(ct);
                break;

            case "sport.begin":
                SportJumpingHelper.jumpToSport(ct, SportJumpingHelper.FROM_SPORT_BUTLER);
                finish();
                break;
            case "sport.user.blueTeeth":
            case "sportData.twoWeek":
                break;
            case "sport.mrs.test"://FMS评测
                ARouter.getInstance().build("/sport/fmsguide").withSerializable("EXTRA_ACTIONDOMAIN", answerDomain.action).navigation(ct);
                break;
        }
    }

    /**
     * Copies only title and type into a new outgoing row, so the answer object itself never enters
     * questionList; managerAdapter must already exist, which setQuestionListView ensures.
     */
    private void addOutQuestion(ManagerDialoguesDomain answerDomain) {
        ManagerDialoguesDomain questionDomain = new ManagerDialoguesDomain();
        questionDomain.title = answerDomain.title;
        questionDomain.type = answerDomain.type;
        questionDomain.tag = HeathyManagerUtil.TAG_OUT;
        questionList.add(questionDomain);
        managerAdapter.notifyDataSetChanged();
        actualListView.setSelection(managerAdapter.getCount() - 1);

    }


    /**
     * Creates the adapter and the footer once, so later calls only refresh and scroll to the last
     * row.
     */
    private void setQuestionListView() {
        if (managerAdapter == null) {
            managerAdapter = new HealthyManagerAdapter(ct, questionList);
            actualListView.setDividerHeight(0);
            actualListView.setSelector(R.color.transparent);
            actualListView.setAdapter(managerAdapter);
            //添加在ListView 结尾的View
            View footerView = LayoutInflater.from(ct).inflate(R.layout.item_healthy_manager_last_layout, null);
            if (footerView != null) {
                actualListView.addFooterView(footerView);
            }
        }
        managerAdapter.notifyDataSetChanged();
        actualListView.setSelection(managerAdapter.getCount() - 1);

    }


    /**
     * If nothing is listed yet, the user is only told to leave and retry. Otherwise, after 1.5s
     * the last row becomes an error message; when that row is the user's own answer, an incoming
     * row is added for the message instead. After another 1s checkedAnswer is offered again as a
     * single retry tag, and tapping it resubmits through the normal tag path.
     */
    private void tryAgain() {
        // With no rows there is nothing to turn into an error, and firstTryAgain makes onDestroy
        // skip the refresh broadcasts.
        if (questionList.size() < 1) {//首次请求失败
            showTost("网络异常，请退出管家重试");
            firstTryAgain = true;
        } else {
            actualListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An outgoing last row gets an incoming row added after it, so the error shows
                    // as a reply; an incoming last row, such as the animated placeholder, is
                    // overwritten instead.
                    if (HeathyManagerUtil.TAG_OUT.equals(questionList.get(questionList.size() - 1).tag)) {
                        ManagerDialoguesDomain errorDomain = new ManagerDialoguesDomain();
                        errorDomain.tag = HeathyManagerUtil.TAG_IN;
                        questionList.add(errorDomain);
                    }
                    questionList.get(questionList.size() - 1).animation = "";
                    questionList.get(questionList.size() - 1).type = "text";
                    questionList.get(questionList.size() - 1).title = "网络异常，请重试";
                    if (managerAdapter != null) {
                        managerAdapter.notifyDataSetChanged();
                        actualListView.setSelection(managerAdapter.getCount() - 1);
                    }
                    if (dialogueAnswers != null) {
                        dialogueAnswers.clear();
                    }
                    //重试时 生成一个重试答案
                    if (checkedAnswer != null) {//当前checkeAnswer不为空 不是初次加载重试
                        // The retry tag is the same checkedAnswer object with its title replaced,
                        // so its id and action are kept and tapping it resubmits them.
                        checkedAnswer.title = "重试";
                        dialogueAnswers.add(checkedAnswer);
                    }
                    actualListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAnswerListView();
                        }
                    }, 1000);
                }
            }, 1500);
        }
    }

    @Override
    protected void loadMoreData() {

    }

    @Override
    protected void loadNewData() {

    }

    /**
     * 接口调用之后，问题从输入变回 数据 文本格式
     */
    private void updateAnmation(final ManagerDialoguesDomain domain) {
        actualListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                questionList.get(questionList.size() - 1).animation = "";
                questionList.get(questionList.size() - 1).type = domain.type;
                questionList.get(questionList.size() - 1).title = domain.title;
                questionList.get(questionList.size() - 1).action = domain.action;
                questionList.get(questionList.size() - 1).addition = domain.addition;
                managerAdapter.notifyDataSetChanged();
                actualListView.setSelection(managerAdapter.getCount() - 1);
                if (domain.answers != null && domain.answers.size() > 0) {
                    for (ManagerDialoguesDomain entity : domain.answers) {
                        if (!entity.selected) {
                            dialogueAnswers.add(entity);
                        }
                    }
                }
                actualListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAnswerListView();
                    }
                }, 1000);
            }
        }, 1500);
    }

    /**
     * Ignores domain and only shows the current options as tags after 1s.
     */
    private void updateNoAnmation(final ManagerDialoguesDomain domain) {
        actualListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setAnswerListView();

            }
        }, 1000);
    }
}
