package cn.quateza.patient.sport.sport.activity;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.widget.FoldLineView;
import cn.quateza.patient.commonlib.widget.LoadTipLayout;
import cn.quateza.patient.resource.domain.ResultShareDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;
import cn.quateza.patient.sport.common.dialog.BrogDialog;
import cn.quateza.patient.sport.sport.contract.SportingFinishContract;
import cn.quateza.patient.sport.sport.model.SportingFinishModel;
import cn.quateza.patient.sport.sport.presenter.SportingFinishPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quateza.patient.domainlib.app.CommHomeDomain;
import com.quateza.patient.domainlib.sport.SportResultDomain;

/**
 * Result of one sport: heart-rate report and chart, then the red packet to open (or the amount
 * already taken) and the Borg rating. EXTRA_FLAG says where the result comes from (see
 * SportingFinishPresenter); opening the packet goes on to /sport/redpackegeresult.
 */
@Route(path = "/sport/redpackege")
public class RedPacketActivity extends BaseActivity<SportingFinishPresenter, SportingFinishModel> implements SportingFinishContract.View {
    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R2.id.iv_round_head)
    ImageView ivRoundHead;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.tv_time)
    TextView tvTime;
    @BindView(R2.id.tv_dest_bpm)
    TextView tvDestBpm;
    @BindView(R2.id.rl_main_left)
    RelativeLayout rlMainLeft;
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
    @BindView(R2.id.tv_average_bpm)
    TextView tvAverageBpm;
    @BindView(R2.id.tv_min_bpm)
    TextView tvMinBpm;
    @BindView(R2.id.tv_max_bpm)
    TextView tvMaxBpm;
    @BindView(R2.id.foldLineVeiw)
    FoldLineView foldLineVeiw;
    @BindView(R2.id.tv_money)
    TextView tvMoney;
    @BindView(R2.id.rl_getmoney)
    RelativeLayout rlGetmoney;
    @BindView(R2.id.scrollView)
    ScrollView scrollView;
    @BindView(R2.id.btn_red_packet)
    Button btnRedPacket;
    @BindView(R2.id.rl_button)
    RelativeLayout rlButton;
    @BindView(R2.id.iv_close)
    ImageView ivClose;
    @BindView(R2.id.tv_redp_title)
    TextView tvRedpTitle;
    @BindView(R2.id.tv_effectime_redpacket)
    TextView tvEffectimeRedpacket;
    @BindView(R2.id.tv_min_money)
    TextView tvMinMoney;
    @BindView(R2.id.tv_sign)
    TextView tvSign;
    @BindView(R2.id.tv_max_money)
    TextView tvMaxMoney;
    @BindView(R2.id.iv_open)
    ImageView ivOpen;
    @BindView(R2.id.rl_red_packet)
    RelativeLayout rlRedPacket;
    @BindView(R2.id.iv_qr)
    ImageView ivQr;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.tv_content)
    TextView tvContent;
    @BindView(R2.id.rl_qr)
    RelativeLayout rlQr;
    @BindView(R2.id.ll_red_packet_content)
    LinearLayout llRedPacketContent;
    @BindView(R2.id.loadTip)
    LoadTipLayout loadTip;

    private BrogDialog brogDialog;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_red_packet;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setStatusBarColor(R.color.sport_red_D84E43, 0);
        setLeftView(ivLeft, null);
        setLoadTipView(loadTip);
        setUserInfo();
        setShareQRInfo();
        rlGetmoney.setVisibility(View.GONE);
        rlButton.setVisibility(View.GONE);
        rlRedPacket.setVisibility(View.GONE);
        btnRedPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hotPacketVisibleAnimation();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hotPacketGoneAnimation();
            }
        });
        ivOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivOpen.startAnimation(AnimationUtils.loadAnimation(ct, R.anim.sport_rotate_anim));
                mPresenter.getRedPackage();
            }
        });
        // The chart's point count, sent with the request, is known once the chart is laid out.
        foldLineVeiw.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.getInitDataFromHttp();
            }
        });
    }

    private void setUserInfo() {
        UserDomain userDomain = DataComm.getUserDomain(this);
        if (userDomain != null) {
            tvName.setText(userDomain.name);
            GlideUtil.loadCircleImageView(ct, AppConfig.getImageUrlThumb(userDomain.photo), ivRoundHead);
        }
    }

    private void setShareQRInfo() {
        ResultShareDomain info = DataComm.getShareInfoDomain();
        if (info == null || info.descriptions == null || info.descriptions.isEmpty()) {
            return;
        }
        tvTitle.setText(info.title);
        tvContent.setText(info.descriptions.get((int) (Math.random() * info.descriptions.size())));
        GlideUtil.loadImageView(ct, info.qrCodeUrl, ivQr);
    }

    @Override
    public void responseData(SportResultDomain domain) {
        tvTime.setText(domain.time);
        setReportInfo(domain);
        foldLineVeiw.init(domain.heartRates, domain.totalDuration);
        if (domain.redPacketValueDisplay != null) {
            // Taken before: the amount shows instead of the packet.
            rlGetmoney.setVisibility(View.VISIBLE);
            tvMoney.setText(domain.redPacketValueDisplay);
            mPresenter.showBrogPopup();
        } else if (domain.canOpenRedBag && domain.redBagAction != null) {
            tvEffectimeRedpacket.setText("有效运动" + domain.effectiveDuration / 1000 / 60 + "分钟");
            if (domain.redPacketAmountRange != null) {
                tvMinMoney.setText(domain.redPacketAmountRange.min / 100f + "");
                tvMaxMoney.setText(domain.redPacketAmountRange.max / 100f + "");
            } else {
                tvMinMoney.setText(domain.redPacketAmountRangeDisplay);
                tvSign.setVisibility(View.GONE);
                tvMaxMoney.setVisibility(View.GONE);
            }
            // The button is usable once its entrance animation has run; the Borg rating follows.
            rlButton.setVisibility(View.VISIBLE);
            setBtnRedBagEnable(false);
            mPresenter.animator(300, btnRedPacket);
        } else {
            mPresenter.showBrogPopup();
        }
    }

    @Override
    public void setReportInfo(SportResultDomain domain) {
        tvDefeat.setText(domain.defeatPercent == null ? "" : domain.defeatPercent.replace("%", ""));
        tvPersent.setText("%");
        tvDestBpm.setText(domain.targetHeartRateLower + "-" + domain.targetHeartRateUpper);
        // effectiveDuration is in milliseconds: 754000 shows 12' 34".
        tvDestDurationMins.setText(domain.effectiveDuration / 60000 + "'");
        tvDestDurationSecond.setText(domain.effectiveDuration / 1000 % 60 + "\"");
        tvAverageBpm.setText("平均 " + domain.averageHeartRate);
        tvMinBpm.setText("最小 " + domain.minHeartRate);
        tvMaxBpm.setText("最大 " + domain.maxHeartRate);
    }

    @Override
    public void showPopup() {
        CommHomeDomain homeDomain = DataComm.getHomeDomain();
        if (homeDomain == null || homeDomain.brogDegreeDto == null) {
            return;
        }
        brogDialog = new BrogDialog();
        brogDialog.setBrogDegree(homeDomain.brogDegreeDto);
        brogDialog.setOnOkListener(new BrogDialog.OnOkListener() {
            @Override
            public void onOk(int progress) {
                mPresenter.uploadBrog(progress);
            }
        });
        brogDialog.show(getSupportFragmentManager(), "brog");
    }

    @Override
    public void dismissPopup() {
        if (brogDialog != null) {
            brogDialog.dismiss();
            brogDialog = null;
        }
    }

    @Override
    public void setPageTitle(String str) {
        setTitle(tvTitleInfo, str);
    }

    @Override
    public void setShareSuccess(boolean isSuccess) {
        ToastUtil.showTost(ct, isSuccess ? "分享成功" : "分享失败");
    }

    @Override
    public void setOpenEnable(boolean isOpenable) {
        ivOpen.setEnabled(isOpenable);
    }

    @Override
    public void hotPacketVisibleAnimation() {
        rlRedPacket.setVisibility(View.VISIBLE);
        llRedPacketContent.startAnimation(AnimationUtils.loadAnimation(ct, R.anim.sport_alpha_scale_in_anim));
    }

    @Override
    public void hotPacketGoneAnimation() {
        cancelOpenAnim();
        rlRedPacket.setVisibility(View.GONE);
    }

    @Override
    public void setBtnRedBagEnable(boolean isOpenable) {
        btnRedPacket.setEnabled(isOpenable);
    }

    @Override
    public void cancelOpenAnim() {
        ivOpen.clearAnimation();
    }

    @Override
    public int getPointNumber() {
        return foldLineVeiw.getPointNumber();
    }

    @Override
    public void responsePermission(boolean isAgree) {

    }
}
