/*
 * One action in a training class: a type, title, picture, instrument, a video unit, audio sets,
 * and its group, time, interval and count numbers.
 */
package cn.quateza.patient.sport.sport.domain;

import java.io.Serializable;
import java.util.List;

public class TestActionDomain implements Serializable {
    /**
     * These three constants are the values that type is compared against: a counted action, a
     * timed action and a rest.
     */
    public static final String TrainingActionType_CountAction = "CountAction";
    public static final String TrainingActionType_TimeAction = "TimeAction";
    public static final String TrainingActionType_Rest = "Rest";

    public AudioUnitDomain video;
    public String type;
    public String title;
    public String pictureUrl;
    public String instrument;
    public List<AudioDomain>  audios;
    public int group;
    public int totalTime;
    public int videoTime;
    public int interval;
    public int count;
    public String unit; // 单位 秒s或者次n

}
