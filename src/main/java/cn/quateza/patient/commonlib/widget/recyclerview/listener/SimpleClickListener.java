package cn.quateza.patient.commonlib.widget.recyclerview.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;

/**
 * Item touch listener of a RecyclerView with a BaseQuickAdapter: a tap on a child view whose id
 * the holder registered with addOnClickListener is a child click, any other tap on an item an
 * item click. Header, footer and empty view give no clicks; positions are data positions.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    dispatchTap(event);
                    return false;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void dispatchTap(MotionEvent event) {
        View itemView = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (itemView == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
        int type = holder.getItemViewType();
        if (!(holder instanceof BaseViewHolder) || type == BaseQuickAdapter.HEADER_VIEW
                || type == BaseQuickAdapter.FOOTER_VIEW || type == BaseQuickAdapter.EMPTY_VIEW) {
            return;
        }
        int position = holder.getAdapterPosition() - adapter.getHeaderLayoutCount();
        if (position < 0) {
            return;
        }
        Rect rect = new Rect();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View child = itemView.findViewById(id);
            if (child != null && child.isShown() && child.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
                onItemChildClick(adapter, child, position);
                return;
            }
        }
        onItemClick(adapter, itemView, position);
    }

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
