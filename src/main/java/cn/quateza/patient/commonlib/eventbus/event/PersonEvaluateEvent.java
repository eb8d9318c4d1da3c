/*
 * Plain message object holding one public boolean, isUpdate, set by its constructor.
 */
package cn.quateza.patient.commonlib.eventbus.event;

public  class PersonEvaluateEvent {
    public boolean isUpdate;
    public PersonEvaluateEvent(boolean isUp){
        this.isUpdate = isUp;
    }
}
