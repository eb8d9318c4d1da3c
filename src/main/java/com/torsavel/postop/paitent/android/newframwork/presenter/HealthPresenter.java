package com.torsavel.postop.paitent.android.newframwork.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.RouterList;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.service.interf.RootService;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.sport.common.SportJumpingHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.app.CommHomeDomain;
import com.quateza.patient.domainlib.app.CommResultInfoDomain;
import com.quateza.patient.domainlib.sport.NutritiousMealsDomain;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.newframwork.contract.HealthContract;

import java.util.HashMap;
import java.util.Map;

/**
 * The health tab: loads the home (info), keeps it where the pages and other screens read it
 * (DataComm), hands the prescription to its page ("refresh_healthy_practice"), offers doctor
 * invitations and the home pop-up, and opens what the tab's links name by their rels.
 */
public class HealthPresenter extends HealthContract.Presenter {
    /**
     * LOAD_FLAG: the first load of the tab, which may show the home pop-up; REFRESH_FLAG: a reload.
     */
    public static final int LOAD_FLAG = 0;
    public static final int REFRESH_FLAG = 1;

    private RootService rootService;

    private RootService getRootService() {
        if (rootService == null) {
            rootService = ARouter.getInstance().navigation(RootService.class);
        }
        return rootService;
    }

    @Override
    public void getHome(final int type) {
        mRxManager.add(mModel.requestHttp(getRootService(), new MyHttpCallback<CommResultInfoDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException exception) {
                mView.completeRefresh();
                ToastUtil.showErrorTost(mContext, msg);
            }

            @Override
            public void onSuccess(Response<CommResultInfoDomain> response) {
                mView.completeRefresh();
                CommResultInfoDomain info = response.data;
                if (info == null || info.home == null) {
                    _onFailed("数据有误", "", null);
                    return;
                }
                if (info.user != null) {
                    DataComm.setUserDomain(mContext, info.user);
                }
                DataComm.setHomeDomain(info.home);
                show(info.home, type);
            }
        }));
    }

    /**
     * The home to the pages; the invitations it holds are offered, and on the first load its
     * pop-up.
     */
    private void show(CommHomeDomain home, int type) {
        mView.responseHttp(home);
        if (home.recipeDto != null) {
            mRxManager.post("refresh_healthy_practice", home.recipeDto);
        }
        if (home.invitedList != null && !home.invitedList.isEmpty()) {
            mView.showPreInfo(home.invitedList);
        }
        if (type == LOAD_FLAG && home.homePopupActivityListDto != null) {
            ARouter.getInstance().build(RouterList.APP_HOMETRANSPARENT).navigation(mContext);
        }
    }

    /**
     * The home the start kept is shown at once; it is asked for only when there is none.
     */
    @Override
    public void initData() {
        CommHomeDomain home = DataComm.getHomeDomain();
        if (home == null) {
            mView.setRefreshing();
            getHome(LOAD_FLAG);
        } else {
            show(home, LOAD_FLAG);
        }
    }

    @Override
    public void ignoreTips(ActionDomain ad) {
        mRxManager.add(mModel.ignoreTips(ad, new MyHttpCallback<Object>() {
            @Override
            public void _onFailed(String msg, String url, ServerException exception) {
                ToastUtil.showErrorTost(mContext, msg);
            }

            @Override
            public void onSuccess(Response<Object> response) {
                getHome(REFRESH_FLAG);
            }
        }));
    }

    /**
     * A tip's action opens its screen by rel, else as a web page.
     */
    @Override
    public void goTips(ActionDomain ad) {
        if (ad == null) {
            return;
        }
        if (!RelUtil.goActivityByAction(mContext, ad)) {
            ARouter.getInstance().build("/common/webactivity").withSerializable("EXTRA_ACTIONDOMAIN", ad)
                    .navigation(mContext);
        }
    }

    @Override
    public void goToDoList() {
        goRel(RelUtil.PT_FUP_TASK_TOBEFILLED);
    }

    @Override
    public void goRecoveryStep() {
        goRel(RelComm.SPORT_USER_RECOVERY_PLAN);
    }

    @Override
    public void enterHealthManager() {
        ActionDomain action = homeAction(RelComm.ENTER_HEALTH_MANAGER);
        if (action == null || !RelComm.goActivityByAction(mContext, action)) {
            ToastUtil.showTost(mContext, "暂无此服务！");
        }
    }

    @Override
    public void goMyDoctor() {
        goRel(RelUtil.NEW_MY_DOCTOR);
    }

    @Override
    public void goPrescription() {
        CommHomeDomain home = DataComm.getHomeDomain();
        ActionDomain action = home == null || home.recipeDto == null ? null
                : RelComm.getLinkDomian(home.recipeDto.actions, RelComm.SPORT_HEALTH_STEWARD_RECIPE_ENTER);
        if (action == null) {
            ToastUtil.showTost(mContext, "暂无此服务！");
        } else {
            ARouter.getInstance().build(RouterList.ENTER_HEALTH_MANAGER).withSerializable("EXTRA_ACTIONDOMAIN", action)
                    .navigation(mContext);
        }
    }

    @Override
    public void goHealthPlan() {
        goRel(RelComm.SPORT_BASE_WEBVIEW);
    }

    @Override
    public void goSport() {
        SportJumpingHelper.jumpToSport(mContext, SportJumpingHelper.FROM_SPORT_FRAGMENT);
    }

    @Override
    public void goMeal(NutritiousMealsDomain mDomain) {
        if (mDomain != null) {
            ARouter.getInstance().build("/common/webactivity")
                    .withSerializable("EXTRA_ACTIONDOMAIN", new ActionDomain(mDomain.detailUrl, "营养膳食"))
                    .navigation(mContext);
        }
    }

    /**
     * Asks the server (rel sport.has.sport.record) whether it keeps the record of this url.
     */
    @Override
    public void hasRecordInService(String url, int keepingTime) {
        ActionDomain action = homeAction(RelComm.SPORT_HAS_SPORT_RECORD);
        if (action == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("keepingTime", "" + keepingTime);
        mRxManager.add(mModel.hasRecord(action, params, new MyHttpCallback<Boolean>() {
            @Override
            public void _onFailed(String msg, String url, ServerException exception) {
            }

            @Override
            public void onSuccess(Response<Boolean> response) {
                mView.resultHasRecord(Boolean.TRUE.equals(response.data));
            }
        }));
    }

    @Override
    public void getInitDataFromHttp() {
        getHome(REFRESH_FLAG);
    }

    @Override
    public void intentData(Activity activity) {

    }

    private ActionDomain homeAction(String rel) {
        CommHomeDomain home = DataComm.getHomeDomain();
        return home == null ? null : RelComm.getLinkDomian(home.actions, rel);
    }

    private void goRel(String rel) {
        ActionDomain action = homeAction(rel);
        if (action == null || !RelUtil.goActivityByAction(mContext, action)) {
            ToastUtil.showTost(mContext, "暂无此服务！");
        }
    }
}
