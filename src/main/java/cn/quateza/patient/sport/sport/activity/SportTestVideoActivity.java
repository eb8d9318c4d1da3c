/*
 * Runs the test session screen. As soon as the view is set up, the presenter receives the video
 * view, starts a heart-rate device connection, and begins playback and recording. The presenter
 * then drives the screen through the contract callbacks: heart rate values, connection results, a
 * preview of the next action while paused, the count text, and a stepped progress bar whose
 * breakpoints setUI builds. The close icon and the back key both open an exit dialog that pauses
 * recording while it is shown. onPause also pauses recording, and onDestroy stops it. The
 * presenter can ask for Bluetooth through openBlueTooth, and the result comes back through
 * openBlueToothResult.
 */
package cn.quateza.patient.sport.sport.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.bleservice.BLEConnectionHelperV2;
import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.widget.LoadTipLayout;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.TextViewUtils;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;
import cn.quateza.patient.sport.common.dialog.SportExitDialog;
import cn.quateza.patient.sport.common.widget.MutiProgress;
import com.torsavel.postop.paitent.android.ui.widgets.MyVideoView;
import cn.quateza.patient.sport.sport.contract.SportingTestVideoContract;
import cn.quateza.patient.sport.sport.model.SportingTestVideoModel;
import cn.quateza.patient.sport.sport.presenter.SportingTestVideoPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quateza.patient.domainlib.sport.TestActionDomain;
import com.quateza.patient.domainlib.sport.TestClassDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标心率测试
 */
@Route(path = "/sport/testvideo")
public class SportTestVideoActivity extends BaseActivity<SportingTestVideoPresenter, SportingTestVideoModel> implements SportingTestVideoContract.View {
    /**
     * Request code used in onActivityResult to recognise the result of the Bluetooth request.
     */
    private final static int REQUEST_CODE_BLUETOOTH_ON = 1313;
    /**
     * Discoverable time in seconds asked of the system. When the user accepts, the system returns
     * the duration as the result code, so the same value is matched in onActivityResult.
     */
    private final static int BLUETOOTH_DISCOVERABLE_DURATION = 200;

    @BindView(R2.id.videoview)
    MyVideoView videoview;
    @BindView(R2.id.iv_close)
    ImageView ivClose;

    @BindView(R2.id.progress)
    MutiProgress progress;

    @BindView(R2.id.iv_noble_connect)
    ImageView iv_noble_connect;
    @BindView(R2.id.iv_connected)
    ImageView iv_connected;
    @BindView(R2.id.tv_heart_rate)
    TextView tvHeartRate;
    @BindView(R2.id.tv_count)
    TextView tvCount;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.loadTip)
    LoadTipLayout loadTip;
    @BindView(R2.id.ll_paused)
    LinearLayout ll_paused;
    @BindView(R2.id.iv_next_action_pre)
    ImageView iv_next_action_pre;
    @BindView(R2.id.tv_next_action_name)
    TextView tv_next_action_name;
    @BindView(R2.id.tv_tool_name)
    TextView tv_tool_name;
    @BindView(R2.id.iv_video_pause_btn)
    ImageView iv_video_pause_btn;
    @BindView(R2.id.cb_music_switcher)
    CheckBox cb_music_switcher;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_test_video;
    }

    @Override
    public void initView() {
        setStatusBarColor(R.color.res_black, 180);
        setLoadTipView(loadTip);
        // Keeps the display awake for the whole test so the screen does not sleep during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setLeftView(ivClose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        mPresenter.createController(videoview);
        mPresenter.startConnectDevice();

        mPresenter.playVideo();
        mPresenter.startRecord();

        //初始化界面
        if (BLEConnectionHelperV2.getConnectedDevices() != null) {
            isShowBle(View.VISIBLE);
        } else {
            isShowBle(View.GONE);
        }

        iv_noble_connect.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mPresenter.navToDevice();
            }
        });
    }

    @Override
    public void initPresenter() {
        mPresenter.setRegistEventBus(true);
        mPresenter.setVM(this, mModel);
    }


    /**
     * Recording is paused with pauseRecord(false) as soon as the dialog is shown. The right button
     * calls pauseRecord(true), and the left button finishes the screen. Because the dialog is
     * cancelable, dismissing it without a button runs neither handler.
     */
    public void showExitDialog() {
        String desc = "退出测试将无法完成目标心率测试哦";
        SportExitDialog sportExitDialog = new SportExitDialog();
        sportExitDialog.setTitle("是否结束测试");
        sportExitDialog.setDesc(desc);
        sportExitDialog.setCancelable(true);
        sportExitDialog.setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.pauseRecord(true);
            }
        });

        sportExitDialog.setLeftOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sportExitDialog.show(getSupportFragmentManager(), "");
        mPresenter.pauseRecord(false);
    }

    @Override
    protected void onPause() {
        // Runs before super so recording is paused and the rest dialog closed whenever the screen
        // leaves the foreground.
        mPresenter.pauseRecord(false);
        mPresenter.dismissRestDialog();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recording is stopped only after the base class teardown has run.
        mPresenter.stopRecord();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event opens the exit dialog and is consumed; repeats of a held key
        // and every other key get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Steps shown on the progress bar; it grows by one on each addProgressBar call and is never
     * lowered.
     */
    private int progressNum;

    @Override
    public void onDataChanged(int hr) {
        tvHeartRate.setText(hr + "");
    }

    @Override
    public void connectFailed(DeviceInfo deviceInfo) {
        isShowBle(View.GONE);
        // A failed connection hides the heart-rate views and immediately starts another connection
        // attempt.
        mPresenter.startConnectDevice();
    }

    @Override
    public void connectSuccess(DeviceInfo deviceInfo) {
        isShowBle(View.VISIBLE);
    }

    @Override
    public void openBlueTooth() {
        // The intent is built with the enable action and then switched to the discoverable
        // request, which also asks the user to turn Bluetooth on when it is off.
        Intent requestBluetoothOn = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        requestBluetoothOn
                .setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        requestBluetoothOn.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
                BLUETOOTH_DISCOVERABLE_DURATION);
        this.startActivityForResult(requestBluetoothOn, REQUEST_CODE_BLUETOOTH_ON);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            // Any other result code, including an accepted duration different from the one
            // requested, is ignored and the presenter is not told.
            switch (resultCode) {
                // 点击确认按钮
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

    @Override
    public void isShowBle(int isConnect) {
        // VISIBLE shows the connected icon and the heart rate and hides the not-connected icon.
        // Any other value is applied to those two views and shows the not-connected icon, whose
        // tap opens device setup.
        if (isConnect == View.VISIBLE) {
            iv_noble_connect.setVisibility(View.GONE);
        } else {
            iv_noble_connect.setVisibility(View.VISIBLE);
        }
        iv_connected.setVisibility(isConnect);
        tvHeartRate.setVisibility(isConnect);
    }

    @Override
    public void showPauseLayout(TestActionDomain ad) {
        ll_paused.setVisibility(View.VISIBLE);
        tv_next_action_name.setText(ad.title);
        GlideUtil.loadImageView(ct, ad.pictureUrl, iv_next_action_pre);
        // A null or empty instrument shows the label with the text for none.
        if (!TextUtils.isEmpty(ad.instrument)) {
            tv_tool_name.setText("器械：" + ad.instrument);
        } else {
            tv_tool_name.setText("器械：无");
        }
        // The listener is attached again each time the layout is shown; a tap calls
        // pauseRecord(true).
        iv_video_pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.pauseRecord(true);
            }
        });

    }

    @Override
    public void dismissPauseLayout() {
        ll_paused.setVisibility(View.GONE);
    }

    @Override
    public void setUI(TestClassDomain classDomain) {
        // A null list is replaced in the domain object itself; an empty list leaves the title
        // unchanged and sets up the bar with total 0 and no breakpoints.
        if (classDomain.actions == null) {
            classDomain.actions = new ArrayList<>();
        }

        if (classDomain.actions.size() > 0) {
            setActionTitle(classDomain.actions.get(0).title);
        }
        int timeSum = 0;
        List<Integer> nodes = new ArrayList<>();
        // Breakpoints are cumulative. A count action adds count times group, a time action adds
        // its video time in milliseconds divided by 1000, and any other type adds 0. For example,
        // a count action with count 10 and group 2 followed by a 30000 ms time action gives nodes
        // [20, 50] and a total of 50.
        for (TestActionDomain ad : classDomain.actions) {
            int time = 0;
            if ("CountAction".equals(ad.type)) {
                time = ad.count * ad.group;
            } else if ("TimeAction".equals(ad.type)) {
                time = ad.videoTime / 1000;
            }
            if (nodes.size() > 0) {
                time = time + nodes.get(nodes.size() - 1);
            }
            timeSum = time;
            nodes.add(time);//多个进度条断点位置
            LogHelper.d("progressNum", "index:" + time);

        }

        progress.initMutiProgress(timeSum, nodes);
    }

    @Override
    public void updateText(String progress, String total) {
        // Passes the current value with its slash and the total as separate parts, with the same
        // gray colour and sizes 33 and 18.
        TextViewUtils.setText(this, tvCount, progress + "/", total,R.color.res_gray_3,R.color.res_gray_3,33,18);
    }

    @Override
    public void setActionTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void responsePermission(boolean isSuccess) {
    }

    @Override
    public void addProgressBar() {
        // Moves the bar one unit on the same scale as the totals built in setUI.
        progressNum++;
        LogHelper.d("progressNum", "progressNum:" + progressNum);
        progress.setProgress(progressNum);
    }
}
