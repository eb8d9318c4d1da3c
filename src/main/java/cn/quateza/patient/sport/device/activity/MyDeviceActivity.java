/*
 * Screen that finds, connects and manages a heart-rate belt over Bluetooth, using three included
 * panels: scanning/connecting, failed and connected. The presenter drives it through the
 * MyDeviceContract.View callbacks, each of which forwards to one panel helper. A helper's show()
 * hides all three panels and then reveals its own root whenever that root is not already visible.
 * User actions on the panels (retry, disconnect, confirm, rename, buy) go back to the presenter.
 * The helpers must be built by init() before any callback arrives, and onDestroy clears the
 * connected panel's dialog and pending handler messages.
 */
package cn.quateza.patient.sport.device.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.resource.utils.WeakHandler;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;
import cn.quateza.patient.sport.ble.BLEController;
import cn.quateza.patient.sport.common.dialog.EditDeviceDialog;
import cn.quateza.patient.sport.device.contract.MyDeviceContract;
import cn.quateza.patient.sport.device.model.MyDeviceModel;
import cn.quateza.patient.sport.device.presenter.MyDevicePresenter;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/sport/mydeviceactivity")
public class MyDeviceActivity extends BaseActivity<MyDevicePresenter,MyDeviceModel> implements MyDeviceContract.View{

    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R2.id.include_connect_failed)
    View include_connect_failed;
    @BindView(R2.id.include_connect_success)
    View include_connect_success;
    @BindView(R2.id.include_connecting)
    View include_connecting;

    /**
     * Panel helpers wrapping the three included layouts; they stay null until init() runs from
     * initView, so every view callback below depends on initView having run first.
     */
    private ConnectingView connectingView;
    private ConnectFailedView connectFailedView;
    private ConnectSuccessView connectSuccessView;
    /**
     * Request code that onActivityResult matches to recognise the reply to openBlueTooth.
     */
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
    /**
     * Discoverable time in seconds sent with the request; on success the system reports this same
     * number as the result code, which is what onActivityResult switches on.
     */
    private static final int BLUETOOTH_DISCOVERABLE_DURATION = 200;

    @Override
    public int getLayoutId() {return R.layout.sport_activity_mydevice;}

    @Override
    public void beforeSetContentView() {}

    @Override
    public void savedInstanceState(Bundle savedInstanceState) {}

    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this);
        setLeftView(ivLeft,null);
        setTitle(tvTitleInfo,"我的智能心率带");

        // Order matters: init() must create the helpers before scaning(null) uses connectingView,
        // and the generic scanning panel is shown before the presenter starts connecting.
        init();
        scaning(null);
        mPresenter.startConnectDevice();
    }

    @Override
    public void initPresenter() {
        // Event-bus registration is requested on the presenter, while the activity itself opts out
        // by returning false from initEventBus.
        mPresenter.setRegistEventBus(true);
        mPresenter.setVM(this,mModel);
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public void responsePermission(boolean isGranted) {}

    /**
     * A null device gives the generic nearby-scan wording; a device is named in the second tip.
     */
    @Override
    public void scaning(DeviceInfo lastDviceInfo) {
        connectingView.onDeviceScaning(lastDviceInfo);
    }

    /**
     * Both failure callbacks share one panel; the type constant only switches the wording between
     * scan failure and connect failure.
     */
    @Override
    public void scanFailed(DeviceInfo lastDeviceInfo) {
        connectFailedView.onConnectFailed(lastDeviceInfo,ConnectFailedView.CONNECTTYPE_SCAN);
    }

    @Override
    public void connectStart(DeviceInfo lastDeviceInfo) {
        connectingView.onDeviceConnecting(lastDeviceInfo);
    }

    @Override
    public void connectFailed(DeviceInfo lastDeviceInfo) {
        connectFailedView.onConnectFailed(lastDeviceInfo,ConnectFailedView.CONNECTTYPE_CONNECT);
    }

    /**
     * Shows the connected panel and fills in name and address; a null device only shows the panel,
     * leaving the earlier text in place.
     */
    @Override
    public void connectSuccess(DeviceInfo deviceDomain) {
        connectSuccessView.setCurrentDevice(deviceDomain);
    }

    /*显示确认页面*/
    @Override
    public void showComfirmView(DeviceInfo lastDeviceInfo) {
        connectSuccessView.showSureLayout(lastDeviceInfo);
    }

    @Override
    public void showDeviceInfoView(DeviceInfo deviceDomain) {
        /*显示基础信息页面*/
        connectSuccessView.showInfoLayout(deviceDomain);
    }

    /**
     * 提示用户修改设备名称
     */
    @Override
    public void showEditDeviceNameDialog(DeviceInfo currentDevice) {
        connectSuccessView.showEditNameDialog(currentDevice);
    }

    @Override
    public void onDataChanged(int heartRateValue) {
        /*显示心率*/
        /*心率为0时显示为--*/
        connectSuccessView.setHeartRateChanged(heartRateValue);
    }

    @Override
    public void onBatteryChanged(String batteryLevel) {
        /*修改电池电量显示*/
        connectSuccessView.setBatterylevel(batteryLevel);
    }
    /**
     * The intent is built with the enable action, but setAction replaces it with the discoverable
     * action, so the system asks to make the device discoverable for 200 seconds, which also turns
     * Bluetooth on if it is off.
     */
    @Override
    public void openBlueTooth() {
        Intent requestBluetoothOn = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        requestBluetoothOn.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        requestBluetoothOn.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BLUETOOTH_DISCOVERABLE_DURATION);
        startActivityForResult(requestBluetoothOn, REQUEST_CODE_BLUETOOTH_ON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reply to openBlueTooth is handled: result code 200 (the discoverable duration)
        // maps to true, cancel maps to false, and any other code is ignored without telling the
        // presenter.
        if(requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            switch(resultCode) {
                case BLUETOOTH_DISCOVERABLE_DURATION:
                    mPresenter.openBlueToothResult(true);
                    break;//蓝牙开启成功
                case Activity.RESULT_CANCELED:
                    mPresenter.openBlueToothResult(false);
                    break;//蓝牙开启失败
            }
        }
    }
    /**
     * Wires the buy-a-belt entry to the presenter, skipping a null view. It runs each time the
     * connecting or failed panel becomes visible, and each call replaces the previous listener.
     */
    private void buyDevice( View view) {
        if (view != null ) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.go2BuyHeartRateBeltPage();
                }
            });
        }
    }

    /**
     * 让所有view都隐藏
     */
    private void dismissAllView(){
        // Called from each panel's show(), so the calling panel is hidden here as well and made
        // visible again right after.
        setViewVisiable(connectingView,false);
        setViewVisiable(connectFailedView,false);
        setViewVisiable(connectSuccessView,false);
    }

    /**
     * 显示或隐藏指定的view
     */
    private void setViewVisiable(BaseView view,boolean visiable){
        // The null check lets this run even for a helper that was not built.
        if(view != null){
            if(visiable){view.show();} else {view.hide();}
        }
    }

    /**
     * Must run after view binding has filled the include fields. ConnectingView throws when its
     * root is null, while the other two simply skip their lookups.
     */
    private void init(){
        connectingView = new ConnectingView(include_connecting);
        connectFailedView = new ConnectFailedView(include_connect_failed);
        connectSuccessView = new ConnectSuccessView(include_connect_success);
    }

    /**
     * Contract shared by the three panels so dismissAllView can hide them uniformly; show returns
     * the panel itself for chaining.
     */
    public interface BaseView{
        void hide();
        BaseView show();
    }

    /**
     * Connected-device panel with two sub-layouts that swap: a confirm layout asking whether this
     * is the right belt, and an info layout with name, address, battery and live heart rate. It
     * also owns the rename dialog and the handler that delivers renamed devices to the presenter.
     */
    private class ConnectSuccessView implements BaseView{
        LinearLayout llHeartRate;
        View llMakeSureLayout;
        LinearLayout llConnectRight;
        LinearLayout llConnectWrong;
        View svInfo;
        TextView tvDeviceName;
        TextView tvDeviceID;
        TextView tvDeviceBattery;
        TextView tvHeartRate;
        TextView tvDisconnectChange;
        /**
         * Rename dialog that is currently or was last shown; it is replaced when a new one opens
         * and cleared in onDestory.
         */
        EditDeviceDialog dialog;
        View viewRoot;
        public ConnectSuccessView(View viewRoot) {
            this.viewRoot = viewRoot;
            if(viewRoot != null) {
                llHeartRate = viewRoot.findViewById(R.id.ll_heart_rate);
                llMakeSureLayout = viewRoot.findViewById(R.id.ll_make_sure_layout);
                llConnectRight = viewRoot.findViewById(R.id.ll_connect_right);
                llConnectWrong = viewRoot.findViewById(R.id.ll_connect_wrong);
                svInfo = viewRoot.findViewById(R.id.sv_info);
                tvHeartRate = viewRoot.findViewById(R.id.tv_heart_rate);
                tvDisconnectChange = viewRoot.findViewById(R.id.tv_disconnect_change);
                tvDeviceName = viewRoot.findViewById(R.id.tv_device_name);
                tvDeviceID = viewRoot.findViewById(R.id.tv_device_id);
                tvDeviceBattery = viewRoot.findViewById(R.id.tv_device_battery);

            }
        }

        @Override
        public void hide() {
            // Dismissing with state loss allowed lets the panel hide even after the activity has
            // saved its state, where a plain dismiss would throw.
            if(dialog!=null && dialog.isVisible()){
                dialog.dismissAllowingStateLoss();
            }
            viewRoot.setVisibility(View.GONE);
        }

        public void setHeartRateChanged(int heartRateValue) {
            // Zero and negative readings share the placeholder: 72 shows "72", while 0 or -1 show
            // "--".
            if(heartRateValue <= 0){
               tvHeartRate.setText("--");
            } else{
                tvHeartRate.setText("" + heartRateValue);
            }
        }

        public void setBatterylevel(String batterylevel) {
            tvDeviceBattery.setText(batterylevel);
        }

        @Override
        public ConnectSuccessView show() {
            // The disconnect listener is attached only when the panel turns visible; repeated
            // show() calls while it is already visible change nothing.
            if(viewRoot.getVisibility() != View.VISIBLE){
                dismissAllView();
                viewRoot.setVisibility(View.VISIBLE);
                tvDisconnectChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.disConnectCurrentDevice();
                    }
                });
            }
            return this;
        }

        public void setCurrentDevice(final DeviceInfo deviceDomain) {
            show();
            // The name label becomes tappable and opens the rename dialog for this same device
            // object.
            if(deviceDomain != null) {
                LogUtils.d("MyDevicePresenter", "" + deviceDomain.customName);
                LogUtils.d("MyDevicePresenter", "" + deviceDomain.deviceName);
                tvDeviceName.setText(deviceDomain.customName);
                tvDeviceID.setText(deviceDomain.deviceAddress);
                tvDeviceName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEditNameDialog(deviceDomain);
                    }
                });
            }
        }
        /**
         * 显示确认页面
         */
        public void showSureLayout(final @NonNull DeviceInfo deviceDomain) {
            // Switches to the confirm layout by hiding the info view. The right and wrong buttons
            // both report the same device to the presenter, with true or false as the verdict.
            show();
            svInfo.setVisibility(View.GONE);
            llMakeSureLayout.setVisibility(View.VISIBLE);
            llConnectRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("MyDevicePresenter","llConnectRight");
                    mPresenter.confirmDevice(true,deviceDomain);
                }
            });
            llConnectWrong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("MyDevicePresenter","llConnectWrong");
                    mPresenter.confirmDevice(false,deviceDomain);
                }
            });
        }

        /**
         * 显示基础信息并且支持修改名字
         */
        private void showInfoLayout(final @NonNull DeviceInfo deviceDomain) {
            // The reverse of showSureLayout: hides the confirm layout, shows the info view with
            // the custom name and address, and makes the name tappable for renaming. Battery and
            // heart-rate text are left to their own callbacks.
            show();
            llMakeSureLayout.setVisibility(View.GONE);
            svInfo.setVisibility(View.VISIBLE);

            final DeviceInfo tempDeviceInfo = deviceDomain;
            tvDeviceName.setText(tempDeviceInfo.customName);
            tvDeviceID.setText(tempDeviceInfo.deviceAddress);
            tvDeviceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditNameDialog(tempDeviceInfo);
                }
            });
        }

        /**
         * Handles rename results as message code 1 carrying the edited DeviceInfo: refreshes the
         * name and address labels and passes the device to the presenter. Messages with other
         * codes are consumed and ignored.
         */
        WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {

                if (msg.what == 1) {
                    DeviceInfo deviceDomain = (DeviceInfo) msg.obj;
                    tvDeviceName.setText(deviceDomain.customName);
                    tvDeviceID.setText(deviceDomain.deviceAddress);
                    mPresenter.onDeviceNameEdited(deviceDomain);
                }
                return true;
            }
        });

        private void showEditNameDialog(final @NonNull DeviceInfo deviceDomain) {
            // Does nothing while the app is in the background, but only when the lifecycle tracker
            // exists; if it is null the dialog opens anyway.
            if(BaseApplication.getLifecycle() != null && !BaseApplication.getLifecycle().isForeground()){return;}
            // A new dialog is built only when none is visible, so tapping the name while the
            // dialog is open does not stack a second one.
            if (dialog == null || !dialog.isVisible()) {
                dialog = new EditDeviceDialog();
                dialog.setTitle("给您的设备起一个响亮的名字吧");
                // An existing custom name pre-fills the field; without one, or with a null device,
                // only a hint is shown.
                if (deviceDomain != null && !TextUtils.isEmpty(deviceDomain.customName)) {
                    dialog.setEditText(deviceDomain.customName);
                } else {
                    dialog.setEditHint("请输入名称");
                }
                dialog.setTitle("给您的设备起一个响亮的名字吧");
                // The left button reports the device to the presenter as it stands, with no new
                // name.
                dialog.setLeftOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.onDeviceNameEdited(deviceDomain);
                    }
                });
                dialog.setOnEditListener(new EditDeviceDialog.OnEditListener() {
                    @Override
                    public void onClick(String str_input, DialogFragment dialog) {
                        // Blank or whitespace-only input is ignored here. Otherwise the untrimmed
                        // text, for example " Belt ", is written into the shared DeviceInfo
                        // itself, so every holder of that object sees it. The device is then sent
                        // to mHandler for the presenter, and the labels are set directly before
                        // the dialog closes.
                        if (str_input != null && !TextUtils.isEmpty(str_input.trim())) {
                            android.os.Message msg = android.os.Message.obtain();
                            deviceDomain.customName = str_input;
                            msg.obj = deviceDomain;
                            msg.what = 1;
                            mHandler.sendMessage(msg);

                            tvDeviceName.setText(str_input);
                            tvDeviceID.setText(deviceDomain.deviceAddress);
                            dialog.dismissAllowingStateLoss();
                        }
                    }
                });

                dialog.show(getSupportFragmentManager(), "");
            }
        }

        /**
         * Called from the activity's onDestroy. A null token clears every pending message, so a
         * queued rename does not reach the presenter after the screen is gone.
         */
        public void onDestory(){
            if(dialog != null ) {
                dialog = null;
            }
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Failure panel for both scan and connect failures, offering retry, switching device and
     * buying a belt.
     */
    private class ConnectFailedView implements BaseView{
        ImageView ivConnectFailedProgress;
        TextView tv_connecting_1sttip;
        TextView tv_connecting_2ndtip;
        TextView tv_scan_again;
        TextView tv_change_device;
        View ll_buy_device;
        View viewRoot;
        ConnectFailedView(View viewRoot){
            this.viewRoot = viewRoot;
            if(viewRoot != null){
                ivConnectFailedProgress = viewRoot.findViewById(R.id.iv_connect_failed_progress);
                tv_connecting_1sttip= viewRoot.findViewById(R.id.tv_connecting_1sttip);
                tv_connecting_2ndtip= viewRoot.findViewById(R.id.tv_connecting_2ndtip);
                tv_scan_again = viewRoot.findViewById(R.id.tv_scan_again);
                tv_change_device = viewRoot.findViewById(R.id.tv_change_device);
                ll_buy_device = viewRoot.findViewById(R.id.ll_buy_device);
            }
        }

        /**
         * Failure kinds for onConnectFailed; any value other than SCAN is treated as a connect
         * failure.
         */
        public static final int CONNECTTYPE_SCAN = 0X01;
        public static final int CONNECTTYPE_CONNECT = 0X02;
        void onConnectFailed(DeviceInfo lastDviceInfo,int connectType){
            show();
            // Two device sources are used: the parameter decides the tip text, and BLEController's
            // remembered device decides the buttons. For example, a null parameter with a
            // remembered device gives the generic message plus reconnect and change-device
            // buttons.
            DeviceInfo lastDeviceInfo = BLEController.getLastDeviceInfo();
            if(lastDviceInfo == null){
                String desc;
                if(connectType == ConnectFailedView.CONNECTTYPE_SCAN){
                    desc = "扫描设备失败";
                } else {
                    desc = "连接设备失败";
                }
                tv_connecting_1sttip.setText(desc);
                tv_connecting_2ndtip.setVisibility(View.GONE);
            } else {
                String desc;
                if(connectType == ConnectFailedView.CONNECTTYPE_SCAN){
                    desc = "扫描下述设备失败";
                } else {
                    desc = "连接下述设备失败";
                }
                tv_connecting_1sttip.setText(desc);
                tv_connecting_2ndtip.setVisibility(View.VISIBLE);
                // Label order: custom name, then device name, then address, with the last two
                // shown as a device number.
                if (!TextUtils.isEmpty(lastDviceInfo.customName)) {
                    tv_connecting_2ndtip.setText("设备名:" + lastDviceInfo.customName);
                } else if (!TextUtils.isEmpty(lastDviceInfo.deviceName)) {
                    tv_connecting_2ndtip.setText("设备号:" + lastDviceInfo.deviceName);
                } else {
                    tv_connecting_2ndtip.setText("设备号:" + lastDviceInfo.deviceAddress);
                }

            }

            // Without a remembered device, retry reads as a fresh scan, and change-device is
            // hidden with its listener removed.
            if(lastDeviceInfo == null){
                tv_scan_again.setText("重新扫描");
                tv_change_device.setVisibility(View.GONE);
                tv_change_device.setOnClickListener(null);
            } else {
                tv_scan_again.setText("仍然尝试重连");
                tv_change_device.setVisibility(View.VISIBLE);
                tv_change_device.setText("换一台设备");
                tv_change_device.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.disConnectCurrentDevice();
                    }
                });
            }

            // Retry and the progress image both restart the connection through the presenter,
            // whatever the failure type.
            tv_scan_again.setVisibility(View.VISIBLE);
            tv_scan_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.startConnectDevice();
                }
            });
            ivConnectFailedProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.startConnectDevice();
                }
            });
        }
        @Override
        public ConnectFailedView show() {
            // Like the other panels, acts only on becoming visible and re-arms the buy link each
            // time.
            if(viewRoot.getVisibility() != View.VISIBLE){
                dismissAllView();
                viewRoot.setVisibility(View.VISIBLE);

                buyDevice( ll_buy_device);
            }
            return this;
        }

        @Override
        public void hide() {
            viewRoot.setVisibility(View.GONE);
        }

        public void onDestory() {
        }

    }

    /**
     * Progress panel for both scanning and connecting, with a rotating progress image and a buy
     * link; unlike the other helpers it throws at construction when its root is missing.
     */
    private class ConnectingView implements BaseView{
        ImageView ivConnectProgress;
        TextView tvConnecting1stTip;
        TextView tvConnecting2ndTip;
        View llBuyDevice;
        View viewRoot;
        public ConnectingView(View viewRoot) {
            this.viewRoot = viewRoot;
            if(viewRoot == null){
                throw new NullPointerException();
            }
            ivConnectProgress = viewRoot.findViewById(R.id.iv_connect_progress);
            tvConnecting1stTip = viewRoot.findViewById(R.id.tv_connecting_1sttip);
            tvConnecting2ndTip = viewRoot.findViewById(R.id.tv_connecting_2ndtip);
            llBuyDevice = viewRoot.findViewById(R.id.ll_buy_device);
        }


        public void onDeviceConnecting(DeviceInfo lastDviceInfo) {
            show();
            tvConnecting1stTip.setText("正在连接下述设备");
            // With a null device only the first tip changes; the second keeps its earlier text and
            // visibility, such as the device label left from scanning.
            if (lastDviceInfo != null) {
                if (!TextUtils.isEmpty(lastDviceInfo.customName)) {
                    tvConnecting2ndTip.setText("设备名:" + lastDviceInfo.customName);
                } else if (!TextUtils.isEmpty(lastDviceInfo.deviceName)) {
                    tvConnecting2ndTip.setText("设备号:" + lastDviceInfo.deviceName);
                } else {
                    tvConnecting2ndTip.setText("设备号:" + lastDviceInfo.deviceAddress);
                }
            }

        }

        public void onDeviceScaning(DeviceInfo deviceInfo) {
            show();
            // A null device means the tips describe a general scan for nearby heart-rate devices;
            // otherwise the device is named with the same label order as the failed panel.
            if(deviceInfo != null){
                tvConnecting1stTip.setText("正在扫描下述设备");
                tvConnecting2ndTip.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(deviceInfo.customName)){
                    tvConnecting2ndTip.setText("设备名:"+deviceInfo.customName);
                } else if(!TextUtils.isEmpty(deviceInfo.deviceName)){
                    tvConnecting2ndTip.setText("设备号:"+deviceInfo.deviceName);
                } else {
                    tvConnecting2ndTip.setText("设备号:"+deviceInfo.deviceAddress);
                }

            }
            else {
                tvConnecting1stTip.setText("正在扫描附近的");
                tvConnecting2ndTip.setVisibility(View.VISIBLE);
                tvConnecting2ndTip.setText("心率设备");
            }
        }

        @Override
        public ConnectingView show() {
            if(viewRoot.getVisibility() != View.VISIBLE){
                dismissAllView();
                viewRoot.setVisibility(View.VISIBLE);
                // The rotation restarts each time the panel goes from hidden to visible, while
                // staying visible keeps the running animation.
                Animation operatingAnim = AnimationUtils.loadAnimation(ct, R.anim.sport_rotate_anim);
                // A linear interpolator keeps the spin at constant speed instead of easing at the
                // start and end of each cycle.
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                if (operatingAnim != null) {
                    ivConnectProgress.startAnimation(operatingAnim);
                }

                buyDevice( llBuyDevice);
            }
            return this;
        }

        @Override
        public void hide() {
            viewRoot.setVisibility(View.GONE);
        }

        public void onDestory() {
        }


    }

    @Override
    protected void onDestroy() {
        // Helpers are released before super.onDestroy; only the connected panel has work to do,
        // clearing its dialog and pending messages.
        connectingView.onDestory();
        connectSuccessView.onDestory();
        connectFailedView.onDestory();
        super.onDestroy();
    }
}
