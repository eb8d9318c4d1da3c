/*
 * Runs a guided movement test screen: the presenter plays each action's video, and this activity
 * shows the video, pause, question and error panels, a segmented progress bar and an elapsed-count
 * label. The presenter drives the screen through the View contract. setUI builds the progress
 * segments and wires the controls, addProgressBar moves the bar, and showQuestionLayout builds
 * answer rows whose chosen id is sent back through selectAnswer. Most show methods first hide
 * every panel through dismissAllView. Whether rlVideo and rl_error are visible decides whether the
 * exit dialog and onPause pause playback.
 */
package cn.quateza.patient.sport.sport.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;
import cn.quateza.patient.sport.common.dialog.SportExitDialog;
import cn.quateza.patient.sport.common.widget.MutiProgress;
import com.torsavel.postop.paitent.android.ui.widgets.MyVideoView;
import cn.quateza.patient.sport.sport.contract.FMSTestVideoContract;
import cn.quateza.patient.sport.sport.model.FMSTestVideoModel;
import cn.quateza.patient.sport.sport.presenter.FMSTestVideoPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quateza.patient.domainlib.sport.FMSAnswerDomain;
import com.quateza.patient.domainlib.sport.FMSQuestionDomain;
import com.quateza.patient.domainlib.sport.FMSUploadQuestionDomain;
import com.quateza.patient.domainlib.sport.TestActionDomain;
import com.quateza.patient.domainlib.sport.TestClassDomain;

import java.util.ArrayList;
import java.util.List;

/**
 *  fms 测试
 */
@Route(path = "/sport/fms")
public class FMSTestActivity extends BaseActivity<FMSTestVideoPresenter,FMSTestVideoModel>implements FMSTestVideoContract.View{

    @BindView(R2.id.videoview)
    MyVideoView videoview;
    @BindView(R2.id.iv_close)
    ImageView ivClose;
    @BindView(R2.id.tv_action_name)
    TextView tv_action_name;

    @BindView(R2.id.tv_all_time)
    TextView tv_all_time;

    @BindView(R2.id.progress)
    MutiProgress progress;

    @BindView(R2.id.iv_pause)
    ImageView ivPause;
    @BindView(R2.id.rl_video)
    RelativeLayout rlVideo;
    @BindView(R2.id.iv_play)
    ImageView ivPlay;
    @BindView(R2.id.iv_cover)
    ImageView ivCover;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.rl_pause)
    RelativeLayout rlPause;
    @BindView(R2.id.tv_question_title)//问题
    TextView tvQuestionTitle;
    @BindView(R2.id.btn_question_submit)//提交
    Button btnQuestionSubmit;
    @BindView(R2.id.ll_answer_content)//答案
    LinearLayout llAnswerContent;
    @BindView(R2.id.rl_question)//问题
    RelativeLayout rlQuestion;
    @BindView(R2.id.rl_error)
    RelativeLayout rl_error;

    /**
     * Answer TextViews of the question now on screen, kept so a new selection can re-enable all of
     * them; cleared whenever the answer rows are rebuilt or removed.
     */
    private List<TextView> textList = new ArrayList<>();

    /**
     * -1 means no answer chosen yet: the submit button stays disabled and its click sends nothing
     * until a row click stores a real choice id.
     */
    private int answerId = -1;
    /**
     * Total progress units: the sum of all earlier actions plus the position inside the current
     * one.
     */
    private int currentProgressNum = 0;//当前进度值

    @Override
    protected boolean initEventBus() {
        // The activity itself does not register for the event bus; initPresenter asks the
        // presenter to register instead.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_fms_video;
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this);
        setLeftView(ivClose, new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showExitDialog();
            }
        });
        // The presenter is given the bound video view before playVideo, so playback has a target
        // to drive.
        mPresenter.createController(videoview);
        mPresenter.playVideo();
    }

    @Override
    public void initPresenter() {
        mPresenter.setRegistEventBus(true);
        // Hands the presenter this view and the model so it can call back into the contract
        // methods below.
        mPresenter.setVM(this,mModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Playback is paused only while the video panel is up and the error panel is not; the right
     * button resumes under the same check and the left button closes the screen. Judging by the
     * buttons in setUI, pause(true) is what the play button sends and pause(false) is what the
     * pause button sends.
     */
    public void showExitDialog(){//退出dialog
        String desc = "退出测试将无法完成运动风险筛查测试哦";
        SportExitDialog sportExitDialog = new SportExitDialog();
        sportExitDialog.setTitle("是否结束测试");
        sportExitDialog.setDesc(desc);
        sportExitDialog.setCancelable(true);
        sportExitDialog.setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//如果是视频界面 并没有问题  也没有出现自定义的错误界面时，则需要调用运动暂停的方法
                // The check runs again at click time, so if the panels changed while the dialog
                // was open, nothing is resumed.
                if (rlVideo.getVisibility() == View.VISIBLE && rl_error.getVisibility() != View.VISIBLE){
                    mPresenter.pause(true);
                }
            }
        });
        sportExitDialog.setLeftOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sportExitDialog.show(getSupportFragmentManager(),"");
        if (rlVideo.getVisibility() == View.VISIBLE && rl_error.getVisibility() != View.VISIBLE){//播放情况时才暂停
            mPresenter.pause(false);
        }
    }


    /**
     *  隐藏所有控件
     */
    private void dismissAllView(){
        // Only visibility changes here; the question rows and answerId stay until
        // showQuestionLayout or dismissQuestionLayout resets them.
        rlQuestion.setVisibility(View.GONE);
        rlPause.setVisibility(View.GONE);
        rlVideo.setVisibility(View.GONE);
        rl_error.setVisibility(View.GONE);

    }


    @Override
    public void showPauseLayout(TestActionDomain postion){//显示暂停界面
        // If the pause panel is already showing, nothing is done, so repeated calls do not reload
        // the title or cover.
        if (rlPause.getVisibility() != View.VISIBLE){
            dismissAllView();
            rlPause.setVisibility(View.VISIBLE);
            tvName.setText(postion.title);
            // An empty URL leaves whatever cover image ivCover already holds.
            if (!TextUtils.isEmpty(postion.pictureUrl))
            GlideUtil.loadImageView(ct,postion.pictureUrl,ivCover);

        }
    }

    @Override
    public void dismissPauseLayout() {
        rlPause.setVisibility(View.GONE);
    }

    @Override
    public void showVideoLayout() {//显示视频界面
        dismissAllView();
        rlVideo.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissVideoLayout() {//隐藏视频界面
        rlVideo.setVisibility(View.GONE);
    }

    @Override
    public void dismissQuestionLayout() {
        rlQuestion.setVisibility(View.GONE);

        // Rows, textList and answerId are reset together so a stale selection cannot be submitted
        // later.
        llAnswerContent.removeAllViews();
        textList.clear();
        answerId = -1;
    }

    @Override
    public void showQuestionLayout(final FMSQuestionDomain domain, final int index){//显示问题界面
        dismissAllView();
        rlQuestion.setVisibility(View.VISIBLE);
        tvQuestionTitle.setText(domain.text);
        // Any earlier rows are dropped first so answers from a previous question do not pile up.
        llAnswerContent.removeAllViews();

        textList.clear();
        answerId = -1;
        for (final FMSAnswerDomain answer : domain.choice){//动态绑定答案
            View view = LayoutInflater.from(ct).inflate(R.layout.sport_include_fms_answer, null);
            final RelativeLayout rl_parent = view.findViewById(R.id.rl_parent);
            final TextView tv_text = view.findViewById(R.id.tv_text);
            final ImageView iv_image = view.findViewById(R.id.iv_image);
            tv_text.setText(answer.text);

            if (TextUtils.isEmpty(answer.pictureUrl)){
                iv_image.setVisibility(View.GONE);
            }else {
                iv_image.setVisibility(View.VISIBLE);
                GlideUtil.loadImageView(ct,answer.pictureUrl,iv_image);
            }

            rl_parent.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // A selection re-enables every answer text, then disables the tapped one; the
                    // disabled state marks the chosen row, and the submit button turns on because
                    // answerId is now set.
                    answerId = answer.id;
                    setTextViewEnable();
                    tv_text.setEnabled(false);
                }
            });
            textList.add(tv_text);
            llAnswerContent.addView(view);
        }


        // The button starts disabled for each new question. Its listener is replaced on every
        // call, so it always submits against this domain and index.
        btnQuestionSubmit.setEnabled(false);
        btnQuestionSubmit.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (answerId != -1){
                    FMSUploadQuestionDomain fmsUploadQuestionDomain = new FMSUploadQuestionDomain(domain.id, answerId);
                    mPresenter.selectAnswer(fmsUploadQuestionDomain,index);
                }
            }
        });

    }

    /**
     * Re-enables all answer texts and turns on submit only once an answer id is held.
     */
    private void setTextViewEnable(){
        for (TextView textView : textList){
            textView.setEnabled(true);
        }
        if (answerId != -1)btnQuestionSubmit.setEnabled(true);
    }

    @Override
    protected void onPause() {
        // Unlike the exit dialog, this check does not look at the error panel.
        if (rlVideo.getVisibility() == View.VISIBLE){//播放情况时才暂停
            mPresenter.pause(false);
            LogHelper.d("FMSTest","onPause:");
        }

        super.onPause();
    }

    /**
     * Segment ends are running totals. CountAction adds count × group and TimeAction adds
     * videoTime / 1000. For CountAction count 5, group 2 followed by TimeAction videoTime 30000,
     * the values are 10, then 10 + 30 = 40, so the ends are [10, 40] and the total is 40. Any
     * other type adds 0 but still repeats the previous end.
     */
    @Override
    public void setUI(TestClassDomain testClassDomain) {//设置动作进度
        List<Integer> progressNums = new ArrayList<>();
        int progressNum = 0;
        for (TestActionDomain testActionDomain : testClassDomain.actions){
            int x = 0;
            if ("CountAction".equals(testActionDomain.type)){//计次
                x = testActionDomain.count * testActionDomain.group;
            }
            if ("TimeAction".equals(testActionDomain.type)){//计时
                x = testActionDomain.videoTime/1000;
            }
            if (progressNums.size() > 0){
                x = x + progressNums.get(progressNums.size() -1 );
            }
            progressNum = x;//总进度值
            progressNums.add(x);
            LogHelper.d("progressNum","index:"+x);
        }
        progress.initMutiProgress(progressNum,progressNums);

        // Play, pause and retry listeners are only attached here, so these views do nothing before
        // setUI runs.
        ivPlay.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mPresenter.pause(true);
            }
        });
        ivPause.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mPresenter.pause(false);
            }
        });
        rl_error.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Tapping the error panel hides it and asks the presenter to upload the data
                // again.
                dismissCustorError();
                mPresenter.uploadData();
            }
        });
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back opens the exit dialog; repeat events from a held key go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void addProgressBar(TestClassDomain testClassDomain,int actionPosition,int postion) {
        // With the two actions above, actionPosition 1 and postion 7 give num 10, so
        // currentProgressNum is 17 and the label shows TimeUtil.secondToMins(17).
        int num = caclulateProgressNum(testClassDomain.actions,actionPosition);
        currentProgressNum = num + postion;

        LogHelper.d("progressNum","num:"+num);
        LogHelper.d("progressNum","postion:"+postion);
        LogHelper.d("progressNum","currentProgressNum:"+currentProgressNum);
        LogHelper.d("progressNum","***************************");
        progress.setProgress(currentProgressNum);
        tv_all_time.setText(TimeUtil.secondToMins(currentProgressNum));
    }

    /**
     * 每个动作前 已完成的进度总和
     */
    private int caclulateProgressNum(List<TestActionDomain> testActionDomains, int actionPosition){
        int num = 0;

        // Position 0, a null list or an empty list all give 0.
        if (actionPosition == 0 || testActionDomains == null || testActionDomains.size() == 0){//第一个动作  或则 列表才空 或则为0
            return num;
        }
        TestActionDomain testActionDomain = null;
        for (int i = 0; i < actionPosition ;i++){
            testActionDomain = testActionDomains.get(i);
            if ("CountAction".equals(testActionDomain.type)){//计次
                num = num + testActionDomain.count * testActionDomain.group;
            }else if ("TimeAction".equals(testActionDomain.type)){//计时
                num = num + testActionDomain.videoTime/1000;
            }
        }

        return num;
    }

    @Override
    public void resetProgressNum() {
    }


    @Override
    public void showCustomError() {
        // The error panel is shown without hiding the others.
        rl_error.setVisibility(View.VISIBLE);
    }

    @Override
    public void showActionName(String actionName) {
        tv_action_name.setText(actionName);
    }

    @Override
    public void dismissCustorError() {
        rl_error.setVisibility(View.GONE);
    }
}
