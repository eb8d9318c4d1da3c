/*
 * Shows the screen after a training course is finished: the class domain and course id come from
 * the intent, and the course detail is read from the local database, with the activity closing at
 * once if either domain is missing. initUI binds the views, calls setUI and then queues a finish
 * audio clip. When the network is up, setUI sends the class's action URL to the server, and
 * handleHttpResult stores any reward count, copies the returned status and step into the detail,
 * and posts EventBus events. The isHttpLoading flag is set before that request and cleared after
 * each result, and the click handlers that finish the screen or open sharing do nothing while it
 * is set. A successful share is reported to the server, whose reply can show a reward dialog and
 * open FuliActivity with a returned url.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.patient.commonlib.common.UMClickAgentUtil;
import cn.quateza.patient.commonlib.common.UMPageAgentUtil;
import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.share.OnShareResultListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.business.share.ShareDialog;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.http.service.base.HttpResultStringDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingClassDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;
import com.torsavel.postop.paitent.android.domain.http.service.recovery.HttpResultRecordDomain;
import com.torsavel.postop.paitent.android.domain.recovery.ResultTrainingCourseHeartRateMonitorDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.dodoshop.FuliActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.NetworkTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 训练课程完成Activity
 */
public class TraingCourseCompleteActiivty extends BaseFragmentActivity {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private int defImage;

    /**
     * Filled from the intent and used as the key for the local course-detail lookup; it is 0 when
     * the extra is absent.
     */
    private Integer traingCourseId;

    private ResultTrainingCourseHeartRateMonitorDomain heartRate;
    private RehealthyTrainingClassDomain trainingClassDomain;

    private LinearLayout ll_trainclass_doctor_name;
    private View v_left_doctor_line;
    private View v_right_doctor_line;
    private TextView tv_trainclass_doctor_name;

    // 课程名称
    private TextView tv_trainclass_name;
    private TextView tv_dxw_num;

    // 训练计划顶部区域
    private RelativeLayout rl_course_header_layout;
    private int windowWidth;
    private TextView tv_action_count;
    private TextView tv_course_duration;
    private View ll_attended_count_layout;

    private TextView tv_right;
    private Button btn_share;

    private ImageView iv_class_header_background_img;

    /**
     * Taken from the class domain's completeShareDomain; while it is null the share button ignores
     * taps.
     */
    private ShareDomain shareDomain;

    /**
     * String form of the share type, set just before the share dialog opens; the result callback
     * only reports a share when it is non-empty.
     */
    private String shareType;

    public final static String EXTRA_REHEALTHY_TRAINGCLASS_DOMAIN = "extra_rehealthy_traing_class_domain";
    public final static String EXTRA_REHEALTHY_HEARTRATE_RESULT = "extra_rehealthy_heartrate_result";
    public final static String EXTRA_REHEALTHY_HEARTRATE_RESULT_FILE_NAME = "extra_rehealthy_heartrate_result_file_name";
    public final static String EXTRA_REHEALTHY_TRAING_COURSE_ID = "extra_rehealthy_traing_course_id";

    /**
     * Request id for the completion report; handleHttpResult uses it to route that reply.
     */
    private final int HTTP_RESULT_NOTIFY_SERVER = 123;

    private RehealthyTrainingDetailDomain trainingDetailDomain;

    /**
     * Request id passed to HttpServiceBase.share, so the server's share reply reaches the
     * HANDLER_SHARE_SUCCESS case of handleHttpResult.
     */
    private static final int HANDLER_SHARE_SUCCESS = 11;

    ImageView iv_class_header_background_img_layer;

    @Override
    protected boolean intentData() {
        // Always returns true, so missing extras are not rejected here but in initUI's null check.
        trainingClassDomain = (RehealthyTrainingClassDomain) getIntent().getSerializableExtra(EXTRA_REHEALTHY_TRAINGCLASS_DOMAIN);
        heartRate = (ResultTrainingCourseHeartRateMonitorDomain) getIntent().getSerializableExtra(EXTRA_REHEALTHY_HEARTRATE_RESULT);
        traingCourseId = getIntent().getIntExtra(EXTRA_REHEALTHY_TRAING_COURSE_ID, 0);
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_training_course_complete);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMPageAgentUtil.UMFragmentStatisticsOnPageStart(UMPageAgentUtil.PAGE_SPORTCOURSE_REWARD);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPageAgentUtil.UMFragmentStatisticsOnPageEnd(UMPageAgentUtil.PAGE_SPORTCOURSE_REWARD);
    }

    @Override
    protected void initUI() {
        // The detail is looked up by course id and the current user's id, with an empty id when no
        // user is logged in.
        trainingDetailDomain = commDBDAO.getTrainingClassDetailDomain(traingCourseId, MyViewTool.getUser() != null ? MyViewTool.getUser().id : "");
        // setUI reads fields of both domains, so the screen closes before any view work if either
        // one is missing.
        if (trainingClassDomain == null || trainingDetailDomain == null) {
            finish();
            return;
        }
        ll_attended_count_layout = findViewById(R.id.ll_attended_count_layout);
        tv_trainclass_name = (TextView) findViewById(R.id.tv_trainclass_name);
        tv_dxw_num = (TextView) findViewById(R.id.tv_dxw_num);

        rl_course_header_layout = (RelativeLayout) findViewById(R.id.rl_course_header_layout);
        tv_course_duration = (TextView) findViewById(R.id.tv_course_duration);
        tv_action_count = (TextView) findViewById(R.id.tv_action_count);
        tv_right = (TextView) findViewById(R.id.tv_right);
        btn_share = (Button) findViewById(R.id.btn_share);
        iv_class_header_background_img = (ImageView) findViewById(R.id.iv_class_header_background_img);
        shareDomain = trainingClassDomain.completeShareDomain;

        ll_trainclass_doctor_name = (LinearLayout) findViewById(R.id.ll_trainclass_doctor_name);
        v_left_doctor_line = findViewById(R.id.v_left_doctor_line);
        v_right_doctor_line = findViewById(R.id.v_right_doctor_line);
        tv_trainclass_doctor_name = (TextView) findViewById(R.id.tv_trainclass_doctor_name);
        iv_class_header_background_img_layer = (ImageView) findViewById(R.id.iv_class_header_background_img_layer);
        // setUI must run after every findViewById above because it writes to these views.
        setUI();
        startPlayMusic();
    }

    /**
     * Hides the right title action first, then shows it as "完成" only when asked; its tap finishes
     * the screen only when no request is pending.
     */
    private void initRight(boolean visible) {
        tv_right.setVisibility(View.GONE);
        if (visible) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("完成");
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isHttpLoading) {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * True turns the button into a share button, false into a "确定" button that simply closes the
     * screen.
     */
    private void initButton(boolean visible) {
        if (visible) {
            btn_share.setText("炫耀一下");
            btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isHttpLoading && shareDomain != null) {
                        UMClickAgentUtil.UMClickEvent(ct, UMClickAgentUtil.PAGE_SPORTCOURSE_FENXIANG);
                        // The type is written both as a string for the later server report and
                        // onto the share domain shown in the dialog.
                        shareType = ShareDialog.shareCompletedCourse + "";
                        shareDomain.shareType = ShareDialog.shareCompletedCourse;
                        ShareHelper.showShareDialog(TraingCourseCompleteActiivty.this, shareDomain, 4, new OnShareResultListener() {
                            @Override
                            public void onStart(int share_platform) {
                            }

                            @Override
                            public void onResult(ShareDomain shareDomain, boolean result) {
                                // Only a successful share is reported, and the report uses the
                                // activity's own shareDomain, not the one the callback receives.
                                if (result && !TextUtils.isEmpty(shareType) && TraingCourseCompleteActiivty.this.shareDomain != null) {
                                    HttpServiceBase.share(shareType, TraingCourseCompleteActiivty.this.shareDomain, TraingCourseCompleteActiivty.this, HANDLER_SHARE_SUCCESS);
                                }
                            }
                        }, true);
                    }
                }
            });
        } else {
            btn_share.setText("确定");
            btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void loadInitData() {

    }

    protected void initTitle() {
        MyViewTool.setTitileInfo(this, "");
    }

    @Override
    protected void setUI() {
        initTitle();
        // The header box is full screen width with two-thirds of it as height, e.g. width 1080
        // gives height 720 under integer division.
        windowWidth = ViewTool.getWidth(this);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(windowWidth, windowWidth * 2 / 3);
        rl_course_header_layout.setLayoutParams(layout);
        tv_trainclass_name.setText(trainingDetailDomain.title);

        // 训练课程头布局
        imageLoader = ImageLoader.getInstance();
        defImage = R.drawable.training_class_default_src;
        // The same default drawable covers loading, empty link and failed load, so the header
        // never stays blank.
        options = new DisplayImageOptions.Builder().showImageOnLoading(defImage) // 加载过程显示的图片
                .showImageForEmptyUri(defImage) // 如果链接不存在则显示的图片
                .showImageOnFail(defImage). // 如果链接无效显示的图片
                cacheInMemory(false). // 是否缓存在内存中
                cacheOnDisk(true). // 是否缓存在磁盘中
                considerExifParams(true). // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                delayBeforeLoading(0) // 设置图片下载和解码之前的延迟
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT). // 设置图片以如何的编码方式显示
                bitmapConfig(Bitmap.Config.ALPHA_8). // 设置图片的解码类型
                build(); // 得到options对象
        imageLoader.displayImage(trainingDetailDomain.image.src, iv_class_header_background_img, options);

        // The reward row stays hidden until the completion reply brings a positive count.
        ll_attended_count_layout.setVisibility(View.GONE);



        // 完成训练计划
        if (NetworkTool.NetworkAvailable(this)) {
            // 有网络
            if (isHttpLoading) {
                // A request already in flight makes setUI return here, which also skips the doctor
                // name, action count, duration and overlay setup below.
                return;
            }
            // Set before the request so that the finish and share taps are ignored until
            // handleHttpResult clears it.
            isHttpLoading = true;

            // Share mode is shown at once and applied again or replaced once the reply arrives.
            initRight(true);
            initButton(true);
            // Paired with DismissDialog, which runs first in handleHttpResult for every reply.
            showDialog();
            // The completion report goes to the class's action URL, and its reply comes back as
            // HTTP_RESULT_NOTIFY_SERVER.
            Http2Service.doNewHttp(HttpResultRecordDomain.class, trainingClassDomain.action, null, this, HTTP_RESULT_NOTIFY_SERVER);
        } else {
            // 没有网络
            showTost("哎呀,网络好像断开了");
            // Offline, no report is sent, so sharing is not offered and both controls just close
            // the screen.
            initRight(false);
            initButton(false);
        }

        // 如果有医生名称则显示
        ll_trainclass_doctor_name.setVisibility(View.GONE);
        // The doctor line appears only for courses marked non-system that have a description; a
        // null isSystem counts as hidden.
        if (!TextUtils.isEmpty(trainingDetailDomain.doctorCourseDesc) && trainingDetailDomain.isSystem != null && !trainingDetailDomain.isSystem) {
            ll_trainclass_doctor_name.setVisibility(View.VISIBLE);
            tv_trainclass_doctor_name.setText(trainingDetailDomain.doctorCourseDesc);
            // INVISIBLE keeps the space the two side lines take up while hiding them.
            v_left_doctor_line.setVisibility(View.INVISIBLE);
            v_right_doctor_line.setVisibility(View.INVISIBLE);
        }


        tv_action_count.setText(trainingClassDomain.TotalActions + "个");


        // mins goes through Integer.valueOf and is then formatted for display by
        // MyViewTool.getTime.
        tv_course_duration.setText(MyViewTool.getTime(Integer.valueOf(trainingClassDomain.mins)));

        iv_class_header_background_img_layer.setVisibility(View.GONE);
        // The overlay follows the same non-system test as the doctor name.
        if (trainingDetailDomain.isSystem != null && !trainingDetailDomain.isSystem) {
            iv_class_header_background_img_layer.setVisibility(View.VISIBLE);
        }
    }


    //播放语音
    private void startPlayMusic() {
        // The clip is copied once from the raw resource into the course cache directory, and later
        // visits reuse that file.
        final File file = new File(PathUtil.CACHECOURSE + "/audio_training_finished.mp3");
        if (!file.exists()) {
            InputStream inputStream = getResources().openRawResource(R.raw.audio_training_finished);
            try {
                // A failed copy only prints the stack trace, and the file is still passed on to
                // addAudio below.
                FileTool.inputstreamtofile(inputStream, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Queues the clip on the shared HeartRateReminder instance, with null as its second
        // argument.
        HeartRateReminder.getInstance().addAudio(file, null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    /**
     * Parses the reward text and writes it to the database as the user's points, e.g. "5.0" stores
     * 5.0; text that is not a number stores 0.
     */
    private Double refreshDxwNum(String str_reassure) {
        double reassure = 0;
        try {
            reassure = Double.parseDouble(str_reassure);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        MyViewTool.getUser();
        // 修改数据库
        commDBDAO.setUserPoint(reassure);
        return reassure;
    }

    /**
     * After a failed completion report, other screens are told to refresh the training class and
     * this screen falls back to plain close controls.
     */
    private void doErrorHanding() {
        //出错时通知刷新训练课程
        EventBusUtil.postBaseRefreshEvent("refresh_trainclass_activity");
        initButton(false);
        initRight(false);
    }

    @Override
    public void handleHttpResult(int status, int serviceId, Object object) {
        // Any dialog is dismissed before the reply is examined, whatever the status or request.
        DismissDialog();
        // status 0 means the request itself succeeded; each case still checks apiStatus in the
        // reply.
        if (status == 0) {
            switch (serviceId) {
                case HANDLER_SHARE_SUCCESS:
                    final HttpResultStringDomain tempResult = (HttpResultStringDomain) object;
                    // Only a reply with apiStatus 0 and data continues; otherwise its info text,
                    // if there is a reply, is shown as an error.
                    if (tempResult != null && tempResult.apiStatus == 0 && tempResult.data != null) {
                        String add_count = tempResult.data.result;
                        if (!TextUtils.isEmpty(add_count)) {
                            refreshDxwNum(add_count);
                            final Dialog shareDialog = DialogHelper.showToastShareSuccess(ct, "分享成功", MyViewTool.removeZeroAfterDecimalPoint(Double.parseDouble(add_count)));
                            // The reward dialog stays up for 2000 ms, then it is dismissed, the
                            // returned url is opened and the screen closes.
                            baseHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    shareDialog.dismiss();
                                    goToFuli(tempResult.data.url);
                                    finish();
                                }
                            }, 2000);
                        } else {
                            // Without a reward count the returned url is opened at once; if the
                            // url is also empty the screen stays open.
                            goToFuli(tempResult.data.url);
                        }
                    } else {
                        if (tempResult != null) {
                            showTostError(tempResult.info);
                        }
                    }
                    break;
                case HTTP_RESULT_NOTIFY_SERVER:

                    BaseDomain<HttpResultRecordDomain> result = (BaseDomain<HttpResultRecordDomain>) object;
                    if (result != null && result.apiStatus == 0 && result.data != null) {
                        if (!TextUtils.isEmpty(result.data.reassureCount)) {
                            // Only a count above zero reveals the reward row and updates the
                            // stored points; zero or negative counts leave both unchanged.
                            double reassureCount = Double.parseDouble(result.data.reassureCount);
                            if (reassureCount > 0) {
                                ll_attended_count_layout.setVisibility(View.VISIBLE);
                                tv_dxw_num.setText(MyViewTool.removeZeroAfterDecimalPoint(Double.parseDouble(result.data.reassureCount)));
                                refreshDxwNum(result.data.reassureCount);
                            }
                        }
                        // 课程状态
                        trainingDetailDomain.status = result.data.status;
                        //当前步骤
                        trainingDetailDomain.currentStep = result.data.currentStep;

                        // Status 1 posts a step-update event; every other status posts a
                        // whole-domain update.
                        if (trainingDetailDomain.status == 1) {
                            EventBusUtil.postExtraObject(trainingDetailDomain, "update_rehealthy_trainingclass_step");
                        } else {
                            EventBusUtil.postExtraObject(trainingDetailDomain, "update_rehealthy_trainingclass_domian");
                        }
                        EventBusUtil.postBaseRefreshEvent("refresh_course_list");
                        // A successful report leaves the screen in share mode.
                        initButton(true);
                        initRight(true);
                    } else {
                        doErrorHanding();
                        if (result != null) {
                            showTostError(result.info);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Only a failed completion report drops to plain close controls; a failed share report
            // leaves the buttons as they are.
            if (serviceId == HTTP_RESULT_NOTIFY_SERVER) {
                initButton(false);
                initRight(false);
            }
            MyViewTool.checkCentreError(ct, status, null);
        }
        // Cleared after every reply, success or failure, so the finish and share taps work again.
        isHttpLoading = false;
    }

    /**
     * Does nothing for an empty url; otherwise opens FuliActivity with the url in the "url" extra
     * and closes this screen.
     */
    private void goToFuli(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, FuliActivity.class);
            intent.putExtra("url", url);
            IntentTool.startActivity(this, intent);
            finish();
        }
    }
}
