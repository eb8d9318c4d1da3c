package cn.quateza.patient.sport.device.presenter;

import android.app.Activity;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.bleservice.constant.BLEDeviceConstant;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.sport.ble.BLEController;
import cn.quateza.patient.sport.ble.event.BLEAffirmDeviceEvent;
import cn.quateza.patient.sport.ble.event.BLEBatteryChangeEvent;
import cn.quateza.patient.sport.ble.event.BLEConnectStateEvent;
import cn.quateza.patient.sport.ble.event.BLEConnectedEvent;
import cn.quateza.patient.sport.ble.event.BLEDataChangeEvent;
import cn.quateza.patient.sport.ble.event.BLENeedChangeNameEvent;
import cn.quateza.patient.sport.ble.event.BLEOpenBlueToothEvent;
import cn.quateza.patient.sport.ble.event.BLEScanErrorEvent;
import cn.quateza.patient.sport.ble.event.BLEScanStateEvent;
import cn.quateza.patient.sport.common.SportJumpingHelper;
import cn.quateza.patient.sport.device.contract.MyDeviceContract;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the device screen. It connects through BLEController and turns the BLE events into
 * view calls. EXTRA_FLAG names the caller: 1 the way into a sport (on to the countdown once
 * connected), 3 a running sport (back to it once connected), 4 the heart-lung test (on to the test
 * with EXTRA_ACTIONDOMAIN); with any other value the screen stays.
 */
public class MyDevicePresenter extends MyDeviceContract.Presenter {

    private int flag;
    private ActionDomain actionDomain;

    @Override
    public void getInitDataFromHttp() {

    }

    @Override
    public void intentData(Activity activity) {
        flag = activity.getIntent().getIntExtra("EXTRA_FLAG", 0);
        actionDomain = (ActionDomain) activity.getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
    }

    @Override
    public void openBlueToothResult(boolean opened) {
        if (opened) {
            startConnectDevice();
        } else {
            mView.scanFailed(BLEController.getLastDeviceInfo());
        }
    }

    @Override
    public void startConnectDevice() {
        BLEController.getInstance().startConnectDevice();
    }

    @Override
    public void disConnectCurrentDevice() {
        // The service drops the device and scans again.
        BLEController.getInstance().disConnectCurrentDevice();
    }

    @Override
    public void go2BuyHeartRateBeltPage() {
        ActionDomain deviceAction = DataComm.getActionFromRoot(mContext, RelComm.SPORT_DEVICE_SHOP);
        ARouter.getInstance().build("/common/webactivity").withSerializable("EXTRA_ACTIONDOMAIN", deviceAction).navigation(mContext);
    }

    @Override
    public void confirmDevice(boolean hasDevice, DeviceInfo info) {
        BLEController.getInstance().confirmDevice(hasDevice, info);
    }

    @Override
    public void onDeviceNameEdited(DeviceInfo info) {
        BLEController.getInstance().onDeviceNameEdited(info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEScanStateEvent(BLEScanStateEvent event) {
        if (event.states == BLEDeviceConstant.SCAN_STATUS_BEGIN) {
            mView.scaning(event.deviceInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEScanErrorEvent(BLEScanErrorEvent event) {
        if (event.result == BLEDeviceConstant.SCAN_RESULT_BLE_NOTOPENED) {
            mView.openBlueTooth();
        } else {
            mView.scanFailed(event.deviceInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEOpenBlueToothEvent(BLEOpenBlueToothEvent event) {
        mView.openBlueTooth();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectStateEvent(BLEConnectStateEvent event) {
        switch (event.status) {
            case BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_BEGIN:
                mView.connectStart(event.deviceInfo);
                break;
            case BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECTED:
                mView.connectSuccess(event.deviceInfo);
                break;
            case BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED:
                mView.connectFailed(event.deviceInfo);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEAffirmDeviceEvent(BLEAffirmDeviceEvent event) {
        mView.showComfirmView(event.deviceInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLENeedChangeNameEvent(BLENeedChangeNameEvent event) {
        mView.showEditDeviceNameDialog(event.deviceInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectedEvent(BLEConnectedEvent event) {
        mView.showDeviceInfoView(event.deviceInfo);
        if (flag == 1) {
            SportJumpingHelper.jumpToSport(mContext, SportJumpingHelper.FROM_SPORT_MYDEVICE);
            ((Activity) mContext).finish();
        } else if (flag == 3) {
            ((Activity) mContext).finish();
        } else if (flag == 4) {
            ARouter.getInstance().build("/sport/testprev").withSerializable("EXTRA_ACTIONDOMAIN", actionDomain).navigation(mContext);
            ((Activity) mContext).finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEDataChangeEvent(BLEDataChangeEvent event) {
        mView.onDataChanged(event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEBatteryChangeEvent(BLEBatteryChangeEvent event) {
        mView.onBatteryChanged(event.value + "%");
    }
}
