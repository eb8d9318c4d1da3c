/*
 * Declares the MVP contract for a video-guided FMS test screen. The View shows action names,
 * progress bars, question, pause and video layouts. The Presenter drives a VideoView, background
 * music and voice prompts, records selected answers and starts the upload. The Model has one
 * upload request. Because the Presenter extends BasePresenter typed on this View and Model, its
 * implementation is bound to both. The upload result comes back later through a MyHttpCallback
 * carrying FMSTestResultDomain.
 */
package cn.quateza.patient.sport.sport.contract;

import android.widget.VideoView;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.sport.FMSQuestionDomain;
import com.quateza.patient.domainlib.sport.FMSTestResultDomain;
import com.quateza.patient.domainlib.sport.FMSUploadQuestionDomain;
import com.quateza.patient.domainlib.sport.TestActionDomain;
import com.quateza.patient.domainlib.sport.TestClassDomain;

import java.util.Map;

public interface FMSTestVideoContract {
    interface View extends BaseView {

        /**
         * Shows this screen's own error view; dismissCustorError below is its counterpart, and
         * both names must match exactly in implementations.
         */
        void showCustomError();

        void dismissCustorError();
        /**
         * 选中的运动标题
         */
        void setUI(TestClassDomain domain);

        /**
         * 显示动作名称
         */
        void showActionName(String actionName);

        /**
         * 进度条
         * @param classDomain
         */
        void addProgressBar(TestClassDomain classDomain, int sumActionNum, int sumClassNum);

        /**
         * 重置进度
         */
        void resetProgressNum();

        /**
         * 显示问题布局界面
         */
        void showQuestionLayout(FMSQuestionDomain questionDomain, int index);

        /**
         * 移除问题布局界面
         */
        void dismissQuestionLayout();


        /**
         * 显示暂停布局界面
         */
        void showPauseLayout(TestActionDomain testActionDomain);

        /**
         * 移除暂停布局
         */
        void dismissPauseLayout();

        /**
         * 显示视频布局
         */
        void showVideoLayout();

        /**
         * 隐藏视频布局
         */
        void dismissVideoLayout();
    }

    /**
     * Declared as an abstract class rather than an interface so it can extend BasePresenter, and
     * every implementation must supply each abstract step below.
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
         * 暂停视频
         */
        public abstract void pause(boolean isResetCountDown);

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
         * 选择答案
         * @param domain
         * @param type
         */
        public abstract void selectAnswer(FMSUploadQuestionDomain domain, int type);

        /**
         * 上传
         */
        public abstract void uploadData();
    }

    interface Model extends BaseModel {

        /**
         * The final modifiers on these parameters do not carry over to implementations. The
         * IRequest handle is returned at once, while the FMSTestResultDomain arrives later through
         * the callback.
         */
        IRequest uploadData(final ActionDomain domain, final Map<String,String> data, final MyHttpCallback<FMSTestResultDomain> callback);

    }
}
