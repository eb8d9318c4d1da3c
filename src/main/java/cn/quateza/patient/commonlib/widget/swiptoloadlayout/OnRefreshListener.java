/*
 * Callback the layout invokes when the content should be refreshed.
 */
package cn.quateza.patient.commonlib.widget.swiptoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
