/*
 * Sport module's SportService, registered with ARouter under "/sport/sport" so other modules can
 * reach it by that path. It forwards supported heart-rate device names to the BLE helper,
 * serializes the home data to JSON and passes jump requests to SportJumpingHelper.
 */
package cn.quateza.patient.sport.common.service;

import android.content.Context;

import cn.quateza.bleservice.BLEConnectionHelperV2;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.service.interf.SportService;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.sport.common.SportJumpingHelper;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;

/**
 * 首页服务对接
 */
@Route(path = "/sport/sport",name = "运动服务")
public class SportServiceImpl implements SportService {

    @Override
    public void saveInfo(Object obj) {

    }

    @Override
    public void setBlueToothNames(List<String> names) {
        BLEConnectionHelperV2.pointSupportHRDevices(names);

    }

    @Override
    public String getInfo() {
        // Whatever DataComm holds as the home domain is turned into a JSON string by GsonUtil.
        Object domain=DataComm.getHomeDomain();
        return GsonUtil.toJson(domain);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void sportJump(Context context, int type) {
        SportJumpingHelper.jumpToSport(context,type);
    }
}
