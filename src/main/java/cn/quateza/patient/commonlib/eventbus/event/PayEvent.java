/*
 * Plain message object holding one public boolean, isSuccess, set by its constructor.
 */
package cn.quateza.patient.commonlib.eventbus.event;

public class PayEvent {
    public boolean isSuccess;
    public PayEvent(boolean isSuccess){
        this.isSuccess = isSuccess;
    }
}
