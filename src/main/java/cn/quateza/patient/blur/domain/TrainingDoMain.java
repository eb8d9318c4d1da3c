/*
 * Serializable, Gson-mapped training history: user name and photo, a next action, and a list of
 * sessions with amount, duration, calorie, red-bag and creation-time fields.
 */
package cn.quateza.patient.blur.domain;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TrainingDoMain implements Serializable {

  @SerializedName("nextAction")
  public ActionDomain nextAction;

  @SerializedName("userName")
  public String userName;

  @SerializedName("userPhoto")
  public String userPhoto;

  @SerializedName("dataList")
  public List<Data> datas;

  /**
   * Field comments show sample JSON values; numbers such as amount and duration stay strings.
   */
  public static class Data implements Serializable {

    @SerializedName("id")
    public String id;// "2074",

    @SerializedName("amount")
    public String amount;// "0.3",

    /**
     * Gson fills fields directly by reflection, so this setter serves app code that changes
     * amount.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    @SerializedName("timeMillisTotalStr")
    public String timeMillisTotalStr;// "00:05:25",

    @SerializedName("calorie")
    public int calorie;// 184,

    @SerializedName("calorieDisplay")
    public String calorieDisplay;// "消耗卡路里184千卡",

    @SerializedName("canOpenRedBag")
    public boolean canOpenRedBag;// true,

    @SerializedName("createdTimeStr")
    public String createdTimeStr;// "04月08日 09:26 周五",

    @SerializedName("detailAction")
    public ActionDomain domain;

  }

}
