/*
 * Routes IMService login and logout, looked up through an ARouter path, to the TxImLoginPersenter
 * singleton.
 */
package com.quateza.patient.imchat;

import android.content.Context;

import cn.quateza.patient.commonlib.service.interf.IMService;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/im/imservice")
public class IMServiceImpl implements IMService {
    @Override
    public void logoutIM() {
        TxImLoginPersenter.getInstance().logoutTXIM();
    }

    @Override
    public void loginIM() {
        // Each login gets a new DealResultView, so its one-retry state starts fresh.
        TxImLoginPersenter.getInstance().start(new DealResultView());
    }

    @Override
    public void init(Context context) {

    }
}
