/*
 * Plays one exercise video of a sport round without a timer or heart-rate handling. intentData
 * reads the round and index from the launching intent, and initVideoData passes both to the view
 * and then sets the info area for that index. playVideo plays a local file through the
 * VideoController or starts a download when the file is missing. onStart subscribes to an RxBus
 * key that finishes the hosting activity, and onDestroy releases the controller.
 */
package cn.quateza.patient.sport.sport.presenter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import cn.quateza.httplib.download.DownloadDomain;
import cn.quateza.httplib.download.DownloadManager;
import cn.quateza.patient.resource.utils.FileUtil;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.sport.common.CustomOnPreparedListener;
import cn.quateza.patient.sport.common.PlayMp3Util;
import cn.quateza.patient.sport.common.VideoController;
import cn.quateza.patient.sport.common.interf.OnAudioCallBack;
import cn.quateza.patient.sport.sport.contract.VideoContract;

import com.quateza.patient.domainlib.sport.SportRoundDomain;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class VideoPresenter extends VideoContract.Presenter {

    private SportRoundDomain round;

    /**
     * Read once from the intent (default 0) and not changed afterwards in this class.
     */
    private int position;

    private VideoController videoController;

    @Override
    public void getInitDataFromHttp() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on each onStart; a post under this key finishes the page if the context is an
        // Activity and is ignored otherwise.
        mRxManager.on("rxbus_finish_videopage", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }

            }
        });
    }


    @Override
    public void intentData(Activity activity) {
        round = (SportRoundDomain) activity.getIntent().getSerializableExtra("EXTRA_OBJECT");
        position = activity.getIntent().getIntExtra("EXTRA_FLAG", 0);

        // A missing round or an empty exercise list finishes the activity.
        if (round == null ) {
            activity.finish();
            return;
        } else {
            if (round.fitness == null || round.fitness.size() == 0) {
                activity.finish();
            }
        }

    }


    @Override
    public void downloadVideo(DownloadDomain domain) {
        DownloadManager.getInstance().startDown(domain, false);
    }

    @Override
    public void initVideoData() {
        mView.initData(round, position);
        // The info area is filled after initData, using the same intent index.
        setInfo(position);
    }

    @Override
    public void setInfo(int postion) {
        mView.setInfo(round,postion);
    }

    @Override
    public void createVideoController (VideoView videoView) {
        // Must run before playVideo, which uses the controller without a null check.
        videoController = new VideoController(videoView);
    }

    @Override
    public void tipMp3() {
        List<String> listMp3 = new ArrayList<>();
        listMp3.add("you_choose_fast_and_how_long.mp3");
        PlayMp3Util.playAssetsMp3(mContext, listMp3, new OnAudioCallBack() {
            @Override
            public void startPlay() {

            }

            @Override
            public void onProgress(int currentPosition) {

            }

            @Override
            public void finish(int status) {

            }

        });
    }

    @Override
    public void playVideo(DownloadDomain domain) {
        if (FileUtil.isExist(domain.getSavePath())) {
            // The view is hidden until onPrepared shows it, so it does not appear before the new
            // file is ready.
            mView.visibilityVideoView(View.GONE);

            videoController.setVideoPath(domain.getSavePath()).setOnPreparedListener(new CustomOnPreparedListener(true) {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    super.onPrepared(mp);
                    mView.visibilityVideoView(View.VISIBLE);
                }
            }).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //播放结束回调
                    LogUtils.d("VideoController", "播放结束");
                }
            }).setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // Deleting the failed file makes the next playVideo call download it again;
                // returning true stops MediaPlayer from also calling the completion listener.
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    //播放错误回调 删除已下载的文件
                    LogUtils.d("VideoController","播放错误**extra:" + extra);
                    if (FileUtil.isExist(domain.getSavePath())) {
                        FileUtil.deleteFile(new File(domain.getSavePath()));
                    }
                    mView.visibilityVideoView(View.GONE);
                    return true;
                }
            }).start();
        } else {
            // Only starts the download; playing the file needs a later playVideo call.
            downloadVideo(domain);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The controller is released only if createVideoController was called.
        if (videoController != null) {
            videoController.onDestory();
        }
    }
}
