/*
 * Shows one rehabilitation training course's detail screen and lets the patient join it. The
 * detail domain arrives serialized in the fragment arguments; initUI reads it, and setUI then
 * fills the header through the inner CourseHeader class, adds one view per course section and sets
 * up the join button. All widgets are looked up in the host activity's view tree with
 * getActivity().findViewById rather than in the inflated fragment layout, so the activity must
 * already contain these ids. A join tap sends one HTTP request guarded by isHttpLoading;
 * handleHttpResult then marks the shared domain as joined and posts EventBus events so other
 * screens can refresh.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassfragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.patient.commonlib.common.UMClickAgentUtil;
import cn.quateza.patient.commonlib.common.UMPageAgentUtil;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultGetCourseDownSiteDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingClassDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.TrainingClassOverViewActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.view.RehealthyTrainingClassView;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

/**
 * Lifecycle hooks come from BaseFragment; this class supplies argument reading, inflation, UI
 * setup and the HTTP callback. It owns the single detail domain that both the fragment and
 * CourseHeader read and that a successful join mutates.
 */
public class TrainingCouresFragment extends BaseFragment {

    // 加入课程
    public static final int JOIN_THE_COURSE = 1123;

    /**
     * Container in the host activity that receives one RehealthyTrainingClassView per course
     * section; if the activity lacks the id it stays null and addTrainingClass adds nothing.
     */
    private LinearLayout ll_training_class_body_layout;

    /**
     * Join button row; hidden by default and shown only by attendCourse when the domain offers a
     * join action.
     */
    private LinearLayout ll_attend_course;

    private TextView tv_attend_course;

    private NumberProgressBar numberProgressBar;

    //课程详情
    private RehealthyTrainingDetailDomain resultRehealthyTrainDomain;

    /**
     * Bundle key under which the caller must put a Serializable RehealthyTrainingDetailDomain.
     * intentData casts whatever is stored there, and setUI dereferences the result without a null
     * check, so the entry must be present.
     */
    public static final  String REHEALTHY_TRAINING_DETAIL_DOMAIN = "rehealthy_training_detail_domain";

    private CourseHeader courseHeader;

    /**
     * True from a join tap until handleHttpResult runs; while set, further taps are ignored so
     * only one join request is in flight. handleHttpResult clears it on every path.
     */
    protected boolean isHttpLoading;

    @Override
    protected void loadInitData() {
    }

    @Override
    protected boolean intentData() {
        // Stores the argument into the field; every later step reads resultRehealthyTrainDomain,
        // so this must run before setUI.
        resultRehealthyTrainDomain = (RehealthyTrainingDetailDomain) getArguments().getSerializable(REHEALTHY_TRAINING_DETAIL_DOMAIN);
        return super.intentData();
    }

    @Override
    protected View  initView(LayoutInflater inflater) {
        // Inflated with a null parent, so the XML root's layout params are not applied; the
        // widgets used below come from the activity, not from this root.
        viewRoot = inflater.inflate(R.layout.fragment_training_course,null);
        return viewRoot;
    }

    @Override
    protected void  initUI() {
        // Lookups go through getActivity(), so the activity layout must be in place when initUI
        // runs; a missing id yields null, and only the body layout is null-checked later.
        ll_training_class_body_layout = (LinearLayout) getActivity().findViewById(R.id.ll_training_class_body_layout);
        ll_attend_course = (LinearLayout) getActivity().findViewById(R.id.ll_attend_course);
        tv_attend_course = (TextView) getActivity().findViewById(R.id.tv_attend_course);
        numberProgressBar = (NumberProgressBar) getActivity().findViewById(R.id.progressBar);
        // Called here explicitly so the domain is set before setUI dereferences it.
        intentData();
        setUI();
    }

    @Override
    protected void setUI() {

        // A fresh CourseHeader resolves the header views and fills them; the section list and the
        // button then read the same domain object.
        courseHeader = new CourseHeader(resultRehealthyTrainDomain);
        courseHeader.setCourseHeaderView();

        addTrainingClass();
        setButtonStatus();

    }

    /**
     * 添加课程列表
     */
    protected void addTrainingClass() {
        // 判断是否有课程列表
        if (resultRehealthyTrainDomain.courses != null && resultRehealthyTrainDomain.courses.size() > 0) {
            // Clearing before adding means a repeated setUI replaces the list instead of appending
            // duplicates.
            if (ll_training_class_body_layout != null) {

                // 清空所有节点
                ll_training_class_body_layout.removeAllViews();

                boolean classTitleIsVisiable = false;

                // Section titles are shown only when there is more than one section: two sections
                // pass true to both views, one section passes false.
                if (resultRehealthyTrainDomain.courses.size() > 1) {
                    classTitleIsVisiable = true;
                }
                for (int i = 0; i < resultRehealthyTrainDomain.courses.size(); i++) {
                    RehealthyTrainingClassDomain classDomain = resultRehealthyTrainDomain.courses.get(i);
                    // Each view gets the zero-based position i along with its section domain.
                    RehealthyTrainingClassView rehealthyTrainingClassView = new RehealthyTrainingClassView(getActivity(), classDomain, i, classTitleIsVisiable);
                    ll_training_class_body_layout.addView(rehealthyTrainingClassView.getView());
                }
            }
        }
    }


    ActionDomain getDownLoadUrl;

    private void setButtonStatus() {

        // Hidden first so any status other than 0, 2 or 3, or a domain without a join action,
        // leaves no button. Status 1, which handleHttpResult sets after a join, falls outside the
        // switch.
        ll_attend_course.setVisibility(View.GONE);

        switch (resultRehealthyTrainDomain.status) {
            case 0:
            case 2:
            case 3:

                attendCourse();

                break;
        }

    }

    /**
     * 参加课程
     */
    private void attendCourse() {

        // Links are picked from the domain's action list by rel name through RelUtil; a null join
        // link means the course cannot be joined here and the button stays hidden.
        final ActionDomain attendCourse = RelUtil.getLinkDomian(resultRehealthyTrainDomain.actions, RelUtil.PT_COURSE_JOIN);
        getDownLoadUrl = RelUtil.getLinkDomian(resultRehealthyTrainDomain.actions, RelUtil.PT_COURSE_DOWNLOAD);

        if (attendCourse != null) {
            ll_attend_course.setVisibility(View.VISIBLE);

            // Status 2 gets the rejoin label; statuses 0 and 3 get the plain join label.
            if (resultRehealthyTrainDomain.status == 2) {
                tv_attend_course.setText("重新参加课程");
            } else {
                tv_attend_course.setText("参加课程");
            }
            // The progress bar is hidden whenever the join button is offered.
            numberProgressBar.setVisibility(View.GONE);
            ll_attend_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set after the dialog opens and before the request, so a second
                    // tap before the response arrives does nothing.
                    if (!isHttpLoading) {
                        showDialog();
                        isHttpLoading = true;
                        UMClickAgentUtil.UMClickEvent(getActivity(),UMClickAgentUtil.PAGE_SPORTCOURSE_CANJIAKECHENG);
                        // The fragment passes itself as the callback with request code
                        // JOIN_THE_COURSE, which handleHttpResult matches in its switch.
                        Http2Service.doNewHttp(HttpResultGetCourseDownSiteDomain.class, attendCourse, null, TrainingCouresFragment.this, JOIN_THE_COURSE);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause are paired so the analytics page time covers
        // only the span while the fragment is resumed.
        UMPageAgentUtil.UMFragmentStatisticsOnPageStart(UMPageAgentUtil.PAGE_SPORTCOURSE);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPageAgentUtil.UMFragmentStatisticsOnPageEnd(UMPageAgentUtil.PAGE_SPORTCOURSE);
    }

    // Download Course
    private static final int GET_COURSE_DOWNLOAD = 123;

    // Get File Size
    private static final int GET_FILE_SIZE = 124;

    /**
     * HTTP结果返回动作
     */
    @Override
    public void handleHttpResult(int errCode, final int what, final Object data) {

        // The loading dialog opened on tap is dismissed first, whatever the outcome.
        dismissDialog();

        // errCode 0 means the call itself succeeded; apiStatus inside the body then tells whether
        // the server accepted the join.
        if (errCode == 0) {

            switch (what) {
                case JOIN_THE_COURSE://加入课程
                    BaseDomain<HttpResultGetCourseDownSiteDomain> siteDomainBaseDomain = (BaseDomain<HttpResultGetCourseDownSiteDomain>) data;
                    if (siteDomainBaseDomain != null && siteDomainBaseDomain.apiStatus == 0) {
                        // Status 1 and step 1 are written into the shared domain object itself, so
                        // every holder of that reference sees the joined state. This method does
                        // not redraw the header or button; that happens only when setUI runs
                        // again.
                        resultRehealthyTrainDomain.status = 1;
                        resultRehealthyTrainDomain.currentStep = 1; // 设置为第一节课

                        // The first event asks course lists to reload; the second carries the
                        // updated domain itself under its tag.
                        EventBusUtil.postBaseRefreshEvent("refresh_course_list");
                        EventBusUtil.postExtraObject(resultRehealthyTrainDomain, "update_rehealthy_trainingclass_domian");

                    } else {
                        // A body with nonzero apiStatus, or a null body, is passed to showTost for
                        // the user message.
                        showTost(siteDomainBaseDomain);
                    }
                    break;
            }

        } else {
            // Nonzero error codes go to the shared error checker together with the raw data.
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        // Cleared after every outcome so a failed join can be retried by tapping again.
        isHttpLoading = false;
    }

    /**
     * Fills the course header views from one detail domain. Construction only resolves views and
     * prepares the image loader; setCourseHeaderView does the filling and records in isAviliable
     * whether it got through, which getCourseHeaderView checks.
     */
    protected class CourseHeader {
        private View courseHeaderView;
        private CourseHeaderViewHolder courseHeaderViewHolder;
        private int windowwidth;
        /**
         * Becomes true only after setCourseHeaderView fills every header part; a new domain resets
         * it.
         */
        private boolean isAviliable = false;
        private RehealthyTrainingDetailDomain resultRehealthyTrainDomain;
        private ImageLoader imageLoader;
        private int defImage;
        private DisplayImageOptions options;

        public CourseHeader(RehealthyTrainingDetailDomain resultRehealthyTrainDomain) {
            this.resultRehealthyTrainDomain = resultRehealthyTrainDomain;

            // Also found through the activity. When absent, no holder is built, because the
            // holder's field initializers call findViewById on this view and would throw on null.
            courseHeaderView = getActivity().findViewById(R.id.ic_trainclass_header);
            if (courseHeaderView != null) {
                courseHeaderViewHolder = new CourseHeaderViewHolder();
            }
            // Screen width in pixels drives the header size: its height is two thirds of this
            // width.
            windowwidth = ViewTool.getWidth(getActivity());

            isAviliable = false;

            imageLoader = ImageLoader.getInstance();

            // The ImageLoader singleton is process-wide; it gets the default configuration only if
            // nothing has initialised it yet, so an existing configuration is kept.
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }
            defImage = R.drawable.training_class_default_src;

            // One placeholder drawable covers loading, an empty URI and a failed load. Images are
            // cached on disk only, not in memory, and decoded with integer subsampling
            // (IN_SAMPLE_INT) to reduce decoded size.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defImage)
                    .showImageForEmptyUri(defImage)
                    .showImageOnFail(defImage)
                    .cacheInMemory(false)// 是否緩存都內存中
                    .cacheOnDisk(true)// 是否緩存到sd卡上
                    .considerExifParams(true)
                    .delayBeforeLoading(0)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.ALPHA_8)
                    .build();
        }

        public CourseHeader setResultRehealthyTrainDomain(RehealthyTrainingDetailDomain resultRehealthyTrainDomain) {
            // Swapping the domain resets isAviliable, so getCourseHeaderView returns null until
            // setCourseHeaderView runs again with the new data.
            isAviliable = false;
            this.resultRehealthyTrainDomain = resultRehealthyTrainDomain;
            return this;
        }

        public CourseHeader setCourseHeaderView() {
            // All three must exist, otherwise nothing is touched and the header is marked
            // unavailable. The domain's image must also be non-null, since image.src is read
            // without a check.
            if (resultRehealthyTrainDomain != null && courseHeaderView != null && courseHeaderViewHolder != null) {
                // Example: a 1080-pixel-wide screen gives a 1080 by 720 header area.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(windowwidth, windowwidth * 2 / 3);
                courseHeaderViewHolder.rl_course_layout.setLayoutParams(params);

                // 设置下面的背景图
                imageLoader.displayImage(resultRehealthyTrainDomain.image.src, courseHeaderViewHolder.iv_class_header_background_img, options);

                // 如果有introduce_url则显示
                final ActionDomain introduceAction = RelUtil.getLinkDomian(resultRehealthyTrainDomain.actions, RelUtil.APP_PT_HTML5);
                // Each section below hides its views first and shows them only when its data is
                // present, so a reused view never keeps state from an earlier domain.
                courseHeaderViewHolder.iv_trainclass_introduce.setVisibility(View.GONE);
                // The intro icon appears only when the domain offers the HTML5 link; tapping it
                // opens the overview activity with the whole domain as a Serializable extra, not
                // the link itself.
                if (introduceAction != null) {
                    courseHeaderViewHolder.iv_trainclass_introduce.setVisibility(View.VISIBLE);
                    courseHeaderViewHolder.iv_trainclass_introduce.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_training_class_detail_domain", resultRehealthyTrainDomain);
                            Intent intent = new Intent(getActivity(), TrainingClassOverViewActivity.class);
                            intent.putExtras(bundle);
                            IntentTool.startActivity(getActivity(), intent);
                        }
                    });
                }

                // 设置课程名称
                courseHeaderViewHolder.tv_trainclass_name.setText(resultRehealthyTrainDomain.title);
                // 设置难度
                courseHeaderViewHolder.tv_trainclass_dif_level.setVisibility(View.GONE);
                // A null or empty difficulty hides the label; otherwise the value is wrapped in
                // the bracketed prefix text.
                if (!TextUtils.isEmpty(resultRehealthyTrainDomain.difficult)) {
                    courseHeaderViewHolder.tv_trainclass_dif_level.setVisibility(View.VISIBLE);
                    courseHeaderViewHolder.tv_trainclass_dif_level.setText("(难度: " + resultRehealthyTrainDomain.difficult + ")");
                }

                // 设置患者人群
                courseHeaderViewHolder.ll_target_user_layout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(resultRehealthyTrainDomain.target)) {
                    courseHeaderViewHolder.ll_target_user_layout.setVisibility(View.VISIBLE);
                    courseHeaderViewHolder.tv_trainclass_target_user.setVisibility(View.VISIBLE);
                    courseHeaderViewHolder.tv_trainclass_target_user.setText(resultRehealthyTrainDomain.target);
                }

                // 医生推荐
                courseHeaderViewHolder.ll_trainclass_doctor_name.setVisibility(View.GONE);
                // isSystem is a Boolean that may be null; the doctor text shows only when it is
                // explicitly false and the text is non-empty. The side lines become visible only
                // when there is no target group text.
                if (!TextUtils.isEmpty(resultRehealthyTrainDomain.doctorCourseDesc) && resultRehealthyTrainDomain.isSystem != null && !resultRehealthyTrainDomain.isSystem) {
                    courseHeaderViewHolder.ll_trainclass_doctor_name.setVisibility(View.VISIBLE);
                    courseHeaderViewHolder.tv_trainclass_doctor_name.setText(resultRehealthyTrainDomain.doctorCourseDesc);
                    courseHeaderViewHolder.v_left_doctor_line.setVisibility(View.INVISIBLE);
                    courseHeaderViewHolder.v_right_doctor_line.setVisibility(View.INVISIBLE);
                    // 如果有患者人群则隐藏
                    if (TextUtils.isEmpty(resultRehealthyTrainDomain.target)) {
                        courseHeaderViewHolder.v_left_doctor_line.setVisibility(View.VISIBLE);
                        courseHeaderViewHolder.v_right_doctor_line.setVisibility(View.VISIBLE);
                    }
                }
                courseHeaderViewHolder.iv_class_header_background_img_layer.setVisibility(View.GONE);

                // The overlay on the background image appears only for courses whose isSystem is
                // explicitly false; a null flag hides it.
                if (resultRehealthyTrainDomain.isSystem != null && !resultRehealthyTrainDomain.isSystem) {
                    courseHeaderViewHolder.iv_class_header_background_img_layer.setVisibility(View.VISIBLE);
                }

                // 参加人数
                courseHeaderViewHolder.ll_attended_count_layout.setVisibility(View.GONE);
                // The learner count needs isSystem explicitly true and a positive total, so it and
                // the doctor text are never shown together; zero or a null flag hides it.
                if (resultRehealthyTrainDomain.totalLearn > 0 && resultRehealthyTrainDomain.isSystem != null && resultRehealthyTrainDomain.isSystem) {
                    courseHeaderViewHolder.ll_attended_count_layout.setVisibility(View.VISIBLE);
                    courseHeaderViewHolder.tv_trainclass_attended_count.setText(resultRehealthyTrainDomain.totalLearn + "");
                }

                // 奖励定心丸
                courseHeaderViewHolder.ll_dxw_layout.setVisibility(View.GONE);
                // The reward block shows only for a positive reward total.
                if (resultRehealthyTrainDomain.totalReassure > 0) {
                    courseHeaderViewHolder.ll_dxw_layout.setVisibility(View.VISIBLE);
                    courseHeaderViewHolder.tv_dxw_summary.setText("奖励定心丸");
                    courseHeaderViewHolder.tv_dxw_num.setText(resultRehealthyTrainDomain.totalReassure + "");
                    courseHeaderViewHolder.tv_dxw_unit.setText("个");
                }

                // 动作数量
                courseHeaderViewHolder.ll_action_count_layout.setVisibility(View.VISIBLE);
                courseHeaderViewHolder.tv_action_num_title.setText("总动作数");
                courseHeaderViewHolder.tv_action_num.setText(resultRehealthyTrainDomain.totalActions + "");
                courseHeaderViewHolder.tv_action_unit.setText("个");

                // Duration is filled after the fixed fields; setTrainclassMid then handles the
                // middle band.
                setDurationTime(resultRehealthyTrainDomain);

                setTrainclassMid();

                // Reached only when every step above completed without throwing.
                isAviliable = true;

            } else {
                isAviliable = false;
            }

            return this;
        }

        /**
         * 设置课程的时长 ，没有则隐藏
         */
        private void setDurationTime(RehealthyTrainingDetailDomain domain) {
            // The duration block is always visible; only its day, hour, minute and second parts
            // vary. Day starts INVISIBLE, keeping its space, while the others start GONE, so a
            // totalStep of zero or less leaves all four parts hidden.
            courseHeaderViewHolder.ll_action_duration_layout.setVisibility(View.VISIBLE);
            courseHeaderViewHolder.tv_action_duration_title.setText("总时长");

           //初始化
            courseHeaderViewHolder.ll_action_duration_day.setVisibility(View.INVISIBLE);
            courseHeaderViewHolder.ll_action_duration_hour.setVisibility(View.GONE);
            courseHeaderViewHolder.ll_action_duration_min.setVisibility(View.GONE);
            courseHeaderViewHolder.ll_action_duration_sec.setVisibility(View.GONE);


            if(domain != null){

                // More than one step: the day slot shows the step count with the domain's own unit
                // text, for example totalStep 12 shows 12 followed by domain.unit.
                if(domain.totalStep > 1){
                    courseHeaderViewHolder.ll_action_duration_day.setVisibility(View.VISIBLE);
                    courseHeaderViewHolder.tv_action_duration_day.setText(domain.totalStep + "");
                    courseHeaderViewHolder.tv_action_duration_day_unit.setText(domain.unit);
                }


                else if(domain.totalStep == 1) {
                    // Exactly one step: the duration comes from the first section in the field's
                    // course list, not from the parameter, so that list must be non-empty here.
                    // Its mins value is treated as milliseconds.
                    int mins = 0;

                    mins = resultRehealthyTrainDomain.courses.get(0).mins;

                    courseHeaderViewHolder.ll_action_duration_layout.setVisibility(View.VISIBLE);
                    courseHeaderViewHolder.tv_action_duration_title.setText("时长");

                    // 毫秒转为秒，不足一秒按一秒计
                    int min = mins / 1000;
                    // min holds seconds rounded up: 3,725,500 gives 3725 plus 1 for the 500
                    // remainder, so 3726.
                    if (mins % 1000 > 0) {
                        min += 1;
                    }

                    // Continuing the example, 3726 / 86400 is 0, so the day part is set GONE here
                    // rather than INVISIBLE.
                    int day = min / 86400;
                    courseHeaderViewHolder.ll_action_duration_day.setVisibility(View.GONE);
                    if (day != 0) {
                        courseHeaderViewHolder.ll_action_duration_day.setVisibility(View.VISIBLE);
                        courseHeaderViewHolder.tv_action_duration_day.setText(day + "");
                        courseHeaderViewHolder.tv_action_duration_day_unit.setText("天");
                    }

                    // 3726 / 3600 gives 1 hour.
                    int hour = (min - (day * 86400)) / 3600;
                    courseHeaderViewHolder.ll_action_duration_hour.setVisibility(View.GONE);
                    if (hour != 0) {
                        courseHeaderViewHolder.ll_action_duration_hour.setVisibility(View.VISIBLE);
                        courseHeaderViewHolder.tv_action_duration_hour.setText(hour + "");
                        courseHeaderViewHolder.tv_action_duration_hour_unit.setText("小时");
                    }

                    // (3726 - 3600) / 60 gives 2 minutes. A zero part is hidden, so 2 days and 5
                    // seconds shows only those two parts.
                    int minute = (min - (day * 86400) - (hour * 3600)) / 60;
                    courseHeaderViewHolder.ll_action_duration_min.setVisibility(View.GONE);
                    if (minute != 0) {
                        courseHeaderViewHolder.ll_action_duration_min.setVisibility(View.VISIBLE);
                        courseHeaderViewHolder.tv_action_duration_min.setText(minute + "");
                        courseHeaderViewHolder.tv_action_duration_min_unit.setText("分");
                    }

                    // 126 % 60 gives 6, so the example reads 1 hour, 2 minutes, 6 seconds. Seconds
                    // are always shown, even when 0.
                    int second = (min - (day * 86400) - (hour * 3600)) % 60;
                    courseHeaderViewHolder.ll_action_duration_sec.setVisibility(View.VISIBLE);
                    courseHeaderViewHolder.tv_action_duration_sec.setText(second + "");
                    courseHeaderViewHolder.tv_action_duration_sec_unit.setText("秒");

                }
            }
        }

        protected CourseHeader setTrainclassMid() {

            // Hidden and cleared first; this method always leaves the current class row hidden.
            courseHeaderViewHolder.ic_trainclass_mid.setVisibility(View.GONE);

            // 清空并隐藏当前课程名称
            courseHeaderViewHolder.tv_current_class_name.setText("");
            courseHeaderViewHolder.ll_current_class_layout.setVisibility(View.GONE);

            // 设置训练工具
            if (resultRehealthyTrainDomain.courses != null && resultRehealthyTrainDomain.courses.size() == 1) {
                // The training instrument shows only for a course with exactly one section and a
                // non-empty instrument name.
                if (!TextUtils.isEmpty(resultRehealthyTrainDomain.courses.get(0).instrument)) {
                    courseHeaderViewHolder.tv_training_tool_name.setText(resultRehealthyTrainDomain.courses.get(0).instrument);
                    courseHeaderViewHolder.ic_trainclass_mid.setVisibility(View.VISIBLE);
                }
            }

            return this;
        }

        /**
         * Returns the header only after a successful setCourseHeaderView, null otherwise,
         * including after setResultRehealthyTrainDomain.
         */
        public View getCourseHeaderView() {
            if (isAviliable) {
                return courseHeaderView;
            }
            return null;
        }

        /**
         * Field initializers run when the holder is constructed, so every lookup needs
         * courseHeaderView to be non-null, which the CourseHeader constructor ensures. A missing
         * id leaves its field null, and the matching call in setCourseHeaderView would then throw.
         */
        protected class CourseHeaderViewHolder {
            ImageView iv_class_header_background_img = (ImageView) courseHeaderView.findViewById(R.id.iv_class_header_background_img);
            ImageView iv_trainclass_introduce = (ImageView) courseHeaderView.findViewById(R.id.iv_trainclass_introduce);

            TextView tv_trainclass_name = (TextView) courseHeaderView.findViewById(R.id.tv_trainclass_name);
            TextView tv_trainclass_dif_level = (TextView) courseHeaderView.findViewById(R.id.tv_trainclass_dif_level);
            TextView tv_trainclass_target_user = (TextView) courseHeaderView.findViewById(R.id.tv_trainclass_target_user);
            View ll_target_user_layout = (View) courseHeaderView.findViewById(R.id.ll_target_user_layout);

            /**
             * The field name differs from the id it resolves, rl_course_header_layout.
             */
            RelativeLayout rl_course_layout = (RelativeLayout) courseHeaderView.findViewById(R.id.rl_course_header_layout);

            View ll_attended_count_layout = (View) courseHeaderView.findViewById(R.id.ll_attended_count_layout);
            TextView tv_trainclass_attended_count = (TextView) courseHeaderView.findViewById(R.id.tv_trainclass_attended_count);

            View ll_dxw_layout = (View) courseHeaderView.findViewById(R.id.ll_dxw_layout);
            TextView tv_dxw_summary = (TextView) courseHeaderView.findViewById(R.id.tv_dxw_summary);
            TextView tv_dxw_num = (TextView) courseHeaderView.findViewById(R.id.tv_dxw_num);
            TextView tv_dxw_unit = (TextView) courseHeaderView.findViewById(R.id.tv_dxw_unit);

            View ll_action_count_layout = (View) courseHeaderView.findViewById(R.id.ll_action_count_layout);
            TextView tv_action_num_title = (TextView) courseHeaderView.findViewById(R.id.tv_action_num_title);
            TextView tv_action_num = (TextView) courseHeaderView.findViewById(R.id.tv_action_num);
            TextView tv_action_unit = (TextView) courseHeaderView.findViewById(R.id.tv_action_unit);

            View ll_action_duration_layout = (View) courseHeaderView.findViewById(R.id.ll_action_duration_layout);

            /**
             * The four duration parts are toggled independently by setDurationTime.
             */
            View ll_action_duration_hour = (View) courseHeaderView.findViewById(R.id.ll_action_duration_hour);
            View ll_action_duration_day = (View) courseHeaderView.findViewById(R.id.ll_action_duration_day);
            View ll_action_duration_min = (View) courseHeaderView.findViewById(R.id.ll_action_duration_min);
            View ll_action_duration_sec = (View) courseHeaderView.findViewById(R.id.ll_action_duration_sec);


            TextView tv_action_duration_title = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_title);

            TextView tv_action_duration_day = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_day);
            TextView tv_action_duration_day_unit = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_day_unit);

            TextView tv_action_duration_hour = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_hour);
            TextView tv_action_duration_hour_unit = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_hour_unit);

            TextView tv_action_duration_min = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_min);
            TextView tv_action_duration_min_unit = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_min_unit);

            TextView tv_action_duration_sec = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_sec);
            TextView tv_action_duration_sec_unit = (TextView) courseHeaderView.findViewById(R.id.tv_action_duration_sec_unit);

            View ic_trainclass_mid = (View) courseHeaderView.findViewById(R.id.ic_trainclass_mid);

            RelativeLayout ll_current_class_layout = (RelativeLayout) courseHeaderView.findViewById(R.id.ll_current_class_layout);
            TextView tv_current_class_name = (TextView) courseHeaderView.findViewById(R.id.tv_current_class_name);

            RelativeLayout ll_training_tool_layout = (RelativeLayout) courseHeaderView.findViewById(R.id.ll_training_tool_layout);
            TextView tv_training_tool_name = (TextView) courseHeaderView.findViewById(R.id.tv_training_tool_name);

            LinearLayout ll_trainclass_doctor_name = (LinearLayout) courseHeaderView.findViewById(R.id.ll_trainclass_doctor_name);

            View v_left_doctor_line = (View) courseHeaderView.findViewById(R.id.v_left_doctor_line);
            View v_right_doctor_line = (View) courseHeaderView.findViewById(R.id.v_right_doctor_line);
            TextView tv_trainclass_doctor_name = (TextView) courseHeaderView.findViewById(R.id.tv_trainclass_doctor_name);

            ImageView iv_class_header_background_img_layer = (ImageView) courseHeaderView.findViewById(R.id.iv_class_header_background_img_layer);

        }
    }

}
