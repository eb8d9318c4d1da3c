/*
 * A screen for switching the app between server environments. intentData builds three labelled
 * entries from the static URLs and reads the current base URL from the intent. The adapter marks
 * the entry that contains that URL and makes the others clickable. Picking an entry, or entering a
 * custom URL, leads to changeServerPath, which wipes the stored user, account and preference data,
 * saves the new URLs and restarts the app in a fresh task.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.tabhost;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quateza.patient.resource.app.BaseApplication;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;

public class ServerListActivity extends BaseFragmentActivity {
	//本地记录服务器列表
	private ArrayList<String> list;
	@ViewInject(R.id.lv_main)
	private ListView lv_main;
	
	/**
	 * Intent extra key carrying the base URL now in use; intentData reads it into ip_host.
	 */
	public static String HTTP_BASEUrl_IPHOST="HTTP_BASEUrl_IPHOST";
	/**
	 * Each environment has a base URL and an https URL; getBasePath and getServerPath pick between
	 * them by label.
	 */
	public static String baseUrl="http://dev.server.example:88";
	public static String baseHttpsUrl="http://dev.server.example:88";
	
	public static String test_baseUrl="http://test.server.example";
	public static String test_baseHttpsUrl="http://test.server.example";
	//正式环境
    public static String pub_baseUrl="http://api.server.example";
    public static String pub_baseHttpsUrl="http://api.server.example";

	private void initTitle() {
		ViewTool.setTitileInfo(this, "服务器选择", null, R.id.tv_title_info, R.id.iv_left);			
	}
	
	/**当前服务器IP**/
	private String ip_host;
	
	@Override
	protected boolean intentData() {
		list = new ArrayList<String>();
		ip_host=getIntent().getStringExtra(HTTP_BASEUrl_IPHOST); 
		// Each label is an environment name followed by its base URL, so getView can find the
		// current server with contains(ip_host), and the path helpers can match on the name.
		list.add("术康app测试环境"+test_baseUrl);
		list.add("术康app开发环境"+baseUrl);
		list.add("术康app发布环境"+pub_baseUrl);
		return true;
	}

	@Override
	protected void initUI() {
		initTitle();
		initListView();
		initBottom();
	}
	
	private void initListView(){
		MyAdapter adapter=new MyAdapter(list);
		lv_main.setAdapter(adapter);
		lv_main.setDivider(null);
		lv_main.setSelector(R.drawable.listview_transparent_selector);
	}

	@ViewInject(R.id.et_test_path)
	private EditText et_test_path;
	@ViewInject(R.id.btn_sure)
	private Button btn_sure;
	private void initBottom(){
		et_test_path.setText(ip_host);
		btn_sure.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// A custom entry is used as both the base and the https URL, and is saved under
				// the name (自定).
				String test_path=et_test_path.getText().toString().trim();
				if(TextUtils.isEmpty(test_path)){
					showTost("网址不能为空");
				}else{
					changeServerPath(test_path, test_path,"(自定)");
				}
			}
		});
	}

	/**获取环境名称**/
	private String getPublishName(String name){
		// Test and development labels get a suffix; the release label and any label that matches
		// nothing get an empty string.
		String path="";
		if(name.contains("术康app测试环境")){
			path="(测试)";
		}else if(name.contains("术康app开发环境")){
			path="(开发)";
		}else if(name.contains("术康app发布环境")){
		}
		return path;
	}
	
	/**获取当前路径**/
	private String getServerPath(String name){
		 // Labels are checked in the order test, development, release, and an unmatched label
		 // yields an empty path.
		 String path="";
		 if(name.contains("术康app测试环境")){
			 path=test_baseHttpsUrl;
		 }else if(name.contains("术康app开发环境")){
			 path=baseHttpsUrl;
		 }else if(name.contains("术康app发布环境")){
			 path=pub_baseHttpsUrl;
		 }
		 return path;
	}
	
	/**获取当前路径**/
	private String getBasePath(String name){
		String path="";
		if(name.contains("术康app测试环境")){
			path=test_baseUrl;
		}else if(name.contains("术康app开发环境")){
			path=baseUrl;
		}else if(name.contains("术康app发布环境")){
			path=pub_baseUrl;
		}
		return path;
	}
	
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		
	}

	@Override
	protected void setUI() {
		
	}

	@Override
	protected void loadInitData() {
		
		
	}


	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.server_list_activity);
	}
	
	class MyAdapter extends BaseAdapter {

		private ArrayList<String> mlist;
		private LayoutInflater inflater;

		public MyAdapter(ArrayList<String>list) {
			// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
			mlist = list == null ? null : list;
			inflater=LayoutInflater.from(ct);
			if (mlist == null)
				mlist = new ArrayList<String>();
		}

		public int getCount() {
			return mlist.size();
		}

		public Object getItem(int position) {
			return mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View arg1, ViewGroup arg2) {
			// A new row is inflated on every call, so each row gets a fresh click listener or
			// none.
			View v= inflater.inflate(R.layout.include_list_item_layout, null);
			TextView tv_item_name=(TextView) v.findViewById(R.id.tv_item_name);
			ImageView iv_arrow=(ImageView) v.findViewById(R.id.iv_arrow);
			TextView tv_num=(TextView) v.findViewById(R.id.tv_num);
			tv_item_name.setText(mlist.get(position));
			// A row counts as current when ip_host is non-empty and appears in its label; for
			// example, ip_host equal to the test URL marks only the test row. The current row
			// turns red, shows tv_num and gets no click listener, so it cannot be picked again.
			if(TextUtils.isEmpty(ip_host)||!mlist.get(position).contains(ip_host)){
				iv_arrow.setVisibility(View.VISIBLE);
				v.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// list is the same ArrayList handed to the adapter, so position indexes
						// the tapped label.
						if(list!=null&&list.get(position)!=null){
							changeServerPath(getServerPath(list.get(position)),getBasePath(list.get(position)),getPublishName(list.get(position)));
						}
					}
				});
			} else{
				tv_item_name.setTextColor(Color.RED);
				tv_num.setVisibility(View.VISIBLE);
				iv_arrow.setVisibility(View.GONE);
			}
			return v;
		}
	}
	
	/**切换服务器地址**/
	private void changeServerPath(String path,String baseUrl,String name){
		// User and account data and all preferences are cleared before the new URLs are written,
		// so the writes survive the clear; reversing the order would erase them.
		commDBDAO.delUserDomain();
		commDBDAO.delAccount();
		SharedPreferencesTool.clearEditor(ct);
		SharedPreferencesTool.setEditor(ct, "BaseUrl",baseUrl);
		SharedPreferencesTool.setEditor(ct, "BaseHttpsUrl", path);	
		SharedPreferencesTool.setEditor(ct, "BaseHttpName", name);	
        	
		// 程序重启
		// 取得包管理类
		Intent intent = BaseApplication.getAppContext().getPackageManager()
		  .getLaunchIntentForPackage(getPackageName());
		// 在启动前方用标志，标记清理以前的堆栈信息。
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// 开启程序
		startActivity(intent);
		finish();		
			
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}

}
