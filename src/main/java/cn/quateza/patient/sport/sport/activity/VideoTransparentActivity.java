/*
 * Shows a round's exercise videos as horizontally paged cards, with a separate video container
 * laid over them. initView reads the isShowInfo extra, sizes the pager and container, wires the
 * close taps and hands the video view to the presenter. initData then receives a round, builds one
 * card per video and starts any missing downloads, and only after that creates the adapter and
 * sets up the pager. Pages change through the gesture detector and each card's prev/next buttons,
 * because sliding on the pager is switched off. When paging settles, the current card's play
 * button is clicked in code, so playback starts through the same listener as a user tap.
 */
package cn.quateza.patient.sport.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.httplib.download.DownloadDomain;
import cn.quateza.httplib.download.DownloadListener;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.FileComm;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.resource.utils.DensityUtils;
import cn.quateza.patient.resource.utils.FileUtil;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.resource.utils.MainHandler;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.ViewUtil;
import cn.quateza.patient.resource.widget.CircleImageView;
import cn.quateza.patient.resource.widget.MyViewPager;
import cn.quateza.patient.resource.widget.viewpagertransform.AlphaPageTransformer;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;
import com.torsavel.postop.paitent.android.ui.widgets.MyVideoView;
import cn.quateza.patient.sport.common.widget.adapter.SimpleViewPagerAdapter;
import cn.quateza.patient.sport.sport.contract.VideoContract;
import cn.quateza.patient.sport.sport.model.VideoModel;
import cn.quateza.patient.sport.sport.presenter.VideoPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quateza.patient.domainlib.sport.FitnessVideoDomain;
import com.quateza.patient.domainlib.sport.SportRoundDomain;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements VideoContract.View so the presenter can push round data, video visibility and info
 * text back into this screen.
 */
@Route(path = "/sport/videotransparent")
public class VideoTransparentActivity extends BaseActivity<VideoPresenter, VideoModel> implements VideoContract.View {


    /**
     * Card views in the same order as round.fitness, so list index, pager position and each card's
     * captured mIndex match; playCurrentVideo relies on this.
     */
    private List<View> viewlist = new ArrayList<>();
    @BindView(R2.id.video_view)
    MyVideoView videoView;
    private SimpleViewPagerAdapter adapter;
    private GestureDetectorCompat detector;
    @BindView(R2.id.iv_close)
    ImageView ivClose;
    @BindView(R2.id.tv_info)
    TextView tvInfo;
    @BindView(R2.id.rl_video_parent)
    RelativeLayout rl_video_parent;
    @BindView(R2.id.iv_info_header)
    CircleImageView ivInfoHeader;
    @BindView(R2.id.view_top)
    View view_top;
    @BindView(R2.id.view_bottom)
    View view_bottom;
    /**
     * True while the round-level description is shown. setInfo clears it after its delayed swap,
     * and from then on each settled page updates the text for its own video.
     */
    private boolean isShowInfo;
    @BindView(R2.id.viewPager)
    MyViewPager viewPager;
    /**
     * Last delayed text swap posted by setInfo, kept so onDestroy can remove it from the shared
     * main handler.
     */
    private Runnable runnable;

    @Override
    public void beforeSetContentView() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_video;
    }

    @Override
    public void savedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public void initView() {
        // Defaults to true when the extra is missing.
        isShowInfo = getIntent().getBooleanExtra("isShowInfo", true);
        // Keeps the display awake while videos play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViewSize();
        initGestDetector();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        view_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        view_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPresenter.createVideoController(videoView);
        mPresenter.initVideoData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
          }

    /**
     * Swaps the default exit animation for the sport_alpha_scale_out_anim resource; the 0 means no
     * enter animation for the screen underneath.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.sport_alpha_scale_out_anim);
    }

    /**
     * Leaving the foreground closes this screen rather than keeping it in the back stack.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    private void initGestDetector() {
        detector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }


            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A leftward fling needs more than 40 px of travel and more than 200 px/s of
                // horizontal speed. For example, start x 500, end x 420 and velocity -900 advance
                // one page, but never past the last index.
                if ((e1.getX() - e2.getX() > 40) && Math.abs(velocityX) > 200) {
                    // Fling left
                    if (viewPager.getCurrentItem() < adapter.getCount() - 1)
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                if ((e2.getX() - e1.getX() > 40) && Math.abs(velocityX) > 200) {
                    // Fling right
                    if (viewPager.getCurrentItem() > 0)
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

                }
                // Returning false leaves the event unconsumed by this callback.
                return false;
            }
        });

        // All pager touches go to the detector, which is how pages change while the pager's
        // sliding is switched off in initViewPager.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    private void initViewSize() {
        // The pager and the video container both take the screen width minus 40 dp on each side,
        // and the container gets a 16:9 height. For example, 1080 px at density 3 gives 1080 - 240
        // = 840 px wide and 840*9/16 = 472 px tall (integer division).
        int width = ViewUtil.getWidth(this);
        int vpWidth = width - DensityUtils.dp2px(this, 80);
        // -2 is WRAP_CONTENT, so the pager's height follows its cards.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(vpWidth, -2);
        params.setMargins(DensityUtils.dp2px(this, 40), 0, DensityUtils.dp2px(this, 40), 0);
        viewPager.setLayoutParams(params);
        FrameLayout.LayoutParams paramsVV = new FrameLayout.LayoutParams(vpWidth, vpWidth * 9 / 16);
        paramsVV.setMargins(DensityUtils.dp2px(this, 40), 0, DensityUtils.dp2px(this, 40), 0);
        rl_video_parent.setLayoutParams(paramsVV);
    }


    private void initViewPager(int currentItem) {
        // Keeps up to three pages on each side alive, so nearby cards and their progress views
        // stay in the pager.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(30);
        viewPager.setSlideable(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Any scroll movement hides the overlaid video container, so it is not shown while
                // cards move beneath it. It only becomes visible again through
                // visibilityVideoView.
                rl_video_parent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // The new card starts playing only once paging settles. The info text follows the
                // page only after the round-level description has been replaced.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    LogUtils.d("countDown", "onPageSelected");
                    playCurrentVideo();
                    if (!isShowInfo)
                        mPresenter.setInfo(viewPager.getCurrentItem());
                }
            }
        });
        // The adapter is built only after initData has filled viewlist. The fling and prev/next
        // handlers read adapter.getCount(), so they depend on this having run.
        adapter = new SimpleViewPagerAdapter(viewlist);
        viewPager.setPageTransformer(false, new AlphaPageTransformer());
        viewPager.setAdapter(adapter);
        // Jumps straight to the card for itemId.
        viewPager.setCurrentItem(currentItem);

    }


    private void playCurrentVideo() {
        // Relies on the viewlist index matching the pager position. Clicking the button reuses the
        // same playVideo path as a tap.
        ImageView iv_play = viewlist.get(viewPager.getCurrentItem()).findViewById(R.id.iv_play);
        iv_play.callOnClick();
    }


    @Override
    public void initData(SportRoundDomain round, int itemId) {
        // A null round leaves the pager without an adapter.
        if (round == null)
            return;
        tvInfo.setText(round.description);

        if (round.fitness != null)
        for (FitnessVideoDomain video : round.fitness) {
            // Inflated with no parent; the adapter adds the view to the pager later.
            View view = LayoutInflater.from(this).inflate(R.layout.sport_include_warmup_vadio, null);
            TextView tvVadio = (TextView) view.findViewById(R.id.tv_video_name);
            View rl_image = view.findViewById(R.id.rl_image);
            TextView tv_download = (TextView) view.findViewById(R.id.tv_download);
            ImageView ivCover = (ImageView) view.findViewById(R.id.iv_cover);
            ImageView ivPrev = (ImageView) view.findViewById(R.id.iv_prev);
            ImageView ivNext = (ImageView) view.findViewById(R.id.iv_next);
            ImageView iv_play = (ImageView) view.findViewById(R.id.iv_play);
            ProgressBar progress = (ProgressBar) view.findViewById(R.id.pb_download);
            ivNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
            });
            ivPrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager.getCurrentItem() > 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    }
                }
            });
            // The cover area uses the same width and 16:9 height as the container from
            // initViewSize, so the overlaid video lines up with the image.
            int width = ViewUtil.getWidth(this);
            int vpWidth = width - DensityUtils.dp2px(this, 80);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(vpWidth, vpWidth * 9 / 16);
            rl_image.setLayoutParams(params1);
            tvVadio.setText(video.name);
            GlideUtil.loadImageView(ct, video.coverImageUrl, ivCover);
            // The save path is the course cache folder plus the file name taken from the media
            // URL. The same URL therefore maps to the same local file, and a later visit skips the
            // download.
            DownloadDomain download = new DownloadDomain(FileComm.CACHECOURSE + File.separator
                    + FileUtil.getFileNameFromURL(video.mediaUrl), video.mediaUrl);
            iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.playVideo(download);
                }
            });
            // Position of this card, captured for the listener so that a finished download
            // autoplays only if this card is on screen.
            final int mIndex = round.fitness.indexOf(video);
            download.setListener(new DownloadListener() {
                @Override
                public void progress(long ReadLength, long countLength) {
                    // Percentage of bytes read over the total. For example, 3,000,000 of
                    // 12,000,000 gives 25.
                    progress.setProgress((int) (ReadLength * 100 / countLength));
                    tv_download.setText("下载中" + (ReadLength * 100 / countLength) + "%");

                }

                @Override
                public void onError(Throwable e, String id, String savePath) {
                    ToastUtil.showErrorTost(ct, "下载失败");
                    LogUtils.d("DOWNLOAD", "下载失败");
                    tv_download.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    iv_play.setVisibility(View.VISIBLE);
                }

                @Override
                public void onComplete() {
                    LogUtils.d("DOWNLOAD", "下载完成");
                    tv_download.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    iv_play.setVisibility(View.VISIBLE);
                    // Autoplays only when this card is the current page; otherwise the play button
                    // waits for paging or a tap.
                    if (mIndex == viewPager.getCurrentItem()) {
                        iv_play.callOnClick();
                    }
                }

                @Override
                public void onStart(String id, String savePath) {
                    LogUtils.d("DOWNLOAD", "开始下载**url:" + id);
                    LogUtils.d("DOWNLOAD", "开始下载**path:" + savePath);
                    tv_download.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.VISIBLE);
                    iv_play.setVisibility(View.GONE);
                }

                @Override
                public void onNext(Object o) {
                    LogUtils.d("DOWNLOAD", "下载成功");


                }


            });
            // An existing file skips the download, and for the initial card playback starts at
            // once. The pager is not set up yet here, so itemId is compared instead of the current
            // item.
            if (!FileUtil.isExist(download.getSavePath())) {
                //文件不存在，开启下载
                mPresenter.downloadVideo(download);
            } else {
                tv_download.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                iv_play.setVisibility(View.VISIBLE);
                if (itemId == mIndex)
                    iv_play.callOnClick();
            }


            viewlist.add(view);
        }

        initViewPager(itemId);


    }


    @Override
    public void visibilityVideoView(int visible) {
        rl_video_parent.setVisibility(visible);
    }

    /**
     * With isShowInfo set, the round description and a sound tip come first, and the per-video
     * description replaces them after 5000 ms. Later calls swap the text immediately. The size
     * check stops an out-of-range position from reading past round.fitness.
     */
    @Override
    public void setInfo(SportRoundDomain round, int currentItem) {
        if (isShowInfo) {
            tvInfo.setText(round.description);
            mPresenter.tipMp3();
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (currentItem < round.fitness.size()) {
                        tvInfo.setText(round.fitness.get(currentItem).description);
                    }
                    isShowInfo = false;
                }
            };
            MainHandler.getInstance().postDelayed(runnable, 5000);
        } else {
            if (currentItem < round.fitness.size()) {
                tvInfo.setText(round.fitness.get(currentItem).description);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending text swap so it cannot touch views after the screen is destroyed.
        if (runnable != null)
            MainHandler.getInstance().removeCallbacks(runnable);
    }
}
