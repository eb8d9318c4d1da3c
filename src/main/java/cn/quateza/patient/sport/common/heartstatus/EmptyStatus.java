package cn.quateza.patient.sport.common.heartstatus;

import android.content.Context;

import cn.quateza.patient.commonlib.common.Status;

import com.quateza.patient.domainlib.sport.SportRoundDomain;

import java.util.ArrayList;

/**
 * 空状态: carries the band of a reading between two prompts, plays nothing and asks for no video
 * change.
 */
public class EmptyStatus extends AbsHeartRateStatus {

    public EmptyStatus(Status status, int hrValue) {
        this.status = status;
        this.hrValue = hrValue;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public int getHrValue() {
        return hrValue;
    }

    @Override
    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public void playAudio(Context context) {
    }

    @Override
    public SportRoundDomain changeVideo(ArrayList<SportRoundDomain> roundList) {
        return null;
    }
}
