/*
 * Serves sport data kept in DataComm through static getters. getHomeDomain serializes DataComm's
 * home object to JSON with GsonUtil and parses it back as a SportHomeDomain.
 */
package cn.quateza.patient.sport.common;

import android.text.TextUtils;

import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import com.quateza.patient.domainlib.sport.SportHomeDomain;

import java.util.List;

/**
 * 运动数据类
 */

public class SportComm {

    private static ActionDomain SHOPACTION = null;


    public static TargetHeartRateDomain getTargetHeartRate() {
        return DataComm.getTargetHeartRate();
    }

    public static List<ActionDomain> getHomeActions() {
        return DataComm.getHomeActions();
    }

    public static SportHomeDomain getHomeDomain() {

        String json = GsonUtil.toJson(DataComm.getHomeDomain());
        SportHomeDomain sportHomeDomain = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // A parse failure is swallowed and the method returns null, as it does when the
                // JSON is empty, so callers must check for null.
                sportHomeDomain = GsonUtil.toDomain(json, SportHomeDomain.class);
            } catch (Exception e) {

            }
        }
        return sportHomeDomain;
    }
}
