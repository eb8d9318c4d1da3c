/*
 * Serializable training step with audio lists, a video unit, an image, texts, counts and timings.
 * type is a free string, and nothing here checks that it holds one of the three declared constant
 * values.
 */
package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;
import java.util.List;

public class TrainingActionDomain implements Serializable {
    public List<AudioDomain> audio;
    public AudioUnitDomain video;
    public String image;
    public String type;
    public String title;
    public String unit;
    public int count;
    public int interval;
    public int group;
    public int totalTime;
    public int videoTime;
    public String instrument;

    /**
     * These three constants name the string values of type. Compare with equals, not ==, because
     * type may come from deserialization as a different String instance.
     */
    public static final String TrainingActionType_CountAction = "CountAction";
    public static final String TrainingActionType_TimeAction = "TimeAction";
    public static final String TrainingActionType_Rest = "Rest";

    /**
     * Prints most fields, including audio through AudioDomain's toString and video through the
     * default Object form. videoTime is left out.
     */
    @Override
    public String toString() {
        return "TrainingActionDomain{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", unit='" + unit + '\'' +
                ", count=" + count +
                ", group=" + group +
                ", interval=" + interval +
                ", totalTime=" + totalTime +
                ", instrument='" + instrument + '\'' +
                ", audio=" + audio +
                ", video=" + video +
                '}';
    }
}
