package com.torsavel.postop.paitent.android.ui.widgets.Labels;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout的数据：每项由getView生成一个标签；已选的项在布局里标为选中
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;
    private List<T> selectedTags;
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public void setSelectedTagsList(List<T> selectedTags) {
        this.selectedTags = selectedTags;
        notifyDataChanged();
    }

    boolean isSelected(T item) {
        return selectedTags != null && selectedTags.contains(item);
    }

    void setLayout(TagFlowLayout layout) {
        this.layout = layout;
    }

    /** 数据变了以后重建布局里的标签 */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.changeAdapter();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
