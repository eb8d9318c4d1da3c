/*
 * Pairs the user data with the sport home data in one response; toString gives the JSON form.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;

public class ResultInfoDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public UserDomain user;
    public SportHomeDomain home;

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
