/*
 * Plain message object holding one public boolean, success, set by its constructor.
 */
package cn.quateza.patient.commonlib.eventbus.event;

public class HealthManagerEvent {
    public boolean success;
    public HealthManagerEvent(boolean success){
        this.success = success;
    }
}
