/*
 * Validates the body indicators entered on the record-edit screen and uploads them to the action
 * link taken from the launching intent. intentData must run first so that domain is set.
 * uploadData then reads the five fields from the view and checks each against its range, stopping
 * at the first failure with a toast. If all pass, it sends them as a map through mModel.
 * getInitDataFromHttp only calls uploadData.
 */
package cn.quateza.patient.blur.presenter;

import android.app.Activity;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.blur.contract.RecordEditIndexContract;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.TestingUtils;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.quateza.patient.domainlib.other.ResultStringDomain;

import java.util.HashMap;
import java.util.Map;

public class RecordEditIndexPresenter extends RecordEditIndexContract.Presenter {
    /**
     * Upload target, read from the EXTRA_ACTIONDOMAIN extra; null until intentData runs.
     */
    ActionDomain domain;

    @Override
    public void intentData(Activity activity) {
        domain = (ActionDomain) activity.getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");

    }

    @Override
    public void uploadData() {
        String dPressure = mView.getDPressure();
        String fat = mView.getFat();
        String sugar = mView.getSugar();
        String sPressure = mView.getSPressure();
        String weight = mView.getWeight();

        // Weight is required and is parsed directly with Float.parseFloat. The negated comparisons
        // also reject NaN, so 9.5 or 200.1 stops the upload while 10 and 200 pass.
        if (!(Float.parseFloat(weight) >= 10) || !(Float.parseFloat(weight) <= 200)) {
            ToastUtil.showTost(mContext, "体重值在10到200之间");
            return;
        }

        if (!TestingUtils.isEmpty(sugar)){
            // Optional fields are checked only when non-empty. parseValue turns unparsable text
            // into NaN, and NaN > 0 is false, so input like "abc" fails with the same toast as 0
            // or 51.
            if (!(parseValue(sugar) > 0) || !(parseValue(sugar) <= 50)) {
                ToastUtil.showTost(mContext, "血糖值在0（不包含0）到50之间");
                return;
            }
        }

        if (!TestingUtils.isEmpty(fat)) {
            if (!(parseValue(fat) > 0) || !(parseValue(fat) <= 10)) {
                ToastUtil.showTost(mContext, "血脂值在0（不包含0）到10之间");
                return;
            }
        }

        if (!TestingUtils.isEmpty(dPressure)) {
            if (!(Float.parseFloat(dPressure) >= 10) || !(Float.parseFloat(dPressure) <= 240)) {
                ToastUtil.showTost(mContext, "血压-舒张压值在10到240之间");
                return;
            }
        }

        if (!TestingUtils.isEmpty(sPressure)) {
            if (!(Float.parseFloat(sPressure) >= 10) || !(Float.parseFloat(sPressure) <= 240)) {
                ToastUtil.showTost(mContext, "血压-收缩压值在10到240之间");
                return;
            }
        }
        // All five keys are sent, empty optional ones included, with the strings exactly as read
        // from the view.
        Map<String,String> data = new HashMap<>();
        data.put("weight",weight);
        data.put("bloodSugar",sugar);
        data.put("bloodLipids",fat);
        data.put("diastolicBloodPressure", dPressure);
        data.put("systolicBloodPressure", sPressure);
        mRxManager.add(mModel.requestHttp(domain,data, new MyHttpCallback<ResultStringDomain>() {
            @Override
            public void _onFailed(String msg, String code, ServerException ex) {
                // A failed upload only toasts the message; the view's layout and inputs are left
                // as they are.
                ToastUtil.showTost(mContext, msg);
            }

            @Override
            public void onSuccess(Response<ResultStringDomain> response) {
                mView.onSuccess();
            }
        }));
    }


    @Override
    public void getInitDataFromHttp() {
        uploadData();

    }

    private static float parseValue(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }
}
