/*
 * Shows a ranking list fetched through RankPresenter, with the current user's own entry in a
 * separate header row and a share card filled from the shared share info. Setup happens only in
 * lazyLoad, once the view is prepared and the fragment is visible. It runs a single time and sets
 * fonts, turns off swipe refresh and load-more, fills the share card, builds the adapter and then
 * asks the presenter for data. The presenter answers through onGetRankDataSuccess, which refills
 * the list, fills the user row and stores the action link that getDoMain returns. share opens the
 * share dialog only when the list has items.
 */
package cn.quateza.patient.blur.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.blur.contract.RankContract;
import cn.quateza.patient.blur.model.RankingModel;
import cn.quateza.patient.blur.presenter.RankPresenter;
import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ResultShareDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.blur.RankingDoMain;

import java.util.ArrayList;
import java.util.List;

public class RankingFragment extends BaseFragment<RankPresenter, RankingModel> implements RankContract.View {
    @BindView(R2.id.tv_ranking)
    TextView tvRanking;
    @BindView(R2.id.tv_time)
    TextView tvTime;
    @BindView(R2.id.imageView)
    ImageView imageView;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.tv_new)
    TextView tvNew;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.rl_layout)
    RelativeLayout rlLayout;
    @BindView(R2.id.swipe_layout)
    SwipeToLoadLayout swipeLayout;
    @BindView(R2.id.statusLayout)
    MultiStatusLayout statusLayout;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.tv_content)
    TextView tvContent;
    @BindView(R2.id.iv_code)
    ImageView ivCode;
    @BindView(R2.id.rl_code)
    RelativeLayout rlCode;
    /**
     * Action link set from outside through setDomain or replaced by each successful response, and
     * handed out by getDoMain; it is null until one of those runs.
     */
    private ActionDomain domain;
    private BaseQuickAdapter adapter;
    /**
     * Backing list shared with the adapter: onGetRankDataSuccess clears and refills this same
     * instance, so the adapter sees the change without being given a new list.
     */
    private List<RankingDoMain.RankItem> entities;
    /**
     * Custom font loaded once in lazyLoad and reused by every bound row; it is created before
     * setAdapter, so rows never bind before it exists.
     */
    private Typeface typeface;
    /**
     * Guards lazyLoad so the setup and the first request run only once per fragment instance.
     */
    private boolean hasloadFinish;
    private int type;
    private boolean isDataEmpty;
    @BindView(R2.id.ll_layout)
    LinearLayout llLayout;

    public void setDomain(ActionDomain domain) {
        this.domain = domain;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.blur_fragment_ranking;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {
        // Marks the views as bound; lazyLoad also needs isVisible, so if the fragment is not yet
        // visible the load waits for a later lazyLoad call.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible && !hasloadFinish) {
            // Set before any other step, so a later lazyLoad call cannot start a second setup or
            // request.
            hasloadFinish = true;
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
            tvRanking.setTypeface(typeface);
            tvTime.setTypeface(typeface);
            // The whole ranking comes in one fetch, so pull-to-refresh and load-more stay off.
            swipeLayout.setRefreshEnabled(false);
            swipeLayout.setLoadMoreEnabled(false);
            setShareData();
            setMultiStatusView(statusLayout);
            setAdapter();
            // Runs after setAdapter because the response handler writes into entities and notifies
            // adapter.
            mPresenter.getInitDataFromHttp();
        }
    }

    private void setShareData() {
        ResultShareDomain shareDomain = DataComm.getShareInfoDomain();
        tvTitle.setText(shareDomain.title);
        // Picks one description at random: Math.random() is in [0,1), so with 4 descriptions the
        // product is in [0,4) and the int cast gives an index from 0 to 3.
        tvContent.setText(shareDomain.descriptions.get((int) (Math.random() * shareDomain.descriptions.size())));
        // Loads the QR image into rlCode's card, which share later passes to the dialog.
        GlideUtil.loadImageView(ct, shareDomain.qrCodeUrl, ivCode);
    }

    private void setAdapter() {
        entities = new ArrayList<>();
        RecyclerViewUtils.setVerticalLinearLayout(ct, recyclerView);
        // convert fills each row from its item, and onBindViewHolder then sets the rank label from
        // the row's position.
        adapter = new BaseQuickAdapter<RankingDoMain.RankItem, BaseViewHolder>(R.layout.blur_ranking_list_item, entities) {
            @Override
            protected void convert(final BaseViewHolder helper, RankingDoMain.RankItem item) {
                TextView tvRanking = helper.getView(R.id.tv_ranking);
                tvRanking.setTypeface(typeface);
                TextView tvTime = helper.getView(R.id.tv_time);
                tvTime.setTypeface(typeface);
                int time = item.effectTime;
                // Visibility is set in both branches because rows are recycled and could still
                // show a previous item's badge.
                if (item.redBagNo1) {
                    helper.getView(R.id.iv_red_no1).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.iv_red_no1).setVisibility(View.GONE);
                }
                // effectTime is a count of seconds that TimeUtil.secondTransform turns into
                // display text.
                tvTime.setText(TimeUtil.secondTransform(time));
                helper.setText(R.id.tv_name, item.userName);
                ImageView imageView = helper.getView(R.id.imageView);
                GlideUtil.loadCircleImageView(ct, item.userPhoto, imageView);
                if (item.newer) {
                    helper.getView(R.id.tv_new).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_new).setVisibility(View.GONE);
                }
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int positions) {
                // The base bind runs convert first; the rank label is written afterwards, so it
                // follows the adapter position rather than any item field.
                super.onBindViewHolder(holder, positions);
                TextView tvRanking = holder.getView(R.id.tv_ranking);
                // Positions are zero-based, so position 0 shows NO.1 and position 9 shows NO.10.
                tvRanking.setText("NO." + (positions + 1));
                // Positions 0 to 2 each get their own fixed color, and every other row uses
                // res_gray_3; setting the color in every branch also resets recycled rows.
                if (positions == 0) {
                    tvRanking.setTextColor(Color.parseColor("#fde146"));
                } else if (positions == 1) {
                    tvRanking.setTextColor(Color.parseColor("#c4cfd2"));
                } else if (positions == 2) {
                    tvRanking.setTextColor(Color.parseColor("#f59f5d"));
                } else {
                    tvRanking.setTextColor(getResources().getColor(R.color.res_gray_3));
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    /**
     * Fills the header row for the current user; unlike list rows, its label uses the server's
     * order value instead of a position.
     */
    private void setData(final RankingDoMain.RankItem item) {
        if (item == null) {
            //用户当前无排行
            rlLayout.setVisibility(View.GONE);
        } else {
            tvRanking.setText("NO." + item.order);
            if (item.newer) {
                tvNew.setVisibility(View.VISIBLE);
            }
            tvName.setText(item.userName);
            int time = item.effectTime;
            tvTime.setText(TimeUtil.secondTransform(time));
            GlideUtil.loadCircleImageView(ct, item.userPhoto, imageView);
            // Tapping the user's own row opens the sport statistics route through ARouter.
            rlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/blur/sportStatistic").navigation();
                }
            });
        }
    }

    @Override
    public void onGetRankDataSuccess(RankingDoMain doMain) {
        // The link for key sport.ranking.total is looked up on every response, so getDoMain
        // reflects the latest data.
        domain = RelComm.getLinkDomian(doMain.actionDomains, "sport.ranking.total");
        // Null or fewer than 10 items means there is no further page, so load-more stays off; with
        // 10 or more items this block is skipped.
        if (doMain.items == null || doMain.items.size() < 10) {
            swipeLayout.setLoadMoreEnabled(false);
            // The empty state is chosen only when the response has no items and nothing is listed
            // yet; returning here leaves the list and header row untouched.
            if ((doMain.items == null || doMain.items.size() == 0) && entities.isEmpty()) {
                // 设置暂无内容状态
                statusLayout.showEmpty();
                isDataEmpty = true;
                return;
            }
        }
        isDataEmpty = false;
        showContentLayout();
        // The new items replace the old ones rather than being appended, and then the whole
        // adapter is refreshed.
        entities.clear();
        entities.addAll(doMain.items);
        adapter.notifyDataSetChanged();
        // The header row is filled last; a null doMain.item hides it.
        setData(doMain.item);
    }

    @Override
    public ActionDomain getDoMain() {
        return domain;
    }

    public void share() {
        // An empty list blocks sharing with a toast; otherwise the dialog gets a blank ShareDomain
        // together with the rlCode and llLayout views.
        if (entities.isEmpty()) {
            ToastUtil.showTost(ct, "数据为空不能分享哦~");
        } else {
            ShareHelper.showShareDialogFragment(getActivity(), new ShareDomain(), 1, true, rlCode, llLayout);
        }
    }
}
