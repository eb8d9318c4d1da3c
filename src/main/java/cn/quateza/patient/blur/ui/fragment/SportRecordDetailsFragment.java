/*
 * Renders the detail view of a sport record as a two-column grid of completed items. A header
 * above the grid shows the overall completion rate, the time and the goal. An optional footer link
 * opens the shop URL. initView reads the domain, the URL and the footer flag from the arguments,
 * then builds the adapter, attaches it, and adds the header and, if the flag is set, the footer.
 * Each bound row also gets a background colour computed from its adapter position. Unlike the
 * sibling fragments, everything happens in initView and lazyLoad does nothing.
 */
package cn.quateza.patient.blur.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.widget.SportProgressBar;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.blur.SportRecordDetailsDomain;

public class SportRecordDetailsFragment extends BaseFragment {

    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Created in initView before setAdapter. Both the item binding and the header read it, so it
     * must be set before either runs.
     */
    private Typeface typeface;

    public View getRecyclerView() {
        return recyclerView;
    }

    /**
     * The keys written here must match the reads in initView. The boolean decides whether the
     * footer link is added.
     */
    public static SportRecordDetailsFragment newInstance(SportRecordDetailsDomain detailsDomain, String shopUrl, boolean isShowBottomText) {
        SportRecordDetailsFragment fragment = new SportRecordDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_domain", detailsDomain);
        bundle.putString("EXTRA_OBJECT", shopUrl);
        bundle.putBoolean("EXTRA_FLAG", isShowBottomText);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.blur_fragment_sport_record_details;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        Bundle bundle = getArguments();
        SportRecordDetailsDomain domain = (SportRecordDetailsDomain) bundle.getSerializable("extra_domain");
        String shopUrl = bundle.getString("EXTRA_OBJECT", "");
        // Defaults to false, so when the flag is missing no footer is added.
        boolean isShowBottomText = bundle.getBoolean("EXTRA_FLAG", false);
        setAdapter(domain, isShowBottomText, shopUrl);
    }

    private void setAdapter(SportRecordDetailsDomain domain, boolean isShowBottomText, final String shopUrl) {
        // Lays the grid out in two columns.
        RecyclerViewUtils.setGridLayout(ct, recyclerView, 2);
        // The adapter is backed directly by domain.items, and every item is bound through convert
        // below.
        BaseQuickAdapter<SportRecordDetailsDomain.Item, BaseViewHolder> adapter = new BaseQuickAdapter<SportRecordDetailsDomain.Item, BaseViewHolder>(R.layout.blur_sport_record_details_item, domain.items) {
            @Override
            protected void convert(BaseViewHolder helper, SportRecordDetailsDomain.Item item) {
                TextView tvValue = helper.getView(R.id.tv_value);
                tvValue.setTypeface(typeface);
                helper.setText(R.id.tv_value, item.completedValue);
                // A null unit shows the description alone. Otherwise the unit is appended in
                // brackets, so description "Distance" with unit "km" shows "Distance(km)".
                if (item.unit == null) {
                    helper.setText(R.id.tv_unit, item.description);
                } else {
                    helper.setText(R.id.tv_unit, item.description + "(" + item.unit + ")");
                }
                GlideUtil.loadImageView(ct, item.picUrl, (ImageView) helper.getView(R.id.image));
            }

            // Overridden so the background is applied after the default binding, for every
            // position including the header and footer.
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int positions) {
                super.onBindViewHolder(holder, positions);
                setRectBg(holder, positions);
            }
        };
        recyclerView.setAdapter(adapter);
        // The header is added after the adapter is set and is always present. The footer is added
        // only when the flag asks for it.
        addHeader(adapter, domain);
        if (isShowBottomText)
            addFooter(adapter, shopUrl);
    }

    /**
     * Position 0 is skipped, and the null check skips holders that have no ll view. The two
     * branches compute the same thing: for even p, p/2 % 2; for odd p, (p-1)/2 % 2, which under
     * integer division equals p/2 % 2. Traced: 1 gives white, 2 and 3 give #f6f6f6, 4 and 5 give
     * white, 6 and 7 give #f6f6f6.
     */
    private void setRectBg(BaseViewHolder holder, int positions) {
        if (positions > 0) {
            LinearLayout ll = holder.getView(R.id.ll);
            if (ll != null) {
                if (positions % 2 == 0) {
                    if (positions / 2 % 2 == 0) {
                        ll.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        ll.setBackgroundColor(Color.parseColor("#f6f6f6"));
                    }
                } else {
                    if ((positions - 1) / 2 % 2 == 0) {
                        ll.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        ll.setBackgroundColor(Color.parseColor("#f6f6f6"));
                    }
                }
            }
        }
    }

    private void addHeader(BaseQuickAdapter adapter, SportRecordDetailsDomain domain) {
        // Inflated with no parent; the adapter attaches the view when it is added as a header.
        @SuppressLint("InflateParams") View headerView = LayoutInflater.from(ct).inflate(R.layout.blur_sport_record_details_header, null);
        TextView tvTime = headerView.findViewById(R.id.tv_time);
        tvTime.setTypeface(typeface);
        SportProgressBar spb = headerView.findViewById(R.id.spb);
        spb.setProgressAndReachColor(60, Color.parseColor("#34DE60"));
        TextView tvPercent = headerView.findViewById(R.id.tv_percent);
        TextView tvTarget = headerView.findViewById(R.id.tv_target);
        TextView tvTitle = headerView.findViewById(R.id.tv);
        // domain.content must be non-null here and again for the goal text below.
        tvTitle.setText(domain.content.typeDescription);
        tvPercent.setText(domain.completedRate + "%");
        // The bar is capped at 100 while the text keeps the raw rate, so a rate of 130 shows
        // "130%" with a full bar.
        spb.setProgressAndReachColor(domain.completedRate > 100 ? 100 : domain.completedRate, Color.parseColor("#34DE60"));
        tvTime.setText(domain.completedValueDisplay);
        tvTarget.setText(domain.content.goalDescription);
        adapter.addHeaderView(headerView);
    }

    private void addFooter(BaseQuickAdapter adapter, final String shopUrl) {
        @SuppressLint("InflateParams") View footer = LayoutInflater.from(ct).inflate(R.layout.blur_sport_record_details_footer, null);
        TextView tvGo = footer.findViewById(R.id.tv_go);
        // setFlags replaces every paint flag with the underline flag alone, which clears
        // anti-aliasing; that is why the next line sets it again.
        tvGo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvGo.getPaint().setAntiAlias(true);//抗锯齿
        tvGo.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A null or empty URL shows a toast; otherwise the web activity is opened with the
                // URL as the ActionDomain href.
                if (null != shopUrl && !shopUrl.equals("")) {
                    ActionDomain actionDomain = new ActionDomain();
                    actionDomain.href = shopUrl;
                    ARouter.getInstance().build("/common/webactivity")
                            .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                            .navigation(ct);
                } else {
                    ToastUtil.showTost(ct, "暂无此服务");
                }
            }
        });
        adapter.addFooterView(footer);
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    /**
     * Nothing to defer: all setup already ran in initView.
     */
    @Override
    protected void lazyLoad() {

    }
}
