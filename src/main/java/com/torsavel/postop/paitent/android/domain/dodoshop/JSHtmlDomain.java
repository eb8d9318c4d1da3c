/*
 * Serializable message holding a rel tag and a list of url and type entries, explicitly mapped to
 * the JSON key data.
 */
package com.torsavel.postop.paitent.android.domain.dodoshop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JSHtmlDomain implements Serializable {

    public String rel;

    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        public String url;
        public String type;
    }
}
