/*
 * Shows a paged, pull-to-refresh list of training records, each with its time, calorie text,
 * duration and either an amount or a red-packet prompt. initView picks the first-page
 * ActionDomain, either from the intent when EXTRA_FLAG is 1 or from the user's
 * "sport.user.sport.records" link, and asks the presenter for it. onSuccess either replaces or
 * extends the shared mains list, depending on page, and keeps nextAction for onLoadMore. Tapping a
 * record that has a domain remembers its position and opens the red-packet screen. The
 * "refresh_training_record" event it later receives either updates that row in place or reloads
 * everything.
 */
package cn.quateza.patient.blur.ui.activity;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.contract.TrainingRecordContract;
import cn.quateza.patient.blur.model.TrainingRecordModel;
import cn.quateza.patient.blur.presenter.TrainingRecordPresenter;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnLoadMoreListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnRefreshListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.TestingUtils;
import cn.quateza.patient.resource.utils.TextViewUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.blur.TrainingDoMain;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Reached through ARouter at this path. A caller may pass EXTRA_FLAG 1 together with
 * EXTRA_ACTIONDOMAIN to choose which records are listed.
 */
@Route(path = "/blur/record")
public class TrainingRecordActivity extends BaseActivity<TrainingRecordPresenter, TrainingRecordModel>
        implements OnLoadMoreListener, OnRefreshListener, TrainingRecordContract.View {

    @BindView(R.id.swipe_layout)
    SwipeToLoadLayout swipeLayout;

    @BindView(R.id.multi_layout)
    MultiStatusLayout multiLayout;

    @BindView(R.id.iv_left)
    ImageView ivLeft;

    @BindView(R.id.tv_title_info)
    TextView tvTitleInfo;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.iv_right)
    ImageView ivRight;
    /**
     * Backed directly by mains, so any change to mains appears only after a notify call.
     */
    private BaseQuickAdapter<TrainingDoMain.Data, BaseViewHolder> adapter;
    /**
     * Link for the first page, reused by every refresh.
     */
    private ActionDomain domian;
    private List<TrainingDoMain.Data> mains;
    private Typeface typeface;
    /**
     * 1 means the next response replaces the list; any larger value means it is appended.
     */
    int page = 1;
    /**
     * Row whose red-packet screen was last opened; -1 until a row with a domain is tapped.
     */
    private int itemPosition;
    /**
     * Next-page link taken from the last non-empty response; onLoadMore requests it.
     */
    private ActionDomain nextDomain;


    @Override
    protected boolean initEventBus() {
        // Returns false because this screen gets its updates through mRxManager rather than
        // EventBus.
        return false;
    }

    @Override
    public int getLayoutId() {

        return R.layout.blur_activity_training_record;
    }

    @Override
    public void initView() {
        setStatusBarColor();
        // Loaded once here and shared by every row's duration and amount text.
        typeface = Typeface.createFromAsset(getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        tvTitleInfo.setText("\u8bad\u7ec3\u8bb0\u5f55");
        setLeftView(ivLeft, null);
        setMultiStatusView(multiLayout);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        // The loading state stays until onSuccess switches to content or empty.
        multiLayout.showLoading();
        // The adapter and mains must exist before the request, since onSuccess writes into mains
        // and notifies the adapter.
        setAdapter();
        // A missing extra reads as 0, so it falls through to the user's own records link.
        int type = getIntent().getIntExtra("EXTRA_FLAG", 0);
        if (type == 1) {
            domian = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        } else {
            domian = RelComm.getLinkDomian(DataComm.getUserDomain(ct).actions, "sport.user.sport.records");
        }
        mPresenter.getTrainingData(domian);
        notifyItem();

    }

    private void notifyItem() {
        itemPosition = -1;
        // The handler first marks the tapped row as opened, so it stops offering the red-packet
        // prompt.
        mRxManager.on("refresh_training_record", new Action1<String>() {
            @Override
            public void call(String s) {
                mains.get(itemPosition).canOpenRedBag = false;
                boolean state = TestingUtils.isNumeric(s);
                if (state) {
                    // The payload is scaled by 100 before storing, e.g. "1.5" becomes "150.0".
                    // convert divides it by 100 again before formatting.
                    String str = Float.parseFloat(s) * 100 + "";
                    mains.get(itemPosition).amount = str;
                    // Only this row rebinds, so the scroll position is kept.
                    adapter.notifyItemChanged(itemPosition);
                } else {
                    // A non-numeric payload reloads the list from page 1 instead.
                    onRefresh();
                }
            }
        });
    }

    private void setAdapter() {
        mains = new ArrayList<>();
        RecyclerViewUtils.setVerticalLinearLayout(this, recyclerView);
        adapter = new BaseQuickAdapter<TrainingDoMain.Data, BaseViewHolder>(R.layout.blur_training_record_item, mains) {
            @Override
            protected void convert(BaseViewHolder helper, TrainingDoMain.Data item) {
                TextView tvMoney = helper.getView(R.id.tv_money);
                helper.setText(R.id.tv_time, item.createdTimeStr);
                // A null or blank calorieDisplay falls back to fixed text.
                helper.setText(R.id.tv_consume, item.calorieDisplay == null || item.calorieDisplay.equals("") ?
                        "\u6d88\u80170\u5361" : item.calorieDisplay);
                TextView tvTimeNum = helper.getView(R.id.tv_timeNum);
                tvTimeNum.setTypeface(typeface);
                tvTimeNum.setText(item.timeMillisTotalStr);
                TextView tvGetRedPackage = helper.getView(R.id.tv_getRedPackage);
                TextView tv_get = helper.getView(R.id.tv_get);
                // An opened record shows its stored amount divided by 100 after a currency prefix;
                // an unopened one shows only the prompt.
                if (!item.canOpenRedBag) {
                    tvGetRedPackage.setVisibility(View.GONE);
                    tvMoney.setTypeface(typeface);
                    tv_get.setVisibility(View.VISIBLE);
                    tvMoney.setVisibility(View.VISIBLE);
                    // The same color is passed as both start and end color, and 14 and 17 as the
                    // start and end sizes for TextViewUtils.setText.
                    int startColor = R.color.blur_fa6100;
                    int endColor = R.color.blur_fa6100;
                    int startSize = 14;
                    int endSize = 17;
                    TextViewUtils.setText(
                            ct,
                            tvMoney,
                            "\uffe5",
                            TestingUtils.twoPointNum(Float.parseFloat(item.amount) / 100),
                            startColor,
                            endColor,
                            startSize,
                            endSize
                    );
                } else {
                    tv_get.setVisibility(View.GONE);
                    tvMoney.setVisibility(View.GONE);
                    tvGetRedPackage.setVisibility(View.VISIBLE);
                }

            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows without a domain ignore taps. itemPosition is set only when navigation
                // happens, so the later event targets this row.
                ActionDomain actionDomain = mains.get(position).domain;
                if (actionDomain != null) {
                    itemPosition = position;
                    // Passes the row's domain with EXTRA_FLAG 1, the same pair this screen reads
                    // in initView.
                    ARouter.getInstance().build("/sport/redpackege")
                            .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                            .withInt("EXTRA_FLAG", 1)
                            .navigation(ct);
                }
            }
        });
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so onSuccess appends rather than replaces.
        page++;
        mPresenter.getTrainingData(nextDomain);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and re-enables load-more, which a short page may have switched off.
        page = 1;
        swipeLayout.setLoadMoreEnabled(true);
        mPresenter.getTrainingData(domian);
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public void onSuccess(TrainingDoMain doMain) {
        // Both spinners are stopped because either gesture may have caused this response.
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
        if (page == 1) {
            mains.clear();
        }
        mains.addAll(doMain.datas);
        adapter.notifyDataSetChanged();
        // A batch under 10 rows is treated as the last page. The empty state needs both this batch
        // and the whole list to be empty; e.g. page 2 returning 0 rows after 10 shown only
        // disables load-more.
        if (doMain.datas.size() < 10) {
            swipeLayout.setLoadMoreEnabled(false);
            if (doMain.datas.size() == 0 && mains.size() == 0) {
                multiLayout.showEmpty();
                return;
            }
        }
        multiLayout.showContent();
        // Skipped on the empty return, where load-more is already off.
        nextDomain = doMain.nextAction;
    }
}
