/*
 * Callbacks for dragging a RecyclerView item: its start at a position, each move from one holder
 * and position to another, and its end.
 */
package cn.quateza.patient.commonlib.widget.recyclerview.listener;

import android.support.v7.widget.RecyclerView;

public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
