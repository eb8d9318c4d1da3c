/*
 * In-target state, which HeartStatusFactory creates on the 8th consecutive reading inside the
 * target band and on every 60th one after that. It plays two raw clips and keeps the exercise
 * round.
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
 * 入靶interface实现类
 */
public class InThereStatus extends AbsHeartRateStatus {

    public InThereStatus(Status status, int hrValue){
        this.status=status;
        this.hrValue=hrValue;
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
        this.status=status;
    }

    @Override
    public void playAudio(Context context) {
        // Two raw resource IDs are passed to PlayMp3Util.playRawMp3 in this order; the empty
        // callbacks mean nothing follows up on start, progress or finish.
        List<Integer> listMp3=new ArrayList<>();
        listMp3.add(R.raw.heart_rate_inner_1);
        listMp3.add(R.raw.heart_rate_inner_2);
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
        // Returns the first round typed "sporting", or null when none matches; putting the literal
        // first keeps a null roundType from throwing.
        for (SportRoundDomain sportRoundDomain:roundList){
            if ("sporting".equals(sportRoundDomain.roundType)){
                return sportRoundDomain;
            }
        }
        return null;
    }

}
