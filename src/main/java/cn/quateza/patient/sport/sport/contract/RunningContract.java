package cn.quateza.patient.sport.sport.contract;

import android.app.Activity;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;

/**
 * The Presenter here has the same method set as SportingContract's, minus playVideo and
 * loadHorizontalCover. They are separate types, so a change to one does not reach the other.
 */
public interface RunningContract {
    interface View extends BaseView {
        /**
         * 初始化 UI
         */
        void initData();
        /**
         * The bluetooth status arrives as an int code rather than a boolean.
         */
        void isShowBle(int ble);
        /**
         * Pairs with Presenter.openBlueToothResult, which receives whether enabling bluetooth
         * succeeded.
         */
        void openBlueTooth();
        void setMainValue(String text);
        void setValue1(String text);
        void setValue2(String text);
        void setTodayTarget(int target);
        /**
         * The presenter reads the sport id and target type from the view, so the view holds these
         * values.
         */
        String getSportId();
        int getTargetType();

        /**
         * 更新进度条
         * @param time 当前计时秒数
         * @param status 当前计时状态
         * @param heartRate 当前心率
         */
        void updateSeekBarStatus(long time, Status status, int heartRate);

        /**
         * 连接成功 回调
         * @param info 设备信息
         */
        void connectSuccess(DeviceInfo info);
        /**
         * 连接失败 回调
         * @param info 设备信息
         */
        void connectFailed(DeviceInfo info);
        /**
         * 数据更新回调 当有其它数据 更新，在改方法中同步数据
         * @param hr 心率值
         */
        void onDataChanged(int hr);
    }

    /**
     * This model reads synchronously. loadTargetHeartRate returns the domain directly, with no
     * IRequest or callback like the HTTP-backed models.
     */
    interface Model extends BaseModel {
        /**
         * 从 T_DEVICE_PRESCRIPTION 读取用户的心率范围数据

         * @return
         */
        TargetHeartRateDomain loadTargetHeartRate();
    }
    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * 初始化 运动数据
         */
        public abstract void initSportData();

        /**
         * 音乐播放状态切换
         */
        public abstract void isPlayMp3(boolean isOpen);

        /**
         * 导航到地图界面：先检查用户的 GPS 状态
         */
        public abstract void navToMap(android.view.View view, Activity act);

        /**
         * 连接设备
         */
        public abstract void startConnectDevice();

        /**
         * 打开蓝牙 结果
         * @param isSuccess
         */
        public abstract void openBlueToothResult(boolean isSuccess);
        /**
         * Returns the same TargetHeartRateDomain type that Model.loadTargetHeartRate produces.
         */
        public abstract TargetHeartRateDomain getTargetHeartRate();
        /**
         * isOnClick separates a pause triggered by a click from a pause started any other way.
         */
        public abstract void pauseSporting(boolean isOnClick);
        // 开始 运动时，开始录像、计时
        public abstract void startSporting(String courseId);
        public abstract void stopSporting();
    }

}
