package cn.quateza.patient.sport.sport.contract;

import android.app.Activity;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;

import com.quateza.patient.domainlib.sport.SportRoundDomain;

/**
 * The Presenter repeats RunningContract's methods and adds playVideo and loadHorizontalCover.
 * Signatures must be kept in step by hand if both are meant to match.
 */
public interface SportingContract {

    interface View extends BaseView {
        /**
         * 初始化 UI
         */
        void initData(SportRoundDomain sportRoundDomain);

        /**
         * 更新蓝牙状态回调
         * @param ble
         */
        void isShowBle(int ble);
        /**
         * Asks the view to turn on bluetooth. The outcome comes back through
         * Presenter.openBlueToothResult.
         */
        void openBlueTooth();
        /**
         * 添加 HorizontalCover 控件
         */
        void addHorizontalCover(SportRoundDomain sportActions);
        /**
         * The presenter pulls the sport id and target type from the view rather than holding them
         * itself.
         */
        String getSportId();
        int getTargetType();

        /**
         * 更新计时
         * @param time
         */
        void updateSeekBarTime(long time);
        /**
         * 更新卡路里
         * @param cardNumber
         */
        void updateCalorie(int cardNumber);

        /**
         * 更新进度条
         * @param sportTime
         * @param status
         */
        void updateSeekBarStatus(long sportTime, Status status, int sportPercent);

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
        /**
         * 显示退出 等待
         */
        void showExitDialog();
    }

    interface Model extends BaseModel {
        /**
         * 从 T_DEVICE_PRESCRIPTION 读取用户的心率范围数据
         * @return
         */
        TargetHeartRateDomain loadTargetHeartRate();
    }
    /**
     * navToMap spells out android.view.View because the nested View interface shadows that simple
     * name.
     */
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
         * position picks an entry within the given SportRoundDomain.
         */
        public abstract void playVideo(SportRoundDomain sportActions, int position);
        /**
         * 加载 横向封面
         */
        public abstract void loadHorizontalCover(boolean isOnClick);
        public abstract TargetHeartRateDomain getTargetHeartRate();
        /**
         * isOnClick separates a pause the user clicked for from any other pause.
         */
        public abstract void pauseSporting(boolean isOnClick);
        // 开始 运动时，开始录像、计时
        public abstract void startSporting(String courseId);
        /**
         * Ends the session that startSporting(courseId) began.
         */
        public abstract void stopSporting();
    }
}
