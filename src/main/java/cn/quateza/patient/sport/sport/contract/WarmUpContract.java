/*
 * Declares the MVP contract for a warm-up screen that counts down, plays warm-up and stretching
 * audio, shows videos and manages a Bluetooth device. The Presenter's countDown takes a time in
 * seconds, the View's updateCountDown takes the int to display, and getCountDownTime reads the
 * count back. Videos are prepared with createVideoController, fetched with downloadVideo and
 * played with playVideo, which also takes an extra string. startSporting takes a course id to
 * begin the session.
 */
package cn.quateza.patient.sport.sport.contract;

import android.widget.VideoView;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.httplib.download.DownloadDomain;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;

import com.quateza.patient.domainlib.sport.SportRoundDomain;

public interface WarmUpContract {
    interface View extends BaseView {
        /**
         * 更新倒计时
         */
        void updateCountDown(int countNum);
        /**
         * 初始化 UI
         */
        void initData(SportRoundDomain sportRoundDomain);

        /**
         * 显示视频播放
         * @param visibility
         */
        void visibilityVideoView(int visibility);
        /**
         * An int state rather than a boolean, so the View can reflect several Bluetooth conditions
         * chosen by the Presenter.
         */
        void isShowBle(int ble);
        /**
         * Pairs with the Presenter's openBlueToothResult, which receives whether enabling
         * succeeded.
         */
        void openBlueTooth();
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
     * Empty: no warm-up step declared here calls into a model.
     */
    interface Model extends BaseModel {

    }

    /**
     * Unlike the running and sporting presenters, this one has no pause or stop members, so
     * startSporting is its only session entry point.
     */
    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * 设置计时的时间，单位为秒
         * @param time
         */
        public abstract void countDown(int time);

        /**
         * 获取倒计时时间
         */
        public abstract int getCountDownTime();

        /**
         * 初始化视频
         */
        public abstract void initVideos();
        /**
         * 配置视频
         */
        public abstract void createVideoController(VideoView videoView);
        /**
         * 下载视频
         * @param downloadDomain
         */
        public abstract void downloadVideo(DownloadDomain downloadDomain);

        /**
         * 播放视频
         * @param downloadDomain
         */
        public abstract void playVideo(DownloadDomain downloadDomain, String datas);

        /**
         * 播放热身音乐
         */
        public abstract void playMp3WarmUp();

        /**
         * 播放 放松音乐
         */
        public abstract void playMp3Stretching();

        /**
         * 跳转界面时，需清空掉集合数据
         */
        public abstract void navToJump();

        /**
         * 连接设备
         */
        public abstract void startConnectDevice();
        /**
         * 打开蓝牙 结果
         * @param isSuccess
         */
        public abstract void openBlueToothResult(boolean isSuccess);
        // 开始 运动时，开始录像、计时
        public abstract void startSporting(String courseId);
    }
}
