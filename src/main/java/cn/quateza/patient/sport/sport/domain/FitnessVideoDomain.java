/*
 * A fitness video with an id, cover image and media addresses, a name, a description and a video
 * time. toString renders it as JSON.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;

public class FitnessVideoDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String coverImageUrl;  //封面地址
    public String mediaUrl;       //视频地址
    public String name;           //名称
    public String description;    //简介
    public int videoTime;

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
