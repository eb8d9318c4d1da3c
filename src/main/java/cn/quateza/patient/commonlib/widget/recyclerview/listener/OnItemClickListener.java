package cn.quateza.patient.commonlib.widget.recyclerview.listener;

import android.view.View;

import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;

/**
 * Taps on items.
 */
public abstract class OnItemClickListener extends SimpleClickListener {

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemClick(adapter, view, position);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);
}
