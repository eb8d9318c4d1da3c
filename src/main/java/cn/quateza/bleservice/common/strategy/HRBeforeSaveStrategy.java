/*
 * Collects heart-rate samples as JSON for a session. Each sample keeps its value, its offset from
 * the session start and the track type. Every 15 samples the batch is appended to the JSON array
 * in the stored type-1 record, and the record is returned for saving. forceSave appends whatever
 * is left at session end. The buffer is cleared after each append, so no sample is written twice.
 */
package cn.quateza.bleservice.common.strategy;

import android.text.TextUtils;

import cn.quateza.patient.daomodule.data.AppUserDBDAO;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.BaseDataDomain;
import cn.quateza.patient.resource.domain.HRDataDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HRBeforeSaveStrategy implements BeforeSaveStrategy{
    /**
     * Samples not yet merged into a returned record.
     */
    private List<HRDataDomain> hrList = new ArrayList<>();
    private String userId;
    @Override
    public synchronized BaseDataDomain handleData(String value, long millionsOfTime, String sportId, long startTime, int trackType) {

        BaseDataDomain data = null;
        HRDataDomain hr = new HRDataDomain();
        hr.value = Integer.parseInt(value);
        // Stored as milliseconds since startTime, cast to int. The value parameter must parse as
        // an integer, or parseInt throws.
        hr.time = (int) (millionsOfTime - startTime);
        hr.tag = trackType;
        hrList.add(hr);

        // Most calls return null. Only a buffer of 15 or more triggers a merge with the stored
        // record.
        if (hrList.size() >= 15) {
            data = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getCompleteData(sportId, 1);

            if (data == null) {
                data = new BaseDataDomain();
            }

            String dstValue = "";
            if (!TextUtils.isEmpty(data.value)) {
                dstValue = stringConcat(data.value, hrList);
            }else {
                dstValue = stringConcat("", hrList);
            }

            // The buffer is cleared only when the merge produced text, so the samples are kept for
            // the next try otherwise.
            if (TextUtils.isEmpty(dstValue)) {
                data = null;
            } else {
                data.value = dstValue;
                if (TextUtils.isEmpty(userId)) {
                    userId = AppUserDBDAO.getInstance(BaseApplication.getAppContext()).getAccountUserId();
                }
                data.userId = userId;
                data.sportId = sportId;
                data.type = 1;
                data.beginTime = startTime;
                hrList.clear();
            }
        }
        return data;
    }

    // Appends the elements of the new JSON array into the existing JSON array text
    private String stringConcat(String dstValue, List<HRDataDomain> hrList) {
        String value = GsonUtil.toJson(hrList);
        if(dstValue.length() > 0 && !TextUtils.isEmpty(value)){
            StringBuilder sb = new StringBuilder(dstValue);
            if (dstValue.substring(1, dstValue.length()-1).trim().length() > 0) {
                sb.insert(sb.length()-1, ",");
            }
            sb.insert(sb.length()-1, value, 1, value.length()-1);
            value = sb.toString();
        }
        return value;
    }

    @Override
    public synchronized BaseDataDomain forceSave(String sportId, int trackType, long currentTime) {
        BaseDataDomain data;
        data = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getCompleteData(sportId, 1);

        if (data == null) {
            data = new BaseDataDomain();
        }

        List<HRDataDomain> list;
        if(!TextUtils.isEmpty(data.value)) {
            list = GsonUtil.toList(data.value, new TypeToken<List<HRDataDomain>>() {}.getType());
            list.addAll(hrList);
        }else {
            list = new ArrayList<>();
            list.addAll(hrList);
        }

        data.value = GsonUtil.toJson(list);

        if (TextUtils.isEmpty(userId)) {
            userId = AppUserDBDAO.getInstance(BaseApplication.getAppContext()).getAccountUserId();
        }
        data.userId = userId;
        data.sportId = sportId;
        data.beginTime = currentTime;
        data.type = 1;
        hrList.clear();
        return data;
    }

}
