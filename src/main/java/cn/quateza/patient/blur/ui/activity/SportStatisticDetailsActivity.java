/*
 * Shows a detail page of exercise statistics and lets the user share a screenshot of it. initView
 * reads an ActionDomain from the intent and asks the presenter for data, and the result arrives
 * through the contract's onSuccess. onSuccess fills the header text, a list of exercise sessions
 * with heart-rate lines, and at most three medals. The share button captures rlCode and rlLayout
 * into a bitmap, saves it to the photo cache, opens the share dialog and records the outcome
 * through ShareServiceImpl. The shareDomain field is filled once from DataComm share info and is
 * reused and updated by every share.
 */
package cn.quateza.patient.blur.ui.activity;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.blur.contract.SportStatisticDetailsContract;
import cn.quateza.patient.blur.model.SportStatisticDetailsModel;
import cn.quateza.patient.blur.presenter.SportStatisticDetailsPresenter;
import cn.quateza.patient.blur.widget.SupernatantLeftDecoration;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.FileComm;
import cn.quateza.patient.commonlib.common.ViewShotUtil;
import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.service.ShareServiceImpl;
import cn.quateza.patient.commonlib.widget.FoldLineView;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ResultShareDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.share.OnShareResultListener;
import cn.quateza.patient.resource.utils.MainHandler;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.TimeUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.blur.SportStatisticDetailsDomain;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class SportStatisticDetailsActivity extends BaseActivity<SportStatisticDetailsPresenter, SportStatisticDetailsModel> implements SportStatisticDetailsContract.View {


    @BindView(R2.id.iv_back)
    ImageView ivBack;
    @BindView(R2.id.iv_share)
    ImageView ivShare;
    @BindView(R2.id.rl_code)
    RelativeLayout rlCode;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.tv_content)
    TextView tvContent;
    @BindView(R2.id.iv_code)
    ImageView ivCode;
    /**
     * Action read from the intent extra "EXTRA_ACTIONDOMAIN"; it stays null if the extra is
     * absent, and getActionDomain hands it to the contract.
     */
    private ActionDomain domain;
    /**
     * Built only when DataComm has share info; while it is null, share() creates a fresh
     * ShareDomain each time.
     */
    private ShareDomain shareDomain;
    @BindView(R2.id.multiLayout)
    MultiStatusLayout multiLayout;
    @BindView(R2.id.recycler_View)
    RecyclerView recyclerView;


    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.iv_head)
    ImageView ivHead;
    @BindView(R2.id.tv_minute)
    TextView tvMinute;
    @BindView(R2.id.tv_times)
    TextView tvTimes;
    @BindView(R2.id.tv_month)
    TextView tvMonth;
    @BindView(R2.id.rl_layout)
    RelativeLayout rlLayout;
    @BindView(R2.id.recycler_View_medal)
    RecyclerView recyclerViewMedal;
    @BindView(R2.id.rl_more)
    RelativeLayout rlMore;
    @BindView(R2.id.ll_statistic)
    LinearLayout llStatistic;
    @BindView(R2.id.ll)
    LinearLayout ll;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.blur_activity_sport_statistic_details;
    }

    @Override
    public void initView() {
        setMultiStatusView(multiLayout);
        setLeftView(ivBack, null);
        // The QR code, title and description inside rlCode are set here, before any screenshot can
        // include them.
        setShareLayoutData();
        initListener();
        // domain is assigned before the request starts, so getActionDomain already returns the
        // intent value while the request runs.
        domain = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        mPresenter.getInitDataFromHttp();
    }

    private void initListener() {
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void share() {
        showDialog("生成图片中...");
        // Captures rlCode and rlLayout on a white background; the progress dialog opened just
        // above is dismissed on both success and failure.
        ViewShotUtil.getShotOutputBitmap(ct, new ViewShotUtil.OnViewShotCallback<Bitmap>() {
            @Override
            public void onSeccess(final Bitmap result) {
                dismissDialog();
                // The file save and the share dialog run in a Runnable posted to MainHandler, not
                // inside the capture callback itself.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // When the field is set, this is the same object, so image and imagePath
                        // from an earlier share are overwritten.
                        ShareDomain shareDomain = SportStatisticDetailsActivity.this.shareDomain != null
                                ? SportStatisticDetailsActivity.this.shareDomain : new ShareDomain();
                        shareDomain.image = result;
                        // A random UUID file name under the photo cache gives each share its own
                        // file; the path returned by saveBitmap is the one stored.
                        String resultPath = FileComm.PHOTOCACHEPIC + File.separator + UUID.randomUUID().toString();
                        resultPath = ViewShotUtil.saveBitmap(result, resultPath);
                        shareDomain.imagePath = resultPath;
                        ShareHelper.showShareDialog(SportStatisticDetailsActivity.this, shareDomain, 1, new OnShareResultListener() {
                            @Override
                            public void onStart(int position) {

                            }

                            @Override
                            public void onResult(ShareDomain domain, boolean isSuccess) {
                                // The domain passed back by the dialog is tagged with fixed
                                // business type "2" and content type "1" before it is recorded.
                                domain.isSuccess = isSuccess;
                                domain.businessType = "2";
                                domain.contentType = "1";
                                ShareServiceImpl.shareRecord(domain);
                            }
                        }, true);

                    }
                });

            }

            @Override
            public void onFail(String msg) {
                dismissDialog();
            }
        }, R.drawable.common_bg_white, rlCode, rlLayout);
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }


    private void setShareLayoutData() {
        ResultShareDomain shareInfoDomain = DataComm.getShareInfoDomain();
        if (shareInfoDomain != null) {
            GlideUtil.loadImageView(ct, shareInfoDomain.qrCodeUrl, ivCode);
            tvTitle.setText(shareInfoDomain.title);
            // The index lies in [0, size): with 4 descriptions, a random value of 0.8 gives (int)
            // 3.2 = 3.
            tvContent.setText(shareInfoDomain.descriptions.get((int) (Math.random() * shareInfoDomain.descriptions.size())));
            shareDomain = new ShareDomain();
            // desc is copied from the TextView so the shared text matches what is shown.
            shareDomain.desc = tvContent.getText().toString();
            shareDomain.title = shareInfoDomain.title;
        }
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public void onSuccess(final SportStatisticDetailsDomain detailsDomain) {
        showContentLayout();
        tvName.setText(detailsDomain.userName);
        tvTimes.setText(detailsDomain.exerciseCount);
        // Prefixing "" makes a String, so setText(CharSequence) is used rather than setText(int),
        // which would read the number as a resource id; integer division truncates, so 150 shows
        // as "2".
        tvMinute.setText("" + detailsDomain.exerciseTime / 60L);
        tvMonth.setText(detailsDomain.exerciseDate);
        GlideUtil.loadCircleImageView(ct, detailsDomain.userImage, ivHead);

        setAdapter(detailsDomain.items);

        setMedalAdapter(detailsDomain.medalListDto);
        // The listener holds the detailsDomain from this call, so a later onSuccess replaces it
        // with the newer data.
        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without medalListAction the click does nothing; otherwise the action goes to the
                // common web activity under the same extra key this activity reads.
                if (detailsDomain.medalListAction != null)
                    ARouter.getInstance().build(
                            "/common/webactivity")
                            .withSerializable("EXTRA_ACTIONDOMAIN", detailsDomain.medalListAction)
                            .navigation(ct);
            }
        });
    }

    private void setMedalAdapter(SportStatisticDetailsDomain.MedalList medalListDto) {
        // The grid layout manager is set before the empty check, so it exists in both branches.
        RecyclerViewUtils.setGridLayout(ct, recyclerViewMedal, 3);
        // A null domain, a null list and an empty list all hide the more link and both medal
        // containers.
        if (medalListDto == null || medalListDto.medals == null || medalListDto.medals.isEmpty()) {
            rlMore.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);
            llStatistic.setVisibility(View.GONE);

        } else {
            rlMore.setVisibility(View.VISIBLE);
            // Keep only the first three medals
            if (medalListDto.medals.size() > 3) {
                // Trims the domain's own list from the end: with 5 medals, i=5 removes index 4,
                // i=4 removes index 3, and i=3 breaks, leaving indices 0 to 2.
                for (int i = medalListDto.medals.size(); i >= 0; i--) {
                    if (i == 3) {
                        break;
                    }
                    medalListDto.medals.remove(i - 1);
                }
            }
            recyclerViewMedal.setAdapter(new BaseQuickAdapter<SportStatisticDetailsDomain.MedalList.Medal, BaseViewHolder>(R.layout.blur_sport_statistic_medal_item, medalListDto.medals) {

                @Override
                protected void convert(BaseViewHolder helper, SportStatisticDetailsDomain.MedalList.Medal item) {
                    helper.setText(R.id.tv_hint, item.title);
                    ImageView imageView = helper.getView(R.id.image);
                    // Lit medals load lightedIcon; the rest load icon, with
                    // blur_icon_sport_medal_default passed as an extra drawable.
                    if (item.lighted) {
                        GlideUtil.loadImageView(ct, item.lightedIcon, imageView);
                    } else {
                        GlideUtil.loadImageView(ct, item.icon, imageView, R.drawable.blur_icon_sport_medal_default);
                    }
                }

            });
        }
    }

    private void setAdapter(List<SportStatisticDetailsDomain.Content> content) {
        // A null list leaves this RecyclerView without a layout manager or adapter; an empty list
        // still gets both.
        if (content != null) {
            RecyclerViewUtils.setNoScrollLinearLayout(ct, recyclerView);
            recyclerView.addItemDecoration(new SupernatantLeftDecoration(ct, 5, 9));
            recyclerView.setAdapter(new BaseQuickAdapter<SportStatisticDetailsDomain.Content, BaseViewHolder>(R.layout.blur_sport_statistic_details_item, content) {
                @Override
                protected void convert(BaseViewHolder helper, SportStatisticDetailsDomain.Content item) {
                    helper.setText(R.id.tv_time, TimeUtil.formatTime(item.time, "HH:mm"));
                    // effectiveDuration is divided by 1000 before secondTransform; integer
                    // division turns 90500 into 90.
                    helper.setText(R.id.tv_minute, TimeUtil.secondTransform(item.effectiveDuration / 1000));
                    helper.setText(R.id.tv_min, "最小" + item.minHeartRate);
                    helper.setText(R.id.tv_max, "最大" + item.maxHeartRate);
                    helper.setText(R.id.tv_average, "平均" + item.averageHeartRate);
                    FoldLineView foldLineView = helper.getView(R.id.foldLineView);
                    // The chart receives the raw heart-rate series together with totalDuration.
                    foldLineView.init(item.heartRates, item.totalDuration);
                }
            });
        }
    }

    @Override
    public int getPointNum() {
        return 200;
    }

    @Override
    public ActionDomain getActionDomain() {
        return domain;
    }
}
