package com.torsavel.postop.paitent.android.ui.acitivty.home.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.quateza.patient.blur.ui.fragment.PrescriptionFragment;
import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.common.RouterList;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.app.CommHomeDomain;
import com.quateza.patient.domainlib.app.DoctorInvitedDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceTeam;
import com.torsavel.postop.paitent.android.newframwork.contract.HealthContract;
import com.torsavel.postop.paitent.android.newframwork.module.HealthModel;
import com.torsavel.postop.paitent.android.newframwork.presenter.HealthPresenter;
import com.torsavel.postop.paitent.android.ui.acitivty.home.HomeFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The health tab of the main screen (/app/health): its pages are the health feed
 * (HealthyHomeFragment), the prescription (PrescriptionFragment) and the recovery plans
 * (HomeFragment, which MainTabActivity pages through). The pages ask for a reload with
 * "refresh_home_rightnow", other screens with "refresh_home" / "refresh_home_immediately"; the
 * new home reaches the pages as "refresh_healthy_home" and "refresh_healthy_practice".
 */
@Route(path = "/app/health")
public class HealthyFragment extends BaseFragment<HealthPresenter, HealthModel> implements HealthContract.View {

    @BindView(R.id.rg_healthy_page)
    RadioGroup rgHealthyPage;

    private Fragment healthyHomeFragment;
    private PrescriptionFragment prescriptionFragment;
    private HomeFragment planFragment;
    private List<DoctorInvitedDomain> invitedList;
    private boolean goSportAfterReload;

    @Override
    protected int getLayoutResource() {
        return R.layout.app_fragment_healthy;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {
        mRxManager.on("refresh_home_rightnow", new Action1<Object>() {
            @Override
            public void call(Object o) {
                mPresenter.getHome(HealthPresenter.REFRESH_FLAG);
            }
        });
        mRxManager.on("refresh_home", new Action1<Object>() {
            @Override
            public void call(Object o) {
                setRefreshingRightNow();
            }
        });
        // "toSport": after the reload the feed's go-sport runs as if tapped.
        mRxManager.on("refresh_home_immediately", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if ("toSport".equals(o)) {
                    goSportAfterReload = true;
                }
                setRefreshingRightNow();
            }
        });
        rgHealthyPage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showPage(checkedId);
            }
        });
        CommHomeDomain home = DataComm.getHomeDomain();
        if (home != null) {
            addPages(home);
        }
        mPresenter.initData();
    }

    /**
     * The pages, made once a home is there (the feed reads it from its arguments); the plan page
     * is the MainTabActivity's homeFragment.
     */
    private void addPages(CommHomeDomain home) {
        healthyHomeFragment = (Fragment) ARouter.getInstance().build(RouterList.APP_HEALTH_HOME)
                .withSerializable("EXTRA_OBJECT", home).navigation();
        prescriptionFragment = home.recipeDto == null ? new PrescriptionFragment()
                : PrescriptionFragment.newInstance(home.recipeDto);
        planFragment = new HomeFragment();
        if (getActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getActivity()).homeFragment = planFragment;
        }
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_healthy_content, healthyHomeFragment)
                .add(R.id.fl_healthy_content, prescriptionFragment)
                .add(R.id.fl_healthy_content, planFragment)
                .hide(prescriptionFragment)
                .hide(planFragment)
                .commitAllowingStateLoss();
    }

    private void showPage(int checkedId) {
        if (healthyHomeFragment == null) {
            return;
        }
        Fragment shown = checkedId == R.id.rb_healthy_prescription ? prescriptionFragment
                : checkedId == R.id.rb_healthy_plan ? planFragment : healthyHomeFragment;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment page : new Fragment[]{healthyHomeFragment, prescriptionFragment, planFragment}) {
            if (page == shown) {
                transaction.show(page);
            } else {
                transaction.hide(page);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void responsePermission(boolean isAgree) {

    }

    @Override
    public void completeRefresh() {
        mRxManager.post("refresh_healthy_home_top", false);
        mRxManager.post("refresh_healthy_practice_top", false);
        // Runs once the reload has ended: after the new home is stored, or on the home held
        // before when the reload failed.
        if (goSportAfterReload) {
            goSportAfterReload = false;
            rgHealthyPage.post(new Runnable() {
                @Override
                public void run() {
                    clickGoSport();
                }
            });
        }
    }

    @Override
    public void setRefreshing() {
        mRxManager.post("refresh_healthy_home_top", true);
        mRxManager.post("refresh_healthy_practice_top", true);
    }

    @Override
    public void setRefreshingRightNow() {
        setRefreshing();
        mPresenter.getHome(HealthPresenter.REFRESH_FLAG);
    }

    @Override
    public void responseHttp(CommHomeDomain data) {
        if (healthyHomeFragment == null) {
            addPages(data);
        } else {
            mRxManager.post("refresh_healthy_home", data);
        }
    }

    /**
     * The doctors' team invitations, one after another: accept (1) or decline (0); the home is
     * loaded again after each answer.
     */
    @Override
    public void showPreInfo(List<DoctorInvitedDomain> list) {
        invitedList = new ArrayList<>(list);
        showNextInvitation();
    }

    private void showNextInvitation() {
        if (invitedList == null || invitedList.isEmpty()) {
            return;
        }
        final DoctorInvitedDomain domain = invitedList.remove(0);
        DialogHelper.getDialogWithBtnDialog(ct, "邀请", "收到来自" + domain.leaderName + "的邀请", "拒绝", "接受",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        answerInvitation(domain, 0);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        answerInvitation(domain, 1);
                    }
                }, false);
    }

    private void answerInvitation(DoctorInvitedDomain domain, int status) {
        showDialog();
        HttpServiceTeam.confirm(domain.teamId, status, new IDataCallBack() {
            @Override
            public void handleHttpResult(int errCode, int what, Object data) {
                dismissDialog();
                if (errCode == 0 && ((HttpResultDomain) data).apiStatus == 0) {
                    planFragment.loadNewData();
                    if (invitedList.isEmpty()) {
                        mPresenter.getHome(HealthPresenter.REFRESH_FLAG);
                    } else {
                        showNextInvitation();
                    }
                } else {
                    ToastUtil.showErrorTost(ct, errCode == 0 ? ((HttpResultDomain) data).info : String.valueOf(data));
                    showNextInvitation();
                }
            }
        }, 103);
    }

    @Override
    public void clickGoSport() {
        if (healthyHomeFragment instanceof HealthyHomeFragment) {
            ((HealthyHomeFragment) healthyHomeFragment).clickGoSport();
        }
    }

    @Override
    public void resultHasRecord(boolean hasRecord) {
        if (hasRecord) {
            ToastUtil.showTost(ct, "该运动记录已保存");
        }
    }

    @Override
    public void hasRecordInService(String url) {
        mPresenter.hasRecordInService(url, 0);
    }
}
