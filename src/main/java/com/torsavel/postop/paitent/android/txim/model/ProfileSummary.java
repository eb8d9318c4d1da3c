/*
 * Contract for a contact entry that supplies an avatar as a URL or a resource id, a name, a
 * description and a unique id, and handles clicks with or without an ActionDomain.
 */
package com.torsavel.postop.paitent.android.txim.model;

import android.content.Context;

import cn.quateza.patient.resource.domain.ActionDomain;

public interface ProfileSummary {

    String getAvatarUrl();

    int getAvatarRes();

    String getName();

    String getDescription();

    void onClick(Context context);

    void onClick(Context context, ActionDomain domain);

    /**
     * 联系人的唯一标识符,表示联系人的唯一性
     *
     * @return 联系人对应的身份  id
     */
    String getIdentify();
}
