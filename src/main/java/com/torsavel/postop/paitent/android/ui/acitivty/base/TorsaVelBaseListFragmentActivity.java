package com.torsavel.postop.paitent.android.ui.acitivty.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 带通用适配器的列表页：baselist是列表数据，条目视图由子类的getViewCallBack生成
 */
public abstract class TorsaVelBaseListFragmentActivity<T> extends BaseListFragmentActivity<T>
        implements IAdapterView {

    protected TorsaVelAdapter<T> adapter;
    protected List<T> baselist;

    @Override
    protected void initUI() {
        super.initUI();
        baselist = new ArrayList<T>();
        adapter = new TorsaVelAdapter<T>();
        adapter.setAdapterView(this);
        adapter.setList(baselist);
        actualListView.setAdapter(adapter);
    }

    /**
     * 改了baselist以后调用，列表按新数据重画
     */
    protected void setDataChanged() {
        adapter.setList(baselist);
        adapter.notifyDataSetChanged();
    }
}
