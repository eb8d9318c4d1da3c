/*
 * Gson-mapped ranking page: the current user's entry under myInfo, the ranked list, and page
 * actions.
 */
package cn.quateza.patient.blur.domain;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RankingDoMain implements Serializable {

  @SerializedName("actions")
  public List<ActionDomain> actionDomains;

  @SerializedName("myInfo")
  public RankItem item;

  @SerializedName("list")
  public List<RankItem> items;

  /**
   * Used for both myInfo and list entries; each one can carry its own detailAction.
   */
  public static class RankItem implements Serializable {

    @SerializedName("detailAction")
    public ActionDomain actionDomain;

    public String amount;

    public String time;

    public String userId;

    public String userName;

    public String userPhoto;

    public int effectTime;

    public int order;

    public boolean newer;

    public boolean redBagNo1;

  }

}
