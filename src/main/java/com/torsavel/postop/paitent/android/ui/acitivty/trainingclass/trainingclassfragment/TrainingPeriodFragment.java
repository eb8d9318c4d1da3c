/*
 * Shows one stage of a rehabilitation training course: a header with image, title, progress,
 * duration and reward, plus the current stage's class view and a start or download button. The
 * detail domain comes from the fragment arguments and can be replaced later by an event, which
 * rebuilds the whole screen. If the course files are missing, tapping the button downloads them
 * and then starts the course. The server's download answer reaches handleHttpResult, which starts
 * a file-size check whose result comes back through mHandler and may ask for confirmation on
 * mobile data before downloading. Download state is broadcast to other listeners as boolean
 * events.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassfragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.patient.commonlib.common.QiyuSupprotHelper;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.UMClickAgentUtil;
import cn.quateza.patient.commonlib.common.UMPageAgentUtil;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.sport.common.SportComm;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quateza.patient.domainlib.sport.SportHomeDomain;
import com.qiyukf.unicorn.api.Unicorn;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.course.util.CourseUtil;
import com.torsavel.postop.paitent.android.business.course.util.ResourceDownLoadUtil;
import com.torsavel.postop.paitent.android.business.events.BaseEvent;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultGetCourseDownSiteDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingClassDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.TrainVadioClassActivityV3;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.TrainingClassOverViewActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.view.RehealthyTrainingClassView;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.NetworkTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.yolanda.nohttp.Headers;

import java.io.File;

import nbb.knight4.com.nohttplib.nohttp.MyNoHttpDownloadCallBack;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Fragment whose state is split between resultRehealthyTrainDomain and the derived currentStage
 * and currentClassDomain fields, which setUI recomputes on every refresh.
 */
public class TrainingPeriodFragment extends BaseFragment {
    /**
     * Argument key read by intentData; the host must put a serialized
     * RehealthyTrainingDetailDomain under it or initUI will fail.
     */
    public static final String REHEALTHY_TRAINING_DETAIL_DOMAIN = "rehealthy_training_detail_domain";
    /**
     * Shared by every UI method; replaced wholesale when a refresh event arrives, and its
     * fileIsDownloaded flag is set to true here after a completed download.
     */
    private RehealthyTrainingDetailDomain resultRehealthyTrainDomain;
    private LinearLayout ll_training_period_class_body_layout;

    private LinearLayout ll_start_course;
    private TextView tv_start_course;
    private ImageView iv_sprot_us;

    private NumberProgressBar numberProgressBar;
    private ImageView iv_download_icon;

    private CourseHeader courseHeader;
    /**
     * Cleared at the end of handleHttpResult whatever the outcome.
     */
    private boolean isHttpLoading = false;

    @Override
    protected void loadInitData() {

    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated without a parent, so root layout params from the XML are not applied until the
        // base class attaches the view.
        viewRoot = inflater.inflate(R.layout.fragment_training_period_course, null);
        return viewRoot;
    }

    @Override
    protected void initUI() {
        // Registration is undone in onDestroy; without it, a destroyed fragment would keep
        // receiving refresh events.
        EventBus.getDefault().register(this);
        // These views are found through the activity rather than viewRoot, so their ids must be
        // reachable from the activity's window when initUI runs; a missing id leaves the field
        // null.
        ll_training_period_class_body_layout = (LinearLayout) getActivity().findViewById(R.id.ll_training_period_class_body_layout);
        tv_start_course = (TextView) getActivity().findViewById(R.id.tv_start_course);
        ll_start_course = (LinearLayout) getActivity().findViewById(R.id.ll_start_course);
        iv_sprot_us = (ImageView) getActivity().findViewById(R.id.iv_sprot_us);


        iv_download_icon = (ImageView) getActivity().findViewById(R.id.iv_download_icon);
        numberProgressBar = (NumberProgressBar) getActivity().findViewById(R.id.progressBar);

        ll_start_course.setEnabled(true);
        // intentData must come before setUI, because every step of setUI reads
        // resultRehealthyTrainDomain.
        intentData();
        setUI();
    }

    /**
     * Replaces the domain and rebuilds the screen only when the event carries a
     * RehealthyTrainingDetailDomain; null events and other payload types are ignored.
     */
    @Subscriber(tag = "event_training_period_fragment")
    public void refreshtrainingperiod(BaseEvent baseEvent) {
        if (baseEvent != null && baseEvent.getMessage() != null) {
            if (baseEvent.getMessage() instanceof RehealthyTrainingDetailDomain) {
                resultRehealthyTrainDomain = (RehealthyTrainingDetailDomain) baseEvent.getMessage();
                setUI();
            }
        }

    }


    @Override
    public void onDestroy() {
        // Unregistering before super keeps events from reaching the fragment while it is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Order matters: addTrainingClass sets currentStage and currentClassDomain, which both the
     * header and setButtonStatus read, so it has to run first.
     */
    @Override
    protected void setUI() {
        addTrainingClass();
        // A fresh header is built on each refresh, so it always reflects the domain just assigned.
        courseHeader = new CourseHeader(resultRehealthyTrainDomain);
        courseHeader.setCourseHeaderView();
        setButtonStatus();
        setUsSupport();
    }


    /**
     * One-based stage number copied from currentStep; stays 0 until a valid step has been seen.
     */
    private int currentStage;

    protected void addTrainingClass() {
        // Accepts only a currentStep from 1 to courses.size(); with 3 courses, a step of 0 or 4
        // returns early and leaves currentStage and currentClassDomain as they were.
        if (resultRehealthyTrainDomain.courses == null || resultRehealthyTrainDomain.courses.size() < resultRehealthyTrainDomain.currentStep
                || resultRehealthyTrainDomain.currentStep <= 0) {
            return;
        }
        currentStage = resultRehealthyTrainDomain.currentStep;

        if (ll_training_period_class_body_layout != null) {
            // Clearing first stops repeated refreshes from stacking several class views.
            ll_training_period_class_body_layout.removeAllViews();
            // Converts the one-based step to a list index: step 2 selects courses.get(1).
            currentClassDomain = resultRehealthyTrainDomain.courses.get(currentStage - 1);
            ll_training_period_class_body_layout.addView(new RehealthyTrainingClassView(getActivity(), currentClassDomain, 0, false).getView());
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the page-end call in onPause, so the statistics time only the period when
        // the fragment is resumed.
        UMPageAgentUtil.UMFragmentStatisticsOnPageStart(UMPageAgentUtil.PAGE_SPORTCOURSE_READY);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPageAgentUtil.UMFragmentStatisticsOnPageEnd(UMPageAgentUtil.PAGE_SPORTCOURSE_READY);
    }

    /**
     * Set only by addTrainingClass; stays null until a valid step has been seen, which hides the
     * start button and the lower header sections.
     */
    RehealthyTrainingClassDomain currentClassDomain;

    /**
     * what code handled in handleHttpResult for the course download-site request.
     */
    private static final int GET_COURSE_DOWNLOAD = 123;
    /**
     * The only what value mHandler acts on; it carries an ActionDomain whose obj holds the file
     * size.
     */
    private static final int GET_FILE_SIZE = 124;

    /**
     * Every call first hides the button, download icon and progress bar and zeroes the progress,
     * then rebuilds them, so it can be called again after a download error, cancel or finish to
     * restore a consistent state.
     */
    private void setButtonStatus() {
        ll_start_course.setVisibility(View.GONE);
        iv_download_icon.setVisibility(View.GONE);
        numberProgressBar.setProgress(0);
        numberProgressBar.setVisibility(View.GONE);
        // The button appears only when status is 1 and a current class exists.
        if (resultRehealthyTrainDomain.status != 1 || currentClassDomain == null) {
            return;
        }
        ll_start_course.setVisibility(View.VISIBLE);
        ll_start_course.setEnabled(true);
        // With more than one course the label includes the stage number, for example stage 2 of 3
        // shows the number 2; a single course gets the generic label.
        if (resultRehealthyTrainDomain.courses.size() > 1) {
            tv_start_course.setText("开始第" + currentStage + "阶段训练");
        } else {
            tv_start_course.setText("开始训练");
        }
        // The click listener is replaced on each call: downloaded files start the course, and
        // missing files show the download icon and download on tap.
        if (checkRadioIsExit()) {
            ll_start_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCourse();
                }
            });
        } else {
            iv_download_icon.setVisibility(View.VISIBLE);
            ll_start_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downLoadCourse();
                }
            });
        }
    }

    /**
     * Looks up the shared home domain and checks its actions for the rel
     * "sport.health.steward.enter". If found, it routes to "/app/manager" with that action instead
     * of starting training. Otherwise it starts the training activity only when the files are
     * downloaded. When the home domain is null, nothing happens.
     */
    private void startCourse() {
        SportHomeDomain sportHomeDomain = SportComm.getHomeDomain();
        if (sportHomeDomain != null) {
            ActionDomain domian = RelComm.getLinkDomian(sportHomeDomain.actions, "sport.health.steward.enter");
            if (domian != null) {
                ARouter.getInstance().build("/app/manager")
                        .withSerializable("EXTRA_ACTIONDOMAIN", domian)
                        .navigation();
            } else {
                if (checkRadioIsExit()) {
                    // The fragment may be detached by the time a download finishes, so an activity
                    // and context are needed before building the intent.
                    if (getActivity() == null || getContext() == null) {
                        return;
                    }
                    UMClickAgentUtil.UMClickEvent(getContext(), UMClickAgentUtil.PAGE_SPORTCOURSE_KAISHIXUNLIAN);
                    Intent it = new Intent(getActivity(), TrainVadioClassActivityV3.class);
                    // The training activity receives the current stage's class domain and the
                    // overall training id under these two extra keys.
                    it.putExtra("extra_training_course_domain", currentClassDomain);
                    it.putExtra("extra_training_course_id", resultRehealthyTrainDomain.id);
                    IntentTool.startActivity(getActivity(), it);
                }
            }
        }
    }


    /**
     * Only reads the domain flag; onFinish sets it to true after a completed download, which
     * switches setButtonStatus to its start branch.
     */
    private boolean checkRadioIsExit() {
        return resultRehealthyTrainDomain.fileIsDownloaded;
    }


    /**
     * The support icon is hidden first and shown only when status is 1 and Unicorn reports its
     * service available; a missing icon view skips everything.
     */
    protected void setUsSupport() {
        if (iv_sprot_us == null) {
            return;
        }
        iv_sprot_us.setVisibility(View.GONE);
        if (resultRehealthyTrainDomain.status != 1) {
            return;
        }
        if (!Unicorn.isServiceAvailable()) {
            return;
        }
        iv_sprot_us.setVisibility(View.VISIBLE);
        iv_sprot_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMClickAgentUtil.UMClickEvent(getActivity(), UMClickAgentUtil.PAGE_COURSE_KEFU);
                QiyuSupprotHelper.goSupportChat(getActivity());
            }
        });
    }


    /**
     * Created with a callback and no looper argument, so it binds to the looper of the thread that
     * constructs the fragment. Returning false lets default handling proceed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_FILE_SIZE: //检查下载文件的总大小
                    if (msg.obj != null && msg.obj instanceof ActionDomain) {
                        // The progress dialog shown earlier in the download flow is dismissed once
                        // the size result arrives, before any confirmation dialog appears.
                        dismissDialog();
                        ActionDomain action = (ActionDomain) msg.obj;
                        // action.obj is read as the size in an Integer; a null size falls back to
                        // generic wording in the prompt.
                        Integer fileSize = (Integer) action.obj;
                        //检查当前网络是否是WIFI
                        if (!NetworkTool.WifiNetworkAvailable(getActivity())) {
                            // Fallback wording used when the size is null or formats to an empty
                            // string.
                            String file = "的移动网络";
                            if (fileSize != null && !TextUtils.isEmpty(MyViewTool.convertFileSizeToString(fileSize))) {
                                file = MyViewTool.convertFileSizeToString(fileSize);
                            }
                            DialogHelper.getDialogWithBtnDialog(getActivity(), null, "您当前正在使用移动网络,课程会消耗您" + file + "流量,确定继续下载吗?",
                                    "确定", "取消", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            downLoadCourse();
                                        }
                                    }, null, false);
                        } else {
                            downLoadCourse();
                        }
                    }
                    break;
            }
            return false;
        }
    });


    @Override
    protected boolean intentData() {
        // getArguments() must be non-null here; the domain is read from the serialized argument
        // before the base class hook runs.
        resultRehealthyTrainDomain = (RehealthyTrainingDetailDomain) getArguments().getSerializable(REHEALTHY_TRAINING_DETAIL_DOMAIN);
        return super.intentData();
    }

    /**
     * 检查网络状态并获取下载文件的大小
     */
    private void checkDownLoadCourseNetWorkState(ActionDomain action) {
        if (action == null) {
            Log.e("DOWNLOAD_RADIO", "action 为空");
            dismissDialog();
            return;
        }

        if (!NetworkTool.NetworkAvailable(getActivity())) {
            showTost("请检查您的网络状态");
            dismissDialog();
            return;
        }

        CourseUtil.GetFileSizeThread thread = new CourseUtil.GetFileSizeThread(action, mHandler);
        thread.start();
    }

    /**
     * 下载资源文件
     */
    private void downLoadCourse() {
        ResourceDownLoadUtil.getInstance().startDownload(getActivity(), resultRehealthyTrainDomain, new MyNoHttpDownloadCallBack<File>() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                // After an error, progress is zeroed and setButtonStatus restores the button,
                // which stays on the download branch because fileIsDownloaded is unchanged.
                super.onDownloadError(what, exception);
                showTost(exception.getMessage());
                EventBusUtil.postExtraObject(false, "notify_recovery_detail_page_is_downloading_course");
                numberProgressBar.setProgress(0);
                setButtonStatus();
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                EventBusUtil.postExtraObject(true, "notify_recovery_detail_page_is_downloading_course");
                tv_start_course.setText("正在下载课程");
                // Clears the compound drawables so no icon shows next to the downloading label.
                tv_start_course.setCompoundDrawables(null, null, null, null);
                numberProgressBar.setVisibility(View.VISIBLE);
                iv_download_icon.setVisibility(View.GONE);
                // Disabling the button prevents a second tap from starting a parallel download;
                // each terminal callback re-enables it, directly or through setButtonStatus.
                ll_start_course.setEnabled(false);
                super.onStart(what, isResume, rangeSize, responseHeaders, allCount);
            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {
                super.onProgress(what, progress, fileCount);
                // The progress value is passed straight to the bar, which is set to zero on reset.
                numberProgressBar.setProgress(progress);
            }

            @Override
            public void onFinish(int what, String filePath) {
                super.onFinish(what, filePath);
                // The dialog is dismissed for every result code; codes other than the two cases
                // get no further handling.
                dismissDialog();
                switch (what) {
                    case ResourceDownLoadUtil.DownLoad_Error_Cannot_Find_Resources:
                        EventBusUtil.postExtraObject(false, "notify_recovery_detail_page_is_downloading_course");
                        setButtonStatus();
                        showTost("部分文件下载失败,请稍后重试");
                        // setButtonStatus already enables the button when it shows it; enabling it
                        // again here covers the case where it returned early.
                        ll_start_course.setEnabled(true);
                        break;
                    case ResourceDownLoadUtil.DownLoad_Completed:
                        // The flag is set before the database-update event and before startCourse,
                        // because both the persisted domain and the download check in startCourse
                        // depend on it.
                        resultRehealthyTrainDomain.fileIsDownloaded = true;
                        ll_start_course.setEnabled(true);
                        EventBusUtil.postExtraObject(resultRehealthyTrainDomain, "updatarehealthyclassdomaintodb");
                        EventBusUtil.postExtraObject(false, "notify_recovery_detail_page_is_downloading_course");
                        // Starts training right away, then setButtonStatus switches the listener
                        // to the start branch for later taps.
                        startCourse();
                        setButtonStatus();
                        break;
                }
            }

            @Override
            public void onCancel(int what) {
                EventBusUtil.postExtraObject(false, "notify_recovery_detail_page_is_downloading_course");
                numberProgressBar.setProgress(0);
                setButtonStatus();
                // State is reset and listeners notified before the base cancel handling runs.
                super.onCancel(what);
            }
        });
    }


    @Override
    public void handleHttpResult(int status, int what, Object response) {
        if (status == 0) {
            switch (what) {
                case GET_COURSE_DOWNLOAD:
                    // Unchecked cast; the response for GET_COURSE_DOWNLOAD is assumed to be this
                    // generic domain type.
                    BaseDomain<HttpResultGetCourseDownSiteDomain> resultDomain = (BaseDomain<HttpResultGetCourseDownSiteDomain>) response;
                    if (resultDomain != null && resultDomain.apiStatus == 0 && resultDomain.data != null) {
                        checkDownLoadCourseNetWorkState(resultDomain.data.action);
                    } else {
                        dismissDialog();
                        if (resultDomain != null) {
                            // Shows the server's info text only when a body exists; a null body
                            // just closes the dialog.
                            showTostError(resultDomain.info);
                        }
                    }
                    break;
            }
        } else {
            dismissDialog();
            MyViewTool.checkCentreError(ct, status, null);
        }
        isHttpLoading = false;

    }

    /**
     * Fills the header include found in the activity from the domain given to it, reading the
     * outer fragment's currentStage and currentClassDomain for the stage-dependent parts.
     */
    protected class CourseHeader {
        private RehealthyTrainingDetailDomain resultRehealthyTrainDomain;
        private View courseHeaderView;
        private CourseHeaderViewHolder courseHeaderViewHolder;
        /**
         * True only after setCourseHeaderView has filled every section with a current class
         * present; getCourseHeaderView returns null otherwise.
         */
        private boolean isAviliable;
        private int windowwidth;
        private int defImage;
        private ImageLoader imageLoader;
        private DisplayImageOptions options;

        public CourseHeader(RehealthyTrainingDetailDomain resultRehealthyTrainDomain) {
            this.resultRehealthyTrainDomain = resultRehealthyTrainDomain;
            // The view holder is built only when the header view exists, because its field
            // initializers call findViewById on courseHeaderView.
            courseHeaderView = getActivity().findViewById(R.id.ic_trainclass_period_header);
            if (courseHeaderView != null) {
                courseHeaderViewHolder = new CourseHeaderViewHolder();
            }
            windowwidth = ViewTool.getWidth(getActivity());
            isAviliable = false;
            imageLoader = ImageLoader.getInstance();
            defImage = R.drawable.training_class_default_src;
            // Uses the default drawable while loading, for empty URIs and on failure; caches on
            // disk but not in memory, and decodes with the ALPHA_8 bitmap config.
            options = new DisplayImageOptions.Builder().showImageOnLoading(defImage).showImageForEmptyUri(defImage).showImageOnFail(defImage)
                    .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(0)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ALPHA_8).build();
        }

        /**
         * Swapping the domain marks the header unavailable until setCourseHeaderView is called
         * again.
         */
        public CourseHeader setResultRehealthyTrainDomain(RehealthyTrainingDetailDomain resultRehealthyTrainDomain) {
            this.resultRehealthyTrainDomain = resultRehealthyTrainDomain;
            this.isAviliable = false;
            return this;
        }

        public CourseHeader setCourseHeaderView() {
            // With no domain, header view or holder, the header is marked unavailable and left
            // untouched.
            if (resultRehealthyTrainDomain == null || courseHeaderView == null || courseHeaderViewHolder == null) {
                isAviliable = false;
                return this;

            }
            // Header height is two thirds of the window width: a 1080-pixel-wide window gives a
            // 720-pixel-tall header.
            LinearLayout.LayoutParams headerlayoutParams = new LinearLayout.LayoutParams(windowwidth, windowwidth * 2 / 3);
            courseHeaderViewHolder.rl_course_layout.setLayoutParams(headerlayoutParams);
            // image must be non-null here; only its src is passed to the loader.
            imageLoader.displayImage(resultRehealthyTrainDomain.image.src, courseHeaderViewHolder.iv_class_header_background_img, options);

            // The introduction icon is shown only when the actions contain an APP_PT_HTML5 link; a
            // click opens the overview activity with the whole detail domain.
            ActionDomain introduceAction = RelUtil.getLinkDomian(resultRehealthyTrainDomain.actions, RelUtil.APP_PT_HTML5);

            courseHeaderViewHolder.iv_trainclass_introduce.setVisibility(View.GONE);
            if (introduceAction != null) {
                courseHeaderViewHolder.iv_trainclass_introduce.setVisibility(View.VISIBLE);
                courseHeaderViewHolder.iv_trainclass_introduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("extra_training_class_detail_domain", resultRehealthyTrainDomain);
                        Intent itIntent = new Intent(getActivity(), TrainingClassOverViewActivity.class);
                        itIntent.putExtras(bundle);
                        IntentTool.startActivity(getActivity(), itIntent);
                    }
                });
            }
            courseHeaderViewHolder.tv_trainclass_name.setText(resultRehealthyTrainDomain.title);
            courseHeaderViewHolder.tv_trainclass_dif_level.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(resultRehealthyTrainDomain.difficult)) {
                courseHeaderViewHolder.tv_trainclass_dif_level.setVisibility(View.VISIBLE);
                courseHeaderViewHolder.tv_trainclass_dif_level.setText("(难度: " + resultRehealthyTrainDomain.difficult + ")");
            }
            courseHeaderViewHolder.tv_trainclass_schedule_title.setText("整体进度");
            // Progress is split across two views: a current stage of 2 shows "2/", and the total
            // step count followed by the unit string goes in the unit view.
            courseHeaderViewHolder.tv_trainclass_schedule.setText(currentStage + "/");
            courseHeaderViewHolder.tv_trainclass_schedule_unit.setText(resultRehealthyTrainDomain.totalStep + resultRehealthyTrainDomain.unit);
            // Optional sections are hidden first, so a refresh with less data does not leave stale
            // sections visible.
            courseHeaderViewHolder.ic_trainclass_mid.setVisibility(View.GONE);
            courseHeaderViewHolder.ll_current_class_layout.setVisibility(View.GONE);
            courseHeaderViewHolder.ll_training_tool_layout.setVisibility(View.GONE);
            courseHeaderViewHolder.ll_trainclass_stage_bottom_layout.setVisibility(View.GONE);
            courseHeaderViewHolder.iv_class_header_background_img_layer.setVisibility(View.GONE);
            // The overlay layer is shown only when isSystem is explicitly false; null leaves it
            // hidden.
            if (resultRehealthyTrainDomain.isSystem != null && resultRehealthyTrainDomain.isSystem == false) {
                courseHeaderViewHolder.iv_class_header_background_img_layer.setVisibility(View.VISIBLE);
            }


            if (currentClassDomain != null) {
                courseHeaderViewHolder.ll_trainclass_stage_bottom_layout.setVisibility(View.VISIBLE);
                courseHeaderViewHolder.ll_dxw_layout.setVisibility(View.GONE);

                // The reward row needs isSystem to be explicitly true and a non-empty reassureCnt.
                if (resultRehealthyTrainDomain.isSystem != null && resultRehealthyTrainDomain.isSystem == true && !TextUtils.isEmpty(currentClassDomain.reassureCnt)) {
                    courseHeaderViewHolder.ll_dxw_layout.setVisibility(View.VISIBLE);
                    courseHeaderViewHolder.tv_dxw_summary.setText("奖励定心丸");
                    // A trailing ".0" is stripped for display: "3.0" becomes "3", while "2.5" is
                    // shown unchanged.
                    String dingxinReassureCnt = String.copyValueOf(currentClassDomain.reassureCnt.toCharArray());
                    if (dingxinReassureCnt.endsWith(".0")) {
                        dingxinReassureCnt = dingxinReassureCnt.substring(0, dingxinReassureCnt.length() - 2);
                    }
                    courseHeaderViewHolder.tv_dxw_num.setText("" + dingxinReassureCnt);
                    courseHeaderViewHolder.tv_dxw_unit.setText("个");
                }

                courseHeaderViewHolder.ll_action_count_layout.setVisibility(View.VISIBLE);
                courseHeaderViewHolder.tv_action_num_title.setText("动作数");
                courseHeaderViewHolder.tv_action_num.setText("" + currentClassDomain.TotalActions);
                courseHeaderViewHolder.tv_action_unit.setText("个");

                // setDuration treats this value as milliseconds.
                setDuration(currentClassDomain.mins);
                setTrainclassMid(currentClassDomain);
                isAviliable = true;
            }
            return this;

        }

        /**
         * Rounds up to whole seconds, then splits them into days, hours, minutes and seconds.
         * Example: 3,723,500 ms has a remainder of 500, so it becomes 3724 s, which gives 0 days
         * (hidden), 1 hour, 2 minutes and 4 seconds. The day, hour and minute rows appear only
         * when non-zero.
         */
        private void setDuration(int milliseconds) {
            courseHeaderViewHolder.ll_action_duration_layout.setVisibility(View.VISIBLE);
            courseHeaderViewHolder.tv_action_duration_title.setText("时长");
            // 毫秒向上取整为秒
            int duration = milliseconds % 1000 > 0 ? milliseconds / 1000 + 1 : milliseconds / 1000;

            int day = duration / 86400;
            courseHeaderViewHolder.ll_action_duration_day.setVisibility(View.GONE);
            if (day != 0) {
                courseHeaderViewHolder.ll_action_duration_day.setVisibility(View.VISIBLE);
                courseHeaderViewHolder.tv_action_duration_day.setText("" + day);
                courseHeaderViewHolder.tv_action_duration_day_unit.setText("天");
            }

            int hour = (duration - day * 86400) / 3600;
            courseHeaderViewHolder.ll_action_duration_hour.setVisibility(View.GONE);
            if (hour != 0) {
                courseHeaderViewHolder.ll_action_duration_hour.setVisibility(View.VISIBLE);
                courseHeaderViewHolder.tv_action_duration_hour.setText("" + hour);
                courseHeaderViewHolder.tv_action_duration_hour_unit.setText("小时");
            }

            int min = (duration - day * 86400 - hour * 3600) / 60;
            courseHeaderViewHolder.ll_action_duration_min.setVisibility(View.GONE);
            if (min != 0) {
                courseHeaderViewHolder.ll_action_duration_min.setVisibility(View.VISIBLE);
                courseHeaderViewHolder.tv_action_duration_min.setText("" + min);
                courseHeaderViewHolder.tv_action_duration_min_unit.setText("分");
            }

            // The seconds row is always shown, even at zero; 3,600,000 ms displays as 1 hour and 0
            // seconds with the minute row hidden.
            int sec = ((duration - day * 86400 - hour * 3600) % 60);
            courseHeaderViewHolder.ll_action_duration_sec.setVisibility(View.VISIBLE);
            courseHeaderViewHolder.tv_action_duration_sec.setText("" + sec);
            courseHeaderViewHolder.tv_action_duration_sec_unit.setText("秒");
        }

        /**
         * The middle section appears when either row has content: the class title (only for
         * multi-course trainings) or a non-empty instrument name.
         */
        protected CourseHeader setTrainclassMid(RehealthyTrainingClassDomain currentClassDomain) {
            if (!TextUtils.isEmpty(currentClassDomain.title) && resultRehealthyTrainDomain.courses.size() > 1) {
                courseHeaderViewHolder.tv_current_class_name.setText(currentClassDomain.title);
                courseHeaderViewHolder.ll_current_class_layout.setVisibility(View.VISIBLE);
                courseHeaderViewHolder.ic_trainclass_mid.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(currentClassDomain.instrument)) {
                courseHeaderViewHolder.tv_training_tool_name.setText(currentClassDomain.instrument);
                courseHeaderViewHolder.ll_training_tool_layout.setVisibility(View.VISIBLE);
                courseHeaderViewHolder.ic_trainclass_mid.setVisibility(View.VISIBLE);
            }
            return this;
        }

        /**
         * Lets callers tell whether the header was fully populated; an unavailable header yields
         * null.
         */
        public View getCourseHeaderView() {
            return isAviliable ? courseHeaderView : null;
        }

        /**
         * All fields are resolved once when the holder is constructed, so they point at the views
         * of this specific header instance.
         */
        protected class CourseHeaderViewHolder {
            ImageView iv_class_header_background_img = (ImageView) courseHeaderView.findViewById(R.id.iv_class_header_background_img);
            ImageView iv_trainclass_introduce = (ImageView) courseHeaderView.findViewById(R.id.iv_trainclass_introduce);
            TextView tv_trainclass_name = (TextView) courseHeaderView.findViewById(R.id.tv_trainclass_name);
            TextView tv_trainclass_dif_level = (TextView) courseHeaderView.findViewById(R.id.tv_trainclass_dif_level);
            TextView tv_trainclass_schedule_title = (TextView) courseHeaderView.findViewById(R.id.tv_trainclass_schedule_title);
            RelativeLayout rl_course_layout = (RelativeLayout) courseHeaderView.findViewById(R.id.rl_course_header_layout);

            View ll_trainclass_schedule_layout = courseHeaderView.findViewById(R.id.ll_trainclass_schedule_layout);
            TextView tv_trainclass_schedule = (TextView) courseHeaderView.findViewById(R.id.tv_trainclass_schedule);
            TextView tv_trainclass_schedule_unit = (TextView) courseHeaderView.findViewById(R.id.tv_trainclass_schedule_unit);

            View ll_trainclass_stage_bottom_layout = courseHeaderView.findViewById(R.id.ll_trainclass_stage_bottom_layout);

            View ll_dxw_layout = courseHeaderView.findViewById(R.id.ll_dxw_layout);
            TextView tv_dxw_summary = (TextView) courseHeaderView.findViewById(R.id.tv_dxw_summary);
            TextView tv_dxw_num = (TextView) courseHeaderView.findViewById(R.id.tv_dxw_num);
            TextView tv_dxw_unit = (TextView) courseHeaderView.findViewById(R.id.tv_dxw_unit);

            View ll_action_count_layout = courseHeaderView.findViewById(R.id.ll_action_count_layout);
            TextView tv_action_num_title = (TextView) courseHeaderView.findViewById(R.id.tv_action_num_title);
            TextView tv_action_num = (TextView) courseHeaderView.findViewById(R.id.tv_action_num);
            TextView tv_action_unit = (TextView) courseHeaderView.findViewById(R.id.tv_action_unit);

            View ll_action_duration_layout = courseHeaderView.findViewById(R.id.ll_action_duration_layout);
            View ll_action_duration_hour = courseHeaderView.findViewById(R.id.ll_action_duration_hour);
            View ll_action_duration_day = courseHeaderView.findViewById(R.id.ll_action_duration_day);
            View ll_action_duration_min = courseHeaderView.findViewById(R.id.ll_action_duration_min);
            View ll_action_duration_sec = courseHeaderView.findViewById(R.id.ll_action_duration_sec);
            TextView tv_action_duration_title = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_title);
            TextView tv_action_duration_day = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_day);
            TextView tv_action_duration_day_unit = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_day_unit);
            TextView tv_action_duration_hour = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_hour);
            TextView tv_action_duration_hour_unit = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_hour_unit);
            TextView tv_action_duration_min = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_min);
            TextView tv_action_duration_min_unit = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_min_unit);
            TextView tv_action_duration_sec = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_sec);
            TextView tv_action_duration_sec_unit = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_sec_unit);

            View ic_trainclass_mid = courseHeaderView.findViewById(R.id.ic_trainclass_mid);
            RelativeLayout ll_current_class_layout = (RelativeLayout) courseHeaderView.findViewById(R.id.ll_current_class_layout);
            TextView tv_current_class_name = (TextView) courseHeaderView.findViewById(R.id.tv_current_class_name);
            RelativeLayout ll_training_tool_layout = (RelativeLayout) courseHeaderView.findViewById(R.id.ll_training_tool_layout);
            TextView tv_training_tool_name = (TextView) courseHeaderView.findViewById(R.id.tv_training_tool_name);
            ImageView iv_class_header_background_img_layer = (ImageView) courseHeaderView.findViewById(R.id.iv_class_header_background_img_layer);
        }

    }

}
