/*
 * Shows the information feed: a header listing the newest posts above a list of chosen posts, and
 * tapping either kind opens that post's detail through the presenter. Loading is lazy: initView
 * marks the views as ready, and lazyLoad does the setup and first request only when the fragment
 * is visible, prepared and not yet loaded, using the isVisible and isPrepared flags of the base
 * class. The presenter answers through responseResult, which refills newestList and hotList;
 * hotList backs the adapter rows and newestList is copied into a new header view.
 */
package cn.quateza.patient.community.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnRefreshListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.contract.InfomationcFragmentContract;
import cn.quateza.patient.community.model.InfomationFragmentModel;
import cn.quateza.patient.community.presenter.InformationFragmentPresenter;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quateza.patient.domainlib.community.InfomationDomain;

import java.util.ArrayList;

@Route(path = "/community/information_fragment")
public class InformationFragment extends BaseFragment<InformationFragmentPresenter,InfomationFragmentModel >
        implements OnRefreshListener, InfomationcFragmentContract.View {
    @BindView(R.id.multiLayout)
    MultiStatusLayout multiLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeToLoadLayout swipeLayout;
    /**
     * Set on the first full lazyLoad so later calls neither rebuild the adapter nor fetch again;
     * pull to refresh fetches instead.
     */
    private boolean hasLoadFinish;
    /**
     * Newest posts for the header; the header copies them when it is built, so later changes only
     * show once a new header is added.
     */
    public ArrayList<InfomationDomain.InfoItemDomain>newestList = new ArrayList<>();
    /**
     * Rows of the adapter; refilled in place so the adapter keeps the same list object.
     */
    private ArrayList<InfomationDomain.InfoItemDomain>hotList = new ArrayList<>();
    private BaseQuickAdapter<InfomationDomain.InfoItemDomain,BaseViewHolder>adapter;

    public InformationFragment() {
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.community_fragment_information;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {
        // Marks the views as ready, then tries lazyLoad, which returns at once if the fragment is
        // not visible yet.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected void lazyLoad() {
        // Any unmet condition leaves everything untouched, so the call can be repeated; the flag
        // is set before the request, so a call made while loading also returns.
        if (!isVisible || !isPrepared || hasLoadFinish) return;
        hasLoadFinish = true;
        setMultiStatusView(multiLayout);
        showLoadingLayout();
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnRefreshListener(this);
        setAdapter();
        mPresenter.getInitDataFromHttp();
    }


    @Override
    public void responsePermission(boolean isGranted) {

    }

    /**
     * A null result is ignored, leaving the loading view and spinner as they are. Each list is
     * replaced only when the response holds a non-empty one, so an empty section keeps its old
     * data. The header is rebuilt only inside the chosen-posts branch, so new newest posts stay
     * off screen until a response also has chosen posts.
     */
    @Override
    public void responseResult(InfomationDomain doMain) {
        if (doMain != null){
            showContentLayout();
            swipeLayout.setRefreshing(false);
            if (doMain.newestCommunityPosts != null && doMain.newestCommunityPosts.size() > 0){
                newestList.clear();
                newestList.addAll(doMain.newestCommunityPosts);
            }
            if (doMain.choiceCommunityPosts != null && doMain.choiceCommunityPosts.size() > 0){
                hotList.clear();
                hotList.addAll(doMain.choiceCommunityPosts);
                addHeaderView(newestList);
            }
            // Covers a response arriving before setAdapter has run.
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setAdapter(){
        RecyclerViewUtils.setVerticalLinearLayout(ct,recyclerView);
        adapter = new BaseQuickAdapter<InfomationDomain.InfoItemDomain, BaseViewHolder>(R.layout.community_item_infomation,hotList) {
            @Override
            protected void convert(BaseViewHolder helper, InfomationDomain.InfoItemDomain item) {
                ImageView infoImg = helper.getView(R.id.tv_item_infomation_image);
                TextView infoTitle = helper.getView(R.id.tv_item_infomation_title);
                TextView infoContent = helper.getView(R.id.tv_item_infomation_content);
                TextView infoTime = helper.getView(R.id.tv_item_infomation_time);
                GlideUtil.loadImageView(ct,item.pictureUrl,infoImg);
                infoTitle.setText(item.title);
                infoContent.setText(item.content);
                infoTime.setText(item.createdTimeDisplay);
            }
        };
        recyclerView.setAdapter(adapter);
        // A tap reads hotList at the tapped position and opens the detail only when that item has
        // a detailAction.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                InfomationDomain.InfoItemDomain domain = hotList.get(position);
                if (domain != null && domain.detailAction != null){
                    mPresenter.navToInfoDetail(domain.detailAction);
                }
            }
        });
    }

    /**
     * Builds a new header with one inflated item view per newest post, each opening its own detail
     * on tap, then replaces any existing header so only one is attached. A null or empty list
     * leaves the current header in place.
     */
    private void addHeaderView(ArrayList<InfomationDomain.InfoItemDomain> list) {
        if (list != null && list.size() > 0){
            View view = LayoutInflater.from(ct).inflate(R.layout.community_information_list_header,null);
            LinearLayout linearLayout = view.findViewById(R.id.ll_last_update_list);
            if (linearLayout.getChildCount() > 0)
                linearLayout.removeAllViews();
            for (final InfomationDomain.InfoItemDomain item :list){
                View headerItem = LayoutInflater.from(ct).inflate(R.layout.community_item_infomation,null);
                ImageView infoImg = headerItem.findViewById(R.id.tv_item_infomation_image);
                TextView infoTitle = headerItem.findViewById(R.id.tv_item_infomation_title);
                TextView infoContent = headerItem.findViewById(R.id.tv_item_infomation_content);
                TextView infoTime = headerItem.findViewById(R.id.tv_item_infomation_time);
                GlideUtil.loadImageView(ct,item.pictureUrl,infoImg);
                infoTitle.setText(item.title);
                infoContent.setText(item.content);
                infoTime.setText(item.createdTimeDisplay);
                headerItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null && item.detailAction != null){
                            mPresenter.navToInfoDetail(item.detailAction);
                        }
                    }
                });
                linearLayout.addView(headerItem);
            }
            if (adapter.getHeaderLayout() != null)
                adapter.removeAllHeaderView();

            adapter.addHeaderView(view);
        }
    }

    /**
     * Fetches both lists again; responseResult stops the spinner when the result is non-null.
     */
    @Override
    public void onRefresh() {
        mPresenter.getInitDataFromHttp();
    }
}
