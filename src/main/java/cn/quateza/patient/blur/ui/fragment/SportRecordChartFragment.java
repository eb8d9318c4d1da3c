/*
 * Shows a heart-rate summary and line chart for one sport record, built from a serialized domain
 * object and a shop URL passed in the fragment arguments. Loading is lazy: initView marks the
 * fragment prepared, and lazyLoad does the work at most once, and only when the fragment is
 * prepared and visible. setValue picks one of two panels. With heart-rate data it fills the
 * average, max and min values and feeds the chart; without data it shows an empty panel whose
 * button goes to the shop URL. The isDataEmpty flag set there decides what getView returns.
 */
package cn.quateza.patient.blur.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.widget.FoldLineView;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.TextViewUtils;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.blur.SportRecordChartDomain;

public class SportRecordChartFragment extends BaseFragment {

    @BindView(R2.id.rl_layout)
    RelativeLayout rlLayout;
    @BindView(R2.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R2.id.tv_heart)
    TextView tvHeart;
    @BindView(R2.id.tv_average)
    TextView tvAverage;
    @BindView(R2.id.tv_min)
    TextView tvMin;
    @BindView(R2.id.tv_max)
    TextView tvMax;
    @BindView(R2.id.fold_line_view)
    FoldLineView foldLineView;
    @BindView(R2.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R2.id.tv_go)
    TextView tvGo;

    /**
     * Set only by setValue. It stays false until the first load, so getView returns rlLayout until
     * data has been found to be empty.
     */
    private boolean isDataEmpty;
    /**
     * Makes lazyLoad's body run at most once per fragment instance, however often visibility
     * changes.
     */
    private boolean hasLoadFinish;

    @Override
    public View getView() {
        // Callers get null instead of the layout when the record has no heart-rate points.
        return isDataEmpty ? null : rlLayout;
    }

    /**
     * The keys written here must match the ones lazyLoad reads back.
     */
    public static SportRecordChartFragment newInstance(SportRecordChartDomain domain, String shopUrl) {
        SportRecordChartFragment fragment = new SportRecordChartFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_domain", domain);
        bundle.putString("EXTRA_OBJECT", shopUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.blur_fragment_sport_record_chart;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        // isPrepared comes from BaseFragment. If the fragment is not yet visible, this call
        // returns early and the load waits for a later lazyLoad call.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || hasLoadFinish) {
            return;
        }
        // The flag is set before any work, so a failure further down is not retried by a later
        // call.
        hasLoadFinish = true;
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        tvAverage.setTypeface(typeface);
        tvMax.setTypeface(typeface);
        tvMin.setTypeface(typeface);
        Bundle bundle = getArguments();
        SportRecordChartDomain domain = (SportRecordChartDomain) bundle.getSerializable("extra_domain");
        // Defaults to an empty string, so goMall falls through to the toast when no URL was
        // supplied.
        String shopUrl = bundle.getString("EXTRA_OBJECT", "");
        setValue(domain, shopUrl);

    }

    private void setValue(final SportRecordChartDomain domain, final String shopUrl) {
        // domain must be non-null. A null heartRates list and an empty one both count as no data.
        if (domain.heartRates == null || domain.heartRates.isEmpty()) {
            isDataEmpty = true;
            llEmpty.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.GONE);
            // The listener captures the shopUrl passed in, not a field, so it uses the URL that
            // came in the arguments.
            tvGo.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    goMall(shopUrl);
                }
            });
        } else {
            rlContent.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            isDataEmpty = false;
            // All three stat views get the same colours and the same 24/10 size pair; only the
            // value and the label differ.
            TextViewUtils.setTBText(ct, tvAverage, domain.averageHeartRate, "平均", R.color.res_gray_3, R.color.res_gray_6, 24, 10);
            TextViewUtils.setTBText(ct, tvMax, domain.maxHeartRate, "最大", R.color.res_gray_3, R.color.res_gray_6, 24, 10);
            TextViewUtils.setTBText(ct, tvMin, domain.minHeartRate, "最小", R.color.res_gray_3, R.color.res_gray_6, 24, 10);
            tvHeart.setText(domain.unit);
            // sportTime is multiplied by 1000 before it goes to the chart, so a sportTime of 90
            // becomes 90000.
            foldLineView.init(domain.heartRates, domain.sportTime * 1000);
        }


    }


    private void goMall(String shopUrl) {
        // A null or empty URL shows a toast instead of opening a page.
        if (null != shopUrl && !shopUrl.equals("")) {
            ActionDomain actionDomain = new ActionDomain();
            actionDomain.href = shopUrl;
            // The router opens the shared web activity and passes the URL wrapped in an
            // ActionDomain as its href.
            ARouter.getInstance().build("/common/webactivity")
                    .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                    .navigation(ct);
        } else {
            ToastUtil.showTost(ct, "暂无此服务");
        }

    }
}
