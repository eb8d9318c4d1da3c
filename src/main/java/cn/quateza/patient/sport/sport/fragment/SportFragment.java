/*
 * Shows today's sport summary and its progress ring. initView applies the numeric font, prepares
 * the ring view and asks the presenter to load data. The presenter hands the result back through
 * responseHttp, which fills the ranking, calorie, time and money texts, builds the ring segments
 * in setStatusBar and only then attaches the click handlers that forward to the presenter's
 * navigation methods. Until a response arrives, the sport button, the rule text and the ranking
 * row have no handlers set here.
 */
package cn.quateza.patient.sport.sport.fragment;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.widget.LoadTipLayout;
import cn.quateza.patient.resource.utils.TextViewUtils;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.common.widget.SportStatus;
import cn.quateza.patient.sport.common.widget.SportStatusCircleView;
import cn.quateza.patient.sport.sport.contract.SportMainContract;
import cn.quateza.patient.sport.sport.domain.SportHomeDomain;
import cn.quateza.patient.sport.sport.domain.SportRingColorsDomain;
import cn.quateza.patient.sport.sport.model.SportMainModel;
import cn.quateza.patient.sport.sport.presenter.SportMainPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;

@Route(path = "/sport/mainfragment")
public class SportFragment extends BaseFragment<SportMainPresenter, SportMainModel> implements SportMainContract.View {
    @BindView(R.id.tv_ranking)
    TextView tvRanking;
    @BindView(R.id.tv_calorie)
    TextView tvCalorie;
    @BindView(R.id.tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.sport_status_circle_view)
    SportStatusCircleView sportStatusCircleView;
    @BindView(R.id.btn_sport)
    Button btnSport;
    @BindView(R.id.tv_rule)
    TextView tvRule;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.rl_total_time)
    RelativeLayout rlTotalTime;
    @BindView(R.id.rl_ranking)
    RelativeLayout rlRanking;
    @BindView(R.id.rl_calorie)
    RelativeLayout rlCalorie;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.rl_money)
    RelativeLayout rlMoney;

    @BindView(R.id.loadTip)
    LoadTipLayout loadTip;

    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    @BindView(R.id.iv_info_header)
    ImageView ivInfoHeader;

    @Override
    protected int getLayoutResource() {
        return R.layout.sport_fragment_main;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {
        // Loaded from the app's assets and used on the four numeric texts below; setStatusBar
        // loads the same font again for the ring.
        Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/impact.ttf");
        setLoadTipView(loadTip);
        // The ring is prepared before any data exists; setStatusBar later feeds it totals and
        // segments.
        sportStatusCircleView.init();
        tvRanking.setTypeface(mTypeface);
        tvCalorie.setTypeface(mTypeface);
        tvTotalTime.setTypeface(mTypeface);
        tvMoney.setTypeface(mTypeface);
        // This starts the request whose result arrives in responseHttp.
        mPresenter.getInitDataFromHttp();
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public void responseHttp(SportHomeDomain resultDomain) {
        ivInfoHeader.setImageResource(R.mipmap.sport_ic_xiaokang_header);
        tvInfo.setText(""+resultDomain.encourageSlogan);
        tvRanking.setText(TextUtils.isEmpty(resultDomain.todayRanking)?"":resultDomain.todayRanking);
        tvCalorie.setText(TextUtils.isEmpty(resultDomain.calorieAmount) ? "0.0" : resultDomain.calorieAmount);
        // An empty value counts as 0 seconds; any text that is not a plain integer, such as
        // "12.5", makes Integer.parseInt throw NumberFormatException.
        int   sportTimeAmountInt = TextUtils.isEmpty(resultDomain.sportTimeAmount) ? 0 : Integer.parseInt(resultDomain.sportTimeAmount);
        // An empty value shows 0'0"; otherwise TimeUtil.secondTransform formats the parsed
        // seconds.
        tvTotalTime.setText(TextUtils.isEmpty(resultDomain.sportTimeAmount) ? "0\'0\"" : TimeUtil.secondTransform(sportTimeAmountInt));
        // The same empty and parse rules apply as for the sport time.
        int   redBagAmountInt = TextUtils.isEmpty(resultDomain.redBagAmount) ? 0 : Integer.parseInt(resultDomain.redBagAmount);

        // The amount is divided by 100 before display, so "250" shows as 2.5 followed by 元, and an
        // empty value shows 0.0.
        TextViewUtils.setText(ct, tvMoney, TextUtils.isEmpty(resultDomain.redBagAmount) ? "0.0" : redBagAmountInt/100f + "", "元", R.color.res_gray_6, R.color.res_gray_6, 20, 12);

        setStatusBar(resultDomain);

        // Handlers are set on every response, so each response replaces the previous ones.
        btnSport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.goSport();
            }
        });
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.navToRule();
            }
        });
        rlRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.navToRank();
            }
        });
    }


    /**
     * Builds one ring segment per colour entry and passes all times to the ring in milliseconds.
     */
    private void setStatusBar(SportHomeDomain resultDomain) {
        ArrayList<SportStatus> statuses = new ArrayList<>();
        if (resultDomain.ringColors != null) {
            // Needs at least four colour entries, because get(3) throws otherwise. The extra
            // 60-minute entry reuses the fourth colour and is appended to the domain's own list,
            // so calling this again on the same object adds another.
            resultDomain.ringColors.add(new SportRingColorsDomain(resultDomain.ringColors.get(3).color, "", 60));
            for (SportRingColorsDomain domain : resultDomain.ringColors) {
                String lable = "请休息";
                // Labels are chosen by position: indexes 0 and 1 get 未达标, 2 gets 很好, 3 gets 非常好,
                // and every later entry, including the appended one, keeps 请休息.
                if (resultDomain.ringColors.indexOf(domain) == 1||resultDomain.ringColors.indexOf(domain) == 0) {
                    lable = "未达标";
                } else if (resultDomain.ringColors.indexOf(domain) == 2) {
                    lable = "很好";
                } else if (resultDomain.ringColors.indexOf(domain) == 3) {
                    lable = "非常好";
                }
                // Minutes become milliseconds; for example, a value of 60 gives 3,600,000.
                statuses.add(new SportStatus(domain.color, domain.value * 60*1000, lable));
            }
        }

        // The total and current progress share one unit, milliseconds. For example, 30 target
        // minutes give 1,800,000 and 600 sport seconds give 600,000, one third of the ring.
        sportStatusCircleView.setTotalProgressNum(resultDomain.todayShouldSportMinutes * 60*1000)
                .setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/impact.ttf"))
                .setDuration(3000)
                .setSportStatuses(statuses, resultDomain.todayShouldSportMinutes * 60000)
                .setCurrentProgress(resultDomain.todaySportSeconds * 1000);
    }
}
