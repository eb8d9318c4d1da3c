/*
 * Callback the layout invokes when more data should be loaded.
 */
package cn.quateza.patient.commonlib.widget.swiptoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
