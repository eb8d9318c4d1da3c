/*
 * Marks a list item that can expand to show child items and that reports its nesting level.
 */
package cn.quateza.patient.commonlib.widget.recyclerview.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);


    int getLevel();

    List<T> getSubItems();

}
