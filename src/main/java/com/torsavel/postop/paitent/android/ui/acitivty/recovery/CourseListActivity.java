/*
 * Loads the patient's course list through the action registered under RelComm.MY_COURSE, then
 * shows it as cards with an optional title and a button that leads to all courses. Every request
 * uses code 100 and is guarded by isHttpLoading, which is set before sending and cleared at the
 * top of handleHttpResult, so a second request is not sent while one is pending. onResume and
 * refresh both start reloads, and setUI rebuilds the header, list and click handling after each
 * successful response. Tapping a card logs a click statistic chosen by the course status and opens
 * the course detail page. The activity registers with EventBus in initUI and unregisters in
 * onDestroy.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.UMClickAgentUtil;
import cn.quateza.patient.commonlib.common.UMPageAgentUtil;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.home.PatientHomeHealthCourseDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseSlideListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.adapter.PatientHealthCourseCardAdapter;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 添加课程
 */
@Route(path = "/app/recomend_course_activity")
public class CourseListActivity extends BaseSlideListFragmentActivity {

    /**
     * Last successful response; setUI returns early while it is null.
     */
    private PatientHomeHealthCourseDomain resultCourseDomain;

    /**
     * Rows shown by adapter; when taken from the response it is the same list object, and
     * setAdapter may add a placeholder to it.
     */
    private List<RehealthyTrainingDetailDomain> courseList;
    private PatientHealthCourseCardAdapter adapter;

    @ViewInject(R.id.tv_course_type)
    TextView tv_course_type;
    @ViewInject(R.id.bt_home_more_course)
    Button bt_home_more_course;
    @ViewInject(R.id.ll_course_type)
    View ll_course_type;
    @ViewInject(R.id.ll_home_layout)
    View ll_home_layout;

    @Override
    protected void initUI() {
        // Registered here and unregistered in onDestroy; pull-down and pull-up refresh are both
        // turned off, so pull gestures start no loads.
        EventBus.getDefault().register(this);
        closePullUpRefresh();
        closePullDownRefresh();
        loadInitData();
    }

    /**
     * The back arrow finishes the activity; setUI calls this after each successful response.
     */
    private void initTitle() {
        MyViewTool.setTitileInfo(this, "添加课程", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        // The request target comes from the root action table; without it the progress indicator
        // is hidden and nothing is sent.
        baseAction = DataComm.getActionFromRoot(ct, RelComm.MY_COURSE);
        if (baseAction == null) {
            setLoadProgerss(false);
            return;
        }
        // A second call while a request is pending shows a wait message instead of sending again.
        if (isHttpLoading) {
            showTost("正在请求网络请稍等");
            return;
        }
        isHttpLoading = true;
        Http2Service.doNewHttp(PatientHomeHealthCourseDomain.class, baseAction, null, this, 100);
    }

    /**
     * With no request in flight, a new load starts; the page-start statistic is sent in every
     * case. While a request is in flight, needRefresh calls loadNewData, which also
     * skips sending while isHttpLoading is true.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isHttpLoading == false) {
            loadInitData();
        } else if (needRefresh) {
            loadNewData();
        }
        UMPageAgentUtil.UMFragmentStatisticsOnPageStart(UMPageAgentUtil.PAGE_JIANGKANG);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        onPullDownUpRefreshComplete(true);
        // Cleared before any branch, so both failures and successes allow the next request.
        isHttpLoading = false;
        if (errCode != 0) {
            setLoadProgerss(false);
            MyViewTool.checkCentreError(this, errCode, null);
            return;
        }
        switch (what) {
            // Result of loadInitData or loadNewData; on success needRefresh is cleared so onResume
            // does not ask for another reload.
            case 100:
                BaseDomain<PatientHomeHealthCourseDomain> resultDomain = (BaseDomain<PatientHomeHealthCourseDomain>) data;
                if (resultDomain.apiStatus == 0 && resultDomain != null && resultDomain.data != null) {
                    resultCourseDomain = resultDomain.data;
                    needRefresh = false;
                    setUI();
                } else {
                    setLoadProgerss(false);
                }
                break;
            // Handled like 100, except that a failed result leaves the progress indicator as it
            // is.
            case 101:
                BaseDomain<PatientHomeHealthCourseDomain> tempResultDomain = (BaseDomain<PatientHomeHealthCourseDomain>) data;
                if (tempResultDomain != null && tempResultDomain.apiStatus == 0 && tempResultDomain.data != null) {
                    needRefresh = false;
                    resultCourseDomain = tempResultDomain.data;
                    setUI();
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void setUI() {
        setProgerssDismiss();
        initTitle();
        // Nothing to show yet, so progress is hidden and the current views are kept.
        if (resultCourseDomain == null) {
            setLoadProgerss(false);
            return;
        }
        if (resultCourseDomain.courseList != null) {
            courseList = resultCourseDomain.courseList;
        }
        // The header is hidden first and shown only when the list and the title are both
        // non-empty; the more-courses button also needs an ALL_COURSE action in the root table.
        ll_course_type.setVisibility(View.GONE);
        if (resultCourseDomain != null && resultCourseDomain.courseList != null && resultCourseDomain.courseList.size() > 0 && !TextUtils.isEmpty(resultCourseDomain.title)) {
            ll_course_type.setVisibility(View.VISIBLE);
            tv_course_type.setVisibility(View.VISIBLE);
            tv_course_type.setText("" + resultCourseDomain.title);
            bt_home_more_course.setVisibility(View.GONE);
            ActionDomain moreCourseAction = DataComm.getActionFromRoot(ct, RelComm.ALL_COURSE);
            if (moreCourseAction != null) {
                bt_home_more_course.setVisibility(View.VISIBLE);
                // Binds the button to open the all-courses action and log the
                // PAGE_JIANKANG_RIGHT_TIANJIAKECHENG click.
                RelUtil.viewBindGoActivityWithUMen(ct, bt_home_more_course, moreCourseAction, UMClickAgentUtil.PAGE_JIANKANG_RIGHT_TIANJIAKECHENG);
            }
        }
        // Runs before the listener is set, so courseList is non-null inside the click handler.
        setAdapter();
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside courseList are ignored.
                if (position >= 0 && position < courseList.size()) {
                    RehealthyTrainingDetailDomain domain = courseList.get(position);
                    if (domain != null) {
                        // Status 0 logs PAGE_JIANKANG_TUIJIANKECHENG and 1 or 2 logs
                        // PAG_JIANKANG_WODEKECHENG; other values log nothing, but every non-null
                        // item still opens its detail page.
                        switch (domain.status) {
                            case 0:
                                UMClickAgentUtil.UMClickEvent(ct, UMClickAgentUtil.PAGE_JIANKANG_TUIJIANKECHENG);
                                break;
                            case 1:
                                UMClickAgentUtil.UMClickEvent(ct, UMClickAgentUtil.PAG_JIANKANG_WODEKECHENG);
                                break;
                            case 2:
                                UMClickAgentUtil.UMClickEvent(ct, UMClickAgentUtil.PAG_JIANKANG_WODEKECHENG);
                                break;
                            default:
                                break;
                        }
                        startCourseDetailPage(domain);
                    }
                }
            }
        });

        if (actualListView != null) {
            actualListView.ItemViewRestore();
        }
        // The main layout is made visible only after the list has been populated.
        ll_home_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_list_add);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {
    }

    /**
     * 跳转到课程详情界面
     */
    private void startCourseDetailPage(RehealthyTrainingDetailDomain domain) {
        // Bundle keys match those used by ChuFangActivity and CourseListFragment.
        Bundle bundle = new Bundle();
        bundle.putInt("training_class_currentCourse", domain.currentStep);
        bundle.putInt("training_class_id", domain.id);
        bundle.putInt("training_class_attended_count", domain.totalLearn);
        bundle.putInt("training_class_currentstatus", domain.status);
        bundle.putLong("training_class_updateFlag", domain.updateFlag);
        RelUtil.goActivityByActionWithBundle(ct, domain.action, bundle);
    }

    private void setAdapter() {
        // An empty list gets one placeholder item built with the true flag, so the adapter always
        // has at least one row; a non-empty list hides the empty message.
        if (courseList == null) {
            courseList = new ArrayList<>();
        }
        if (courseList.size() > 0) {
            hideEmptyMessage();
        } else {
            RehealthyTrainingDetailDomain emptyd = new RehealthyTrainingDetailDomain(true);
            courseList.add(emptyd);
        }
        // The adapter is created once; later calls hand it the new list and notify it.
        if (adapter == null) {
            adapter = new PatientHealthCourseCardAdapter(ct, courseList, this);
            actualListView.setAdapter(adapter);
            actualListView.setCacheColorHint(0);
        } else {
            adapter.setList(courseList);
            adapter.notifyDataSetChanged();
        }
        Animation animation = AnimationUtils.loadAnimation(ct, R.anim.anim_listview_alpha_in_up_to_down_copy);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // Rows fade in from top to bottom, each starting half an animation duration after the
        // previous one.
        lac.setDelay(0.5f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        actualListView.setLayoutAnimation(lac);
        actualListView.setDividerHeight(0);
    }

    @Override
    public void refresh() {
        loadNewData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void loadMoreData() {

    }

    @Override
    protected void loadNewData() {
        // Without an action the full load runs, which looks the action up again; with one, a new
        // request is sent only when none is pending and the call does nothing otherwise.
        if (baseAction == null) {
            loadInitData();
            return;
        }
        if (isHttpLoading == false) {
            isHttpLoading = true;
            Http2Service.doNewHttp(PatientHomeHealthCourseDomain.class, baseAction, null, this, 100);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy to pair with the register call in initUI.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
