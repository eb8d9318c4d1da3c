/*
 * A course list fragment that keeps CourseListFragment's behaviour unchanged: each override,
 * covering view creation, refresh, visibility and loading of new or further data, only calls the
 * superclass version.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import android.view.LayoutInflater;
import android.view.View;

/**
 * @ClassName: 运动训练fragment
 */
public class SportsCourseFragment extends CourseListFragment {

    @Override
    protected View initView(LayoutInflater inflater) {
        return super.initView(inflater);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onFragmentVisible(boolean isUpdate) {
        super.onFragmentVisible(isUpdate);
    }

    @Override
    protected void loadMoreData() {
        super.loadMoreData();
    }

    @Override
    protected void loadNewData() {
        super.loadNewData();
    }
}
