/*
 * Event carrying the current total exercise time.
 */
package cn.quateza.bleservice.common.event;

public class TimeChangeEvent {
    public long value;

    public TimeChangeEvent(long value) {
        this.value = value;
    }


}
