/*
 * Collects one body measurement (weight, blood sugar, glycated hemoglobin, blood fat or blood
 * pressure) from the view, validates it and submits it as a string map. uploadImage is the entry
 * point: it uploads the chosen picture first, or skips the upload when there is none, and then
 * calls submitData with the picture URL or empty path. setHeadImage opens the picker dialog, and
 * setTime lets the user choose the measurement time. The committing flag is shared between
 * uploadImage and submitData's callbacks to decide who re-enables the view.
 */
package cn.quateza.patient.blur.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.blur.contract.SubmitBodyDataContract;
import cn.quateza.patient.blur.ui.activity.SubmitBodyDataActivity;
import cn.quateza.patient.commonlib.common.PhotoDialog;
import cn.quateza.patient.commonlib.common.PhotoTool;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.bigkoo.pickerview.TimePickerView;
import com.quateza.patient.domainlib.other.ResultStringDomain;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SubmitBodyDataPresenter extends SubmitBodyDataContract.Presenter {
    /**
     * Built on the first setTime call and reused afterwards.
     */
    TimePickerView timer;
    /**
     * Filled by intentData from the launching Intent and used as the action for commitRecordData;
     * uploadImage uses a separately looked-up action.
     */
    ActionDomain domain;
    /**
     * True from the moment a commit request is sent until either of its callbacks runs.
     */
    boolean committing;

    @Override
    public void getInitDataFromHttp() {

    }

    @Override
    public void intentData(Activity activity) {
        domain = (ActionDomain) activity.getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
    }

    @Override
    public void uploadImage() {

        String path = mView.getImagePath();
        // This local variable hides the field, so the upload uses the home upload action while the
        // commit still uses the Intent's action.
        ActionDomain domain = RelComm.getLinkDomian(DataComm.getHomeActions(), "community.upload.dynamic.picture");
        // A missing upload action only matters when there is a picture to upload; without a
        // picture the record is still submitted.
        if (domain == null && !TextUtils.isEmpty(path)) {
            ToastUtil.showTost(mContext, "action为空,提交失败");
            mView.setEnable(true);
            return;
        }
        // no picture chosen: submit the record directly
        if (TextUtils.isEmpty(path)) {
            submitData(path);
            // If submitData stopped at validation, committing stays false and the view is
            // re-enabled here; otherwise the commit callbacks re-enable it.
            if (!committing) mView.setEnable(true);
            return;
        }
        mRxManager.add(mModel.uploadImage(domain, path, new MyHttpCallback<ResultStringDomain>() {
            @Override
            public void _onFailed(String msg, String s, ServerException e) {
                ToastUtil.showTost(mContext, msg);
                mView.setEnable(true);

            }

            @Override
            public void onSuccess(Response<ResultStringDomain> response) {
                // The server's result string becomes the pictureUrl sent with the record.
                submitData(response.data.result);
                if (!committing) mView.setEnable(true);
            }
        }));
    }

    @Override
    public void setHeadImage() {
        // The dialog is shown before the listener is set; the listener only starts the album or
        // camera flow.
        PhotoDialog dialog = new PhotoDialog();
        dialog.show(mView.getActivity().getSupportFragmentManager(), "");
        dialog.setListener(new PhotoDialog.onClickListener() {
            @Override
            public void click(int typr) {
                // Any choice other than album opens the camera.
                if (typr == PhotoDialog.TYPE_ALBUM) {
                    PhotoTool.doPickPhotoFromGallery(mView.getActivity());
                } else {
                    PhotoTool.doCameraPhoto(mView.getActivity());
                }
            }
        });
    }

    @Override
    public void submitData(String path) {

        // All values start empty, so only the fields of the selected type carry text in the
        // submitted map.
        String weight = "";
        String sugar = "";
        String eggWhite = "";
        String fat = "";
        String dPressure = "";
        String sPressure = "";
        int isAfer = mView.getIsAfer();
        long time = mView.getTime();
        int type = mView.getType();
        switch (type) {
            case SubmitBodyDataActivity.TYPE_WEIGHT: // body weight
                // Weight records always send afterMedicine as 0, whatever the view reports.
                isAfer = 0;
                weight = mView.getWeight();
                // These bounds are inclusive, so 10 and 200 pass. Text that is not a number fails
                // the check.
                if (TextUtils.isEmpty(weight) || !(parseValue(weight) >= 10 && parseValue(weight) <= 200)) {//check weight
                    ToastUtil.showTost(mContext, "体重值在10到200之间");
                    return;
                }
                break;
            case SubmitBodyDataActivity.TYPE_BLOOD_SUGAR: // blood sugar
                sugar = mView.getSugar();
                // The lower bound is exclusive and the upper inclusive: 0 fails, 50 passes, 50.1
                // fails.
                if (TextUtils.isEmpty(sugar) || !(parseValue(sugar) > 0 && parseValue(sugar) <= 50)) {
                    ToastUtil.showTost(mContext, "血糖值在0（不包含0）到50之间");
                    return;
                }
                break;
            case SubmitBodyDataActivity.TYPE_EGG_WHITE: // glycated hemoglobin
                eggWhite = mView.getEggWhite();
                if (TextUtils.isEmpty(eggWhite) || !(parseValue(eggWhite) > 0 && parseValue(eggWhite) <= 20)) {
                    ToastUtil.showTost(mContext, "糖化血红蛋白在0(不包含0)到20之间");
                    return;
                }
                break;
            case SubmitBodyDataActivity.TYPE_BLOOD_FAT: // blood fat
                fat = mView.getFat();
                if (TextUtils.isEmpty(fat) || !(parseValue(fat) > 0 && parseValue(fat) <= 10)) {
                    ToastUtil.showTost(mContext, "甘油三酯值在0（不包含0）到10之间");
                    return;
                }
                break;
            case SubmitBodyDataActivity.TYPE_BLOOD_PRESS: // blood pressure
                dPressure = mView.getDPressure();
                sPressure = mView.getSPressure();
                // Diastolic is checked first, so when both values are bad only the diastolic
                // message appears. The two values are not compared with each other.
                if (TextUtils.isEmpty(dPressure) || !(parseValue(dPressure) >= 10 && parseValue(dPressure) <= 240)) {
                    ToastUtil.showTost(mContext, "血压-舒张压值在10到240之间");
                    return;
                }
                if (TextUtils.isEmpty(sPressure) || !(parseValue(sPressure) >= 10 && parseValue(sPressure) <= 240)) {
                    ToastUtil.showTost(mContext, "血压-收缩压值在10到240之间");
                    return;
                }
                break;

        }
        // A time of 0 is treated as "no time chosen".
        if (time == 0) {
            ToastUtil.showTost(mContext, "请选择时间");
            return;
        }
        // the picker has minute precision, so add the current seconds
        int second = Calendar.getInstance().get(Calendar.SECOND);
        // Current second 42 adds 42 * 1000 = 42000 ms to the picked time.
        time = time + (second * 1000);
        Map<String, String> map = new HashMap<>();
        map.put("weight", weight);
        map.put("bloodSugar", sugar);
        map.put("glycosylatedHemoglobin", eggWhite);
        map.put("bloodLipids", fat);
        // Time and flag are sent as decimal strings, time in milliseconds.
        map.put("measureTime", (time + ""));
        map.put("afterMedicine", (isAfer + ""));
        map.put("pictureUrl", path);
        map.put("diastolicBloodPressure", dPressure);
        map.put("systolicBloodPressure", sPressure);


        // Set before the request is sent so that uploadImage, which checks it right after this
        // method returns, leaves the view disabled while the commit is pending.
        committing = true;
        mRxManager.add(mModel.commitRecordData(domain, map, new MyHttpCallback<ResultStringDomain>() {
            @Override
            public void _onFailed(String msg, String s, ServerException e) {
                committing = false;
                mView.setEnable(true);
                ToastUtil.showTost(mContext, msg);
            }

            @Override
            public void onSuccess(Response<ResultStringDomain> response) {
                committing = false;
                mView.setEnable(true);
                mView.onSubmitSuccess();
            }
        }));
    }

    @Override
    public void setTime() {
        // Built only once, so the title, range and initial date are fixed at the first call.
        if (timer == null) {
            timer = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // A future time only triggers a toast and leaves the displayed time unchanged.
                    if (date.getTime() > System.currentTimeMillis()) {
                        ToastUtil.showTost(mContext, "记录时间不能大于当前时间");
                    } else {
                        // Only the time text view is updated here, in minute precision.
                        mView.getTimeView().setText(TimeUtil.formatTime(date, "yyyy-MM-dd HH:mm"));
                    }
                }
            }).setTitleText("选择记录时间")
                    .setRange(1930, 3000)
                    .setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                    .isDialog(true).build();
            // The initial date is set to now only when the picker is first built.
            timer.setDate(Calendar.getInstance());
        }
        timer.show();
    }

    /**
     * Unparsable text gives NaN; every comparison with NaN is false, so callers' range checks
     * reject it.
     */
    private static float parseValue(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }

}
