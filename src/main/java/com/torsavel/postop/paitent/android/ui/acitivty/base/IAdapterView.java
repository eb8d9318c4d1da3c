package com.torsavel.postop.paitent.android.ui.acitivty.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表条目视图的回调：适配器把getView交给实现者
 */
public interface IAdapterView {

    View getViewCallBack(int position, View convertView, ViewGroup parent);
}
