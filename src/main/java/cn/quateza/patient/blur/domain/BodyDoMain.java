/*
 * Gson-mapped payload holding a list of actions and a list of changes, each change carrying its
 * status, text, axis labels and units, and a value list.
 */
package cn.quateza.patient.blur.domain;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BodyDoMain implements Serializable {
    @SerializedName("actions")
    public List<ActionDomain> actionDomains;

    @SerializedName("changes")
    public List<ChangeDoMain> doMain;

    /**
     * Serializable like its outer class, so a whole body can be passed through Serializable
     * channels.
     */
    public static class ChangeDoMain implements Serializable {
        @SerializedName("changeStatus")
        public int changeStatus;//-1，持平，1
        @SerializedName("changeValue")
        public String changeValue;
        @SerializedName("dataKind")
        public String dataKind;
        @SerializedName("description")
        public String description;
        @SerializedName("tips")
        public String tips;
        /**
         * Labels and values arrive as strings; callers parse any numbers, such as those in the
         * datas example.
         */
        @SerializedName("xaxisLabels")
        public List<String> xLabels;
        @SerializedName("xaxisUnit")
        public String xUnit;
        @SerializedName("yaxisLabels")
        public List<String> yLabels;//标签： 2100
        @SerializedName("yaxisUnit")
        public String yUnit;//单位：cm
        @SerializedName("values")
        public List<String> datas;//数据：[37.4, 37, 37.4, 35.2, 40]
    }

}
