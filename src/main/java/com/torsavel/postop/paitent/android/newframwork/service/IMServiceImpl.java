/*
 * Serves IM login and logout requests through the TxImLoginPersenter singleton, and callers reach
 * it by its ARouter path. Login parses the user's appId and accountType as integers and passes a
 * fresh DealResultView to handle the result.
 */
package com.torsavel.postop.paitent.android.newframwork.service;

import android.content.Context;

import cn.quateza.patient.commonlib.service.interf.IMService;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.TXUserDomain;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.txim.DealResultView;
import com.torsavel.tx.imlib.presenter.TxImLoginPersenter;

@Route(path = "/app/imservice")
public class IMServiceImpl implements IMService {
    @Override
    public void logoutIM() {
        TxImLoginPersenter.getInstance().logoutTXIM();
    }

    @Override
    public void loginIM(final TXUserDomain user) {
        // Integer.valueOf throws NumberFormatException when appId or accountType is not numeric.
        // Each login gets a new DealResultView, so its one-retry flag starts false.
        TxImLoginPersenter.getInstance().start(BaseApplication.getAppContext(), Integer.valueOf(user.appId), Integer.valueOf(user.accountType), user.id, user.userSig, Constants.TX_IM_LOG_LEVEL, new DealResultView());
    }

    @Override
    public void init(Context context) {

    }
}
