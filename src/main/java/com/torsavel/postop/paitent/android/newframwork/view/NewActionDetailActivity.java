/*
 * Plays a list of fitness videos passed in the launching Intent one at a time, with previous/next
 * buttons, a title, a description and a "current/total" counter. Jump clamps the position into the
 * list's range, updates the labels and buttons, and records the current item; startPlay then swaps
 * the player onto that item's URL. Playback begins in onResume and stops in onPause, so each
 * return to the page restarts the current video. Buffering info and prepare events toggle a
 * loading spinner and a background image over the video.
 */
package com.torsavel.postop.paitent.android.newframwork.view;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.sport.common.CustomOnPreparedListener;
import cn.quateza.patient.sport.common.VideoController;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quateza.patient.domainlib.sport.FitnessVideoDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.widgets.MyVideoView;

import java.util.ArrayList;

@Route(path = "/app/video_preview")
public class NewActionDetailActivity extends BaseActivity {
    /**
     * Intent keys: the list must be a Serializable ArrayList of FitnessVideoDomain, and the
     * position is an int that defaults to 0.
     */
    public static final String EXTRA_VIDEO_LIST = "EXTRA_VIDEO_LIST";
    public static final String EXTRA_CURRENT_POSITION = "extra_current_position";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_cur_pos)
    TextView tvCurPos;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.actionVideoView)
    MyVideoView mVideoView;
    @BindView(R.id.cb_pre)
    TextView cb_pre;
    @BindView(R.id.cb_next)
    TextView cb_next;
    @BindView(R.id.pb_loading)
    ProgressBar pb_loading;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;

    /**
     * Video list from the Intent; Jump and the next button read its size, so it must be non-null
     * and non-empty.
     */
    public ArrayList<FitnessVideoDomain>
            courseAction;
    private VideoController videoController;
    /**
     * position is the index the buttons change; currentPosition is copied from it after each Jump,
     * and both start at the Intent's value.
     */
    protected int position;
    protected int currentPosition;
    /**
     * Item last selected by Jump; startPlay in onResume and the button handlers play this item.
     */
    private FitnessVideoDomain currentAction;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_action_detail_layout;
    }

    @Override
    protected void initView() {
        courseAction = (ArrayList<FitnessVideoDomain>) getIntent().getSerializableExtra(EXTRA_VIDEO_LIST);
        // The incoming index is not checked here; Jump clamps it into the list's range before any
        // item is read.
        currentPosition = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
        position = currentPosition;
        videoController = new VideoController(mVideoView);
        setUI();
    }

    protected void setUI() {
        // The first Jump only fills in the texts and buttons; the video itself starts in onResume,
        // which runs after this.
        Jump();
        cb_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap at the first item only shows a toast; otherwise the index moves back, Jump
                // refreshes the labels and currentAction, and the new item is played.
                if (position == 0) {
                    ToastUtil.showTost(ct, "当前已经是第一页了");
                } else {
                    position -= 1;
                    Jump();
                    startPlay(currentAction);
                }
            }
        });
        cb_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last index is size minus 1; for example, with 4 videos a tap at position 3
                // shows the toast instead of moving.
                if (position == courseAction.size() - 1) {
                    ToastUtil.showTost(ct, "当前已经是最后一页了");
                } else {
                    position += 1;
                    Jump();
                    startPlay(currentAction);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Clamps position into range and sets up the neighbors: for a list of 3 with position 5, it
     * becomes 2, the previous button shows item 1's name, the next button is blanked and disabled,
     * and the counter reads "3/3".
     */
    private void Jump() {
        if (position >= courseAction.size()) position = courseAction.size() - 1;
        if (position <= 0) {
            position = 0;
            cb_pre.setText("");
            cb_pre.setEnabled(false);
        } else {
            cb_pre.setText(courseAction.get(position - 1).name);
            cb_pre.setEnabled(true);
        }
        if (position >= courseAction.size() - 1) {
            position = courseAction.size() - 1;
            cb_next.setText("");
            cb_next.setEnabled(false);
        } else {
            cb_next.setText(courseAction.get(position + 1).name);
            cb_next.setEnabled(true);
        }
        // Empty name or description fields are shown as empty text.
        FitnessVideoDomain fitnessVideoDomain = courseAction.get(position);
        if (TextUtils.isEmpty(fitnessVideoDomain.name)) {
            tvTitle.setText("");
        } else {
            tvTitle.setText(fitnessVideoDomain.name);
        }
        if (TextUtils.isEmpty(fitnessVideoDomain.description)) {
            tvDesc.setText("");
        } else {
            tvDesc.setText(fitnessVideoDomain.description);
        }
        currentAction = fitnessVideoDomain;
        currentPosition = position;
        tvCurPos.setText((position + 1) + "/" + courseAction.size());
    }

    private void startPlay(FitnessVideoDomain fitnessVideoDomain) {
        // Nothing plays until initView has created the controller and Jump has chosen an item.
        if (videoController == null) return;
        if (fitnessVideoDomain == null) return;
        // The old playback is suspended and the controller released first, so the previous stream
        // stops before the new path is set.
        mVideoView.suspend();
        videoController.release();
        videoController.setVideoPath(fitnessVideoDomain.mediaUrl)
                .setOnPreparedListener(new CustomOnPreparedListener(true) {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // On prepare, the spinner and background image are hidden before the base
                        // listener handles the player.
                        pb_loading.setVisibility(View.GONE);
                        iv_bg.setVisibility(View.GONE);
                        super.onPrepared(mediaPlayer);
                    }
                })
                .setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        LogUtils.d("VideoController", "播放错误**extra:" + extra);
                        pb_loading.setVisibility(View.GONE);
                        ToastUtil.showTost(ct, "视频播放失败");
                        // Returning true marks the error as handled after the spinner is hidden
                        // and a toast is shown.
                        return true;
                    }
                })
                .start();
        // The info listener is set again on every startPlay; buffering start shows the spinner and
        // background, buffering end hides them, and all other codes are ignored.
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                switch (what){
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        pb_loading.setVisibility(View.VISIBLE);
                        iv_bg.setVisibility(View.VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        pb_loading.setVisibility(View.GONE);
                        iv_bg.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Called each time the page comes to the front, including the first time, so playback
        // restarts from the current item.
        startPlay(currentAction);
    }

    @Override
    protected void onPause() {
        mVideoView.stopPlayback();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is null only if initView never ran, so the check keeps onDestroy from
        // failing in that case.
        if (videoController != null) videoController.onDestory();
    }
}
