/*
 * ARouter provider contract with paired calls to log in and log out of IM.
 */
package cn.quateza.patient.commonlib.service.interf;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMService extends IProvider {

    void loginIM();

    void logoutIM();

}
