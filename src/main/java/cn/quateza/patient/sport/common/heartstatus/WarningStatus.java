/*
 * Warning state, which HeartStatusFactory creates on the 8th consecutive reading above the upper
 * bound but below 1.4 times it, and on every 60th one after that. It plays one asset clip and
 * keeps the exercise round.
 */
package cn.quateza.patient.sport.common.heartstatus;

import android.content.Context;

import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.sport.common.PlayMp3Util;
import cn.quateza.patient.sport.common.interf.OnAudioCallBack;

import com.quateza.patient.domainlib.sport.SportRoundDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 警告状态
 */
public class WarningStatus extends AbsHeartRateStatus {

    public WarningStatus(Status status, int hrValue) {
        this.status = status;
        this.hrValue = hrValue;
    }

    public int getHrValue() {
        return hrValue;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status=status;
    }

    @Override
    public void playAudio(Context context) {
        // One asset file name goes to PlayMp3Util.playAssetsMp3, unlike the raw resource IDs used
        // by the in-target and normal states; the callbacks do nothing.
        List<String> listMp3=new ArrayList<>();
        listMp3.add("slow_down.mp3");
        PlayMp3Util.playAssetsMp3(context,listMp3, new OnAudioCallBack() {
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
        // Stays on the first "sporting" round rather than the stretch round chosen by
        // DangeroursStatus; returns null if there is none.
        for (SportRoundDomain sportRoundDomain:roundList){
            if ("sporting".equals(sportRoundDomain.roundType)){
                return sportRoundDomain;
            }
        }
        return null;
    }
}
