/*
 * Danger state, which HeartStatusFactory creates on the 8th consecutive reading at or above 1.4
 * times the target's upper bound and on every 60th one after that. It plays one asset clip and
 * switches to a stretch round.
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
 * 危险状态
 */
public class DangeroursStatus extends AbsHeartRateStatus {

    public DangeroursStatus(Status status, int hrValue) {
        this.status = status;
        this.hrValue = hrValue;
    }

    public Status getStatus() {
        return status;
    }

    public int getHrValue() {
        return hrValue;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public void playAudio(Context context) {
        // A single asset file name is handed to PlayMp3Util.playAssetsMp3; the callbacks are
        // empty, so nothing here reacts to playback start, progress or end.
        List<String> listMp3=new ArrayList<>();
        listMp3.add("dangerours.mp3");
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
        // Returns the first round whose type is "stretch", or null if there is none; a null
        // roundList throws when the loop starts.
        for (SportRoundDomain sportRoundDomain:roundList){
            if ("stretch".equals(sportRoundDomain.roundType)){
               return sportRoundDomain;
            }
        }
        return null;
    }
}
