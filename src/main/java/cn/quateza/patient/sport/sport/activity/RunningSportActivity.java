/*
 * Drives the live running-workout screen. It reads the day's target from the launching intent,
 * chooses or restores a sport id and hands control to RunningPresenter. The presenter calls back
 * through the RunningContract.View methods here to push formatted values, target progress,
 * heart-view readings and device connection state. initView() reads todayTarget, so it relies on
 * savedInstanceState() having set it first. Tapping continue and flinging the pause panel move a
 * ViewSwitcher between its children and call pauseSporting with true or false, and a plain back
 * press does not leave the screen.
 */
package cn.quateza.patient.sport.sport.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.KeyEvent;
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
import cn.quateza.patient.commonlib.widget.SportProgressBar;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.resource.utils.UnitUtil;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;
import cn.quateza.patient.sport.common.RecordHelper;
import cn.quateza.patient.sport.common.widget.HeartRateView;
import cn.quateza.patient.sport.sport.contract.RunningContract;
import cn.quateza.patient.sport.sport.model.RunningModel;
import cn.quateza.patient.sport.sport.presenter.RunningPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.quateza.patient.domainlib.sport.SportTodayTargetDomain;

import java.util.UUID;

@Route(path = "/sport/running")
public class RunningSportActivity extends BaseActivity<RunningPresenter, RunningModel> implements RunningContract.View {

    /**
     * Progress bar for the percent of today's target, set by setTodayTarget().
     */
    @BindView(R2.id.recent_progress_running_sport)
    SportProgressBar progress;
    @BindView(R2.id.iv_right_running_sport)
    ImageView ivRight;
    @BindView(R2.id.cb_left_running_sport)
    CheckBox cb_left;
    @BindView(R2.id.tv_target_running_sport)
    TextView tv_target;
    @BindView(R2.id.tv_target_persent_running_sport)
    TextView tv_target_persent;
    @BindView(R2.id.tv_main_key_running_sport)
    TextView tvMainKey;
    @BindView(R2.id.tv_main_value_running_sport)
    TextView tvMainValue;
    @BindView(R2.id.tv_value_1_running_sport)
    TextView tv_value_1;
    @BindView(R2.id.tv_key_1_running_sport)
    TextView tv_key_1;
    @BindView(R2.id.tv_value_2_running_sport)
    TextView tv_value_2;
    @BindView(R2.id.tv_key_2_running_sport)
    TextView tv_key_2;
    @BindView(R2.id.rl_pause_running_sport)
    RelativeLayout rlPause;
    @BindView(R2.id.tv_start_running_sport)
    TextView tvStop;
    @BindView(R2.id.tv_continue_running_sport)
    TextView tvContinue;
    @BindView(R2.id.ll_paused_running_sport)
    LinearLayout llPaused;
    @BindView(R2.id.vs_running_sport)
    ViewSwitcher viewswitcher;
    @BindView(R2.id.iv_noble_connect_running_sport)
    ImageView iv_noble_connect;
    @BindView(R2.id.hv_spv_running_sport)
    HeartRateView heartView;

    /**
     * Id of the current workout. It survives process death through the "uuid" bundle entry written
     * in onSaveInstanceState and read back in savedInstanceState.
     */
    private String sportId;
    /**
     * Taken from the "EXTRA_OBJECT" intent extra. goalType picks the labels in initTarget, and
     * targetValue with completedValue drives setTodayTarget.
     */
    private SportTodayTargetDomain todayTarget;
    private GestureDetectorCompat detector;
    /**
     * Request code that onActivityResult matches to recognise the result of the Bluetooth prompt.
     */
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
    /**
     * Seconds of discoverability asked for. Android returns this same number as the result code
     * when the user accepts a discoverable request, which is why onActivityResult switches on it.
     */
    private static final int BLUETOOTH_DISCOVERABLE_DURATION = 200;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_running;
    }

    @Override
    public void initPresenter() {
        // The presenter's event-bus registration is switched on, while initEventBus() here returns
        // false.
        mPresenter.setRegistEventBus(true);
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void responsePermission(boolean isGranted) {
    }

    @Override
    public void savedInstanceState(Bundle savedInstanceState) {
        super.savedInstanceState(savedInstanceState);
        todayTarget = (SportTodayTargetDomain) getIntent().getSerializableExtra("EXTRA_OBJECT");
        // Without a target the screen has nothing to measure against, so it finishes at once.
        if (todayTarget == null) {
            finish();
        } else {
            // A non-null bundle means the activity is being recreated after the system destroyed
            // it. The stored id lets the presenter carry on with the same workout instead of
            // starting a new one.
            if (savedInstanceState != null) {
                LogHelper.d("RunningSportActivity", "HELLO：应用进程被回收后，状态恢复");
                sportId = savedInstanceState.getString("uuid");
                // If no id was stored, no workout is started, but initSportData() below still
                // runs.
                if (sportId != null) {
                    LogHelper.d("RunningSportActivity", "UUID:" + sportId);
                    mPresenter.startSporting(sportId);
                }
            } else {
                // A fresh launch first reuses an id kept by RecordHelper. Only when that id is
                // empty is a random UUID made; with its hyphens removed it is 32 hex characters.
                sportId = RecordHelper.getSport();
                if (TextUtils.isEmpty(sportId)) {
                    sportId = UUID.randomUUID().toString();
                    sportId = sportId.replace("-", "");
                }
                mPresenter.startSporting(sportId);
            }
            mPresenter.initSportData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        LogHelper.d("RunningSportActivity", "HELLO：当Activity被销毁的时候，不是用户主动按back销毁，例如按了home键");
        // This key must match the "uuid" that savedInstanceState reads.
        savedInstanceState.putString("uuid", sportId);
    }

    @Override
    public void initView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.sport_black_3d393f));
        // Keeps the display on for the whole workout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTypeface();
        // Starts in the not-connected state, with the heart view hidden and the connect icon
        // shown, until connectSuccess() reports a device.
        isShowBle(View.GONE);
        mPresenter.startConnectDevice();
        setMusicSwitch();
        initGestDetector();
        initTarget(todayTarget.goalType);
        // Adding zero shows only the part of the goal already completed.
        setTodayTarget(0);

        ivRight.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mPresenter.navToMap(ivRight, RunningSportActivity.this);
            }
        });

        tvStop.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mPresenter.stopSporting();
            }
        });
        tvContinue.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Continue slides the switcher back to its previous child and calls
                // pauseSporting(true). The fling handler does the reverse, with showNext() and
                // false.
                viewswitcher.setInAnimation(ct, R.anim.sport_slide_in_right);
                viewswitcher.setOutAnimation(ct, R.anim.sport_slide_out_left);
                viewswitcher.showPrevious();
                mPresenter.pauseSporting(true);
            }
        });
        iv_noble_connect.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the device screen route with EXTRA_FLAG set to 3.
                ARouter.getInstance().build("/sport/mydeviceactivity").withInt("EXTRA_FLAG", 3).navigation(ct);
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Chooses the labels by goal type so that the goal metric is always the large main value: 1 is
     * effective time, 2 is calories, 3 is distance, and any other value is total sport time. For
     * type 3, targetValue goes through UnitUtil.meterToKM. For type 1 and the default case it goes
     * through TimeUtil.secondToHours.
     */
    private void initTarget(int targetType) {
        if (targetType == 1) {
            tv_key_1.setText("卡路里(大卡)");
            tv_key_2.setText("公里");
            tvMainKey.setText("有效时长");
            tvMainValue.setText("00:00:00");
            tv_target.setText("今日目标：" + TimeUtil.secondToHours(todayTarget.targetValue));
        } else if (targetType == 2) {
            tv_key_1.setText("有效时长");
            tv_key_2.setText("公里");
            tvMainKey.setText("卡路里(大卡)");
            tvMainValue.setText("0");
            tv_target.setText("今日目标：" + todayTarget.targetValue + "大卡");
        } else if (targetType == 3) {
            tv_key_1.setText("平均速度(公里/小时)");
            tv_key_2.setText("运动时长");
            tvMainKey.setText("公里");
            tvMainValue.setText("0.0");
            tv_target.setText("今日目标：" + UnitUtil.meterToKM(todayTarget.targetValue) + "公里");
        } else {
            tv_key_1.setText("公里");
            tv_key_2.setText("平均速度(公里/小时)");
            tvMainKey.setText("运动时长");
            tvMainValue.setText("00:00:00");
            tv_target.setText("今日目标：" + TimeUtil.secondToHours(todayTarget.targetValue));
        }
    }

    @Override
    public void setTodayTarget(int current) {
        // The float cast keeps the division from truncating, so 1 out of 3 gives 33.33 rather than
        // 0. Example: completedValue 1500, current 900 and targetValue 2000 give 120.0. The text
        // shows "120%" because percent is taken before clamping, while the bar gets 100.
        float progressNum = ((float) (todayTarget.completedValue + current) / todayTarget.targetValue) * 100;
        int percent = (int) (progressNum);
        if (progressNum > 100) {
            progressNum = 100;
        }
        if (progressNum < 0) {
            progressNum = 0;
        }
        tv_target_persent.setText(percent + "%");
        progress.setProgress(progressNum);
    }

    @Override
    public int getTargetType() {
        return todayTarget.goalType;
    }

    @Override
    public void setValue1(String value) {
        tv_value_1.setText(value);
    }

    @Override
    public void setValue2(String value) {
        tv_value_2.setText(value);
    }

    @Override
    public void setMainValue(String value) {
        tvMainValue.setText(value);
    }

    /**
     * 初始化手势检查器
     */
    private void initGestDetector() {
        // onDown must return true, or the detector ignores the rest of the gesture and onFling
        // never fires.
        detector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a left-to-right fling of more than 250 pixels along x counts; velocity and
                // vertical movement are ignored. Returning false leaves the event unconsumed
                // either way.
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
                // Touches on the pause panel go to the detector, and its result decides whether
                // the panel consumes them.
                return detector.onTouchEvent(event);
            }
        });
    }

    private void setTypeface() {
        // The bold condensed font is loaded from the app assets and applied to the three numeric
        // values only.
        Typeface typeface = Typeface.createFromAsset(ct.getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        tvMainValue.setTypeface(typeface);
        tv_value_1.setTypeface(typeface);
        tv_value_2.setTypeface(typeface);
    }

    /**
     * 重写返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press, with repeat count 0, is consumed and does nothing. Only auto-repeat
        // events from a held key reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置跑步时语音播放开关
     */
    private void setMusicSwitch() {
        // The preference defaults to on when it has never been set. The listener is attached after
        // setChecked, so restoring the saved state does not call isPlayMp3.
        boolean isPlay = SharedPreferencesUtil.getSharedPreferences(ct, SpPathUtils.SP_PLAY_MP3, true);
        cb_left.setChecked(isPlay);
        cb_left.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.isPlayMp3(isChecked);
            }
        });
    }

    @Override
    public void onDataChanged(int value) {
        // Shows the reported value as text inside heartView's circle.
        heartView.setCircleText(value+"");
    }

    @Override
    public void connectFailed(DeviceInfo deviceInfo) {
        isShowBle(View.GONE);
    }

    @Override
    public void connectSuccess(DeviceInfo deviceInfo) {
        isShowBle(View.VISIBLE);
    }

    @Override
    public void openBlueTooth() {
        // The intent's action is replaced by ACTION_REQUEST_DISCOVERABLE before launch. The system
        // therefore shows the discoverable prompt for BLUETOOTH_DISCOVERABLE_DURATION seconds.
        Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        requestBluetoothOn.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        requestBluetoothOn.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BLUETOOTH_DISCOVERABLE_DURATION);
        startActivityForResult(requestBluetoothOn, REQUEST_CODE_BLUETOOTH_ON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel reports false, and a result code equal to the requested duration reports true.
        // Any other code is ignored, so the presenter gets no answer.
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    mPresenter.openBlueToothResult(false);
                    break;
                case BLUETOOTH_DISCOVERABLE_DURATION:
                    mPresenter.openBlueToothResult(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void isShowBle(int isShow) {
        // The connect icon is always the opposite of the heart view. It is shown whenever the
        // heart view is not VISIBLE, whether GONE or INVISIBLE is passed.
        if (isShow == View.VISIBLE){
            iv_noble_connect.setVisibility(View.GONE);
        } else {
            iv_noble_connect.setVisibility(View.VISIBLE);
        }
        heartView.setVisibility(isShow);
    }

    @Override
    public String getSportId() {
        return sportId;
    }

    @Override
    public void updateSeekBarStatus(final long effectCount,Status status,int duration) {
        // Only status and duration are forwarded to the heart view.
        heartView.setStatus(status,duration);
    }
}
