/*
 * Lists the user's recovery plans, fetched for the action passed in the launching Intent. When
 * there are no plans, an empty-state view links to getting a first one. intentData finishes the
 * activity when no action is present. initUI loads with request code 100 and a progress view,
 * while pull-down refresh uses HttpServiceFup.plan with code 101. handleHttpResult stores each
 * good response in resultDomain and calls setUI, which swaps in the doctor list and creates or
 * notifies PlayAdapter, whose rows open each plan's own action.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.business.html.HttpServiceFup;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultMyRecoveryPlanDomain;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryDetailInfoDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseSlideListFragmentActivity;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity：康复计划
 *
 */
public class MyRecoveryPlayActivity extends BaseSlideListFragmentActivity {

    /**
     * Empty-state view, visible only when the plan list is empty; it also becomes the tap target
     * for getting a first plan.
     */
    @ViewInject(R.id.ll_empty)
    View ll_empty;

    private int deletePosition;

    PlayAdapter adapter;

    /**
     * Replaced on each successful response in setUI. PlayAdapter reads this field directly, so it
     * must be non-null before the adapter is attached.
     */
    private List<RecoveryDetailInfoDomain> mList;

    /**
     * Latest server response, kept so initGetPlanOnClick can read its actions.
     */
    HttpResultMyRecoveryPlanDomain resultDomain;

    @Override
    protected void initUI() {
        initTitle();
        // Starts the first load right away; the list is filled only when handleHttpResult later
        // calls setUI.
        loadInitData();
    }
    
    @Override
    public void refresh() {
    	super.refresh();
    	// Re-runs the full first load, including the progress view.
    	loadInitData();
    }
    
    
    private void initTitle() {

        MyViewTool.setTitileInfo(MyRecoveryPlayActivity.this, "我的康复计划", null);
    }

    @Override
    protected void setUI() {
        // Pull-up loading is turned off because loadMoreData does nothing; the whole list arrives
        // in one response.
        closePullUpRefresh();
        // Reached only after handleHttpResult has checked that resultDomain.data is non-null. A
        // missing doctorList becomes an empty list, so getCount returns 0.
        mList = resultDomain.data.doctorList;
        if (mList == null) {
            mList = new ArrayList<>();
        }

        //去获取一个新方案按钮显示和监听
        if (mList.size() == 0) {
            // The empty view's click is wired only while the list is empty. With items it is
            // hidden, and any earlier listener stays attached but cannot be reached.
            ll_empty.setVisibility(View.VISIBLE);
            initGetPlanOnClick();
        } else {
            ll_empty.setVisibility(View.GONE);
        }

        // The adapter is created once and later responses only notify it. Because it reads mList
        // through the outer field, the list replaced above is picked up.
        if (adapter == null) {
            adapter = new PlayAdapter();
            actualListView.setAdapter(adapter);
            actualListView.setCacheColorHint(0);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Set again on every setUI. The clicked index i is used directly as the mList position,
        // and each row opens that plan's own action.
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ActionDomain actionDomain = mList.get(i).action;
                RelUtil.goActivityByAction(MyRecoveryPlayActivity.this,actionDomain);
            }
        });
    }

    private void initGetPlanOnClick() {

        // Each level is null-checked, so a response without actions leaves the empty view with no
        // click.
        if (resultDomain != null && resultDomain.data != null && resultDomain.data.actions != null ) {

            // Looks up the PT_HEALTH_STEWARD_FIRST action among the response actions; it is final
            // so the click listener can capture it.
            final ActionDomain planAction = RelUtil.getLinkDomian(resultDomain.data.actions, RelUtil.PT_HEALTH_STEWARD_FIRST);
            ll_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RelUtil.goActivityByAction(MyRecoveryPlayActivity.this, planAction);
                }
            });
        }

    }


    @Override
    protected boolean intentData() {

        // Read from the launching Intent under CommUtil.EXTRA_ACTIONDOMAIN. Without it the
        // activity finishes and returns false.
        baseAction = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (baseAction == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void loadInitData() {

        //显示进度
        setLoadProgerss(true);
        // Requests the plan list for baseAction; the result comes back to handleHttpResult with
        // what = 100.
        Http2Service.doHttp(HttpResultMyRecoveryPlanDomain.class, baseAction, null, this, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_list_my_recovery_plan);
    }


    
    @Override
    protected void loadMoreData() {

    }


    @Override
    protected void loadNewData() {
        resetLoadState();
        // Pull-down refresh goes through a separate service with code 101, which updates the list
        // without the full progress view.
        HttpServiceFup.plan(this, 101);
    }

    /**
     * 网络处理
     *
     * @param errCode
     * @param what
     * @param data
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Both the success and error paths end the pull-to-refresh state.
        onPullDownUpRefreshComplete();
        if (errCode == 0) {
            switch (what) {
                // Code 100 is the first load. Success shows the list and dismisses progress. An
                // apiStatus other than 0, or missing data, resets the progress view and shows the
                // server's info text.
                case 100:
                    resultDomain = (HttpResultMyRecoveryPlanDomain) data;
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
                        setUI();
                        setProgerssDismiss();
                    } else {
                        setLoadProgerss(false);
                        showTostError(resultDomain.info);
                    }
                    break;

                // Code 101 is pull-down refresh. It uses the same success path, but a failure only
                // shows a toast and keeps the current list.
                case 101:
                    resultDomain = (HttpResultMyRecoveryPlanDomain) data;
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
                        setUI();
                    } else {
                        showTostError(resultDomain.info);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // On a request error, code 100 resets the progress view and code 3 (HANDLER_HTTP_DEL)
            // redraws the list. Every error is also passed to checkCentreError.
            if (what == 100) {
                setLoadProgerss(false);
            } else if (what == HANDLER_HTTP_DEL) {
                adapter.notifyDataSetChanged();
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        onPullDownUpRefreshComplete();
        DismissDialog();
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    final public static int HANDLER_HTTP_LOAD_DATA = 1;
    final public static int HANDLER_HTTP_DEL = 3;

    @SuppressLint("ResourceAsColor")
    class PlayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Server instanceStatus codes; only STARTED, FEEDBACKED, TERMINATED and FINISHED change
         * the status label below.
         */
        int BLANK = 0, DRAFTED = 1, CREATED = 2, STARTED = 3, FEEDBACKED = 4, TERMINATED = 5, FINISHED = 6, DELETED = 7;

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // A recycled view without a holder tag is treated as new and inflated again.
            if (view == null || view.getTag() == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_profile_my_recovery_play, null);
                ViewUtils.inject(holder, view);
                view.setTag(holder);

                // Caps the doctor name at the window width minus 200dp in pixels. For example, a
                // 1080px window where 200dp is 600px leaves 480px. This runs only when a row is
                // inflated.
                int windWidth = MyViewTool.getWindow().width;

                int surplusWidth = windWidth - ViewTool.dip2px(ct, 200);

                holder.tv_name.setMaxWidth(surplusWidth);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            final RelativeLayout rl_delete = holder.rl_delete;
            final TextView tv_delete = holder.tv_delete;

            RecoveryDetailInfoDomain domain = mList.get(position);

            holder.tv_name.setText(domain.doctor.name);
            holder.tv_time.setText(domain.fupStartTime);
            // Default label. Statuses 3 and 4 restyle it as in progress with the green icon, and 5
            // and 6 as 已终止 or 已完成 with the grey icon. Any other status keeps this plain text, so
            // instanceStatus 6 shows 已完成 while 2 shows 进行中.
            holder.tv_play_status.setText("进行中");

            if (domain.instanceStatus == STARTED || domain.instanceStatus == FEEDBACKED) {
                MyViewTool.setRecoveryPlayStatus("进行中", R.drawable.more_icon_green, holder.tv_play_status);
            }

            if (domain.instanceStatus == TERMINATED) {
                MyViewTool.setRecoveryPlayStatus("已终止", R.drawable.more_icon_grey, holder.tv_play_status);
            }

            if (domain.instanceStatus == FINISHED) {
                MyViewTool.setRecoveryPlayStatus("已完成", R.drawable.more_icon_grey, holder.tv_play_status);
            }

            // The title text and status icon depend on whether the plan is custom.
            MyViewTool.setDoctorTitle(domain.isCustom, holder.tv_doctor_title, holder.iv_status);

            return view;
        }

        /**
         * Fields are filled by ViewUtils.inject from the row layout ids.
         */
        class ViewHolder {
            @ViewInject(R.id.tv_doctor_title)
            TextView tv_doctor_title;

            @ViewInject(R.id.tv_name)
            TextView tv_name;


            @ViewInject(R.id.tv_time)

            TextView tv_time;

            @ViewInject(R.id.tv_play_status)
            TextView tv_play_status;

            @ViewInject(R.id.iv_status)
            ImageView iv_status;

            @ViewInject(R.id.delete)
            RelativeLayout rl_delete;

            @ViewInject(R.id.tv_delete)
            TextView tv_delete;
        }
    }

    ;
}
