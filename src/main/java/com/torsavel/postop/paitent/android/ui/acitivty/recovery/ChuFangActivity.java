/*
 * Shows one prescription passed in the intent as a serialized ChufangDomain: patient details and
 * the prescription number in the header, courses grouped by the nutrition, exercise and mental
 * categories in an expandable list, and an optional doctor-plan footer. setUI reads the fields
 * that intentData fills, so it relies on intentData having run first. No request is made here, and
 * handleHttpResult only reports errors. Tapping a course or the footer navigates through the
 * action carried by that item, using RelUtil.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;
import com.torsavel.postop.paitent.android.domain.recovery.ChufangDoctorDomain;
import com.torsavel.postop.paitent.android.domain.recovery.ChufangDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.adapter.ChuFangExpandableAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看处方详情
 */
public class ChuFangActivity extends BaseFragmentActivity {
    /**
     * Extra key under which the caller must put the serialized ChufangDomain that intentData
     * reads.
     */
    public static String INTENT_EXTRA = "intent_extra";

    @ViewInject(R.id.id_chufang_name)
    TextView id_chufang_name;

    @ViewInject(R.id.id_chufang_sex)
    TextView id_chufang_sex;

    @ViewInject(R.id.id_chufang_age)
    TextView id_chufang_age;

    @ViewInject(R.id.tv_right)
    TextView tv_right;

    @ViewInject(R.id.id_chufang_zhenduan)
    TextView id_chufang_zhenduan;

    @ViewInject(R.id.id_chufang_date)
    TextView id_chufang_date;

    @ViewInject(R.id.expand_list)
    ExpandableListView expand_list;

    /**
     * 营养课程
     */
    public List<RehealthyTrainingDetailDomain> pabulumCourse;
    /**
     * 运动课程
     */
    public List<RehealthyTrainingDetailDomain> sportCourse;

    /**
     * 心理课程
     */
    public List<RehealthyTrainingDetailDomain> mentalityCourse;

    /**
     * 医生计划
     */
    public ChufangDoctorDomain fupDoctorPlanDto;

    /**
     * Builds the doctor-plan footer; it is created only when the plan has a doctor.
     */
    private FooterView footer;

    /**
     * Footer currently attached to expand_list, kept so addFooterView can remove it before adding
     * a new one.
     */
    private View footerView;

    /**
     * Maps each group title to its course list; only non-empty categories get a key, so the group
     * count is 0 to 3.
     */
    private Map<String, List<RehealthyTrainingDetailDomain>> childData;

    private ChuFangExpandableAdapter adapter;

    /**
     * Prescription read from the intent; setInfoView reads the header fields straight from it.
     */
    private ChufangDomain domain;

    @Override
    protected boolean intentData() {
        boolean hasData = false;
        // hasData is true only when the extra holds a ChufangDomain; on null a toast says there is
        // no data and every course field stays null.
        domain = (ChufangDomain) getIntent().getSerializableExtra(INTENT_EXTRA);
        if (domain == null) {
            showTost("无数据");
        } else {
            hasData = true;
            pabulumCourse = domain.pabulumCourse;
            sportCourse = domain.sportCourse;
            mentalityCourse = domain.mentalityCourse;
            fupDoctorPlanDto = domain.fupDoctorPlanDto;
        }
        return hasData;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chufang_main);
    }

    @Override
    protected void initUI() {
        initTitle();
        setUI();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "处方笺", null);
    }

    /**
     * Empty because all content comes from the intent, so there is nothing to fetch.
     */
    @Override
    protected void loadInitData() {
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Only failures are handled: the progress indicator is hidden and the error is shown; a
        // zero errCode is ignored.
        if (errCode != 0) {
            setLoadProgerss(false);
            MyViewTool.checkCentreError(ct, errCode, data);
        }

    }

    @Override
    protected void setUI() {
        setProgerssDismiss();
        setInfoView();
        // The footer is added before the adapter is set because ListView before API 19 only
        // accepts footers added ahead of setAdapter.
        initFooterView(fupDoctorPlanDto);
        // Example: with the nutrition and mental lists non-empty and the exercise list empty, the
        // map holds two groups and the loop below expands groups 0 and 1.
        childData = new HashMap<>();
        if (pabulumCourse != null && pabulumCourse.size() > 0) {
            childData.put("营养R", pabulumCourse);
        }
        if (sportCourse != null && sportCourse.size() > 0) {
            childData.put("运动R", sportCourse);
        }
        if (mentalityCourse != null && mentalityCourse.size() > 0) {
            childData.put("心理R", mentalityCourse);
        }
        if (childData.size() > 0) {
            adapter = new ChuFangExpandableAdapter(ChuFangActivity.this, childData);
            expand_list.setGroupIndicator(null);
            expand_list.setAdapter(adapter);
            // Every group starts expanded, and with the group listener below none of them can be
            // collapsed.
            for (int i = 0; i < childData.size(); i++) {
                expand_list.expandGroup(i);
            }
        }
        expand_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                RehealthyTrainingDetailDomain domain = (RehealthyTrainingDetailDomain) adapter.getChild(groupPosition, childPosition);
                startCourseDetailPage(domain);
                return true;
            }
        });
        expand_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, which stops ExpandableListView from
                // expanding or collapsing the group.
                return true;
            }
        });

    }

    private void initFooterView(ChufangDoctorDomain fupDoctorPlanDto) {
        // No footer is shown when there is no plan or the plan has no doctor.
        if (fupDoctorPlanDto == null || fupDoctorPlanDto.doctor == null) {
            return;
        }
        footer = new FooterView();
        addFooterView(fupDoctorPlanDto);
    }

    private void addFooterView(ChufangDoctorDomain fupDoctorPlanDto) {
        // Removing the previous footer first stops repeated calls from stacking a second footer.
        expand_list.removeFooterView(footerView);
        footerView = footer.getFooterView(fupDoctorPlanDto);
        if (footerView != null) {
            expand_list.addFooterView(footerView);
        }
    }
    /**
     * 设置信息
     */
    private void setInfoView() {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("No." + domain.number);
        tv_right.setTextColor(ct.getResources().getColor(R.color.text_red_color));
        String name = domain.userName;
        if (!TextUtils.isEmpty(name)) {
            // Names over five characters are cut to their first five plus an ellipsis, so a
            // seven-character name shows five characters and "...".
            if (name.length() <= 5) {
                id_chufang_name.setText(name);
            } else {
                id_chufang_name.setText(name.substring(0, 5) + "...");
            }
        }
        // sex is unboxed here; 0 shows male and any other value shows female.
        if (domain.sex.intValue() == 0) {
            id_chufang_sex.setText("男");
        } else {
            id_chufang_sex.setText("女");
        }
        id_chufang_age.setText("" + domain.age);
        id_chufang_zhenduan.setText(domain.clinicalDiagnosisDesc);
        // createdTime is converted to a Long and formatted by TimerTool.getYMD for display.
        id_chufang_date.setText(TimerTool.getYMD(Long.valueOf(domain.createdTime)));
    }

    /**
     * 跳转到课程详情界面
     */
    private void startCourseDetailPage(RehealthyTrainingDetailDomain domain) {
        // Uses the same bundle keys and fields as the course pages in CourseListActivity and
        // CourseListFragment; domain.action chooses the destination.
        Bundle bundle = new Bundle();
        bundle.putInt("training_class_currentCourse", domain.currentStep);
        bundle.putInt("training_class_id", domain.id);
        bundle.putInt("training_class_attended_count", domain.totalLearn);
        bundle.putInt("training_class_currentstatus", domain.status);
        bundle.putLong("training_class_updateFlag", domain.updateFlag);
        RelUtil.goActivityByActionWithBundle(ct, domain.action, bundle);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {
    }

    /**
     * Inflates the doctor-plan footer, binds its views through FootViewHolder and makes the whole
     * footer open the plan's action.
     */
    private class FooterView {
        private View footerView;
        private FootViewHolder footViewHolder;

        public View getFooterView(final ChufangDoctorDomain fupDoctorPlanDto) {
            // Reset on every call, so a null plan returns null and no earlier view stays cached.
            footerView = null;
            if (fupDoctorPlanDto == null) {
                return footerView;
            }
            footViewHolder = new FootViewHolder();
            footerView = inflater.inflate(R.layout.layout_chufang_doctor, null);
            ViewUtils.inject(footViewHolder, footerView);
            String date = fupDoctorPlanDto.fupStartTime;
            // Expects fupStartTime to have at least ten characters; only the first ten are
            // displayed.
            footViewHolder.id_chufang_doctor_date.setText(date.substring(0, 10));
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RelUtil.goActivityByAction(ct, fupDoctorPlanDto.action);
                }
            });
            return footerView;
        }

        /**
         * Only LIVING shows the icon, with the green label; NORMAL, FINISHED and any other status
         * hide it.
         */
        private void setStatus(ImageView iv_status_right, int status) {
            switch (status) {
                case NORMAL:
                    iv_status_right.setVisibility(View.GONE);
                    break;
                case LIVING:
                    iv_status_right.setVisibility(View.VISIBLE);
                    iv_status_right.setImageResource(R.drawable.bg_label_green);
                    break;
                case FINISHED:
                    iv_status_right.setVisibility(View.GONE);
                    break;
                default:
                    iv_status_right.setVisibility(View.GONE);
                    break;
            }

        }

        /**
         * Fields filled by ViewUtils.inject from the inflated footer layout.
         */
        private class FootViewHolder {
            @ViewInject(R.id.id_chufang_doctor_date)
            TextView id_chufang_doctor_date;
            @ViewInject(R.id.iv_status_right)
            ImageView iv_status_right;
        }

        /**
         * Status codes matched by setStatus.
         */
        private final static int NORMAL = 0;
        private final static int LIVING = 1;
        private final static int FINISHED = 2;
    }
}
