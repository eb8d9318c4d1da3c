/*
 * Defines the MVP contract for a device screen: the View receives Bluetooth, scan and connection
 * states for a DeviceInfo, plus data and battery updates. The Presenter, typed by BasePresenter on
 * View and Model, takes the user's actions, and the Model adds nothing to BaseModel.
 */
package cn.quateza.patient.sport.device.contract;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;

public interface MyDeviceContract {
    interface View extends BaseView {

        void openBlueTooth();

        void connectSuccess(DeviceInfo info);

        void connectFailed(DeviceInfo info);

        void scanFailed(DeviceInfo info);

        void connectStart(DeviceInfo info);

        void scaning(DeviceInfo info);

        void showEditDeviceNameDialog(DeviceInfo info);

        void showComfirmView(DeviceInfo info);//显示是否确认是该设备

        void showDeviceInfoView(DeviceInfo info);

        void onDataChanged(int data);

        void onBatteryChanged(String battery);

    }

    /**
     * It is an abstract class rather than an interface, so an implementation inherits
     * BasePresenter and only fills in these actions.
     */
    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void openBlueToothResult(boolean opened);

        public abstract void startConnectDevice();

        public abstract void disConnectCurrentDevice();

        public abstract void go2BuyHeartRateBeltPage();

        public abstract void confirmDevice(boolean hasDevice, DeviceInfo info);

        public abstract void onDeviceNameEdited(DeviceInfo info);
    }

    interface Model extends BaseModel {

    }
}
