/*
 * Knowledge tab: a paged article list with an ad carousel in a list header. Request code 100 is
 * the first load, issued when the fragment first becomes visible, 101 is a pull-down refresh of
 * page 0, and 102 loads the next page. setUI rebuilds the header from the response's advs and
 * replaces the list with its guides, while a load-more result is appended to the current list. A
 * floating menu, ll_menu, appears once the list is scrolled past its first item, and the first
 * article row carries its own copy of that menu.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.knowledge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceCms;
import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.http.service.knowledge.HttpResultADVDomain;
import com.torsavel.postop.paitent.android.domain.http.service.knowledge.HttpResultGetGuideListDomain;
import com.torsavel.postop.paitent.android.domain.knowledge.AdvDomain;
import com.torsavel.postop.paitent.android.domain.knowledge.NewsDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.WebDetailActivity;
import com.torsavel.postop.sdk.android.business.ad.AdTool;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ImageDomain;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeFragment extends BaseListFragment {
	
	@ViewInject(R.id.tv_title_info)
	TextView tv_title_info;
	@ViewInject(R.id.empty)
	TextView empty;
	@ViewInject(R.id.ll_empty)
	LinearLayout ll_empty;
	@ViewInject(R.id.iv_empty)
	ImageView iv_empty;
	@ViewInject(R.id.ll_menu)
	View ll_menu;
	//是否加载标识符
	boolean httpLoading = false;
	
	private KnowledgeNewsAdapter adapter;  

	/**
	 * 广告
	 */
	RelativeLayout rl_slide_view;//轮播图片

	private AdTool adTool;//广告param
	private ArrayList<ImageDomain> slideDomains = null;

	View fl_side;

	private View headerView;


	private List<AdvDomain> advDomains = null;

	HttpResultADVDomain advResultDomain;
	HttpResultGetGuideListDomain guideListResultDomain;
	HttpResultGetGuideListDomain tempGuideListResultDomain;

	private List<NewsDomain> guideListDomains = null;
	/**
	 * Zero-based index of the last page loaded. It is reset to 0 by every full load and
	 * incremented only when a load-more returns articles.
	 */
	private int currentPage = 0;

	/**
	 * Kept so onResume can restore the floating menu's visibility without waiting for a scroll
	 * event.
	 */
	int nowfirstVisibleItem = 0;

	@Override
	protected void initUI() {
		super.initUI();
		initTitle();
		initHeaderView();
		currentPage = 0;
	}

	private void initHeaderView() {
		// The header is added once, before any adapter is set, and stays hidden until the first
		// successful result makes it visible.
		headerView = inflater.inflate(
				R.layout.header_main_knowledge, null);
		fl_side = headerView.findViewById(R.id.fl_side);
		rl_slide_view = (RelativeLayout) headerView
				.findViewById(R.id.rl_slide_view);
		actualListView.addHeaderView(headerView);
		headerView.setVisibility(View.GONE);
	}

	private void initTitle(){
		tv_title_info.setText("知识");
	}
	
	@Override
	protected void loadInitData() {
		// While this is true, onFragmentVisible will not issue a second first-load request. Any
		// code 100 response clears it.
		httpLoading = true;
		setLoadProgerss(true);
		
		HttpServiceCms.getGuideList("0", Constants.PAGESIZE+"", this, 100);
	}
	
	@Override
	protected void loadMoreData() {
		// For example, after pages 0 and 1 have loaded, currentPage is 1 and page "2" is
		// requested.
		HttpServiceCms.getGuideList((currentPage+1)+"", Constants.PAGESIZE+"", this, 102);
	}
	
	@Override
	protected void loadNewData() {
		resetLoadState();
		HttpServiceCms.getGuideList("0", Constants.PAGESIZE+"", this, 101);
	}

	private void initAdvertise() {
		int width = MyViewTool.getWindow().width;
		// The carousel height is 325/1000 of the screen width in integer arithmetic; a width of
		// 1080 gives 351.
		LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(width, (width * 325 / 1000));
		fl_side.setLayoutParams(tempParams);

		slideDomains = new ArrayList<ImageDomain>();
		// The map is keyed by picture URL because the click callback only gets back the
		// ActionDomain built with picUrl as its href. With duplicate picture URLs, the last ad
		// wins.
		final Map<String, AdvDomain> params = new HashMap<String, AdvDomain>();

		if (advDomains != null)
			for (AdvDomain domain : advDomains) {
				slideDomains.add(new ImageDomain(domain.picUrl,
						new ActionDomain(domain.picUrl,"")));
				params.put(domain.picUrl, domain);
			}
		if (slideDomains != null && slideDomains.size() > 0) {
			fl_side.setVisibility(View.VISIBLE);
			adTool = new AdTool(ct, slideDomains,
					new AdTool.AdOnClickCallBack() {
						@Override
						public void setOnAdClickListener(
								ActionDomain action) {
							Intent in = new Intent(ct,
									WebDetailActivity.class);
							AdvDomain advDomain = params
									.get(action.href);
							// The ad opens its countUrl, not the picture URL that identified it.
							ActionDomain advAction = new ActionDomain(
									advDomain.countUrl, "详情");
							in.putExtra(
									CommUtil.EXTRA_ACTIONDOMAIN,
									advAction);
							in.putExtra(
									CommUtil.EXTRA_SHARE_DOMAIN,
									new ShareDomain(advDomain.name,
											"详情", advDomain.countUrl,
											advDomain.picUrl));
							IntentTool.startActivity(ct, in);
						}
					});
			// setUI runs on every full load, so views from the previous carousel are cleared
			// before it is rebuilt.
			rl_slide_view.removeAllViews();
			adTool.initAdView(rl_slide_view, null,
					R.drawable.point_white_xml);
		} else {
			fl_side.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setUI() {
		// A full load replaces the list with page 0, so paging restarts from there.
		currentPage = 0;
		advDomains = guideListResultDomain.data.advs;
		setHeaderView();

		guideListDomains = guideListResultDomain.data.guides;
		setAdapter(true);

		// The listener is replaced on each setUI. The menu is hidden only when position 0, the
		// header, is the first visible item.
		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				nowfirstVisibleItem = firstVisibleItem;
				if(nowfirstVisibleItem == 0){
					ll_menu.setVisibility(View.GONE);
				}else{
					ll_menu.setVisibility(View.VISIBLE);
				}
			}

		});
		MyViewTool.setKnowledgeNewsOnClick(getActivity(), ll_menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(ll_menu!=null){
			if(nowfirstVisibleItem == 0){
				ll_menu.setVisibility(View.GONE);
			}else{
				ll_menu.setVisibility(View.VISIBLE);
			}
		}
		
	}


	@Override  
	protected void setAdapter(boolean hasmore){
		super.setAdapter(hasmore);
		// An empty list gets a placeholder NewsDomain(true), which counts toward getCount and
		// renders as a blank row.
		if(guideListDomains==null){
			guideListDomains = new ArrayList<NewsDomain>();
		}

		if(guideListDomains.size()==0){
			showEmptyMessage("暂无文章");
			guideListDomains.add(new NewsDomain(true));
		}else{
			hideEmptyMessage();
		}

		if(adapter==null){
			adapter = new KnowledgeNewsAdapter(ct, guideListDomains);
			actualListView.setAdapter(adapter);
		}else{
			// In the load-more path this is the same list object already extended by addAll; a
			// full load hands in a new list.
			adapter.setList(guideListDomains);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showEmptyMessage(String empty_text) {
		// The text is only replaced when a non-empty, different message is given.
		if(!TextUtils.isEmpty(empty_text)&&!empty.getText().toString().equals(empty_text)){
			empty.setText(empty_text);
		}
		if(ll_empty!=null){
			iv_empty.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
		}
		if(empty.getVisibility()!=View.VISIBLE){
			empty.setVisibility(View.VISIBLE);
		}

		// The empty view is registered only once.
		if(actualListView.getEmptyView()==null){
			actualListView.setEmptyView(empty);
		}
	}

	@Override
	public void onFragmentVisible(boolean isUpdate) {
		// Loads lazily on first visibility. A failed first load nulls guideListResultDomain, so
		// the next visibility tries again.
		if(guideListResultDomain==null&&!httpLoading){
			loadInitData();
		}
		super.onFragmentVisible(isUpdate);
	}
	
	private void setHeaderView() {
		headerView.setVisibility(View.VISIBLE);
		initAdvertise();
	}  


	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

		// These run before dispatch, so every response, success or failure, ends the pull
		// indicator, progress and dialog.
		onPullDownUpRefreshComplete();
		this.setProgerssDismiss();
		this.dismissDialog();
		if (what == 100) {
			httpLoading = false;
		}

		if (errCode == 0) {
			switch (what) {
			case 100:
				guideListResultDomain = (HttpResultGetGuideListDomain)data;
				if (guideListResultDomain.apiStatus == 0) {
					setUI();
				}else{
					this.setLoadProgerss(false);
					this.showTostError(guideListResultDomain.info);
					guideListResultDomain = null;
				}
				break;
			case 101:
				tempGuideListResultDomain = (HttpResultGetGuideListDomain)data;
				if (tempGuideListResultDomain.apiStatus == 0) {
					guideListResultDomain = tempGuideListResultDomain;
					setUI();
				} else {
					this.showTostError(tempGuideListResultDomain.info);
				}
				break;
			case 102:
				tempGuideListResultDomain = (HttpResultGetGuideListDomain)data;
				if (tempGuideListResultDomain.apiStatus == 0) {
					//没有下一页了
					if(tempGuideListResultDomain.data.guides==null||tempGuideListResultDomain.data.guides.size()<=0){
						this.hasMoreData(false);
					}else{
						guideListDomains.addAll(tempGuideListResultDomain.data.guides);
						currentPage++;
						setAdapter(true);
					}
				} else {
					this.loadMoreError(true);
					this.showTostError(tempGuideListResultDomain.info);
				}
				break;
			default:
				break;
			}
		} else {
			// A failed first load shows the load-failure state, and a failed load-more marks a
			// load-more error. A failed refresh only ends its indicator.
			if(100 == what){//加载新闻失败处理
				this.setLoadProgerss(false);
			}else if(102 == what){
				this.loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_main_knowledge2, null);
	}


	public class KnowledgeNewsAdapter extends BaseAdapter {
		private BitmapUtils finalBitmap;
		private Context ct;
		private List<NewsDomain> list;

		public KnowledgeNewsAdapter(Context ct,List<NewsDomain> list) {
			this.ct = ct;
			this.list = list;
			// The bitmap loader caches under PathUtil.XUTILS_CACHE and uses the default knowledge
			// image.
			finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_knowledge_defalut_image);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public void setList(List<NewsDomain> list) {
			this.list = list;
		}

		@Override
		public NewsDomain getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final NewsDomain domain = list.get(position);
			ViewHolder holder = null;

			// Views without a tag, such as the placeholder TextView, are not reused; a fresh row
			// is inflated instead.
			if (convertView == null || convertView.getTag()==null) {
				holder = new ViewHolder();
				convertView = View.inflate(ct, R.layout.item_knowledge_news, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// For the placeholder, the inflated row is discarded and a bare untagged TextView is
			// returned.
			if(domain.empty){
				convertView = new TextView(ct);
			}else{
				// Position here counts article rows only, so the inline menu sits on the first
				// article.
				if(position == 0){
					holder.ll_menu.setVisibility(View.VISIBLE);
					MyViewTool.setKnowledgeNewsOnClick(getActivity(), holder.ll_menu);
				}else{
					holder.ll_menu.setVisibility(View.GONE);
				}
				
				// Without a picture URL, the default image is set directly so a recycled row
				// cannot keep an older picture.
				if (!TextUtils.isEmpty(domain.pictureUrl)) {
					finalBitmap.display(holder.iv_icon,
							domain.pictureUrl);
				}else{
					holder.iv_icon.setImageResource(R.drawable.iv_knowledge_defalut_image);
				}
				holder.iv_isrecommend.setVisibility(View.GONE);//必须一设置，否则下拉刷新有问题
				if(domain.isRecommend)
					holder.iv_isrecommend.setVisibility(View.VISIBLE);
				
				holder.tv_title.setText(domain.title);
				// A category code with no known label gives null, which leaves the tag text empty.
				holder.tv_news_tag.setText(getCategory(domain.categoryCode));

				holder.ll_item_list.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rows with an empty countUrl do nothing when tapped. Otherwise the
						// article opens in WebDetailActivity with matching share data.
						if(!domain.countUrl.isEmpty()){
							ActionDomain action = new ActionDomain(domain.countUrl,domain.title);
							Intent in = new Intent(ct,WebDetailActivity.class);
							action.text = "术康知识";
							in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
							in.putExtra(CommUtil.EXTRA_SHARE_DOMAIN, new ShareDomain(domain.title,"术康知识",domain.countUrl,domain.pictureUrl));
							IntentTool.startActivity(ct, in);
						}
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.iv_isrecommend)
			ImageView iv_isrecommend;
			@ViewInject(R.id.iv_icon)
			ImageView iv_icon;
			@ViewInject(R.id.tv_title)
			TextView tv_title;
			@ViewInject(R.id.tv_news_tag)
			TextView tv_news_tag;
			@ViewInject(R.id.ll_menu)
			View ll_menu;
			@ViewInject(R.id.ll_item_list)
			View ll_item_list;
		}

		/**
		 * Only the codes "01", "02" and "03" have labels; any other code returns null.
		 */
		public String getCategory(String categoryCode){
			return "01".equals(categoryCode)?"常见问题":"02".equals(categoryCode)?"术前教育":"03".equals(categoryCode)?"康复指导":null;
		}
	}
}
