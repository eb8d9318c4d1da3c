/*
 * Below-target state, which HeartStatusFactory creates on the 8th consecutive reading under the
 * lower bound and on every 60th one after that. It is never created when there is no target band.
 * It plays three raw clips and keeps the exercise round.
 */
package cn.quateza.patient.sport.common.heartstatus;

import android.content.Context;

import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.common.PlayMp3Util;
import cn.quateza.patient.sport.common.interf.OnAudioCallBack;

import com.quateza.patient.domainlib.sport.SportRoundDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 正常状态
 */
public class NormalStatus extends AbsHeartRateStatus {

    public NormalStatus(Status status, int hrValue) {
        this.status = status;
        this.hrValue = hrValue;
    }

    @Override
    public int getHrValue() {
        return hrValue;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public void playAudio(Context context) {
        // Three raw resource IDs are handed to PlayMp3Util.playRawMp3 in list order; all the
        // callbacks are empty.
        List<Integer> listMp3=new ArrayList<>();
        listMp3.add(R.raw.heart_rate_normal_1);
        listMp3.add(R.raw.heart_rate_normal_2);
        listMp3.add(R.raw.heart_rate_normal_3);
        PlayMp3Util.playRawMp3(context, listMp3, new OnAudioCallBack() {
            @Override
            public void startPlay() {}

            @Override
            public void finish(int playSize) {}

            @Override
            public void onProgress(int playProgress) {}
        });
    }

    @Override
    public SportRoundDomain changeVideo(ArrayList<SportRoundDomain> roundList) {
        // Same pick as the in-target and warning states: the first round typed "sporting",
        // otherwise null.
        for (SportRoundDomain sportRoundDomain:roundList){
            if ("sporting".equals(sportRoundDomain.roundType)){
                return sportRoundDomain;
            }
        }
        return null;
    }
}
