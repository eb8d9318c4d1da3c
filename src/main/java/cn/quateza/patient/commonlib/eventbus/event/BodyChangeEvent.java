/*
 * Plain message object holding one public boolean, isUpdate, set by its constructor.
 */
package cn.quateza.patient.commonlib.eventbus.event;

public  class BodyChangeEvent {
    public boolean isUpdate;
    public  BodyChangeEvent(boolean isUp){
        this.isUpdate = isUp;
    }
}
