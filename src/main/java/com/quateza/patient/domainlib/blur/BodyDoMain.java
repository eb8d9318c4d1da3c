/*
 * Gson-mapped response body that carries a list of change entries and a list of actions. Each
 * change entry describes one displayed metric with its status, value, texts and the label and unit
 * data for two chart axes. Both types are Serializable, so the whole tree can be serialized with
 * Java serialization.
 */
package com.quateza.patient.domainlib.blur;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BodyDoMain implements Serializable{

    @SerializedName("changes")
    public List<ChangeDoMain> doMain;

    @SerializedName("actions")
    public List<ActionDomain> actionDomains;

    /**
     * Gson matches JSON keys through the annotations. A Java field can be renamed without changing
     * what is parsed, but changing an annotation value changes which key is read.
     */
    public static class ChangeDoMain implements Serializable {

        @SerializedName("changeStatus")
        public int changeStatus;

        @SerializedName("changeValue")
        public String changeValue;

        @SerializedName("dataKind")
        public String dataKind;// 展示数据的类型

        @SerializedName("description")
        public String description;

        @SerializedName("tips")
        public String tips;

        /**
         * The xaxisLabels and yaxisLabels keys are read into the shorter xLabels and yLabels
         * fields, and their units into xUnit and yUnit.
         */
        @SerializedName("xaxisLabels")
        public List<String> xLabels;

        @SerializedName("xaxisUnit")
        public String xUnit;

        @SerializedName("yaxisLabels")
        public List<String> yLabels;

        @SerializedName("yaxisUnit")
        public String yUnit;

        /**
         * The values key is read into the datas field as strings, not numbers.
         */
        @SerializedName("values")
        public List<String> datas;

    }

}
