/*
 * ARouter provider contract that jumps from a Context according to an ActionDomain, with an
 * overload that also passes a Bundle.
 */
package cn.quateza.patient.commonlib.service.interf;

import android.content.Context;
import android.os.Bundle;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface RelJumpService extends IProvider {
    void JumpService(Context context, ActionDomain actionDomain);

    void JumpService(Context context, ActionDomain actionDomain, Bundle bundle);
}
