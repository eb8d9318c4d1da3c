/*
 * Uploads a finished workout or fetches the workout record, then drives the follow-up Borg effort
 * step. getSportRecordData builds request parameters from the view and sends them to the view's
 * action link. After a successful upload it clears local workout state. If the server returned a
 * brog action, it opens BrogActivity after a short delay. That delayed step is the only place
 * brogActionDomain is set, so uploadBrog sends the rating to the link from the last upload
 * response, or null before any.
 */
package cn.quateza.patient.blur.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.blur.contract.SportRecordContract;
import cn.quateza.patient.blur.ui.activity.BrogActivity;
import cn.quateza.patient.blur.ui.activity.SportRecordActivity;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.data.VideoPlayInfoDataHolder;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.quateza.patient.domainlib.blur.BrogDegreeDomain;
import com.quateza.patient.domainlib.blur.SportRecordDomain;
import com.quateza.patient.domainlib.blur.UploadSportRecordDomain;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SportRecordPresenter extends SportRecordContract.Presenter {

    /**
     * Link for the Borg rating upload, copied from the record response's brogAction.
     */
    private ActionDomain brogActionDomain;

    @Override
    public void intentData(Activity activity) {
    }

    @Override
    public void getSportRecordData() {
        Map<String, String> params = new ArrayMap<>();
        UploadSportRecordDomain recordDomain = mView.getRecordDomain();
        // Copied into a final local so the callbacks below see the same type the request was built
        // with.
        final int mDataType = mView.getDataType();
        /**
         * 1 代表上传本次运动数据，其他只按曲线点数请求记录
         */
        if (mDataType == 1) {
            // With type 1 but no record domain, the map stays empty, so not even
            // heartRateCurvePoint is sent.
            if (recordDomain != null) {
                params.put("exerciseDataList", recordDomain.exerciseDataList);
                params.put("sportId", recordDomain.sportId);
                params.put("exerciseType", recordDomain.exerciseType + "");
                params.put("beginTime", recordDomain.beginTime + "");
                params.put("endTime", recordDomain.endTime + "");
                params.put("totalTime", recordDomain.totalTime + "");
                // businessId is added only when non-empty; the other record fields are always
                // sent, with numbers converted to strings by + "".
                if (!TextUtils.isEmpty(recordDomain.businessId)) {
                    params.put("businessId", recordDomain.businessId);
                }
                params.put("heartRateCurvePoint", mView.getPointNum() + "");
            }
        } else {
            params.put("heartRateCurvePoint", mView.getPointNum() + "");
        }
        mRxManager.add(mModel.uploadOrGetSportRecord(mView.getActionDomain(), params, null, new MyHttpCallback<SportRecordDomain>
                () {

            @Override
            public void _onFailed(String msg, String code, ServerException ex) {
                // The left button is reset to 0 on every failure and after every non-empty
                // success, so both paths leave it in the same state.
                mView.ShowLeftButton(0);
                if (ex == null) {
                    mView.showErrorLayout();
                }
                if (ex != null) {
                    // Only apiStatus and sysStatus both equal to -11 give the network-error
                    // layout; null or any other server exception gives the error layout.
                    if ((ex.apiStatus == -11 && ex.sysStatus == -11)) {
                        mView.showNetErrorLayout();
                    } else {
                        mView.showErrorLayout();
                    }
                }
            }

            @Override
            public void onSuccess(Response<SportRecordDomain> response) {
                if (response.data == null) {
                    // A null body is rerouted through _onFailed with a null exception, so it ends
                    // in the error layout.
                    _onFailed("服务器错误！", "", null);
                    return;
                }
                mView.onSuccess(response.data);
                mView.ShowLeftButton(0);
                //上传数据成功后，清理本地运动数据并通知首页刷新
                if (mDataType == 1) {
                    // Runs only after a successful upload of type 1: the stored sportid is
                    // blanked, a refresh_home event is posted, cached sensor rows are deleted and
                    // the video play info is cleared.
                    SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),"sportid","");
                    mRxManager.post("refresh_home","");
                    SensorDataDBDAO.getInstance(mContext).deleteSensorData();
                    VideoPlayInfoDataHolder.getInstance().clean();
                    /**
                     * 末次活动后的brog主观用力度
                     */
                    if (response.data.brogAction != null) {
                        //延时后打开brog主观用力度界面
                        mRxManager.add(Observable.timer(200, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        // The 200 ms timer fires on the main thread, where the
                                        // link is stored before BrogActivity is started.
                                        brogActionDomain = response.data.brogAction;
                                        showBrog();
                                    }
                                })
                        );
                    }
                }
            }
        }));
    }

    @Override
    public void uploadBrog(int progress) {


        // The dialog shown here is dismissed on every outcome: directly on success, and through
        // _onFailed on an error or an empty body.
        mView.showDialog();
        Map<String, String> params = new ArrayMap<>();
        // The progress value is sent as a string, e.g. 13 becomes "13".
        params.put("brog", progress + "");

        mRxManager.add(mModel.uploadBrog(brogActionDomain, params, new MyHttpCallback<BrogDegreeDomain>() {
            @Override
            public void _onFailed(String msg, String code, ServerException ex) {
                ToastUtil.showTost(mContext, msg);
                mView.dismissDialog();

            }

            @Override
            public void onSuccess(Response<BrogDegreeDomain> response) {
                if (response.data == null) {
                    _onFailed("数据出错", "", null);
                    return;
                }
                mView.dismissDialog();
                // The view receives the link with rel sport.health.steward.enter from the response
                // actions.
                mView.onBrogSuccess(RelComm.getLinkDomian(response.data.actions, "sport.health.steward.enter"));

            }
        }));
    }

    private void showBrog() {

        // The extra carries the home domain's brogDegreeDto, not brogActionDomain.
        BrogDegreeDomain brogDegreeDto = DataComm.getHomeDomain().brogDegreeDto;
        Intent intent = new Intent(mContext, BrogActivity.class);
        intent.putExtra("EXTRA_ACTIONDOMAIN", brogDegreeDto);
        // The result comes back to the view's activity under SportRecordActivity.REQUEST_CODE.
        mView.getActivity().startActivityForResult(intent, SportRecordActivity.REQUEST_CODE);
    }

    @Override
    public void getInitDataFromHttp() {
        mView.showLoadingLayout();
        getSportRecordData();
    }
}
