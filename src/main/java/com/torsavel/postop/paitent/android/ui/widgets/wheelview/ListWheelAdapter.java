package com.torsavel.postop.paitent.android.ui.widgets.wheelview;

import java.util.List;

/**
 * 以列表为数据的滚轮适配器，每项显示其toString
 */
public class ListWheelAdapter<T> {

    private final List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return String.valueOf(items.get(index));
    }
}
