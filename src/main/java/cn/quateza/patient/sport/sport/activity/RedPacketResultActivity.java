/*
 * Shows the summary of a finished workout with a red packet amount, and lets the user share a
 * screenshot of it. initView takes the SportResultDomain stored in DataHolder under
 * SportingFinishPresenter's key and finishes at once if none is there. Otherwise it fills the
 * header, user info, heart-rate chart, share QR block and report numbers, then posts the packet
 * value on mRxManager. The share button runs shotScreen, which captures and saves the image on
 * first use and reuses it later. Leaving through the left button or the back key first opens
 * /app/manager when an ActionDomain was passed, then finishes.
 */
package cn.quateza.patient.sport.sport.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.FileComm;
import cn.quateza.patient.commonlib.common.ViewShotUtil;
import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.service.ShareServiceImpl;
import cn.quateza.patient.commonlib.widget.FoldLineView;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ResultShareDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.share.OnShareResultListener;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;
import cn.quateza.patient.sport.common.DataHolder;
import cn.quateza.patient.sport.sport.presenter.SportingFinishPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.sport.HeartRatePointDomain;
import com.quateza.patient.domainlib.sport.SportResultDomain;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.UUID;

/**
 * Opened through ARouter at this path. Callers may add an ActionDomain under EXTRA_ACTIONDOMAIN.
 */
@Route(path = "/sport/redpackegeresult")
public class RedPacketResultActivity extends BaseActivity{
    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R2.id.iv_right)
    ImageView ivRight;
    @BindView(R2.id.iv_round_head)
    ImageView ivRoundHead;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.tv_money_info)
    TextView tvMoneyInfo;
    @BindView(R2.id.rl_main_left)
    RelativeLayout rlMainLeft;
    @BindView(R2.id.tv_dest_bpm)
    TextView tvDestBpm;
    @BindView(R2.id.tv_defeat)
    TextView tvDefeat;
    @BindView(R2.id.tv_persent)
    TextView tvPersent;
    @BindView(R2.id.rl_main_right)
    RelativeLayout rlMainRight;
    @BindView(R2.id.tv_dest_duration_mins)
    TextView tvDestDurationMins;
    @BindView(R2.id.tv_dest_duration_second)
    TextView tvDestDurationSecond;
    @BindView(R2.id.rl_main_center)
    RelativeLayout rlMainCenter;
    @BindView(R2.id.rl_centercontent)
    RelativeLayout rlCentercontent;
    @BindView(R2.id.rl_rightcontent)
    RelativeLayout rlRightcontent;
    @BindView(R2.id.tv_bpm_title)
    TextView tvBpmTitle;
    @BindView(R2.id.ll_bpm_title)
    LinearLayout llBpmTitle;
    @BindView(R2.id.tv_average_bpm)
    TextView tvAverageBpm;
    @BindView(R2.id.tv_min_bpm)
    TextView tvMinBpm;
    @BindView(R2.id.tv_max_bpm)
    TextView tvMaxBpm;
    @BindView(R2.id.foldLineVeiw)
    FoldLineView foldLineVeiw;
    @BindView(R2.id.ll_main_title)
    LinearLayout llMainTitle;
    @BindView(R2.id.iv_qr)
    ImageView ivQr;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.tv_content)
    TextView tvContent;
    @BindView(R2.id.rl_qr)
    RelativeLayout rlQr;
    @BindView(R2.id.ll_report)
    LinearLayout llReport;
    @BindView(R2.id.view_line)
    View viewLine;
    @BindView(R2.id.scrollView)
    ScrollView scrollView;
    @BindView(R2.id.title)
    RelativeLayout title;
    @BindView(R2.id.tv_sum)
    TextView tvSum;
    /**
     * Every setter below assumes this is non-null. That holds because a null result finishes the
     * activity before any of them run.
     */
    private SportResultDomain resultDomain;
    /**
     * Optional; when it is null, leaving the screen just finishes without routing.
     */
    private ActionDomain healthAction;

    /**
     * Cache of the captured share image. The SoftReference lets the bitmap be reclaimed under
     * memory pressure, in which case shotScreen reloads it from resultPath.
     */
    private SoftReference<Bitmap> softReferenceResultBit;

    /**
     * imageUUID is chosen once per instance, so it names this screen's screenshot file. resultPath
     * holds the path returned by the save and is set only after the first successful capture.
     */
    private String imageUUID, resultPath;
    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_finish_result;
    }

    @Override
    public void initView() {
        setStatusBarColor(R.color.sport_red_D84E43, 0);
        resultDomain = (SportResultDomain) DataHolder.getInstance().getData(SportingFinishPresenter.DATAHOLDER_ID);
        healthAction = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        // There is nothing to show without a result, so the rest of initView is skipped and no
        // listeners are set.
        if (resultDomain == null) {
            finish();
        } else {
            LogUtils.d("SportResultDomain", resultDomain.toString());
            changeFont(tvDefeat, tvPersent, tvDestBpm, tvDestDurationMins, tvDestDurationSecond);
            imageUUID = UUID.randomUUID().toString();
            // Concatenating with an empty string hands setText a String. A numeric value is
            // therefore shown as text, not passed to the setText(int) resource overload.
            tvSum.setText(""+resultDomain.redPacketValueDisplay);
            setLeftView(ivLeft, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (healthAction != null) {
                        // This route is opened only when an ActionDomain came with the intent.
                        ARouter.getInstance().build("/app/manager").withSerializable("EXTRA_ACTIONDOMAIN", healthAction).navigation(ct);
                    }
                    finish();
                }
            });
            setTitle(tvTitleInfo, "微信现金红包");
            setUserInfo();
            setRightView(ivRight, R.drawable.sport_selector_iv_share_white, new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    shotScreen();
                }
            });
            setChartInfo(resultDomain);
            setShareQRInfo();
            setReportInfo(resultDomain);
            // Posted only after every view is filled, and it carries just the displayed packet
            // value.
            mRxManager.post("refresh_training_record",resultDomain.redPacketValueDisplay);
        }
    }

    private void setChartInfo(SportResultDomain resultDomain) {
        List<HeartRatePointDomain> list = resultDomain.heartRates;

        foldLineVeiw.init(list,resultDomain.totalDuration);

    }

    private void setShareQRInfo() {
        ResultShareDomain info = DataComm.getShareInfoDomain();
        // Skips the whole QR block when there is no share info or no description. This also keeps
        // the random index below from running against an empty list.
        if (info == null || info.descriptions == null || info.descriptions.isEmpty()){
            return;
        }
        // Math.random() lies in [0,1). With 3 descriptions the product lies in [0,3), and the cast
        // truncates it to 0, 1 or 2, never to the size itself.
        int x = (int) (Math.random() * info.descriptions.size());
        tvTitle.setText(info.title);
        tvContent.setText(info.descriptions.get(x));
        GlideUtil.loadImageView(ct, info.qrCodeUrl, ivQr);
    }

    private void changeFont(TextView... tvs) {
        // The typeface is loaded from assets on each call and shared by all the passed views.
        // createFromAsset throws if the asset cannot be made into a typeface.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        for (TextView tv : tvs) {
            tv.setTypeface(typeface);
        }
    }

    private void setUserInfo(){
        UserDomain userDomain = DataComm.getUserDomain(this);
        if (userDomain != null) {
            // Name and avatar are filled only when a user is stored; otherwise the layout's
            // defaults remain.
            tvName.setText(userDomain.name + "的红包奖励");
            GlideUtil.loadCircleImageView(ct, AppConfig.getImageUrlThumb(userDomain.photo), ivRoundHead);
        }
    }
    private void setReportInfo(SportResultDomain resultDomain) {
        // The percent sign has its own view, tvPersent, so it is stripped here: "85%" shows as
        // "85" in tvDefeat. A value without a sign is shown as it is.
        if (resultDomain.defeatPercent.contains("%")){
            String str = resultDomain.defeatPercent.replace("%", "");
            tvDefeat.setText(str);
        }else {
            tvDefeat.setText(resultDomain.defeatPercent);
        }
        tvPersent.setText("%");
        tvDestBpm.setText(resultDomain.targetHeartRateLower + "-" + resultDomain.targetHeartRateUpper);
        // effectiveDuration is read as milliseconds. For 125000 ms that gives 125 s, so duration
        // is 2 whole minutes and minute holds the leftover 5 seconds, shown as 2' and 5".
        int duration = resultDomain.effectiveDuration / 1000 / 60;
        int minute = resultDomain.effectiveDuration / 1000 % 60;
        tvDestDurationMins.setText(duration + "'");
        tvDestDurationSecond.setText(minute + "\"");

        setSpannableText("平均 ", "" + resultDomain.averageHeartRate, tvAverageBpm);
        setSpannableText("最大 ", "" + resultDomain.maxHeartRate, tvMaxBpm);
        setSpannableText("最小 ", "" + resultDomain.minHeartRate, tvMinBpm);
    }

    private void setSpannableText(String one, String two, TextView tv) {
        // The span runs from the end of the label to the end of the text. For the 3-character
        // label and "120", indices 3 to 6 become 14 dip; the true flag means dip rather than
        // pixels. The label keeps the view's own size.
        SpannableString spannableString = new SpannableString(one + two);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(absoluteSizeSpan, one.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    private void shotScreen() {
        // A non-null reference means an image was already captured and saved, so the screen is not
        // shot again.
        if (softReferenceResultBit != null) {
            Bitmap image;
            if (softReferenceResultBit.get() != null) {
                image = softReferenceResultBit.get();
            } else {
                // The soft reference was cleared, so the bitmap is decoded again from the file
                // saved on the first capture.
                image = BitmapFactory.decodeFile(resultPath);
            }

            ShareDomain shareDomain = new ShareDomain();
            shareDomain.image = image;
            shareDomain.imagePath = resultPath;
            // Both paths send the same business type and share mode. Every finished share is
            // recorded through ShareServiceImpl, whatever its result.
            shareDomain.businessType = "2";
            ShareHelper.showShareDialogFragment(this, shareDomain, 1, new OnShareResultListener() {
                @Override
                public void onStart(int shareType) {

                }

                @Override
                public void onResult(ShareDomain shareDomain, boolean result) {
                    ShareServiceImpl.shareRecord(shareDomain);
                }
            }, true);
        } else {
            // First capture: a progress dialog stays up until the shot succeeds or fails.
            showDialog("生成图片中...");
            ViewShotUtil.getShotOutputBitmap(this, new ViewShotUtil.OnViewShotCallback<Bitmap>() {
                @Override
                public void onSeccess(final Bitmap result) {
                    dismissDialog();
                    // The returned path replaces the requested one, so later shares use wherever
                    // saveBitmap actually wrote the file.
                    resultPath = FileComm.PHOTOCACHEPIC + File.separator + imageUUID;
                    resultPath = ViewShotUtil.saveBitmap(result, resultPath);
                    // UI work is posted with runOnUiThread so that it runs on the main thread,
                    // whichever thread delivers this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            // Caching the bitmap here sends the next share tap into the first
                            // branch above.
                            softReferenceResultBit = new SoftReference<>(result);
                            ShareDomain shareDomain = new ShareDomain();
                            shareDomain.image = softReferenceResultBit.get();
                            shareDomain.imagePath = resultPath;
                            shareDomain.businessType = "2";
                            ShareHelper.showShareDialog(RedPacketResultActivity.this, shareDomain, 1, new OnShareResultListener() {
                                @Override
                                public void onStart(int shareType) {

                                }

                                @Override
                                public void onResult(ShareDomain shareDomain, boolean result) {
                                    ShareServiceImpl.shareRecord(shareDomain);
                                }
                            }, true);

                        }
                    });
                }

                @Override
                public void onFail(String error) {
                    // On failure only the dialog is closed. softReferenceResultBit stays null, so
                    // the next tap tries the capture again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    });
                }
            }, R.mipmap.sport_bg_white, rlQr, title, scrollView);
        }
    }
    @Override
    public void initPresenter() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Only the first back event of a press is handled, in the same way as the left button: it
        // routes when an ActionDomain exists, then finishes and consumes the key. Repeats from a
        // held key and all other keys go to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (healthAction != null) {
                ARouter.getInstance().build("/app/manager").withSerializable("EXTRA_ACTIONDOMAIN", healthAction).navigation(ct);
            }
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
