/*
 * Serializable tag with a name, id, status and a selection flag that toString reports.
 */
package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;

public class TagDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String tagName;
    public long tagId;
    //已添加1，未添加0
    public int status;

    public boolean isSelected;

    /**
     * status stays zero and isSelected false.
     */
    public TagDomain(String tagName, long tagId) {
        this.tagName = tagName;
        this.tagId = tagId;
    }

    public TagDomain(String tagName, long tagId, int status) {
        this.tagName = tagName;
        this.tagId = tagId;
        this.status = status;
    }

    /**
     * Prints the name and isSelected only; id and status are left out.
     */
    @Override
    public String toString() {
        return "tagDomain: " + tagName + " " + isSelected;
    }
}
