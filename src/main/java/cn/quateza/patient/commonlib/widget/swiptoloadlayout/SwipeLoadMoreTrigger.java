/*
 * Lets a view receive the load-more event from the layout.
 */
package cn.quateza.patient.commonlib.widget.swiptoloadlayout;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
