/*
 * Declares the MVP contract for a round-video screen. The Presenter configures a VideoView,
 * downloads and plays videos from a DownloadDomain, and plays tip audio. The View receives a
 * SportRoundDomain with an index and toggles the video view.
 */
package cn.quateza.patient.sport.sport.contract;

import android.widget.VideoView;

import cn.quateza.httplib.download.DownloadDomain;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;

import com.quateza.patient.domainlib.sport.SportRoundDomain;

public interface VideoContract {

    interface View extends BaseView {

        void setInfo(SportRoundDomain sportRoundDomain, int index);

        void initData(SportRoundDomain sportRoundDomain, int index);

        void visibilityVideoView(int index);
    }

    /**
     * The Presenter is typed on Model even though Model has no methods, because BasePresenter
     * needs a model type.
     */
    abstract class Presenter extends BasePresenter<View, Model> {

        /**
         * 配置 自定义爆巨 视频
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
         * Shares its name with the View's setInfo but takes only the index, so the Presenter must
         * supply the SportRoundDomain for that View call from its own data.
         */
        public abstract void setInfo(int index);

    }

    /**
     * Empty, so this screen has no model operations; the type exists only to fill BasePresenter's
     * model slot.
     */
    interface Model extends BaseModel {

    }
}
