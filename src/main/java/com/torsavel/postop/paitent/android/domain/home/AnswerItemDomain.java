/*
 * Serializable answer option with title, level, content, id, answer text, a chosen flag and a list
 * of strings named willDisable that nothing here reads.
 */
package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;
import java.util.List;

public class AnswerItemDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public boolean chosen;
    public int level;
    public String content;
    public String id;
    public String answer;

    public List<String> willDisable;

    /**
     * Sets only the title, so chosen starts false and level zero.
     */
    public AnswerItemDomain(String title) {
        this.title = title;
    }

    public AnswerItemDomain() {
    }

    /**
     * Leaves out content and willDisable, so items that differ only there print the same.
     */
    @Override
    public String toString() {
        return "AnswerSelectionDomain [title=" + title + ", chosen=" + chosen
                + ", level=" + level + ", id=" + id + ", answer=" + answer
                + "]";
    }

}
