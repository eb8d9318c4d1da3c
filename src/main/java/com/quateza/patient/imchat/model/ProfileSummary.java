/*
 * Contract for a profile entry: avatar resource or URL, name, description, identifier and click
 * handling.
 */
package com.quateza.patient.imchat.model;

import android.content.Context;

public interface ProfileSummary {
    int getAvatarRes();

    String getAvatarUrl();

    String getName();

    String getDescription();

    String getIdentify();

    void onClick(Context context);
}
