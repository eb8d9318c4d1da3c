/*
 * A training plan with a picture, an introduction address, a title, a type, a difficulty, a
 * target, a step total and its periods; id is a boxed Integer and can be null.
 */
package cn.quateza.patient.sport.sport.domain;

import java.io.Serializable;
import java.util.List;

public class TestDomain implements Serializable {
    public Integer id;
    public String pictureUrl; //图片地址
    public String introduceUrl; //介绍
    public String title; // 标题
    public String type; // 类型
    public int totalStep; // 总周期
    public String difficult; //难度
    public String target; //目的
    public List<TestClassDomain> periods;

}
