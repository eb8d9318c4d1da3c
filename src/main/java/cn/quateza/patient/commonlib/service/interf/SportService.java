/*
 * ARouter provider contract pairing getInfo and saveInfo, a Context-based sportJump keyed by an
 * int entrance, and device-name list setup.
 */
package cn.quateza.patient.commonlib.service.interf;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface SportService extends IProvider {

    String getInfo();

    void saveInfo(Object object);

    void sportJump(Context context, int entrance);

    // 设置手环列表
    void setBlueToothNames(List<String> deviceList);
}
