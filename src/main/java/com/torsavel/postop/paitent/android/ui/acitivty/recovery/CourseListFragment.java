/*
 * Fetches a paged course list from an action supplied by the running AddCourseActivity and shows
 * it as cards. The first page comes back under request code 100 and replaces the contents of
 * allDataList. Each later page is requested through nextAction with code 102 and appended to the
 * same list, so the adapter only needs notifying. A null nextAction or an empty page ends paging,
 * and isLoadingHttp keeps onFragmentVisible from starting a second first-page load while one is
 * pending.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;
import com.torsavel.postop.paitent.android.domain.recovery.HttpResultCourseListDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.paitent.android.ui.adapter.PatientHealthCourseCardAdapter;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;

public class CourseListFragment extends BaseListFragment {
    /**
     * Request target for the first page; kept from earlier calls when AddCourseActivity offers
     * none.
     */
    protected ActionDomain actionDomain;
    //更多课程时使用
    private ActionDomain nextAction;
    /**
     * Latest response, whether first page or later; while it is null, becoming visible triggers a
     * load.
     */
    private HttpResultCourseListDomain resultCourseListDomain;
    /**
     * List the adapter holds; it is cleared and refilled but never replaced, so
     * notifyDataSetChanged is enough.
     */
    private ArrayList<RehealthyTrainingDetailDomain> allDataList;
    private ArrayList<RehealthyTrainingDetailDomain> courseList;
    private PatientHealthCourseCardAdapter adapter;
    private boolean isLoadingHttp;

    @Override
    public void refresh() {
        super.refresh();
        // A pull refresh reloads the first page.
        loadInitData();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        return super.initView(inflater);
    }

    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentVisible(boolean isUpdate) {
        // Loads only when there is no result yet and no first-page request is pending.
        if (resultCourseListDomain == null && isLoadingHttp == false) {
            loadInitData();
        }
    }

    @Override
    public void loadInitData() {
        // AddCourseActivity is looked up in the activity manager; when it is absent or has no
        // action, the previous actionDomain is reused.
        final AddCourseActivity activity = GoGoActivityManager.getActivityManager().getActivity(AddCourseActivity.class);
        if (activity != null) {
            ActionDomain action = activity.getCourseAction();
            if (action != null) {
                actionDomain = action;
            }
        }
        if (actionDomain == null) {
            setLoadProgerss(false);
            return;
        }
        setLoadProgerss(true);
        isLoadingHttp = true;
        Http2Service.doNewHttp(HttpResultCourseListDomain.class, actionDomain, null, this, 100);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        onPullDownUpRefreshComplete();
        // Cleared before the result is checked, so a failed load can be retried.
        isLoadingHttp = false;
        if (errCode != 0) {
            setLoadProgerss(false);
            MyViewTool.checkCentreError(ct, errCode, data);
            return;
        }
        switch (what) {
            case 100:
                BaseDomain<HttpResultCourseListDomain> resultDomain = (BaseDomain<HttpResultCourseListDomain>) data;
                if (resultDomain.apiStatus == 0 && resultDomain != null && resultDomain.data != null) {
                    resultCourseListDomain = resultDomain.data;
                    nextAction = resultCourseListDomain.nextAction;
                    // nextAction is stored before setUI so setAdapter can decide whether more
                    // pages exist.
                    courseList = resultCourseListDomain.courseList;
                    setUI();
                } else {
                    setLoadProgerss(false);
                }
                break;
            case 102:
                //加载更多
                BaseDomain<HttpResultCourseListDomain> moreDomain = (BaseDomain<HttpResultCourseListDomain>) data;
                if (moreDomain.apiStatus == 0 && moreDomain != null && moreDomain.data != null) {
                    resultCourseListDomain = moreDomain.data;
                    if (resultCourseListDomain.courseList != null && resultCourseListDomain.courseList.size() > 0) {
                        // Example: a first page of 10 courses and a second of 10 leave 20 items in
                        // allDataList.
                        allDataList.addAll(resultCourseListDomain.courseList);
                        adapter.notifyDataSetChanged();
                        nextAction = resultCourseListDomain.nextAction;
                        if (nextAction == null) {
                            hasMoreData(false);
                        }
                    } else {
                        hasMoreData(false);
                    }
                } else {
                    // A failed page keeps the existing rows, marks load-more as failed and shows
                    // the server's info message.
                    loadMoreError(true);
                    showTostError(moreDomain.info);
                }
                break;
        }

    }

    @Override
    protected void setUI() {
        setProgerssDismiss();
        if (courseList != null && courseList.size() > 0) {
            setAdapter(true);
        } else {
            setEmptyImage(R.drawable.document_grey);
        }
    }

    @Override
    protected void setAdapter(boolean hasmore) {
        if (allDataList == null) {
            allDataList = new ArrayList<>();
        }
        // Clearing and refilling keeps the adapter's list reference valid across a refresh.
        allDataList.clear();
        allDataList.addAll(courseList);
        if (nextAction == null) {
            hasMoreData(false);
        }
        if (adapter == null) {
            adapter = new PatientHealthCourseCardAdapter(ct, allDataList);
            actualListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        actualListView.setDivider(null);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items without an action do nothing; the others open the detail page with the
                // same bundle keys as the other course pages.
                RehealthyTrainingDetailDomain domain = allDataList.get(position);
                if (domain != null && domain.action != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("training_class_currentCourse", domain.currentStep);
                    bundle.putInt("training_class_id", domain.id);
                    bundle.putInt("training_class_currentstatus", domain.status);
                    bundle.putInt("training_class_attended_count", domain.totalLearn);
                    bundle.putLong("training_class_updateFlag", domain.updateFlag);
                    RelUtil.goActivityByActionWithBundle(ct, domain.action, bundle);
                }
            }
        });
    }

    @Override
    protected void loadNewData() {
        // Resets the base list's load state, then fetches the first page again.
        resetLoadState();
        loadInitData();
    }

    @Override
    protected void loadMoreData() {
        // Uses the nextAction from the last page; its response is handled under code 102.
        Http2Service.doNewHttp(HttpResultCourseListDomain.class, nextAction, null, this, 102);
    }
}
