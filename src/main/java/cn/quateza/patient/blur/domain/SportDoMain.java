/*
 * Gson-mapped sport result: a long measurement time and scored items; neither class is
 * Serializable.
 */
package cn.quateza.patient.blur.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SportDoMain {

  public long measurementTime;

  @SerializedName("items")
  public List<Item> items;

  public static class Item {

    public int score;// 分数

    public String name;// 显示名字

    public String conclusion;// 结论

  }

}
