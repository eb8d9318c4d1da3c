/*
 * Describes a training course detail with its classes, image, actions, share data and support
 * entry, plus two boolean flags, isEmpty and fileIsDownloaded, that both start false. One
 * constructor sets isEmpty, and the other leaves it at its default.
 */
package com.torsavel.postop.paitent.android.domain.http.service.home;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ImageDomain;
import cn.quateza.patient.resource.domain.ShareDomain;

import com.quateza.patient.domainlib.other.SukangAssistantDomain;

import java.io.Serializable;
import java.util.List;

public class RehealthyTrainingDetailDomain implements Serializable {
    public String title;
    public String pictureUrl;
    public String introduceUrl;
    public String sportStyle;
    public String styleName;
    public String difficult;
    public String target;//训练目标
    public int totalStep;
    public int totalLearn;
    public int currentStep;
    public Integer id;
    public long updateFlag;

    public Boolean isSystem;

    public int status;
    public int totalReassure;
    public int totalActions;
    public String type;
    public String unit;
    public ActionDomain action;
    public String doctorCourseDesc;
    public ActionDomain deleteAction;
    public ShareDomain shareDomain;
    public int orderId;
    public String detailUrl;
    public String description;
    public String relatedResourse;
    public int createdBy;
    public List<RehealthyTrainingClassDomain> courses;
    public ImageDomain image;
    public List<ActionDomain> actions;
    public SukangAssistantDomain support;

    public boolean isEmpty = false;

    /**
     * Field initializers, including isEmpty = false and fileIsDownloaded = false, run before this
     * body. For example, passing true ends with isEmpty true and fileIsDownloaded false.
     */
    public RehealthyTrainingDetailDomain(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public boolean fileIsDownloaded = false;

    /**
     * Declaring the boolean constructor removes Java's implicit no-argument constructor, so this
     * one is what allows new RehealthyTrainingDetailDomain(). It leaves both flags false.
     */
    public RehealthyTrainingDetailDomain() {
    }


}
