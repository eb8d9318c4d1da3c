package cn.quateza.patient.commonlib.widget.recyclerview.listener;

import android.view.View;

import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;

/**
 * Taps on the child views an item's holder registered with addOnClickListener.
 */
public abstract class OnItemChildClickListener extends SimpleClickListener {

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemChildClick(adapter, view, position);
    }

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
