package cn.quateza.patient.sport.sport.contract;

import android.widget.VideoView;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.httplib.download.DownloadDomain;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.sport.sport.event.BleChangeEvent;

import com.quateza.patient.domainlib.sport.SportRoundDomain;

/**
 * Combines video download and playback with BLE heart-rate data. heartRateEffectCount takes the
 * BleChangeEvent from the event package.
 */
public interface SportingVideoContract {

    /**
     * initData and setData both take a round and an index. getPosition hands the current index
     * back to the presenter, so the view owns it.
     */
    interface View extends BaseView {
        /**
         * 初始化数据
         *
         * @param sportRoundDomain
         * @param position
         */
        void initData(SportRoundDomain sportRoundDomain, int position);

        /**
         * 数据发生改变
         *
         * @param sportRoundDomains
         * @param index
         */
        void setData(SportRoundDomain sportRoundDomains, int index);

        /**
         * 设置动作名称
         */
        void setActionName(String step);

        /**
         * 播放下一个
         */
        void playNext();

        /**
         * 获取当前位置
         *
         * @return
         */
        int getPosition();

        /**
         * Here the int is an index. WarmUpContract's method of the same name takes a visibility
         * value instead, so the argument does not carry across.
         */
        void visibilityVideoView(int index);

        /**
         * The bluetooth status is an int code, not a boolean.
         */
        void isShowBle(int ble);

        /**
         * 更新计时
         *
         * @param time
         */
        void updateSeekBarTime(long time);

        /**
         * 更新进度条
         *
         * @param sportTime
         * @param status
         */
        void updateSeekBarStatus(long sportTime, Status status, int sportPercent);

        /**
         * 连接成功 回调
         *
         * @param info 设备信息
         */
        void connectSuccess(DeviceInfo info);

        /**
         * 连接失败 回调
         *
         * @param info 设备信息
         */
        void connectFailed(DeviceInfo info);

        /**
         * 数据更新回调 当有其它数据 更新，在改方法中同步数据
         *
         * @param hr 心率值
         */
        void onDataChanged(int hr);
    }

    /**
     * Synchronous local read. The domain is returned directly, with no IRequest or callback.
     */
    interface Model extends BaseModel {
        /**
         * 从 T_DEVICE_PRESCRIPTION 读取用户的心率范围数据
         *
         * @return
         */
        TargetHeartRateDomain loadTargetHeartRate();
    }

    /**
     * downloadVideo and playVideo take the same DownloadDomain, so the same descriptor is used to
     * fetch and then to play.
     */
    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * 配置爆震报动 视频
         */
        public abstract void createVideoController(VideoView videoView);

        /**
         * 下载视频
         *
         * @param downloadDomain
         */
        public abstract void downloadVideo(DownloadDomain downloadDomain);

        /**
         * 播放视频
         *
         * @param downloadDomain
         */
        public abstract void playVideo(DownloadDomain downloadDomain);

        /**
         * 初始化数据
         */
        public abstract void initVideoData();

        /**
         * 播放提示语音
         */
        public abstract void tipMp3();

        /**
         * A boolean sound switch with the same shape as isPlayMp3 in the other sport contracts.
         */
        public abstract void isPlayMp3(boolean isOpen);

        /**
         * 连接设备
         */
        public abstract void startConnectDevice();

        /**
         * Returns the same type that Model.loadTargetHeartRate produces.
         */
        public abstract TargetHeartRateDomain getTargetHeartRate();

        /**
         * 打开蓝牙 结果
         *
         * @param isSuccess
         */
        public abstract void openBlueToothResult(boolean isSuccess);

        /**
         * 接受 心率 改变 更改数据
         *
         * @param bleChangeEvent
         */
        public abstract void heartRateEffectCount(BleChangeEvent bleChangeEvent);
    }
}
