/*
 * ARouter provider contract whose single method asks the implementation to disconnect.
 */
package cn.quateza.patient.commonlib.service.interf;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AirPlayService extends IProvider {

    void disConnect();
}
