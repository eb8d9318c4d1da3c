/*
 * Gson-mapped display item with a value, picture URL, description and unit. The first three fields
 * read JSON keys whose names differ from the field names.
 */
package com.quateza.patient.domainlib.blur;

import com.google.gson.annotations.SerializedName;

public class OxygenDomain {

    @SerializedName("completedValue")
    public String value;

    @SerializedName("picUrl")
    public String image;

    @SerializedName("description")
    public String content;

    public String unit;
}
