package com.torsavel.postop.paitent.android.ui.acitivty.base;

/**
 * 可刷新的页面
 */
public interface IRefresh {

    void refresh();
}
