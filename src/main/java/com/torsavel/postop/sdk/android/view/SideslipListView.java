package com.torsavel.postop.sdk.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows slide open: swiping a row to the left shows its hidden view (the id given
 * with setHideViewId, e.g. a delete button); swiping right, or touching another row, hides it.
 */
public class SideslipListView extends ListView {

    private int hideViewId;
    private View openedView;
    private float downX;
    private float downY;
    private View touchedRow;
    private final int touchSlop;

    public SideslipListView(Context context) {
        this(context, null);
    }

    public SideslipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHideViewId(int hideViewId) {
        this.hideViewId = hideViewId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                int position = pointToPosition((int) downX, (int) downY);
                touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (openedView != null && (touchedRow == null || touchedRow.findViewById(hideViewId) != openedView)) {
                    closeOpened();
                }
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (touchedRow != null && Math.abs(dx) > touchSlop * 3
                        && Math.abs(dx) > Math.abs(ev.getY() - downY) * 2) {
                    View hidden = touchedRow.findViewById(hideViewId);
                    closeOpened();
                    if (dx < 0 && hidden != null) {
                        hidden.setVisibility(VISIBLE);
                        openedView = hidden;
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Hides the row left open by a swipe.
     */
    public void ItemViewRestore() {
        closeOpened();
    }

    private void closeOpened() {
        if (openedView != null) {
            openedView.setVisibility(GONE);
            openedView = null;
        }
    }
}
