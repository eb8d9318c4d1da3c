/*
 * One training video with id, name, cover and media URLs, description, an int videoTime and a
 * finished flag; toString delegates to GsonUtil.toJson.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;

public class FitnessVideoDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int id;//: 1,
    public String name;//: "拉",
    public String coverImageUrl;//: "xx",
    public int videoTime;//: xxx
    public String mediaUrl;//: "访问该视频资源的url",
    public String description;//: "请按照视频中的步骤完成训练",
    public boolean finished;//: false
    
    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
