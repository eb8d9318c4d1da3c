/*
 * Prepares the FMS test from the ResultFMSTestDomain passed by the guide screen. It lists the
 * non-rest actions of the first period with their times and pictures, and downloads every audio
 * and video file the periods need into the course cache. Downloads run one after another, each
 * starting when the previous one completes, while the start button stays disabled and a progress
 * bar counts finished files. When all are done, the button opens the /sport/fms route with the
 * first period, the questions and the upload action. After a failed download, the same button
 * restarts the downloads instead.
 */
package cn.quateza.patient.sport.sport.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.httplib.download.DownloadDomain;
import cn.quateza.httplib.download.DownloadListener;
import cn.quateza.httplib.download.DownloadManager;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.FileComm;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.DensityUtils;
import cn.quateza.patient.resource.utils.FileUtil;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.sport.AudioDomain;
import com.quateza.patient.domainlib.sport.AudioListDomain;
import com.quateza.patient.domainlib.sport.AudioUnitDomain;
import com.quateza.patient.domainlib.sport.ResultFMSTestDomain;
import com.quateza.patient.domainlib.sport.TestActionDomain;
import com.quateza.patient.domainlib.sport.TestClassDomain;
import com.quateza.patient.domainlib.sport.TestDomain;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/sport/fmspre")
public class FMSPreTestActivity extends BaseActivity {
    @BindView(R2.id.ivClose)
    ImageView ivClose;
    @BindView(R2.id.tvTitle)
    TextView tvTitle;
    @BindView(R2.id.tvDesc)
    TextView tvDesc;
    @BindView(R2.id.btnStart)
    TextView btnStart;
    @BindView(R2.id.ll_content)
    LinearLayout ll_content;
    @BindView(R2.id.pbDownload)
    ProgressBar pbDownload;

    /**
     * Result received from the guide screen; its questions are forwarded when the test starts.
     */
    private ResultFMSTestDomain resultFMSTestDomain;
    /**
     * Periods with actions collected by downloadResource; only the first is handed to the test
     * screen.
     */
    private List<TestClassDomain> classList = new ArrayList<>();
    private List<DownloadDomain> downloadList = new ArrayList<>();//待下载的文件集合
    /**
     * Set by a failed download and cleared when downloads restart; it turns the start button into
     * a retry.
     */
    private boolean hasError;
    /**
     * Position in downloadList of the file being fetched, which also equals the number of files
     * finished.
     */
    private int currentDownloadIndex = 0;
    /**
     * Action found under RelComm.FMS_UPDATE and passed to the test screen; without it this screen
     * closes.
     */
    private ActionDomain upLoadAction;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_fms_info;
    }

    @Override
    public void initView() {
        resultFMSTestDomain = (ResultFMSTestDomain) getIntent().getSerializableExtra("EXTRA_OBJECT");
        if (resultFMSTestDomain == null) {
            finish();
            return;
        }
        upLoadAction = RelComm.getLinkDomian(resultFMSTestDomain.actions, RelComm.FMS_UPDATE);
        if (upLoadAction == null) {
            finish();
            return;
        }
        StatusBarUtil.setTranslucent(this);
        setLeftView(ivClose, null);
        setUI(resultFMSTestDomain);
    }

    @Override
    public void initPresenter() {

    }

    private void setUI(final ResultFMSTestDomain domain) {
        if (domain == null) {
            return;
        }
        final TestDomain classDomain = domain.training;
        if (classDomain == null) {
            return;
        }
        // Header texts come from the first period only; the other periods are downloaded but not
        // listed.
        if (classDomain.periods != null && classDomain.periods.size() > 0) {
            tvTitle.setText("即将进入\n" + classDomain.periods.get(0).title);
            int size = 0;
            for (TestActionDomain domain1 : classDomain.periods.get(0).actions) {
                // Rest entries are not counted as test actions: a period whose actions have types
                // A, Rest and B shows 2.
                if (!"Rest".equals(domain1.type)) {
                    size++;
                }
            }
            tvDesc.setText(size + "个测试动作 时长" + TimeUtil.formatTime(classDomain.periods.get(0).totalTime, "mm分ss秒"));
        }

        // Same first-period list as above, or null when there are no periods, in which case no
        // rows are drawn.
        final ArrayList<TestActionDomain> actions = (classDomain.periods != null && classDomain.periods.size() > 0)
                ? classDomain.periods.get(0).actions : null;
        if (actions != null) {
            ll_content.removeAllViews();
            for (TestActionDomain action : actions) {
                if ("Rest".equals(action.type)) {
                    continue;
                }
                View view = LayoutInflater.from(ct).inflate(R.layout.sport_item_fms_info, null);
                TextView tv_name = view.findViewById(R.id.tv_name);
                TextView tv_time = view.findViewById(R.id.tv_time);
                ImageView iv_image = view.findViewById(R.id.iv_image);
                tv_name.setText(action.title);
                // videoTime is divided by 1000 with integer division, so 45800 shows as 45秒.
                tv_time.setText(action.videoTime / 1000 + "秒");
                GlideUtil.loadImageView(ct, action.pictureUrl, iv_image);
                ll_content.addView(view);
            }
            // Empty 150dp spacer after the last row, added only when there is an action list.
            final View view = new View(ct);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px
                    (BaseApplication.getAppContext(), 150.0F)));
            ll_content.addView(view);
        }

        // Downloads start as soon as the screen is built, without waiting for a click.
        downloadResource(classDomain);
        btnStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // After a failed download the button retries by rebuilding the whole queue; files
                // already saved are skipped then.
                if (hasError) {
                    downloadResource(classDomain);
                } else {
                    // With an empty classList the click does nothing.
                    if (classList != null && classList.size() > 0) {
                        ARouter.getInstance().build("/sport/fms").withSerializable("EXTRA_OBJECT", (Serializable) classList.get
                                (0)).withSerializable("questions", (ArrayList) resultFMSTestDomain.getQuestions()).withSerializable("EXTRA_ACTIONDOMAIN", upLoadAction).navigation(ct);
                        // Closes the guide screen, which listens for this event, before this
                        // screen finishes too.
                        mRxManager.post("finish_fms_guide", "");
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Resets all download state, then walks every period, action and audio group. It records a
     * local cache path on each audio and video unit and queues those whose file is not yet on
     * disk, while classList collects the periods that have an action list. When periods is null
     * nothing is queued and no download starts.
     */
    private void downloadResource(TestDomain testDomain) {
        hasError = false;
        classList.clear();
        downloadList.clear();
        currentDownloadIndex = 0;
        // Progress restarts at 0 so a retry does not keep the bar of the failed run.
        setDownloadProgress(0);
        if (testDomain.periods != null) {
            for (TestClassDomain domain : testDomain
                    .periods) {
                if (domain.actions != null) {
                    for (TestActionDomain action :
                            domain.actions) {
                        if (action.audios != null) {
                            for (AudioDomain audio :
                                    action.audios) {
                                if (audio.di != null) {
                                    for (AudioUnitDomain mp3 : audio.di) {
                                        DownloadDomain downloadDomain = new
                                                DownloadDomain(FileComm
                                                .CACHECOURSE +
                                                File
                                                        .separator +
                                                FileUtil
                                                        .getFileNameFromURL(mp3.fileUrl), mp3.fileUrl);
                                        // The cache path is stored on the unit even when the file
                                        // already exists, so the objects passed on to the test
                                        // screen carry local paths for every file.
                                        mp3.fileName = FileComm
                                                .CACHECOURSE +
                                                File
                                                        .separator +
                                                FileUtil
                                                        .getFileNameFromURL(mp3.fileUrl);
                                        // Only missing files are queued; the check runs before any
                                        // download, so a URL that appears twice while missing is
                                        // queued twice.
                                        if (!FileUtil.isExist(downloadDomain.getSavePath())) {
                                            downloadList.add(downloadDomain);
                                        }
                                    }
                                }
                                // go holds lists of units, so it takes one more loop than di and
                                // pre.
                                if (audio.go != null) {
                                    for (AudioListDomain lists : audio.go) {
                                        for (AudioUnitDomain mp3 : lists
                                                .audio) {
                                            DownloadDomain downloadDomain = new
                                                    DownloadDomain
                                                    (FileComm
                                                            .CACHECOURSE +
                                                            File
                                                                    .separator +
                                                            FileUtil
                                                                    .getFileNameFromURL(mp3.fileUrl), mp3.fileUrl);
                                            mp3.fileName = FileComm
                                                    .CACHECOURSE +
                                                    File
                                                            .separator +
                                                    FileUtil
                                                            .getFileNameFromURL(mp3.fileUrl);
                                            if (!FileUtil.isExist
                                                    (downloadDomain.getSavePath())) {
                                                downloadList.add(downloadDomain);
                                            }
                                        }
                                    }
                                }
                                if (audio.pre != null) {
                                    for (AudioUnitDomain mp3 : audio.pre) {
                                        DownloadDomain downloadDomain = new
                                                DownloadDomain(FileComm
                                                .CACHECOURSE +
                                                File
                                                        .separator +
                                                FileUtil
                                                        .getFileNameFromURL(mp3.fileUrl), mp3.fileUrl);
                                        mp3.fileName = FileComm
                                                .CACHECOURSE +
                                                File
                                                        .separator +
                                                FileUtil
                                                        .getFileNameFromURL(mp3.fileUrl);
                                        if (!FileUtil.isExist
                                                (downloadDomain.getSavePath())) {
                                            downloadList.add(downloadDomain);
                                        }
                                    }
                                }
                            }
                        }
                        // Each action may also have one video, cached by the same naming rule as
                        // its audio.
                        AudioUnitDomain video = action.video;
                        DownloadDomain downloadDomain;
                        if (video != null) {
                            downloadDomain = new
                                    DownloadDomain(FileComm
                                    .CACHECOURSE +
                                    File
                                            .separator +
                                    FileUtil
                                            .getFileNameFromURL(video.fileUrl), video.fileUrl);
                            action.video.fileName =  FileComm
                                    .CACHECOURSE +
                                    File
                                            .separator +
                                    FileUtil
                                            .getFileNameFromURL(action.video.fileUrl);
                            if (!FileUtil.isExist(downloadDomain.getSavePath())) {
                                downloadList.add(downloadDomain);
                            }
                        }
                    }
                    // A period is added only when it has an action list, so classList.get(0) can
                    // be a later period if the first lacks one.
                    classList.add(domain);
                }
            }
            // The bar counts files, not bytes: with 4 files queued it fills a quarter per finished
            // file.
            pbDownload.setMax(downloadList.size());
            downloadFile();
        }
    }


    /**
     * Fetches the file at currentDownloadIndex and, on completion, advances the index and calls
     * itself, so files are fetched strictly one at a time. An empty queue or an index past the end
     * enables the start button and hides the bar.
     */
    private void downloadFile() {
        if (downloadList.size() == 0) {
            btnStart.setEnabled(true);
            pbDownload.setVisibility(View.GONE);
            return;
        }
        DownloadDomain domain = null;
        // After the last completion the index equals the list size, leaving domain null and ending
        // the chain below.
        if (downloadList.size() > currentDownloadIndex) {
            domain = downloadList.get(currentDownloadIndex);
        }
        if (domain == null) {
            btnStart.setEnabled(true);
            pbDownload.setVisibility(View.GONE);
            return;
        }
        pbDownload.setVisibility(View.VISIBLE);
        // The button stays disabled while a file is fetched so the test cannot start with files
        // missing.
        btnStart.setEnabled(false);
        domain.setListener(new DownloadListener() {
            @Override
            public void onStart(String url, String savePath) {

            }

            @Override
            public void progress(long readLength, long countLength) {

            }

            // A failure stops the chain here: the remaining files are not tried, and the
            // re-enabled button now retries via hasError.
            @Override
            public void onError(Throwable e, String url, String savePath) {
                super.onError(e, url, savePath);
                hasError = true;
                btnStart.setEnabled(true);
                pbDownload.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                // Advancing before the recursive call is what moves the chain on; the bar shows
                // the count of finished files.
                currentDownloadIndex++;
                setDownloadProgress(currentDownloadIndex);
                downloadFile();
            }

            @Override
            public void onNext(Object o) {

            }
        });
        DownloadManager.getInstance().startDown(domain, false);
    }

    private void setDownloadProgress(int downloadSize) {
        pbDownload.setProgress(downloadSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any download still running once the screen is left.
        DownloadManager.getInstance().stopAllDown();
    }
}
