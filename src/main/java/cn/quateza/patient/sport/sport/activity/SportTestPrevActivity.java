/*
 * Shows the preparation screen for a test. It fetches the test definition for the action passed in
 * the intent, shows the first period's title and cover image, and downloads every audio and video
 * file the test references into the course cache. Data flows from initView to requestData, then to
 * responseData, downloadResource and downloadFile for each missing file. The download listeners
 * update downloadSize and hasError, and setDownloadProgress then switches the start button and
 * progress bar. The start button either reruns the downloads after a failure or opens the test
 * video screen with the first period in classList and closes this screen.
 */
package cn.quateza.patient.sport.sport.activity;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.download.DownloadDomain;
import cn.quateza.httplib.download.DownloadListener;
import cn.quateza.httplib.download.DownloadManager;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.FileComm;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.widget.LoadTipLayout;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.FileUtil;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.sport.AudioDomain;
import com.quateza.patient.domainlib.sport.AudioListDomain;
import com.quateza.patient.domainlib.sport.AudioUnitDomain;
import com.quateza.patient.domainlib.sport.TestActionDomain;
import com.quateza.patient.domainlib.sport.TestClassDomain;
import com.quateza.patient.domainlib.sport.TestDomain;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/sport/testprev")
public class SportTestPrevActivity extends BaseActivity implements LoadTipLayout.OnReloadListener {


    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.iv_left)
    ImageView iv_left;
    @BindView(R2.id.loadTip)
    LoadTipLayout loadTip;

    @BindView(R2.id.tv_time)
    TextView tvTime;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.tvDesc)
    TextView tvDesc;
    @BindView(R2.id.tvMore)
    TextView tvMore;
    @BindView(R2.id.iv)
    ImageView ivCover;
    @BindView(R2.id.btnStart)
    TextView btnStart;
    @BindView(R2.id.rl_button)
    RelativeLayout rlButton;
    @BindView(R2.id.pbDownload)
    ProgressBar pbDownload;

    /**
     * Action received through the intent; sent as the request data for the test definition and
     * reused by reload.
     */
    private ActionDomain actionDomain;

    /**
     * Periods whose action list is non-null, in server order, rebuilt on every download pass; only
     * its first entry is handed to the video screen.
     */
    private List<TestClassDomain> classList = new ArrayList<>();

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_testing_prev;
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this);
        setLeftView(iv_left, null);

        // Without this extra there is nothing to request, so the screen closes at once and skips
        // the rest of the setup.
        actionDomain = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        if (null == actionDomain) {
            finish();
            return;
        }

        loadTip.setTransparentWhiteText();
        loadTip.setOnReloadListener(this);
        setLoadTipView(loadTip);
        requestData(actionDomain);

        tvMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvMore.getPaint().setAntiAlias(true);
    }


    private void requestData(ActionDomain actionDomain) {
        showToastLoading();
        // A response with null data is routed to the failure callback, so an empty payload and a
        // server error both end in the error tip, whose reload action calls requestData again.
        mRxManager.add(Http2Service.doHttp(TestDomain.class, actionDomain, null, null, new MyHttpCallback<TestDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException e) {
                showErrorTip(msg);
            }

            @Override
            public void onSuccess(Response<TestDomain> response) {
                if (null == response.data) {
                    _onFailed("数据有误", "", null);

                } else {
                    dismissTip();
                    responseData(response.data);
                }
            }
        }));
    }

    /**
     * Last test definition received; the start button reruns the downloads from it after an error.
     */
    private TestDomain resultTestDomain;

    private void responseData(TestDomain testDomain) {
        this.resultTestDomain = testDomain;

        // Assumes periods is non-null and has at least one entry; the title bar and the name both
        // show the first period's title.
        tvTitle.setText(this.resultTestDomain.periods.get(0).title);
        tvName.setText(this.resultTestDomain.periods.get(0).title);

        GlideUtil.loadImageView(this, this.resultTestDomain.pictureUrl, ivCover);

        // Downloads are queued before the click handlers are attached, so the start button is
        // already disabled whenever a file had to be fetched.
        downloadResource(testDomain);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After any failed download the same button starts a new pass; files already saved
                // are skipped by the existence check in downloadFile.
                if (hasError) {
                    downloadResource(resultTestDomain);
                } else {
                    // Only the first collected period is passed on; finishing removes this screen
                    // so back from the video screen does not return here.
                    if (null != classList && classList.size() > 0) {
                        ARouter.getInstance()
                                .build("/sport/testvideo")
                                .withSerializable("EXTRA_OBJECT", (Serializable) classList.get(0))
                                .navigation(ct);
                        finish();
                    }

                }

            }
        });

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the sport introduction link among the home actions and opens it in the
                // common web screen.
                ActionDomain action = RelComm.getLinkDomian(DataComm.getHomeActions(), RelComm.SPORT_INTRODUCE);
                ARouter.getInstance().build("/common/webactivity").withSerializable("EXTRA_ACTIONDOMAIN", action).navigation(ct);
            }
        });
    }


    /**
     * Set by any download error and cleared at the start of each pass; decides whether the start
     * button retries or moves on.
     */
    private boolean hasError;

    /**
     * Walks every period, action and audio group, handling the di, go and pre unit lists and each
     * action's video. For each unit it builds a path in the course cache from the file name in the
     * URL and passes it to downloadFile. Null lists are skipped at every level except the audio
     * list inside each go entry, which is iterated directly.
     */
    private void downloadResource(TestDomain testDomain) {
        hasError = false;
        // Clearing first keeps a retry pass from collecting the same periods twice.
        classList.clear();

        if (null != testDomain.periods) {
            for (TestClassDomain classDomain : testDomain.periods) {
                if (null != classDomain.actions) {
                    for (TestActionDomain actionDomain : classDomain.actions) {
                        if (null != actionDomain.audios) {
                            for (AudioDomain audioDomain : actionDomain.audios) {
                                if (null != audioDomain.di) {
                                    for (AudioUnitDomain audio : audioDomain.di) {
                                        DownloadDomain domain = new DownloadDomain(FileComm.CACHECOURSE + File.separator + FileUtil.getFileNameFromURL(audio.fileUrl), audio.fileUrl);
                                        // The local path is written onto the unit itself, so the
                                        // period objects later passed to the video screen carry
                                        // where each file sits in the cache.
                                        audio.fileName = FileComm.CACHECOURSE + File.separator + FileUtil.getFileNameFromURL(audio.fileUrl);
                                        downloadFile(domain);
                                    }
                                }

                                if (null != audioDomain.go) {
                                    for (AudioListDomain list : audioDomain.go) {
                                        for (AudioUnitDomain audio : list.audio) {
                                            DownloadDomain domain = new DownloadDomain(FileComm.CACHECOURSE + File.separator + FileUtil.getFileNameFromURL(audio.fileUrl), audio.fileUrl);
                                            audio.fileName = FileComm.CACHECOURSE + File.separator + FileUtil.getFileNameFromURL(audio.fileUrl);
                                            downloadFile(domain);

                                        }
                                    }
                                }

                                if (null != audioDomain.pre) {
                                    for (AudioUnitDomain audio : audioDomain.pre) {
                                        DownloadDomain domain = new DownloadDomain(FileComm.CACHECOURSE + File.separator + FileUtil.getFileNameFromURL(audio.fileUrl), audio.fileUrl);
                                        audio.fileName = FileComm.CACHECOURSE + File.separator + FileUtil.getFileNameFromURL(audio.fileUrl);
                                        downloadFile(domain);
                                    }
                                }


                            }
                        }

                        AudioUnitDomain actionVideo = actionDomain.video;
                        if (null != actionVideo) {
                            DownloadDomain domain = new DownloadDomain(FileComm.CACHECOURSE + File.separator + FileUtil.getFileNameFromURL(actionVideo.fileUrl), actionVideo.fileUrl);
                            actionDomain.video.fileName = FileComm.CACHECOURSE + File.separator + FileUtil.getFileNameFromURL(actionDomain.video.fileUrl);
                            downloadFile(domain);
                        }
                    }
                    // A period is collected whether its files are cached, downloading or failed;
                    // only a null action list leaves it out.
                    classList.add(classDomain);
                }
            }
        }


    }

    /**
     * Downloads started and not yet completed. Three missing files raise it to 3 and disable the
     * start button. Each onComplete lowers it by one, and at 0 the button is enabled and the bar
     * hidden.
     */
    private int downloadSize = 0;

    private void downloadFile(DownloadDomain domain) {
        // A file already at its save path is neither counted nor fetched, so when everything is
        // cached the counter stays 0 and this method never calls setDownloadProgress.
        if (!FileUtil.isExist(domain.getSavePath())) {
            downloadSize++;
            setDownloadProgress(downloadSize);
            DownloadManager.getInstance().startDown(domain, false);
            domain.setListener(new DownloadListener() {
                @Override
                public void onStart(String url, String path) {
                }

                @Override
                public void progress(long position, long totalSize) {

                }

                @Override
                public void onNext(Object data) {
                }

                @Override
                public void onError(Throwable t, String url, String path) {
                    super.onError(t, url, path);
                    // The counter is not changed here; re-enabling the button lets the user tap
                    // it, and hasError turns that tap into a new download pass.
                    hasError = true;
                    btnStart.setEnabled(true);
                }

                @Override
                public void onComplete() {
                    downloadSize--;
                    setDownloadProgress(downloadSize);
                }

            });
        }
    }

    /**
     * The enabled state and bar visibility follow the downloadSize field, not the argument.
     */
    private void setDownloadProgress(int size) {
        if (0 != downloadSize) {
            btnStart.setEnabled(false);
            pbDownload.setVisibility(View.VISIBLE);
        } else {
            btnStart.setEnabled(true);
            pbDownload.setVisibility(View.GONE);
        }
        pbDownload.setProgress(downloadSize - size);
    }


    @Override
    public void initPresenter() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void reload() {
        // Called from the load tip after a failed request; repeats the request with the same
        // action.
        requestData(actionDomain);
    }
}
