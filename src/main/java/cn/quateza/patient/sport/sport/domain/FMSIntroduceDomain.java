/*
 * Introductory content for an FMS test: a title, a description, a picture address and a list of
 * preparation texts. toString renders the object as JSON.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class FMSIntroduceDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String description;
    public String pictureUrl;
    public List<String> preparations;

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
