/*
 * Defines a CourseListFragment subclass whose overrides all call straight through to the
 * superclass, so its view, refresh, visibility handling and paging behave exactly as
 * CourseListFragment's.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import android.view.LayoutInflater;
import android.view.View;

public class PsychologyCourseFragment extends CourseListFragment {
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
