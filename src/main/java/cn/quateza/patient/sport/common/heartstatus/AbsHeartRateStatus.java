/*
 * Base of the heart-rate states built by HeartStatusFactory: each subclass sets the Status and the
 * reading in its constructor, plays its own audio cue and picks which round to show from a list.
 */
package cn.quateza.patient.sport.common.heartstatus;

import android.content.Context;

import cn.quateza.patient.commonlib.common.Status;

import com.quateza.patient.domainlib.sport.SportRoundDomain;

import java.util.ArrayList;

/**
 * 心率状态模式顶层抽离
 */
public abstract class AbsHeartRateStatus {
    protected Status status;
    protected int hrValue;

    public abstract Status getStatus();

    public abstract int getHrValue();

    public abstract void setStatus(Status status);

    public abstract void playAudio(Context context);

    public abstract SportRoundDomain changeVideo(ArrayList<SportRoundDomain> roundList);
}
