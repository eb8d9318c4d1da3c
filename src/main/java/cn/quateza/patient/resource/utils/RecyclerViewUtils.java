/*
 * Each static method builds one RecyclerView layout manager (linear, grid, staggered grid or a
 * non-scrolling variant) and installs it on the given RecyclerView. Installing replaces any
 * manager already set. The methods share no state, so they can be called in any order and the last
 * call wins.
 */
package cn.quateza.patient.resource.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import cn.quateza.patient.resource.widget.FullyLinearLayoutManager;

/**
 * RecyclerView 工具类
 */

public class RecyclerViewUtils {

    /**
     * 设置垂直线性布局,默认
     * @param mContext
     * @param mRecyclerView
     */
    public static void setVerticalLinearLayout(Context mContext, RecyclerView mRecyclerView){
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // VERTICAL matches the default orientation of a new LinearLayoutManager.
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
    }

    /**
     * 设置水平线性布局
     * @param mContext
     * @param mRecyclerView
     */
    public static void setHorizontalLinearLayout(Context mContext, RecyclerView mRecyclerView){
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
    }

    /**
     * 设置网格布局
     * @param mContext
     * @param mRecyclerView
     */
    public static void setGridLayout(Context mContext, RecyclerView mRecyclerView, int span){
        // span is the column count, so 3 lays items out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,span);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 设置不可滚动的网格布局
     * @param mContext
     */
    public static void setNoScrollGridLayout(Context mContext, RecyclerView mRecyclerView, int span){
        // Anonymous subclass whose canScrollVertically returns false, so the grid does not scroll
        // vertically by itself. Other behavior stays as GridLayoutManager defines it.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,span){
            @Override
            public boolean canScrollVertically() {
                return false;//禁用垂直滚动事件
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
    }


    /**
     * 设置不可滚动的网列表局
     * @param mContext
     */
    public static void setNoScrollLinearLayout(Context mContext, RecyclerView mRecyclerView){
        // Same vertical-scroll override as the grid variant, applied to FullyLinearLayoutManager.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;//禁用垂直滚动事件
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 设置垂直瀑布流
     * @param mRecyclerView
     * @param span 列数
     */
    public static void setVerticalStaggerLayout(RecyclerView mRecyclerView, int span){
        // span is the number of columns. Items keep their own heights, so columns can end at
        // different lengths.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
    }

    /**
     * 设置水平瀑布流
     * @param mRecyclerView
     * @param span
     */
    public static void setHorizontalStaggerLayout(RecyclerView mRecyclerView, int span){
        // With HORIZONTAL orientation, span counts rows instead of columns.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
    }

}
