/*
 * Event carrying the current effective exercise time total.
 */
package cn.quateza.bleservice.common.event;

public class EffectTimeChangeEvent {
    public long value;

    public EffectTimeChangeEvent(long value) {
        this.value = value;
    }
}
