/*
 * Gson-mapped daily sport statistics: per-day items, a next action, and integer time bounds with a
 * reach-standard minute count.
 */
package cn.quateza.patient.blur.domain;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SportStatisticsDayDomain {

  @SerializedName("items")
  public List<Item> items;

  public ActionDomain nextAction;

  public int timeLower;
  public int timeUpper;
  public int reachStandMinutes;

  public static class Item {

    /**
     * Raw seconds sit beside preformatted display strings, so both arrive ready in the JSON.
     */
    public int validSportSecond;//单位为秒
    public String amountDisplay;//额度
    public String reachStandDisplay;//起立显示
    public String calorieDisplay;//卡路里消耗
    public String validSportSecondSDisplay;//以分钟为单位的运行时间
    public String sportDateDisplay;//天
  }

}
