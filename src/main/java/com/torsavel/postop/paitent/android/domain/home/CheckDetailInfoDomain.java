/*
 * Serializable detail line with a title, answer, content and a level.
 */
package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;

public class CheckDetailInfoDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    public String title;
    public String answer;
    public String content;
    public int level;

    /**
     * Sets content and level only; title and answer stay null.
     */
    public CheckDetailInfoDomain(String content,int level) {
        this.content = content;
        this.level = level;
    }

    public CheckDetailInfoDomain() {

    }
}
