/*
 * Shows knowledge articles (NewsDomain) as rows with a picture, a title and a category image, and
 * opens WebDetailActivity with the article's countUrl when a row is tapped. getView first takes
 * the holder from the recycled row's tag or inflates item_knowledge_news. It then returns a bare
 * TextView for entries flagged empty, or fills the holder. setCategoryImage maps the fixed
 * category codes to drawables, and getCategory maps the same codes to text labels.
 */
package com.torsavel.postop.paitent.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.knowledge.NewsDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.WebDetailActivity;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.List;

public class KnowledgeNewsAdapter extends BaseAdapter {
	private List<NewsDomain> list;
	private Context ct;
	/**
	 * Created once per adapter, passing the knowledge default image to the shared loader.
	 */
	private BitmapUtils finalBitmap;
	public KnowledgeNewsAdapter(Context ct, List<NewsDomain> list) {
		this.ct = ct;
		this.list = list;
		finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_knowledge_defalut_image);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Swaps the reference only; notifyDataSetChanged is needed before rows reflect the new list.
	 */
	public void setList(List<NewsDomain> list) {
		this.list = list;
	}

	@Override
	public NewsDomain getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NewsDomain domain = list.get(position);
		ViewHolder holder;
		if (null != convertView && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_knowledge_news, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		// An entry with the empty flag renders as an untagged TextView and the prepared holder
		// goes unused; because that view has no tag, it is never reused as a full row.
		if(domain.empty){
			convertView = new TextView(ct);
			return convertView;
		}
		
		// An empty URL falls back to the default drawable so a recycled row does not keep the
		// previous picture.
		if(!TextUtils.isEmpty(domain.pictureUrl)){
			finalBitmap.display(holder.iv_icon, domain.pictureUrl);
		}else{
			holder.iv_icon.setImageResource(R.drawable.iv_knowledge_defalut_image);
		}
		holder.tv_title.setText(domain.title);
		// The news tag is hidden on every bind in this adapter.
		holder.tv_news_tag.setVisibility(View.GONE);
		setCategoryImage(holder,domain.categoryCode);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing when countUrl is empty; otherwise the same URL feeds both the
				// page to open and the share payload, together with the title and picture.
				if (!domain.countUrl.isEmpty()) {
					ActionDomain action = new ActionDomain(domain.countUrl,"术康知识");
					Intent in = new Intent(ct,WebDetailActivity.class);
					in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
					in.putExtra(CommUtil.EXTRA_SHARE_DOMAIN, new ShareDomain(domain.title, "术康知识", domain.countUrl,domain.pictureUrl));
					IntentTool.startActivity(ct, in);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.iv_icon)
		ImageView iv_icon;
		@ViewInject(R.id.tv_title)
		TextView tv_title;
		@ViewInject(R.id.tv_news_tag)
		TextView tv_news_tag;
		@ViewInject(R.id.iv_isrecommend)
		ImageView iv_isrecommend;
		@ViewInject(R.id.iv_knowledge_category)
		ImageView iv_knowledge_category;
	}
	public String getCategory(String categoryCode){
		// Chained ternaries test the codes in order; for example "02" fails the first equals and
		// matches the second, and any other code, null included, returns null.
		return "01".equals(categoryCode)?"常见问题":"02".equals(categoryCode)?"术前教育":"03".equals(categoryCode)?"康复指导":null;
	}
	/**
	 * Only the codes "01" to "03" set an image; for any other code the category image view is
	 * cleared.
	 */
	public void setCategoryImage(ViewHolder viewHolder,String categoryCode){
		if("01".equals(categoryCode)){
			viewHolder.iv_knowledge_category.setImageResource(R.drawable.iv_knowledge_changjianwenti);
		}else if("02".equals(categoryCode)){
			viewHolder.iv_knowledge_category.setImageResource(R.drawable.iv_knowledge_shuqianjiaoyu);
		}else if("03".equals(categoryCode)){
			viewHolder.iv_knowledge_category.setImageResource(R.drawable.iv_knowledge_kangfuzhidao);
		}else{
			viewHolder.iv_knowledge_category.setImageDrawable(null);
		}
		
	} 
}
