package cn.quateza.patient.commonlib.widget.swiptoloadlayout;

public interface SwipeTrigger {
    /**
     * when reset
     */
    void onReset();
    /**
     * when started
     */
    void onPrepare();

    /**
     * when swiping
     */
    void onMove(int y, boolean isComplete, boolean automatic);

    /**
     * when release
     */
    void onRelease();

    /**
     * header refresh or load more complete
     */
    void onComplete();

}
