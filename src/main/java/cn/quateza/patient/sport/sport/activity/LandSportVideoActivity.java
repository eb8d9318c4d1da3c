/*
 * Runs a landscape player for a round of exercise videos, opened through the ARouter path on the
 * class. initView sets up the views, starts the device connection and calls initVideoData on the
 * presenter. initData (first load) and setData (reload) are the contract entry points that receive
 * a round and a start position. They build one pager page per video, start downloads for files not
 * yet cached, and autoplay the requested page. Each page's play button passes its DownloadDomain
 * to the presenter. Paging by arrows, flings or playNext stops playback and changes the page; when
 * scrolling settles, that page's play button is clicked. The presenter sends back seek bar state,
 * action names, video visibility and connection results, and calorie totals arrive on the
 * "sporting_calorie" channel.
 */
package cn.quateza.patient.sport.sport.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.BaseDataDomain;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.utils.FileUtil;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.TextViewUtils;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.ViewUtil;
import cn.quateza.patient.resource.widget.MyViewPager;
import cn.quateza.patient.resource.widget.viewpagertransform.AlphaPageTransformer;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;
import cn.quateza.patient.sport.common.RecordHelper;
import cn.quateza.patient.sport.common.widget.LandscapeCircleSeekBarView;
import com.torsavel.postop.paitent.android.ui.widgets.MyVideoView;
import cn.quateza.patient.sport.common.widget.adapter.SimpleViewPagerAdapter;
import cn.quateza.patient.sport.sport.contract.SportingVideoContract;
import cn.quateza.patient.sport.sport.model.SportingVideoModel;
import cn.quateza.patient.sport.sport.presenter.SportingVideoPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quateza.patient.domainlib.sport.FitnessVideoDomain;
import com.quateza.patient.domainlib.sport.SportRoundDomain;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * viewlist, adapter and viewPager are shared between page building and paging. The position of a
 * page in viewlist is the index that its download callbacks compare with
 * viewPager.getCurrentItem().
 */
@Route(path = "/sport/landvideo")
public class LandSportVideoActivity extends BaseActivity<SportingVideoPresenter, SportingVideoModel>
        implements SportingVideoContract.View {

    @BindView(R2.id.videoview)
    MyVideoView videoview;
    @BindView(R2.id.cb_music)
    CheckBox cbMusic;
    @BindView(R2.id.iv_close)
    ImageView ivClose;
    @BindView(R2.id.tv_action_name)
    TextView tvActionName;
    @BindView(R2.id.tv_target_heartrate)
    TextView tvTargetHeartrate;
    @BindView(R2.id.tv_calorie)
    TextView tvCalorie;
    @BindView(R2.id.tv_count_down)
    TextView tv_count_down;
    @BindView(R2.id.iv_prev)
    ImageView ivPrev;
    @BindView(R2.id.iv_next)
    ImageView ivNext;
    @BindView(R2.id.seek_bar)
    LandscapeCircleSeekBarView seekBar;
    @BindView(R2.id.iv_noble_connect)
    ImageView ivNobleConnect;
    @BindView(R2.id.rl_video)
    RelativeLayout rlVideo;
    @BindView(R2.id.fl_video)
    FrameLayout flVideo;
    @BindView(R2.id.viewPager)
    MyViewPager viewPager;
    @BindView(R2.id.rl_video_parent)
    RelativeLayout rlVideoParent;
    /**
     * Created in initViewPager; doNext, doPrev and setData use it, so initData must first have run
     * with a non-null round.
     */
    private SimpleViewPagerAdapter adapter;
    /**
     * Holds one inflated page per FitnessVideoDomain, in the order of domain.fitness;
     * downloadAllVideos clears and refills it for each round.
     */
    private List<View> viewlist = new ArrayList<>();
    /**
     * Fade animations for children of rlVideo as they appear or disappear.
     */
    private LayoutTransition mTransitioner; //动画

    /**
     * Answers false to the base class's event bus question; initPresenter instead calls
     * setRegistEventBus(true) on the presenter.
     */
    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_sporting_video;
    }

    @Override
    public void initView() {
        // Keeps the display on while this window is visible, so it does not dim during a long
        // video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setLeftView(ivClose, null);
        initViewSize();
        // Hands the video view to the presenter before initVideoData asks for any round data.
        mPresenter.createVideoController(videoview);
        // Starts with the no-device icon shown and the seek bar hidden until connectSuccess
        // reports a device.
        isShowBle(View.GONE);
        mPresenter.startConnectDevice();
        initGestDetector();
        setTypeface();
        setMusicSwitch();
        setTargetHeartRate();
        initLayoutTransition();
        mPresenter.initVideoData();
        initCalorie();
    }

    /**
     * Shows the stored calorie total for the current sport, or 0 when none is stored. The stored
     * value must be integer text, because Integer.parseInt throws NumberFormatException for input
     * such as "12.5".
     */
    private void initCalorie() {
        BaseDataDomain baseDataDomain = SensorDataDBDAO.getInstance(BaseApplication.getAppContext())
                .getCompleteData(RecordHelper.getSport(), 4);
        if (baseDataDomain == null) {
            TextViewUtils.setTBText(ct, tvCalorie, "0", "大卡", R.color.res_white, R.color.res_white, 14, 9);
        }else{
            int curValue = Integer.parseInt(baseDataDomain.value);
            TextViewUtils.setTBText(ct, tvCalorie, "" + curValue, "大卡", R.color.res_white, R.color.res_white, 14, 9);
        }
        // Live calorie updates are subscribed with or without a stored record.
        mRxManager.on("sporting_calorie", new Action1<Integer>() {
            @Override
            public void call(Integer value) {
                TextViewUtils.setTBText(ct, tvCalorie, "" + value, "大卡", R.color.res_white, R.color.res_white, 14, 9);
            }
        });
    }

    /**
     * Shows the presenter's target range as lower/upper, for example 110/140, or --/-- when the
     * presenter has none.
     */
    private void setTargetHeartRate() {
        TargetHeartRateDomain targetHeartRate = mPresenter.getTargetHeartRate();
        if (targetHeartRate == null) {
            TextViewUtils.setTBText(ct, tvTargetHeartrate, "--/--", "目标心率", R.color.res_white, R.color.res_white, 14, 9);
        } else {
            TextViewUtils.setTBText(ct, tvTargetHeartrate, targetHeartRate.lower + "/" + targetHeartRate.upper, "目标心率", R.color.res_white, R.color.res_white, 14, 9);
        }
    }

    /**
     * totalNumm is ignored; the seek bar takes only the status and the current count.
     */
    @Override
    public void updateSeekBarStatus(long totalNumm, Status status, int currentNum) {
        seekBar.setStatus(status, currentNum);
    }

    @Override
    public void updateSeekBarTime(long currentNum) {
        seekBar.setCurrentNum(currentNum);
    }

    private void setMusicSwitch() {
        // Music defaults to on when the preference has never been written.
        boolean isPlay = SharedPreferencesUtil.getSharedPreferences(ct, SpPathUtils.SP_PLAY_MP3, true);
        cbMusic.setChecked(isPlay);
        // The listener is attached after setChecked, so restoring the saved state does not call
        // isPlayMp3.
        cbMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.isPlayMp3(isChecked);
            }
        });
    }

    private void setTypeface() {
        // createFromAsset throws if the font asset is missing, which would abort initView.
        Typeface fontFace = Typeface.createFromAsset(ct.getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        tvCalorie.setTypeface(fontFace);
        tvTargetHeartrate.setTypeface(fontFace);
    }

    private void initLayoutTransition() {
        mTransitioner = new LayoutTransition();
        rlVideo.setLayoutTransition(mTransitioner);
        setTransition();
    }

    /**
     * Gives the presenter this activity as its view and mModel as its model; the contract
     * callbacks below depend on that link.
     */
    @Override
    public void initPresenter() {
        mPresenter.setRegistEventBus(true);
        mPresenter.setVM(this, mModel);
    }

    /**
     * Finishing in onStop closes the player whenever it leaves the foreground, for example after
     * the home button, so it is never resumed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    private void setTransition() {
        // A null animator target works here because LayoutTransition sets each animating child as
        // the target. Both fades reuse the transition's default durations.
        ObjectAnimator transitIn = ObjectAnimator.ofFloat(null, "alpha", 0, 1)
                .setDuration(mTransitioner.getDuration(LayoutTransition.APPEARING));
        mTransitioner.setAnimator(LayoutTransition.APPEARING, transitIn);
        ObjectAnimator transitOut = ObjectAnimator.ofFloat(null, "alpha", 1, 0)
                .setDuration(mTransitioner.getDuration(LayoutTransition.DISAPPEARING));
        mTransitioner.setAnimator(LayoutTransition.DISAPPEARING, transitOut);
        // Starts each child's change animation 30 ms after the previous one.
        mTransitioner.setStagger(LayoutTransition.CHANGE_APPEARING, 30);
        mTransitioner.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 30);
    }

    /**
     * Built in initGestDetector and read by the viewPager touch listener.
     */
    private GestureDetectorCompat detector;

    private void initGestDetector() {
        detector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {

            // Returning true on ACTION_DOWN makes the touch listener consume the gesture, so
            // viewPager keeps delivering the move and up events that taps and flings need.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return super.onSingleTapUp(e);
            }

            // A tap that is not part of a double tap toggles the six overlay controls as a group.
            // tvActionName's visibility decides the direction, so all six stay in step.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tvActionName.getVisibility() == View.GONE) {
                    cbMusic.setVisibility(View.VISIBLE);
                    tvCalorie.setVisibility(View.VISIBLE);
                    tvTargetHeartrate.setVisibility(View.VISIBLE);
                    tvActionName.setVisibility(View.VISIBLE);
                    ivPrev.setVisibility(View.VISIBLE);
                    ivNext.setVisibility(View.VISIBLE);
                } else {
                    cbMusic.setVisibility(View.GONE);
                    tvCalorie.setVisibility(View.GONE);
                    tvTargetHeartrate.setVisibility(View.GONE);
                    tvActionName.setVisibility(View.GONE);
                    ivPrev.setVisibility(View.GONE);
                    ivNext.setVisibility(View.GONE);
                }
                return super.onSingleTapConfirmed(e);
            }

            // A fling counts when the finger travels more than 40 px horizontally at over 200
            // px/s. For example, x=500 to x=420 at 800 px/s travels 80 px and goes to the next
            // video. Both tests can never pass together, and returning false leaves the fling
            // unconsumed.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                //向左滑动切到下一个视频，向右滑动切到上一个视频
                if (e1.getX() - e2.getX() > 40 && Math.abs(velocityX) > 200) {
                    doNext();
                }
                if (e2.getX() - e1.getX() > 40 && Math.abs(velocityX) > 200) {
                    doPrev();
                }
                return false;
            }
        });
        // Every touch on viewPager goes to the detector. When it returns true, ViewPager's own
        // onTouchEvent is skipped for that event.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }


    /**
     * Each MATCH_PARENT param uses its parent's layout class, so viewPager must sit in a
     * FrameLayout and flVideo in a RelativeLayout. Otherwise layout fails with a
     * ClassCastException.
     */
    private void initViewSize() {
        //设置播放控件的大小，如果有需要的话设置
        FrameLayout.LayoutParams mLayoutParamsPlaying = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(mLayoutParamsPlaying);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        flVideo.setLayoutParams(layoutParam);
    }

    /**
     * Runs once per initData. It keeps up to three pages alive on each side of the current one,
     * spaces pages 30 px apart, and wires the arrow buttons to doNext and doPrev.
     */
    private void initViewPager(int currentItem) {
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(30);
        viewPager.setSlideable(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Hides the video surface as soon as a page moves; visibilityVideoView is the
                // other method here that changes it.
                rlVideoParent.setVisibility(View.INVISIBLE);
            }


            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Plays only once scrolling settles, so one page change gives one play even though
                // onPageScrolled fires many times.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    LogUtils.d("countDown", "onPageSelected");
                    playCurrentVideo();
                }
            }
        });
        adapter = new SimpleViewPagerAdapter(viewlist);
        viewPager.setPageTransformer(false, new AlphaPageTransformer());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem);
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNext();
            }
        });
        ivPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPrev();
            }
        });
    }

    /**
     * Stops the current video, then moves one page right, wrapping the last page to 0; with 3
     * pages, page 2 goes to 0. The new page plays when scrolling goes idle.
     */
    private void doNext() {
        videoview.stopPlayback();
        if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Mirrors doNext: moves one page left, wrapping page 0 to the last page (with 3 pages, 0 goes
     * to 2).
     */
    private void doPrev() {
        videoview.stopPlayback();
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            viewPager.setCurrentItem(adapter.getCount() - 1);
        }
    }

    /**
     * Plays by clicking the current page's play button, which takes the same presenter.playVideo
     * path as a user tap. The pager index must be a valid position in viewlist.
     */
    private void playCurrentVideo() {
        ImageView iv_play = viewlist.get(viewPager.getCurrentItem()).findViewById(R.id.iv_play);
        LogHelper.d("playVideo","callOnClick:playCurrentVideo");
        iv_play.callOnClick();
    }

    /**
     * Index of the page shown, read by the presenter through the contract.
     */
    @Override
    public int getPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * Advances with the same wrap-around as the next arrow by clicking it.
     */
    @Override
    public void playNext() {
        ivNext.callOnClick();
    }

    @Override
    public void setActionName(String roundName) {
        tvActionName.setText(roundName);
    }

    /**
     * Reload path for an existing pager: rebuilds the pages, refreshes the adapter, then moves to
     * position. A null domain leaves the current pages untouched.
     */
    @Override
    public void setData(SportRoundDomain domain, int position) {
        if (domain != null) {
            downloadAllVideos(domain, position);
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * First-load path. The seek bar total is 15 * 60 * 1000 = 900000 ms, set even for a null
     * domain; the pager is created only for a non-null one.
     */
    @Override
    public void initData(SportRoundDomain domain, int position) {
        seekBar.initTotalNum(15 * 60 * 1000, null, null);
        if (domain != null) {
            downloadAllVideos(domain, position);
            initViewPager(position);
        }
    }

    /**
     * Builds one page per video. A null fitness list changes nothing, not even viewlist. Each page
     * gets a cover sized to the screen and a DownloadDomain saved in FileComm.CACHECOURSE under
     * the URL's file name. Its play button hands that DownloadDomain to the presenter.
     */
    private void downloadAllVideos(SportRoundDomain domain, int position) {
        if (domain.fitness != null) {
            viewlist.clear();

            int videoWidth = ViewUtil.getWidth(this);
            int videoHeight = ViewUtil.getHeight(this);

            for (FitnessVideoDomain video : domain.fitness) {
                View view = LayoutInflater.from(this).inflate(R.layout.sport_include_sporting_video, null);
                View rl_image = view.findViewById(R.id.rl_image);
                final TextView tv_download = view.findViewById(R.id.tv_download);
                final ImageView ivCover = view.findViewById(R.id.iv_cover);
                final ImageView iv_play = view.findViewById(R.id.iv_play);
                final ProgressBar progress = view.findViewById(R.id.pb_download);

                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(videoWidth, videoHeight);
                rl_image.setLayoutParams(linearParams);

                GlideUtil.loadImageView(ct, video.coverImageUrl, ivCover);
                // Two URLs that yield the same file name share one save path, so one cached file
                // serves both.
                final DownloadDomain download = new DownloadDomain(FileComm.CACHECOURSE + File.separator + FileUtil.getFileNameFromURL(video.mediaUrl), video.mediaUrl);

                iv_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.playVideo(download);
                    }
                });
                // indexOf compares with equals, so a video equal to an earlier entry gets that
                // earlier index.
                final int index = domain.fitness.indexOf(video);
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
                        // Autoplays only if the screen is still open and this page is still the
                        // current one when its download finishes.
                        if (viewPager != null && index == viewPager.getCurrentItem()) {
                            LogHelper.d("playVideo","callOnClick:index == viewPager.getCurrentItem()");
                            iv_play.callOnClick();
                        }
                    }

                    @Override
                    public void onError(Throwable e, String url, String path) {
                        ToastUtil.showErrorTost(ct, "下载失败");
                        LogUtils.d("DOWNLOAD", "下载失败");
                        tv_download.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        iv_play.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void progress(long readLength, long countLength) {
                        // Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25.
                        // countLength must be non-zero, since long division by zero throws.
                        progress.setProgress((int) (readLength * 100 / countLength));
                        tv_download.setText("下载中" + (readLength * 100 / countLength) + "%");
                    }
                });
                // An existing file at the save path skips the download. Its page is made ready at
                // once and autoplays only if it is the requested start position.
                if (!FileUtil.isExist(download.getSavePath())) {
                    mPresenter.downloadVideo(download);
                } else {
                    tv_download.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    iv_play.setVisibility(View.VISIBLE);
                    if (position == index) {
                        LogHelper.d("playVideo","callOnClick:position:"+position+" == index:"+index);
                        iv_play.callOnClick();
                    }
                }

                viewlist.add(view);
            }
        }
    }

    /**
     * Only View.VISIBLE shows the seek bar and hides the no-device icon. Any other value, such as
     * GONE, shows the icon and applies that value to the seek bar.
     */
    @Override
    public void isShowBle(int visibility) {
        if (visibility == View.VISIBLE) {
            ivNobleConnect.setVisibility(View.GONE);
        } else {
            ivNobleConnect.setVisibility(View.VISIBLE);
        }
        seekBar.setVisibility(visibility);
    }

    @Override
    public void visibilityVideoView(int visibility) {
        rlVideoParent.setVisibility(visibility);
    }

    /**
     * Shows the value as text inside the seek bar's circle.
     */
    @Override
    public void onDataChanged(int value) {
        seekBar.setCircleText(value + "");
    }

    @Override
    public void connectFailed(DeviceInfo device) {
        isShowBle(View.GONE);
    }

    /**
     * Connection results switch between the seek bar and the no-device icon through isShowBle.
     */
    @Override
    public void connectSuccess(DeviceInfo device) {
        isShowBle(View.VISIBLE);
    }

    @Override
    public void responsePermission(boolean permission) {

    }
}
