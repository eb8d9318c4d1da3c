/*
 * Lets a view receive the refresh event from the layout.
 */
package cn.quateza.patient.commonlib.widget.swiptoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
