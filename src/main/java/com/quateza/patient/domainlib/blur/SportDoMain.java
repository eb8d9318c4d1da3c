/*
 * Screening result with a measurement time and a list of named, scored items, each with a
 * conclusion.
 */
package com.quateza.patient.domainlib.blur;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SportDoMain {

    public long measurementTime;

    @SerializedName("items")
    public List<Item> items;   //自己完成的情况
    /**
     * Same fields as PersonDoMain.Item, but this type is not Serializable.
     */
    public static class Item {
        public String name;
        public int score;
        public String conclusion;
    }
}
