/*
 * Drives one warm-up, stretching or correction round of a sport session: it shows a timed
 * countdown, a non-swipeable pager with one page per fitness video, and a heart-rate readout from
 * a Bluetooth device. The presenter reports back through the WarmUpContract.View callbacks.
 * initData builds the pages and starts downloads, updateCountDown moves the pager forward as time
 * passes, and a page coming to rest plays its video by clicking that page's play button. The round
 * type from the launching intent picks the skip label and the exit text, and only a warm-up round
 * starts a new sport record.
 */
package cn.quateza.patient.sport.sport.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.httplib.download.DownloadDomain;
import cn.quateza.httplib.download.DownloadListener;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.FileComm;
import cn.quateza.patient.commonlib.common.WhiteDaemonService;
import cn.quateza.patient.commonlib.data.VideoPlayInfoDataHolder;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.DensityUtils;
import cn.quateza.patient.resource.utils.FileUtil;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.resource.utils.ViewUtil;
import cn.quateza.patient.resource.utils.WeakHandler;
import cn.quateza.patient.resource.widget.CircleImageView;
import cn.quateza.patient.resource.widget.MyViewPager;
import cn.quateza.patient.resource.widget.viewpagertransform.AlphaPageTransformer;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;
import cn.quateza.patient.sport.common.RecordHelper;
import cn.quateza.patient.sport.common.dialog.SportExitDialog;
import com.torsavel.postop.paitent.android.ui.widgets.MyVideoView;
import cn.quateza.patient.sport.common.widget.adapter.SimpleViewPagerAdapter;
import cn.quateza.patient.sport.sport.contract.WarmUpContract;
import cn.quateza.patient.sport.sport.model.WarmUpModel;
import cn.quateza.patient.sport.sport.presenter.WarmUpPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quateza.patient.domainlib.sport.FitnessVideoDomain;
import com.quateza.patient.domainlib.sport.SportRoundDomain;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Route(path = "/sport/warmupactivity")
public class WarmUpOrStretchingActivity extends BaseActivity<WarmUpPresenter, WarmUpModel> implements WarmUpContract.View {

    /**
     * Built in initViewPager from viewlist, so pager positions match viewlist indexes.
     */
    private SimpleViewPagerAdapter adapter;

    /**
     * One entry per video page, appended in initData in the same order as viewlist.
     */
    private List<DownloadDomain> downloadList = new ArrayList<>();
    /**
     * Guards onResume so initVideos runs once per activity instance, not on every return to the
     * foreground.
     */
    private boolean isInit = false;
    /**
     * Id of the video last started by a play click, stored as a string; updateCountDown records
     * play time against it.
     */
    private String currentPlayingVideoId;

    private String roundType;

    @BindView(R2.id.tv_heart_rate)
    TextView tvHeartRate;
    @BindView(R2.id.viewPager)
    MyViewPager viewPager;
    @BindView(R2.id.iv_info_header)
    CircleImageView ivInfoHeader;
    @BindView(R2.id.tv_info)
    TextView tvInfo;
    @BindView(R2.id.tv_count_down)
    TextView tvCountDown;
    @BindView(R2.id.ll_parent)
    LinearLayout llParent;
    @BindView(R2.id.videoView)
    MyVideoView videoView;
    @BindView(R2.id.rl_video_parent)
    RelativeLayout rl_video_parent;
    @BindView(R2.id.btn_skip)
    Button btnSkip;
    @BindView(R2.id.iv_noble_connect)
    ImageView iv_noble_connect;
    @BindView(R2.id.iv_ble_heart)
    ImageView iv_ble_heart;
    @BindView(R2.id.rl_heartrate)
    View rl_heartrate;

    /**
     * Inflated video pages in the order of round.fitness; its size sets how the countdown is split
     * between pages.
     */
    private List<View> viewlist = new ArrayList<>();

    /**
     * Seconds left in the round. The 180 default is replaced in initView by the presenter's total,
     * and each countdown tick updates it so onResume restarts from the remaining time.
     */
    private int leftCount = 180;

    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;

    /**
     * Asked for as the discoverable time and also matched as the result code in onActivityResult,
     * because the discoverable request returns the granted duration as its result.
     */
    private static final int BLUETOOTH_DISCOVERABLE_DURATION = 200;

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_warmup;
    }

    @Override
    public void initPresenter() {
        mPresenter.setRegistEventBus(true);
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void beforeSetContentView() {

    }

    @Override
    public void savedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public void initView() {
        // Runs once after binding: it keeps the screen on, sizes the pager, asks the presenter to
        // start the device connection, and reads the countdown total before the label is first
        // shown.
        StatusBarUtil.setTranslucent(this);


        Intent whiteIntent = new Intent(getApplicationContext(), WhiteDaemonService.class);
        startService(whiteIntent);


        roundType = getIntent().getStringExtra("EXTRA_FLAG");
        mPresenter.createVideoController(videoView);
        // The heart-rate views are shown before the connection result arrives; connectFailed hides
        // them again.
        isShowBle(View.VISIBLE);
        mPresenter.startConnectDevice();
        leftCount = mPresenter.getCountDownTime();
        if ("warmUp".equals(roundType)) {
            VideoPlayInfoDataHolder.getInstance().clean();
            // 训练开始
            String sportId = RecordHelper.getSport();
            // An existing sport id is reused; otherwise a random UUID with its dashes removed, 32
            // hex characters, starts a new record.
            if (TextUtils.isEmpty(sportId)) {
                sportId = UUID.randomUUID().toString();
                sportId = sportId.replace("-", "");
            }
            mPresenter.startSporting(sportId);
            btnSkip.setText("跳过热身");
        } else if ("stretch".equals(roundType)) {
            btnSkip.setText("跳过拉伸");
        } else if ("correct".equals(roundType) || "impedance".equals(roundType)) {
            btnSkip.setText("跳过纠正训练");

        }
        tvCountDown.setText(TimeUtil.secondToMins(leftCount));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initViewSize();
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.navToJump();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming after onStop restarts the countdown from leftCount, the value the last tick
        // left, while videos are set up only on the first resume.
        if (!isInit) {
            isInit = true;
            mPresenter.initVideos();

        }
        mPresenter.countDown(leftCount);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.cancelAnim();
    }

    /**
     * The left button drops the current sport record and stops recording before closing;
     * dismissing the dialog leaves the round running.
     */
    private void showExitDialog() {
        String desc = "您还没完成热身呢~";
        if ("stretch".equals(roundType)) {
            desc = "拉伸阶段退出将不会保存运动记录哦";
        }
        SportExitDialog dialog = new SportExitDialog();
        dialog.setTitle("真的要退出运动吗?");
        dialog.setDesc(desc);
        dialog.setCancelable(true);
        dialog.setLeftOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordHelper.cleanSport();
                RecordHelper.stopRecord();
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press (repeat count 0) is consumed and shows the exit dialog. Only repeated key
        // events reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The no-connection icon always takes the opposite state to the heart icon and the heart-rate
     * panel, so exactly one of them is visible.
     */
    @Override
    public void isShowBle(int visibility) {
        if (visibility == View.VISIBLE) {
            iv_noble_connect.setVisibility(View.GONE);
        } else {
            iv_noble_connect.setVisibility(View.VISIBLE);
        }
        iv_ble_heart.setVisibility(visibility);
        rl_heartrate.setVisibility(visibility);
    }

    @Override
    public void openBlueTooth() {
        // setAction replaces the enable action given to the constructor, so the intent sent is a
        // discoverable request carrying the 200-second duration.
        Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        requestBluetoothOn.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        requestBluetoothOn.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
                BLUETOOTH_DISCOVERABLE_DURATION);
        startActivityForResult(requestBluetoothOn, REQUEST_CODE_BLUETOOTH_ON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            switch (resultCode) {
                // 点击确认按钮，结果码为可被发现的时长
                case BLUETOOTH_DISCOVERABLE_DURATION:
                    mPresenter.openBlueToothResult(true);
                    break;
                // 点击取消按钮或点击返回键
                case Activity.RESULT_CANCELED:
                    mPresenter.openBlueToothResult(false);
                    break;
                default:
                    break;
            }
        }
    }


    private void initViewPager() {
        // Sliding is turned off, so pages change only through setCurrentItem calls from
        // updateCountDown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(30);
        viewPager.setSlideable(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Any scroll movement hides the video container so the playing video does not stay
                // over the page sliding in.
                rl_video_parent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // State 0 is the idle state, reached once the page transition has settled.
                if (state == 0) {
                    // 播放本页面视频
                    playCurrentVideo();
                }
            }
        });
        adapter = new SimpleViewPagerAdapter(viewlist);
        viewPager.setPageTransformer(false, new AlphaPageTransformer());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }


    /**
     * Plays by clicking the page's own play button, reusing the handler set in initData that
     * passes that page's download to the presenter.
     */
    private void playCurrentVideo() {
        ImageView iv_play = (ImageView) viewlist.get(viewPager.getCurrentItem()).findViewById(R.id.iv_play);
        iv_play.callOnClick();
    }

    /**
     * Sets the pager to the screen width minus 80 dp, centred with 40 dp on each side, and gives
     * the video container the same width at 16:9. For example, a 1080 px wide screen at density 3
     * gives 1080 − 240 = 840 px wide and 840 × 9 / 16 = 472 px high, with integer division
     * dropping the half.
     */
    private void initViewSize() {
        int screenWidth = ViewUtil.getWidth(this);
        int viewPagerWidth = screenWidth - DensityUtils.dp2px(this, 80);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewPagerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtils.dp2px(this, 40), 0, DensityUtils.dp2px(this, 40), 0);
        viewPager.setLayoutParams(params);

        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(viewPagerWidth, viewPagerWidth * 9 / 16);
        videoParams.setMargins(DensityUtils.dp2px(this, 40), 0, DensityUtils.dp2px(this, 40), 0);
        rl_video_parent.setLayoutParams(videoParams);
    }


    @Override
    public void initData(SportRoundDomain round) {
        // A null round leaves the screen empty and the pager uninitialised; a round with no
        // fitness list still gets an empty pager.
        if (round != null) {
            tvInfo.setText(round.description);
            if (round.fitness != null) {
                for (final FitnessVideoDomain video : round.fitness) {
                    View view = LayoutInflater.from(this).inflate(R.layout.sport_include_warmup_vadio, null);
                    TextView tvVadio = (TextView) view.findViewById(R.id.tv_video_name);

                    View rl_image = view.findViewById(R.id.rl_image);
                    final TextView tv_download = (TextView) view.findViewById(R.id.tv_download);
                    view.findViewById(R.id.iv_prev).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_next).setVisibility(View.GONE);
                    ImageView ivCover = (ImageView) view.findViewById(R.id.iv_cover);
                    final ImageView iv_play = (ImageView) view.findViewById(R.id.iv_play);
                    final ProgressBar progress = (ProgressBar) view.findViewById(R.id.pb_download);
                    int screenWidth = ViewUtil.getWidth(this);
                    int viewPagerWidth = screenWidth - DensityUtils.dp2px(this, 80);
                    // Same 16:9 sizing as initViewSize, so each cover image matches the size of
                    // the video container.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewPagerWidth, viewPagerWidth * 9 / 16);
                    rl_image.setLayoutParams(params);
                    tvVadio.setText(video.name);
                    GlideUtil.loadImageView(ct, video.coverImageUrl, ivCover);

                    // The local path is the course cache folder plus the file name taken from the
                    // media URL, so videos whose URLs share a file name map to the same file.
                    final DownloadDomain download = new DownloadDomain(FileComm.CACHECOURSE + File.separator + FileUtil.getFileNameFromURL(video.mediaUrl), video.mediaUrl);
                    iv_play.setTag(video.id);
                    iv_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag holds video.id and is unboxed here as an Integer, so id must
                            // box to Integer for the cast to succeed.
                            int id = (int) v.getTag();
                            currentPlayingVideoId = id + "";
                            mPresenter.playVideo(download, currentPlayingVideoId);
                        }
                    });

                    // Index 0 marks the first video, the only one that auto-plays once its file is
                    // ready.
                    final int index = round.fitness.indexOf(video);
                    download.setListener(new DownloadListener() {

                        @Override
                        public void onNext(Object o) {
                            LogUtils.d("DOWNLOAD", "下载成功");
                        }

                        @Override
                        public void onStart(String url, String path) {
                            LogUtils.d("DOWNLOAD", "开始下载**url:" + url);
                            LogUtils.d("DOWNLOAD", "开始下载**path:" + path);
                            tv_download.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.VISIBLE);
                            iv_play.setVisibility(View.GONE);
                        }

                        @Override
                        public void onComplete() {
                            LogUtils.d("DOWNLOAD", "下载完成");
                            tv_download.setVisibility(View.GONE);
                            progress.setVisibility(View.GONE);
                            iv_play.setVisibility(View.VISIBLE);
                            // The 500 ms delay lets the page finish its layout before the first
                            // video is played.
                            if (index == 0) {
                                new WeakHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        iv_play.callOnClick();
                                    }
                                }, 500);
                            }
                        }

                        @Override
                        public void onError(Throwable e, String url, String path) {
                            LogUtils.d("DOWNLOAD", "下载失败");
                            tv_download.setVisibility(View.GONE);
                            progress.setVisibility(View.GONE);
                            iv_play.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void progress(long readLength, long countLength) {
                            // Percent is computed in long before the int cast; for example, 512 of
                            // 2048 bytes gives 512 × 100 / 2048 = 25.
                            progress.setProgress((int) (readLength * 100 / countLength));
                            tv_download.setText("下载中" + (readLength * 100 / countLength) + "%");
                        }
                    });
                    // An already cached file skips the download and shows the play button at once,
                    // with the same delayed auto-play for the first video.
                    if (!FileUtil.isExist(download.getSavePath())) {
                        mPresenter.downloadVideo(download);
                    } else {
                        tv_download.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        iv_play.setVisibility(View.VISIBLE);
                        if (index == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    iv_play.callOnClick();
                                }
                            }, 500);
                        }
                    }
                    downloadList.add(download);
                    viewlist.add(view);
                }
            }
            // The pager is built only after every page has been added, so the adapter sees the
            // complete list.
            initViewPager();
        }
    }

    /**
     * Sensor-data start time of the current sport; −1 means it has not yet been found, and it is
     * looked up again on each tick until a value arrives.
     */
    private long beginTime = -1;

    @Override
    public void updateCountDown(int count) {
        leftCount = count;
        tvCountDown.setText(TimeUtil.secondToMins(count));

        if (beginTime == -1) {
            beginTime = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getBeginTime(RecordHelper.getSport());
        }
        if (beginTime != -1) {
            long currentTime = TimeUtil.getCurrentTime(BaseApplication.getAppContext());
            // Elapsed time since the recorded start, cast to int, saved for the current video with
            // −1 as the second value.
            int endTime = (int) (currentTime - beginTime);
            VideoPlayInfoDataHolder.getInstance().saveVideo(currentPlayingVideoId, -1, endTime);
        }
        if (viewlist.size() != 0) {
            // Each page gets an equal share of the total, rounded down. With 180 seconds and 3
            // pages the share is 60: at count 120, 60 seconds have elapsed, which equals (0 + 1) ×
            // 60, so the pager moves from page 0 to page 1.
            int eachTime = mPresenter.getCountDownTime() / viewlist.size();
            if (mPresenter.getCountDownTime() - count == (viewPager.getCurrentItem() + 1) * eachTime) {
                // The last page never advances, so any time left by rounding down is spent on it.
                if (viewPager.getCurrentItem() + 1 < viewlist.size())
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }

    }

    @Override
    public void visibilityVideoView(int visibility) {
        rl_video_parent.setVisibility(visibility);
    }

    @Override
    public void onDataChanged(int value) {
        tvHeartRate.setText(value + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void connectFailed(DeviceInfo deviceInfo) {
        isShowBle(View.GONE);
    }

    @Override
    public void connectSuccess(DeviceInfo deviceInfo) {
        LogHelper.d("WarmActivityEvent", "connectSuccess" + deviceInfo.deviceAddress);
        isShowBle(View.VISIBLE);
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }
}
