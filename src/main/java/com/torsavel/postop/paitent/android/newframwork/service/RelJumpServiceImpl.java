/*
 * Serves ActionDomain-driven navigation to callers that reach it through ARouter, forwarding each
 * JumpService overload to RelUtil. The two-argument form opens the target from the action alone.
 * The three-argument form also passes a Bundle of extras along.
 */
package com.torsavel.postop.paitent.android.newframwork.service;

import android.content.Context;
import android.os.Bundle;

import cn.quateza.patient.commonlib.service.interf.RelJumpService;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;

/**
 * 跳转实现类
 */
@Route(path ="/app/rel")
public class RelJumpServiceImpl implements RelJumpService {
    @Override
    public void JumpService(Context context, ActionDomain actionDomain) {
        RelUtil.goActivityByAction(context,actionDomain);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void JumpService(Context context, ActionDomain actionDomain, Bundle bundle) {
        RelUtil.goActivityByActionWithBundle(context,actionDomain,bundle);
    }
}
