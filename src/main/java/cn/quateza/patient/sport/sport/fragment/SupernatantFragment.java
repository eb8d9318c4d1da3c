/*
 * Shows a heart-rate percentage text and a list of heart-rate intervals, both taken from a
 * SupernatantDomain passed in the arguments under EXTRA_OBJECT. Binding waits until the view is
 * prepared and the fragment is visible, and the hasLoadFinish flag limits it to one run per
 * instance.
 */
package cn.quateza.patient.sport.sport.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.TextViewUtils;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.common.widget.SupernatantLeftDecoration;
import cn.quateza.patient.sport.sport.domain.SupernatantDomain;

import java.util.ArrayList;
import java.util.List;

public class SupernatantFragment extends BaseFragment {
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private List<SupernatantDomain.Interval> entities;

    /**
     * Set before binding, so later lazyLoad calls return at once.
     */
    private boolean hasLoadFinish;

    @Override
    protected int getLayoutResource() {
        return R.layout.sport_fragment_supernatant;
    }


    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        // lazyLoad is tried here because visibility may already be set; it returns early until
        // both flags hold.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected void lazyLoad() {
        if (!isVisible || !isPrepared||hasLoadFinish) {
            return;
        }
        hasLoadFinish = true;

        // Needs arguments holding a SupernatantDomain; without arguments getArguments returns null
        // and this line throws.
        SupernatantDomain domain = (SupernatantDomain) getArguments().getSerializable("EXTRA_OBJECT");
        tvPercent.setText(domain.heartRatePercentDesc);
        setAdapter(domain);
    }

    private void setAdapter(SupernatantDomain domain) {
        // The intervals are copied into a new list for the adapter; a null intervals list makes
        // addAll throw.
        entities = new ArrayList<>();
        entities.addAll(domain.intervals);
        RecyclerViewUtils.setVerticalLinearLayout(ct, recyclerView);
        // Adding the decoration here runs only once, because binding happens once.
        recyclerView.addItemDecoration(new SupernatantLeftDecoration(ct, 6));
        recyclerView.setAdapter(new BaseQuickAdapter<SupernatantDomain.Interval, BaseViewHolder>(R.layout.sport_supernatant_item, entities) {
            @Override
            protected void convert(BaseViewHolder helper, SupernatantDomain.Interval item) {
                TextView tv_time =  helper.getView(R.id.tv_time);
                // Shows the interval's lower value with a "min" suffix, in white.
                TextViewUtils.setText(ct, tv_time, item.lower, "min", R.color.res_white, R.color.res_white, 13, 9);
                helper.setText(R.id.tv_content, item.intervalDesc);
                helper.setText(R.id.tv_hint, item.lowerDesc);
            }
        });
    }
}
