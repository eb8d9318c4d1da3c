/*
 * One training stage with its name, description, an order number and the fitness videos that
 * belong to it.
 */
package cn.quateza.patient.sport.sport.domain;

import java.io.Serializable;
import java.util.List;

public class SportRoundDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String stage;             //训练阶段名
    public String description;       //阶段描述
    public int order;
    public List<FitnessVideoDomain> fitness; //阶段视频列表
}
