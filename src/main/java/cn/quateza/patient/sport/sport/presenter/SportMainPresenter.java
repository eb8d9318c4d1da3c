/*
 * Loads the sport home data through the model and turns failures into either a toast or an error
 * tip, depending on the flag passed to getHome. A successful result is kept in homeDomain and
 * passed to the view. navToRecord and navToRule read homeDomain, so they do nothing before the
 * first success. The other methods route to screens through ARouter or SportJumpingHelper.
 */
package cn.quateza.patient.sport.sport.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.RouterList;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.sport.common.SportComm;
import cn.quateza.patient.sport.common.SportJumpingHelper;
import cn.quateza.patient.sport.sport.contract.SportMainContract;
import cn.quateza.patient.sport.sport.domain.ResultInfoDomain;
import cn.quateza.patient.sport.sport.domain.SportHomeDomain;

import com.alibaba.android.arouter.launcher.ARouter;

public class SportMainPresenter extends SportMainContract.Presenter {
    private static final int REFRESH_FLAG = 0;
    private static final int LOAD_FLAG = 1;
    /**
     * Null until the first successful response; each later success replaces it.
     */
    private SportHomeDomain homeDomain;

    @Override
    public void onStart() {
        super.onStart();
        // Lets ARouter fill any injected fields of this presenter.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void getHome(final int flag) {
        mRxManager.add(mModel.requestHttp(new MyHttpCallback<ResultInfoDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException exception) {
                // A refresh failure shows only a toast, and any other flag shows the server error
                // tip in the view.
                if (flag == REFRESH_FLAG) {
                    ToastUtil.showErrorTost(mContext, msg);
                } else {
                    mView.showServerErrorTip(msg);
                }
            }

            @Override
            public void onSuccess(Response<ResultInfoDomain> response) {
                // A missing data or home object is handled as a failure with the message 数据有误, an
                // empty url and no exception, so the flag still picks how it is shown.
                if (response.data == null) {
                    _onFailed("数据有误", "", null);
                } else if (response.data.home == null) {
                    _onFailed("数据有误", "", null);
                } else {
                    // The loading tip is dismissed first, then the home is stored before the view
                    // reads it.
                    mView.dismissTip();
                    homeDomain = response.data.home;
                    mView.responseHttp(homeDomain);
                }
            }
        }));
    }

    public void refresh() {
        // Uses REFRESH_FLAG, so a failure gives a toast and leaves the screen's content in place.
        getHome(REFRESH_FLAG);
    }

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void navToMyDevice() {
        ARouter.getInstance().build("/sport/mydeviceactivity")
                .withInt("EXTRA_FLAG", 1)
                .navigation(mContext);
    }


    @Override
    public void goSport() {
        // The source constant tells the helper that the jump comes from the sport fragment.
        SportJumpingHelper.jumpToSport(mContext, SportJumpingHelper.FROM_SPORT_FRAGMENT);
    }


    @Override
    public void navToRank() {
        ARouter.getInstance().build(RouterList.RANKING)
                .navigation(mContext);
    }

    @Override
    public void navToRecord() {
        if (homeDomain != null) {
            RelComm.getLinkDomian(homeDomain.actions, RelComm.SPORT_RANKING_TODAY);
        }
    }

    @Override
    public void navToRule() {
        // Opens the web screen with the red-envelope rule URL and the title 红包规则. greenChannel
        // makes ARouter skip its interceptors for this route.
        if (homeDomain != null) {
            ARouter.getInstance().build(RouterList.APP_WEB)
                    .withSerializable("EXTRA_ACTIONDOMAIN",
                            new ActionDomain(homeDomain.redBagRuleUrl, "红包规则"))
                    .greenChannel()
                    .navigation(mContext);
        }
    }

    private void jump() {
        navToCountDown();
    }

    @Override
    public void navToCountDown() {
        ARouter.getInstance().build("/sport/countdown")
                .navigation(mContext);
    }

    @Override
    public void getInitDataFromHttp() {
        // The figures are fetched each time with a loading tip: SportComm holds the app's home
        // (CommHomeDomain), which carries none of this screen's SportHomeDomain figures.
        mView.showToastLoading();
        // LOAD_FLAG routes a failure to the view's server error tip.
        getHome(LOAD_FLAG);
    }
}
