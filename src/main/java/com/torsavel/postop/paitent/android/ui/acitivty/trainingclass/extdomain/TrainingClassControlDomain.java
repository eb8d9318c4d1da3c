/*
 * Drives a training course one action at a time. It keeps the current action, a stack of actions
 * already visited and the presenter playing the current one, and it is the INextAction callback
 * those presenters call when an action ends. startCourse picks a presenter subclass from the
 * action's type string and starts it. getNextAction releases that presenter and defers to
 * IActionControl, while getPreAction pops the stack, rebuilds the elapsed course time and restarts
 * the action now on top. setVideoControl must come before a start that has a current action, and
 * the view root passed in is kept for later restarts.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.extdomain;

import android.view.View;

import com.torsavel.postop.paitent.android.domain.home.TrainingActionDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface.IActionControl;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface.INextAction;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface.IVideoControl;

import java.util.List;
import java.util.Stack;

/**
 * 训练课
 */
public class TrainingClassControlDomain implements INextAction {
    //菜单栏是否被锁定
    public boolean sreenIsLocked;
    //横竖屏状态
    public int OrientationStatus;
    //动作状态是否是第一次
    public boolean screenOrientationChanged = false;
    /**
     * Set to the top of preActionStack by getPreAction; startCourse plays whatever this holds.
     */
    public TrainingActionDomain currentAction;
    /**
     * Upcoming action fetched on each start; only the Rest presenter receives it.
     */
    public TrainingActionDomain futureAction;
    public TrainingActionPresenter actionPresenter;

    public IVideoControl videoControl;
    /**
     * The top entry is the action being played, so earlier actions exist only when the size
     * exceeds one.
     */
    public Stack<TrainingActionDomain> preActionStack;
    protected View viewRoot;

    /***
     * 本次训练课程 总动作次数 总时长/当前的时长 暂停/计时结束
     ***/
    public int totalVideoTime;
    public int courseActionGroupDuringTime;
    public int actionCountSum;
    public int courseDuringTime;
    public boolean timeCountStop;
    public boolean isPause;
    /**
     * Set to the stack size after each step forward or back.
     */
    public int currentActionPosition;
    public int currentActionAudioPosition;
    public boolean isFinishPage;
    public String actionUnit = "";

    public List<Integer> nodes;

    public IActionControl actionControl;

    public TrainingClassControlDomain(IActionControl control) {
        actionControl = control;

    }

    /**
     * 设置TrainingDomian 视频网络控制
     */
    public TrainingClassControlDomain setVideoControl(IVideoControl control) {
        videoControl = control;
        return this;
    }

    public TrainingClassControlDomain setNodes(List<Integer> nodes) {
        this.nodes = nodes;
        return this;
    }

    public void setLastButtonStatus() {
        // preActionStack must be assigned before this runs. The button is enabled only when
        // something lies beneath the current action.
        if (preActionStack.size() > 1) {
            videoControl.setPreButtonStatus(true);
        } else {
            videoControl.setPreButtonStatus(false);
        }
    }

    /***
     * activity 生命周期destory 触发
     **/
    public void releaseAll() {
        if (actionPresenter != null) {
            // Calls the presenter's release; the presenter reference itself is kept.
            actionPresenter.release();
        }

    }


    private void resetStatus() {
        // Per-action counters are cleared before each new action starts.
        actionUnit = "";
        actionCountSum = 0;
        currentActionAudioPosition = 0;
        courseActionGroupDuringTime = 0;
    }

    public void startCourse() {
        // Reuses the root stored by the last startCourse or resumeCourse call.
        startCourse(this.viewRoot);
    }

    public boolean restartAll(boolean isPause) {
        // restartAll and pauseAll act only for their own flag value and return whether they acted:
        // restartAll(false) resumes and pauseAll(true) pauses. actionPresenter must be non-null
        // when they act.
        if (!isPause) {
            this.isPause = false;
            actionPresenter.reStartAll();
        }
        return !isPause;
    }

    public boolean pauseAll(boolean isPause) {
        if (isPause) {
            this.isPause = true;
            actionPresenter.pasueAll();
        }
        return isPause;
    }

    /**
     * 开始训练课程 根据动作不同设置类型
     ***/
    public void startCourse(View viewRoot) {
        // The root is stored before the null check, so a null argument also clears the kept root.
        this.viewRoot = viewRoot;
        if (viewRoot == null) {
            throw new IllegalStateException("Fragmemnt ViewRoot 不能为空");
        }
        if (currentAction == null) {
            // With no current action, the next one is requested instead of anything being started.
            getNextAction();
        } else {

            if (videoControl == null)
                throw new NullPointerException("TrainingControlDomian 未初始化成功");
            resetStatus();
            futureAction = actionControl.getFutureAction();
            //设置上一个按钮状态
            setLastButtonStatus();
            //设置本节课程信息 例如小节 节数1/10 等
            videoControl.setCourseInfo();
            //设置下一个动作信息 例如瞬卧吸腹
            videoControl.setNextAtionText(actionControl.getNextActionInfo());
            // Each known type sets isPause and builds its own presenter, with Rest starting paused
            // and receiving the future action. An unrecognised type is skipped by asking for the
            // next action.
            switch (currentAction.type) {
                case "CountAction":
                    isPause = false;
                    actionPresenter = new TrainingCountActionPresenter().setActionDomain(currentAction).setNextAction(this).setVideoControl(videoControl).startAction(viewRoot);
                    // Count and time actions reset the progress bar after starting; Rest does not.
                    videoControl.resetProgressBar();
                    break;
                case "Rest":
                    isPause = true;//休息默认是暂停
                    actionPresenter = new TrainingRestActionPresenter().setActionDomain(currentAction).setFutureAction(futureAction).setNextAction(this).setVideoControl(videoControl).startAction(viewRoot);
                    break;
                case "TimeAction":
                    isPause = false;
                    actionPresenter = new TrainingTimeActionPresenter().setActionDomain(currentAction).setNextAction(this).setVideoControl(videoControl).startAction(viewRoot);
                    videoControl.resetProgressBar();
                    break;
                default:
                    getNextAction();
                    break;
            }

        }
    }

    /**
     * 从后台切换到前台
     */
    public void resumeCourse(View viewRoot) {
        this.viewRoot = viewRoot;
        if (currentAction == null) {
            getNextAction();
        } else {
            // Compared by reference. A presenter built for another action object, or no presenter
            // at all, gets a fresh start; otherwise the same presenter resumes against the new
            // root.
            if (actionPresenter == null ||
                    actionPresenter.getActionDomain() == null ||
                    (currentAction != actionPresenter.getActionDomain()
                    )) {

                startCourse();

            }

            // 这里等同于 从一个新的类再进来一次
            //1 回复视频 音频 数据（界面数据数据设置）
            else {
                //非第一次进入界面
                actionPresenter.setVideoControl(videoControl).resumeAction(this.viewRoot);
                setLastButtonStatus();
                videoControl.setCourseInfo();
                videoControl.setNextAtionText(actionControl.getNextActionInfo());
                // Clears isPause and calls reStartAll on the presenter.
                restartAll(false);
            }

        }
    }


    /**
     * 获取下一个动作
     */
    @Override
    public void getNextAction() {
        // The old presenter is released before IActionControl chooses the next action.
        if (actionPresenter != null) {
            actionPresenter.release();
        }
        if (actionControl != null) {
            videoControl.resetProgressBar();
            actionControl.getNextAction();
        }
        // Read after actionControl has run, so it reflects the stack as that call left it.
        if (preActionStack != null)
            currentActionPosition = preActionStack.size();
    }

    public void getPreAction() {
        // When the stack holds one entry nothing is popped, and the current action simply
        // restarts.
        if (preActionStack != null && preActionStack.size() > 0) {
            if (preActionStack.size() > 1) {
                preActionStack.pop();
                // Playback is paused and the presenter released before the current action is
                // switched.
                pauseAll(true);
                if (actionPresenter != null) {
                    actionPresenter.release();
                }
                courseActionGroupDuringTime = 0;//上一个动作被保存 并非是再来一次所有这里不用判断了

                // Elapsed time is rebuilt from the whole stack. Trace with stack A(60), Rest,
                // B(40), C(30): popping C leaves a sum of 100, B is on top and not Rest, so 100 -
                // 40 = 60, the time spent before B.
                this.courseDuringTime = rectifyCourseDuringTime();
                videoControl.resetProgressBar();
                this.currentAction = preActionStack.peek();
                if (preActionStack.size() == 0) {
                    this.courseDuringTime = 0;
                } else {
                    if (!"Rest".equals(currentAction.type)) {
                        this.courseDuringTime -= currentAction.videoTime;
                    }
                }
                // Clamped so it never goes below zero.
                this.courseDuringTime = this.courseDuringTime < 0 ? 0 : this.courseDuringTime;
                videoControl.setTimeProgress();
                currentActionPosition = preActionStack.size();
            }
        }
        // A Rest at the top of the stack is not replayed while an earlier entry remains. Stepping back again skips it.
        if (currentAction != null && "Rest".equals(currentAction.type) && preActionStack != null && preActionStack.size() > 1) {
            // Each recursive call pops again and stops once the top is not Rest or only one entry
            // is left, then startCourse runs. Continuing the trace, stepping back from B lands on
            // Rest with 60, then recurses to A with 60 - 60 = 0.
            getPreAction();
        } else {
            startCourse();
        }
    }

    private int rectifyCourseDuringTime() {
        // Sums videoTime over every non-Rest entry, including the one on top.
        int rectifyDuringTime = 0;
        if (preActionStack != null && preActionStack.size() > 0) {
            for (TrainingActionDomain action : preActionStack) {
                if (!"Rest".equals(action.type))
                    rectifyDuringTime += action.videoTime;
            }
        }
        return rectifyDuringTime;
    }
}
