package com.torsavel.postop.paitent.android.ui.acitivty.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：数据是setList给的列表，条目视图由IAdapterView生成
 */
public class TorsaVelAdapter<T> extends BaseAdapter {

    private List<T> list;
    private IAdapterView adapterView;

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setAdapterView(IAdapterView adapterView) {
        this.adapterView = adapterView;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapterView.getViewCallBack(position, convertView, parent);
    }
}
