/*
 * Holds the context, an inflater from the system service and an image loader for a non-fragment
 * page; its subclass builds rootView in initView and reads its input in intentData.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.quateza.patient.resource.app.BaseApplication;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;

public abstract class BasePage {
	protected Context ct;
	protected View rootView;
	protected LayoutInflater inflater;
	protected BitmapUtils finalBitmap;

	/**
	 * The image loader is built from the application context rather than ct, with the same cache
	 * path and default image as BaseFragment.
	 */
	public BasePage(Context ct) {
		this.ct = ct;
		inflater = (LayoutInflater) ct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		finalBitmap = BitmapHelp.getBitmapUtils(
				BaseApplication.getAppContext(), PathUtil.XUTILS_CACHE,
				R.drawable.iv_defalut_image);
	}

	public View getRootView() {
		return rootView;
	}

	public abstract void intentData();

	public abstract View initView();
}
