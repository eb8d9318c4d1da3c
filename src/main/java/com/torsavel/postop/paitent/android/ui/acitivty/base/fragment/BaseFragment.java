/*
 * Base for the app's fragments. It sets up shared helpers in onCreate, builds its view through the
 * subclass's initView and injects annotated fields into that view, then calls initUI once the
 * activity exists. Arguments pass through the shared bundle field: addParams fills it before
 * display and intentData reads baseAction back out of it. It also keeps one reusable loading
 * dialog and a first-load progress panel whose failed state retries through loadInitData. A
 * refresh flag is honoured in onResume, and the RxManager made in onCreate is cleared when the
 * view is destroyed.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quateza.patient.commonlib.base.rx.base.RxManager;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;
import com.torsavel.postop.paitent.android.ui.acitivty.base.IRefresh;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.view.LoadingDialog;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment implements
		IDataCallBack, IRefresh {
	protected String TAG = BaseFragment.class.getName();
	protected LayoutInflater inflater;
	protected Handler baseHandler = new Handler();

	@ViewInject(R.id.progressBar_View)
	protected View progressBar_View;

	@ViewInject(R.id.iv_progress)
	protected ImageView iv_progress;
	@ViewInject(R.id.tv_message)
	protected TextView tv_message;
	protected View viewRoot;

	protected BitmapUtils finalBitmap;

	protected ActionDomain baseAction;
	protected Context ct;

	protected CommDBDAO commDBDAO;

	protected LoadingDialog mProgressDialog;
	protected boolean isFirstAppear = true;
	public RxManager mRxManager;

	/**
	 * ct is taken from the host activity first, because the image loader, the inflater and later
	 * the dialog all depend on it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ct = getActivity();
		finalBitmap = BitmapHelp.getBitmapUtils(ct.getApplicationContext(),
				PathUtil.XUTILS_CACHE,
				com.torsavel.postop.paitent.android.R.drawable.iv_defalut_image);
		commDBDAO = CommDBDAO.getInstance();
		inflater = LayoutInflater.from(ct);
		mRxManager=new RxManager();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 接收activity传过来的数据，集中放在此处处理
	 * 
	 * @return boolean
	 */
	protected boolean intentData() {
		// Reuses the bundle field that addParams may have filled; when no arguments were set,
		// baseAction keeps its previous value and the method still returns true.
		bundle = getArguments();
		if (bundle != null) {
			baseAction = (ActionDomain) bundle
					.get(CommUtil.EXTRA_ACTIONDOMAIN);
			// Falls back to a literal key for callers that stored the action under that name
			// rather than under the CommUtil constant.
			if (baseAction == null)
				baseAction = (ActionDomain) bundle
						.get("EXTRA_ACTIONDOMAIN");
		}
		return true;
	}

	Bundle bundle = null;

	/**
	 * Each call adds to the same bundle and sets it again as the arguments. Values that are
	 * neither String nor Serializable, including null, match neither test and are dropped without
	 * notice.
	 */
	public void addParams(String key, Object value) {
		if (bundle == null)
			bundle = new Bundle();
		if (value instanceof String)
			bundle.putString(key, (String) value);
		else if (value instanceof Serializable) {
			bundle.putSerializable(key, (Serializable) value);
		}
		setArguments(bundle);
	}

	public boolean needRefresh = false;

	@Override
	public void onResume() {
		super.onResume();
		// A refresh requested while the fragment was hidden runs once on the next resume; the flag
		// is then cleared so later resumes do not repeat it.
		if (needRefresh) {
			refresh();
			needRefresh = false;
		}
		// Stays true only until the first onResume finishes, so subclasses can tell the first
		// display apart from a return.
		isFirstAppear = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化成员
		viewRoot = initView(inflater);
		// Injection needs the root from initView, so annotated fields such as progressBar_View are
		// null before this line and stay null when the layout lacks those ids.
		ViewUtils.inject(this, viewRoot);
		return viewRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initUI runs here rather than in onCreateView so that it sees both the injected views and
		// an attached activity.
		initUI();
	}

	protected abstract View initView(LayoutInflater inflater);

	protected abstract void initUI();

	protected abstract void loadInitData();

	protected abstract void setUI();

	protected void showDialog(String content) {
		if (mProgressDialog == null)
			mProgressDialog = new LoadingDialog(ct, R.style.dialog_translate);

		// A single dialog is reused; when it is already visible, the new message is ignored.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(content);
			mProgressDialog.show();
		}

	}

	protected void showDialog(String content, boolean cancelable) {
		if (mProgressDialog == null)
			mProgressDialog = new LoadingDialog(ct, R.style.dialog_translate);

		if (!mProgressDialog.isShowing()) {
			// An empty message falls back to the default wait text, and cancelable is applied even
			// when the dialog was already showing.
			if (TextUtils.isEmpty(content))
				content = "请稍候...";
			mProgressDialog.setMessage(content);
			mProgressDialog.show();
		}
		mProgressDialog.setCancelable(cancelable);

	}
	
	/**
	 * 如果你的类中使用了RxManager 那么在onDestroyView 中必须调用 mRxManager.clear();方法
	 * 
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mRxManager.clear();
	}

	protected void showDialog() {
		showDialog("请稍候...");
	}

	protected void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();

	}

	/**
	 * Fragment可视的时候 比如ViewPager对应的Fragment 只有当前的可视时候才去更新
	 * 
	 * @param isUpdate
	 *            方法参数是否进行数据刷新的时候
	 */
	public void onFragmentVisible(boolean isUpdate) {

	}

	/**
	 * Null or empty text shows no toast.
	 */
	protected void showTost(String content) {
		if (!TextUtils.isEmpty(content))
			ToastUtil.showTost(BaseApplication.getAppContext(), content);
	}

	protected void showTost(BaseDomain content) {
		if (content != null && !TextUtils.isEmpty(content.info))
			ToastUtil.showTost(BaseApplication.getAppContext(), content.info);
	}

	protected void showTostError(String content) {
		if (!TextUtils.isEmpty(content))
			ToastUtil.showErrorTost(BaseApplication.getAppContext(), content);
	}

	/**
	 * 第一次加载 加载进度显示
	 */
	protected void setLoadProgerss(boolean load) {
		// Looks the views up by id when injection left them unset. The icon is cast to
		// AnimationDrawable, so the layout must give it an animation.
		if (progressBar_View == null && viewRoot != null) {
			progressBar_View = viewRoot
					.findViewById(com.torsavel.postop.paitent.android.R.id.progressBar_View);
			iv_progress = (ImageView) viewRoot
					.findViewById(com.torsavel.postop.paitent.android.R.id.iv_progress);
			AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress
					.getDrawable();
			animationDrawable.start();
			tv_message = (TextView) viewRoot
					.findViewById(com.torsavel.postop.paitent.android.R.id.tv_message);
		}
		if (progressBar_View != null) {

			progressBar_View
					.setVisibility(View.VISIBLE);
			iv_progress
					.setVisibility(View.VISIBLE);
			// With load true, the spinning icon is shown with a loading message and any retry
			// click is removed. With false, the icon is hidden and the whole panel becomes a retry
			// button that calls loadInitData.
			if (load) {
				AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress
						.getDrawable();
				animationDrawable.start();
				tv_message
						.setText("加载中...");
				progressBar_View.setOnClickListener(null);
			} else {
				iv_progress
						.setVisibility(View.GONE);
				tv_message
						.setText("轻触重新加载");
				progressBar_View.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadInitData();
					}
				});
			}
		}
	}

	protected void setProgerssDismiss() {
		// Only hides the panel, and only when it is currently visible.
		if (progressBar_View != null
				&& progressBar_View.getVisibility() == View.VISIBLE)
			progressBar_View
					.setVisibility(View.GONE);
	}

	@Override
	public void refresh() {

	}
}
