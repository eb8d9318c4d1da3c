/*
 * Serializable category node. Its list field can hold child categories, which forms a tree, and
 * each node has a name, description, picture and action.
 */
package com.torsavel.postop.paitent.android.domain.home;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class CategoryDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public int index;
    public String description;
    public List<CategoryDomain> list;
    public String name;
    public ImageDomain picture;
    public ActionDomain action;

    /**
     * Each child in list prints through this same method, so the output nests as deep as the tree.
     * index is left out.
     */
    @Override
    public String toString() {
        return "CategoryDomain [action=" + action + ", description="
                + description + ", list=" + list + ", name=" + name
                + ", picture=" + picture + "]";
    }
}
