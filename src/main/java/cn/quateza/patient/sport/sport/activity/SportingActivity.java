/*
 * Runs the live workout screen, a thin view over the sport presenter, which starts, pauses and
 * stops the session and feeds heart rate, timer and calorie updates back through the contract
 * callbacks. On creation it reads today's target from the shared home data and closes at once if
 * there is none. Otherwise it picks or restores a session id, starts sporting with it and sets up
 * the dial. The view wires the buttons, a swipe on the pause area and the Bluetooth prompts back
 * to the presenter. A ViewSwitcher flips between the running and paused panels, and the presenter
 * is told which way each flip went.
 */
package cn.quateza.patient.sport.sport.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.DensityUtils;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.resource.utils.ViewUtil;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;
import cn.quateza.patient.sport.common.RecordHelper;
import cn.quateza.patient.sport.common.SportComm;
import cn.quateza.patient.sport.common.dialog.SportExitDialog;
import cn.quateza.patient.sport.common.widget.CircleSeekBarView;
import cn.quateza.patient.sport.common.widget.FoldLineForSportingView;
import cn.quateza.patient.sport.sport.contract.SportingContract;
import cn.quateza.patient.sport.sport.model.SportingModel;
import cn.quateza.patient.sport.sport.presenter.SportingPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.sport.FitnessVideoDomain;
import com.quateza.patient.domainlib.sport.SportHomeDomain;
import com.quateza.patient.domainlib.sport.SportRoundDomain;
import com.quateza.patient.domainlib.sport.SportTodayTargetDomain;

import java.util.UUID;

@Route(path = "/sport/sportingactivity")
public class SportingActivity extends BaseActivity<SportingPresenter, SportingModel> implements SportingContract.View {


    @BindView(R2.id.foldLineView)
    FoldLineForSportingView foldLineView;
    @BindView(R2.id.tv_targetHeartRate)
    TextView tvTargetHeartRate;
    @BindView(R2.id.seek_bar)
    CircleSeekBarView seekBar;
    @BindView(R2.id.tv_calorie)
    TextView tvCalorie;
    @BindView(R2.id.cb_left)
    CheckBox cb_left;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R2.id.iv_right)
    ImageView ivRight;
    @BindView(R2.id.rl_pause)
    RelativeLayout rlPause;
    @BindView(R2.id.tv_stop)
    TextView tvStop;
    @BindView(R2.id.tv_continue)
    TextView tvContinue;
    @BindView(R2.id.tv_info)
    TextView tv_info;
    @BindView(R2.id.ll_paused)
    LinearLayout llPaused;
    @BindView(R2.id.ll_dial)
    LinearLayout llDial;
    @BindView(R2.id.ll_video_cover)
    LinearLayout llVideoCover;
    @BindView(R2.id.iv_noble_connect)
    ImageView iv_noble_connect;
    @BindView(R2.id.tv_unit)
    TextView tv_unit;
    @BindView(R2.id.viewswitcher)
    ViewSwitcher viewswitcher;
    @BindView(R2.id.tv_apprpximate)
    TextView tv_apprpximate;

    /**
     * Built in initGestDetector and fed every touch on rlPause, so it exists only after initView
     * has run.
     */
    private GestureDetectorCompat detector;
    /**
     * Session id handed to the presenter. It is saved under "uuid" in onSaveInstanceState so a
     * restored activity continues the same session.
     */
    private String sportId;
    /**
     * Taken from SportComm's home data on creation. getTargetType reads goalType from it.
     */
    private SportTodayTargetDomain todayTarget;
    /**
     * Last round whose covers were built. addHorizontalCover compares its order to skip rebuilding
     * the same round.
     */
    private SportRoundDomain currentRound;

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_sporting;
    }

    /**
     * Links the presenter to this view and model and has it register on the event bus. This
     * activity's own initEventBus returns false.
     */
    @Override
    public void initPresenter() {
        mPresenter.setRegistEventBus(true);
        mPresenter.setVM(this, mModel);
    }


    /**
     * Decides which session id to start with before the dial is initialised. When today's target
     * is missing the activity finishes and nothing below runs.
     */
    @Override
    public void savedInstanceState(Bundle savedInstanceState) {
        super.savedInstanceState(savedInstanceState);
        SportHomeDomain sportHomeDomain = SportComm.getHomeDomain();
        todayTarget = sportHomeDomain.todaySportTarget;
        if (todayTarget == null) {
            finish();
        } else {

            // A non-null bundle means the activity is being recreated. If no "uuid" was stored,
            // startSporting is not called on this path.
            if (savedInstanceState != null) {
                LogHelper.d(SportingActivity.class.getSimpleName(), "HELLO：应用进程被回收后，状态恢复");
                sportId = savedInstanceState.getString("uuid");
                if (sportId != null) {
                    LogHelper.d(SportingActivity.class.getSimpleName(), "UUID:" + sportId);
                    mPresenter.startSporting(sportId);
                }
            } else {
                // On a fresh start, any id RecordHelper still holds is reused. Only when it is
                // empty is a new one made.
                sportId = RecordHelper.getSport();
                if (TextUtils.isEmpty(sportId)) {
                    // A random UUID with its hyphens stripped, which leaves 32 hex characters.
                    sportId = UUID.randomUUID().toString();
                    sportId = sportId.replace("-", "");
                }
                mPresenter.startSporting(sportId);
            }
            // Sets the seek bar total to 900000 before initSportData, so any timer values pushed
            // later are drawn against that total.
            seekBar.initTotalNum(900000, null, null);
            mPresenter.initSportData();
        }
    }

    /**
     * Stores the session id under the same "uuid" key that savedInstanceState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogHelper.d(SportingActivity.class.getSimpleName(), "HELLO：当Activity被销毁的时候，不是用户主动按back销毁，例如按了home键");
        outState.putString("uuid", sportId);
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public void responsePermission(boolean isGrnted) {

    }


    /**
     * Keeps the screen on while the session runs and applies fonts, the music switch and the
     * heart-rate range. It shows the "not connected" icon before asking the presenter to connect,
     * so the icon stays until connectSuccess reports a device.
     */
    @Override
    public void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtil.setTranslucent(this);
        setTypeface();
        setMusicSwitch();
        isShowBle(View.GONE);
        mPresenter.startConnectDevice();
        initGestDetector();
        setTargetHeartRate();
        // Stopping is left entirely to the presenter. If the session is too short it calls back
        // into showExitDialog.
        tvStop.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mPresenter.stopSporting();
            }
        });
        // Slides back to the previous panel and calls pauseSporting(true). The swipe on the paused
        // panel calls it with false.
        tvContinue.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                viewswitcher.setInAnimation(ct, R.anim.sport_slide_in_right);
                viewswitcher.setOutAnimation(ct, R.anim.sport_slide_out_left);
                viewswitcher.showPrevious();
                mPresenter.pauseSporting(true);
            }
        });
        // Opens the device page with EXTRA_FLAG set to 3.
        iv_noble_connect.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ARouter.getInstance().build("/sport/mydeviceactivity").withInt
                        ("EXTRA_FLAG", 3).navigation(ct);


            }
        });
        ivRight.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mPresenter.navToMap(ivRight, SportingActivity.this);

            }
        });
    }

    /**
     * Loads the bold condensed font from assets and applies it to the calorie, comparison and
     * target heart-rate numbers.
     */
    private void setTypeface() {
        Typeface mtypeface = Typeface.createFromAsset(ct.getAssets() ,   "font/PFDINTEXTCONDPRO-BOLD.TTF");
        tvCalorie.setTypeface(mtypeface);
        tv_apprpximate.setTypeface(mtypeface);
        tvTargetHeartRate.setTypeface(mtypeface);

    }


    private void setTargetHeartRate() {
        TargetHeartRateDomain targetHeartRate = mPresenter.getTargetHeartRate();
        // Without a target range the label shows "--/--" and the fold line falls back to bounds 90
        // and 120. Otherwise it shows "lower/upper" and uses those bounds.
        if (targetHeartRate == null) {
            tvTargetHeartRate.setText("--/--");
            foldLineView.init(90, 120);
        } else {
            tvTargetHeartRate.setText(targetHeartRate.lower + "/" + targetHeartRate.upper);
            foldLineView.init(targetHeartRate.lower, targetHeartRate.upper);
        }

    }

    /**
     * Reads the play-MP3 preference, which defaults to true when unset.
     */
    private void setMusicSwitch() {
        boolean isPlay = SharedPreferencesUtil.getSharedPreferences(ct, SpPathUtils
                .SP_PLAY_MP3, true);
        // The box is checked before the listener is attached, so this initial state does not call
        // isPlayMp3.
        cb_left.setChecked(isPlay);
        cb_left.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.isPlayMp3(isChecked);
            }
        });
    }

    //view switcher手势
    private void initGestDetector() {
        detector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
            // Returning true on the down event makes the touch listener claim the gesture, so
            // later events arrive and a fling can be detected.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float
                    velocityY) {

                // Only a rightward swipe wider than 250 pixels counts. For example, 100 to 400
                // passes (300), while 400 to 100 is leftward and is ignored. A passing swipe
                // slides to the next panel and calls pauseSporting(false).
                if (e2.getX() - e1.getX() > 250) {
                    viewswitcher.setInAnimation(ct, android.R.anim.slide_in_left);
                    viewswitcher.setOutAnimation(ct, android.R.anim.slide_out_right);
                    viewswitcher.showNext();
                    mPresenter.pauseSporting(false);
                }

                return false;
            }


        });
        rlPause.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });

    }


    /**
     * Shown by the presenter after stop when the effective time is under one minute. The text
     * warns that no data or red packet will be kept. The left button closes the activity; the
     * right one returns to the running panel exactly like the continue button, including
     * pauseSporting(true).
     */
    @Override
    public void showExitDialog() {
        String desc = "本次有效运动时长低于1分钟，数据不会被保存，也不会有红包，是否结束运动？";
        SportExitDialog sportExitDialog = new SportExitDialog();
        sportExitDialog.setTitle("还能再弱一点吗！");
        sportExitDialog.setDesc(desc);
        sportExitDialog.setCancelable(true);
        sportExitDialog.setLeftOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sportExitDialog.setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewswitcher.setInAnimation(ct, R.anim.sport_slide_in_right);
                viewswitcher.setOutAnimation(ct, R.anim.sport_slide_out_left);
                viewswitcher.showPrevious();
                mPresenter.pauseSporting(true);
            }
        });
        sportExitDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Swallows the first back-key press so the session cannot be left by the back key. Other keys
     * and repeated events go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds one clickable cover per fitness video of a round into llVideoCover. The same round is
     * never rebuilt twice in a row.
     */
    @Override
    public void addHorizontalCover(final SportRoundDomain round) {
        if (round == null) {
            return;
        }
        // A new round is detected only by a different order value. The first call always counts as
        // new because currentRound starts null.
        if (currentRound == null || currentRound.order != round.order) {
            currentRound = round;
            // Posts "rxbus_finish_videopage" so any open video page for the previous round is
            // closed.
            mRxManager.post("rxbus_finish_videopage", null);
            tv_info.setText(round.description);
            if (round.fitness != null) {
                llVideoCover.removeAllViews();
                int min;
                // The shorter screen side is used, so the covers fit in either orientation.
                if (ViewUtil.getWidth(this) > ViewUtil.getHeight(this)) {
                    min = ViewUtil.getHeight(this);
                } else {
                    min = ViewUtil.getWidth(this);
                }
                LogHelper.d("SportScreen", min + "");
                // Three covers share the shorter side after taking off 21dp and 20dp. For example,
                // a 1080px side at density 3 gives (1080 - 63 - 60) / 3 = 319px.
                final int itemWidth = (min - DensityUtils.dp2px(ct, 21) - DensityUtils
                        .dp2px(ct, 20)) / 3;
                for (final FitnessVideoDomain domain : round.fitness) {
                    View view = LayoutInflater.from(this).inflate(R.layout
                            .sport_item_sporting_video_cover, null);
                    ImageView iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
                    View view_shadow = view.findViewById(R.id.view_shadow);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    GlideUtil.loadImageView(ct, domain.coverImageUrl, iv_cover);
                    tv_name.setText(domain.name);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_cover
                            .getLayoutParams();
                    params.width = itemWidth;
                    // Integer division happens before the multiplication, so 319 / 4 * 3 gives 79
                    // * 3 = 237px, not 239.
                    params.height = itemWidth / 4 * 3;
                    RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams)
                            tv_name.getLayoutParams();
                    // The first cover gets 6dp outside and 3dp inside margins; the last gets the
                    // mirror. With a single video both checks match and the last-item margins win.
                    if (round.fitness.indexOf(domain) == 0) {
                        params.setMargins(DensityUtils.dp2px(ct, 6), 0, DensityUtils.dp2px(ct, 3),
                                0);
                        tvParams.setMargins(DensityUtils.dp2px(ct, 6), 0, 0, 0);
                    }

                    if (round.fitness.indexOf(domain) == round.fitness.size() - 1) {
                        params.setMargins(DensityUtils.dp2px(ct, 3), 0, DensityUtils.dp2px(ct, 6),
                                0);
                        tvParams.setMargins(DensityUtils.dp2px(ct, 3), 0, 0, 0);
                    }
                    tv_name.setLayoutParams(tvParams);
                    // The shadow and the cover share one params object, so they always have the
                    // same size and margins.
                    view_shadow.setLayoutParams(params);
                    iv_cover.setLayoutParams(params);
                    // The index is captured per cover so each click asks the presenter to play
                    // that video of this round.
                    final int position = round.fitness.indexOf(domain);
                    iv_cover.setOnClickListener(new OnNoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            mPresenter.playVideo(round, position);
                        }
                    });
                    llVideoCover.addView(view);
                }
            }
        }
    }


    @Override
    public void initData(SportRoundDomain round) {
        mPresenter.loadHorizontalCover(false);
    }

    /**
     * VISIBLE means a device is connected: the seek bar shows and the "not connected" icon hides.
     * Any other value shows the icon and is applied to the seek bar as is.
     */
    @Override
    public void isShowBle(int status) {
        if (status == View.VISIBLE) {
            iv_noble_connect.setVisibility(View.GONE);
        } else {
            iv_noble_connect.setVisibility(View.VISIBLE);
        }
        seekBar.setVisibility(status);
    }

    /**
     * Only the status and style reach the seek bar. millisCount is not used here; time is set
     * through updateSeekBarTime.
     */
    @Override
    public void updateSeekBarStatus(long millisCount, Status status, int style) {
        seekBar.setStatus(status, style);
    }

    @Override
    public void updateSeekBarTime(long millisCount) {
        seekBar.setCurrentNum(millisCount);
    }

    /**
     * Shows the calorie total and compares it to peanuts, sweet potatoes or jin of fat, with the
     * unit chosen from the peanut count.
     */
    @Override
    public void updateCalorie(int totalCalorie) {
        tvCalorie.setText(totalCalorie + "");
        // For example, 420 / 4.2 = 100 peanuts. That is over 40, so it becomes round(100 / 40) = 3
        // sweet potatoes (2.5 rounds up).
        int peanutNum = Math.round(totalCalorie / 4.2f);
        String unit = "个花生";
        // For 41 to 400 peanuts the count is divided by 40. For 401 to 4000 it is divided by 400
        // as jin of fat; for example, 2100 calories gives 500 peanuts and then 1 jin.
        if (peanutNum > 40 && peanutNum <= 400) {
            peanutNum = Math.round(peanutNum / 40f);
            unit = "个红薯";
        } else {
            if (peanutNum > 400 && peanutNum <= 4000) {
                peanutNum = Math.round(peanutNum / 400f);
                unit = "斤肥肉";
            } else {
                // Above 4000 peanuts the figure is capped at 10 jin of fat. A count of 40 or less
                // stays in peanuts.
                if (peanutNum > 4000) {
                    peanutNum = 10;
                    unit = "斤肥肉";
                }
            }
        }
        tv_apprpximate.setText("≈" + peanutNum);
        tv_unit.setText(unit);
    }

    @Override
    public int getTargetType() {
        return todayTarget.goalType;
    }

    @Override
    public String getSportId() {
        return sportId;
    }

    /**
     * Each heart-rate value is pushed both to the fold line and as text on the ring.
     */
    @Override
    public void onDataChanged(int value) {
        foldLineView.update(value);
        seekBar.setCircleText("" + value);//圆环上实时心率
    }

    @Override
    public void connectFailed(DeviceInfo deviceState) {
        isShowBle(View.GONE);
    }

    @Override
    public void connectSuccess(DeviceInfo deviceInfo) {
        isShowBle(View.VISIBLE);
    }


    /**
     * Request code matched in onActivityResult to recognise the Bluetooth prompt's reply.
     */
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
    private static final int BLUETOOTH_DISCOVERABLE_DURATION = 200;

    /**
     * Asks the system to make the device discoverable for 200 seconds. The reply comes back in
     * onActivityResult.
     */
    @Override
    public void openBlueTooth() {
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // setAction replaces ACTION_REQUEST_ENABLE, so the launched intent is the discoverable
        // request.
        enabler.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        enabler.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
                BLUETOOTH_DISCOVERABLE_DURATION);
        startActivityForResult(enabler, REQUEST_CODE_BLUETOOTH_ON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            switch (resultCode) {
                // Bluetooth on request accepted
                case BLUETOOTH_DISCOVERABLE_DURATION:
                    // An accepted discoverable request returns the granted duration as its result
                    // code, which is why it is matched against BLUETOOTH_DISCOVERABLE_DURATION.
                    // Cancelling reports false, and any other code is ignored.
                    mPresenter.openBlueToothResult(true);
                    break;

                // Bluetooth turn on request declined
                case Activity.RESULT_CANCELED:
                    mPresenter.openBlueToothResult(false);
                    break;

                default:
                    break;
            }
        }
    }
}
