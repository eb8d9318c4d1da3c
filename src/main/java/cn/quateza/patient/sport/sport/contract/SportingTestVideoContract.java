/*
 * Declares the MVP contract for a video-guided test session that also records data and works with
 * a Bluetooth device. The Presenter controls a VideoView, background music and voice prompts, and
 * starts, pauses and stops recording. It also manages device connection and the Bluetooth enabling
 * outcome. The View receives titles, progress, pause hints, time and step text, connection results
 * and heart-rate updates. The Model uploads results as a string map and answers through a callback
 * typed on TestResultDomain.
 */
package cn.quateza.patient.sport.sport.contract;

import android.widget.VideoView;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.sport.TestActionDomain;
import com.quateza.patient.domainlib.sport.TestClassDomain;
import com.quateza.patient.domainlib.sport.TestResultDomain;

import java.util.Map;

public interface SportingTestVideoContract {
    interface View extends BaseView {

        /**
         * 选中的运动标题
         */
        void setUI(TestClassDomain domain);

        /**
         * 进度条
         */
        void addProgressBar();

        /**
         * 动作标题
         *
         * @param testActionTitle
         */
        void setActionTitle(String testActionTitle);

        /**
         * 显示暂停 动作提前布局
         *
         * @param testActionDomain
         */
        void showPauseLayout(TestActionDomain testActionDomain);

        /**
         * 隐藏暂停布局 动作提示布局
         */
        void dismissPauseLayout();

        /**
         * 更新计时，步数
         *
         * @param time
         * @param steps
         */
        void updateText(String time, String steps);

        /**
         * Takes an int rather than a boolean, so the Presenter can signal more than two Bluetooth
         * states.
         */
        void isShowBle(int ble);
        /**
         * Pairs with the Presenter's openBlueToothResult, which receives the success flag of the
         * enabling request.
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

    interface Model extends BaseModel {
        /**
         * The IRequest handle is returned immediately, while the TestResultDomain arrives later
         * through the callback.
         */
        IRequest uploadData(ActionDomain actionDomain, Map<String, String> args, MyHttpCallback<TestResultDomain> httpCallback);
    }

    /**
     * updateText on the View takes time and steps as strings, so the Presenter must format both
     * values before calling it.
     */
    abstract class Presenter extends BasePresenter<View, Model> {

        /**
         * 创建视频控制器
         */
        public abstract void createController(VideoView videoView);

        /**
         * 播放视频
         */
        public abstract void playVideo();

        /**
         * 播放背景音乐
         */
        public abstract void startBackMusic();

        /**
         * 暂停背景音乐
         */
        public abstract void stopBackMusic();

        /**
         * 语音开关
         */
        public abstract void isPlayMp3(boolean isPlay);

        /**
         * 操作结果
         */
        public abstract void pauseRecord(boolean isResult);

        /**
         * 开始录制
         */
        public abstract void startRecord();

        /**
         * 结束录制
         */
        public abstract void stopRecord();

        /**
         * 操作设备
         */
        public abstract void navToDevice();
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
         * No View method shows a rest dialog, so this dialog is handled outside the View contract
         * and closed through the Presenter.
         */
        public abstract void dismissRestDialog();
    }
}
