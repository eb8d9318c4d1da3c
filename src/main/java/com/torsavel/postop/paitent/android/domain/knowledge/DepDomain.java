/*
 * Department record with a name and code, plus three ints that default to 0 and record the list
 * page, the clicked item and the horizontal scroll offset.
 */
package com.torsavel.postop.paitent.android.domain.knowledge;

import java.io.Serializable;

/**
 * 科室实体类
 */
public class DepDomain implements Serializable {


    private static final long serialVersionUID = 1L;

    public String name;
    public String code;
    /**
     * 记录科室资讯列表滑到第几页了
     */
    public int depCurrentPage = 0;
    /**
     * 记录科室资讯列表中，点击了第几条item
     */
    public int position = 0;
    /**
     * 记录科室资讯列表x轴偏移量
     */
    public int scrollToX = 0;

    /**
     * The no-argument form leaves name and code null.
     */
    public DepDomain() {

    }

    public DepDomain(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
