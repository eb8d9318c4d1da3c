/*
 * Event carrying the current calorie total for a session.
 */
package cn.quateza.bleservice.common.event;

public class CalorieChangeEvent {
    public int value;

    public CalorieChangeEvent(int value) {
        this.value = value;
    }
}
