/*
 * A bus event that pairs a device status with a post type, so receivers can tell kinds of status
 * update apart.
 */
package cn.quateza.patient.sport.sport.event;

import cn.quateza.patient.commonlib.common.Status;

public class RunningBLEChangeEvent {

    public Status status;
    public int postType;

    public RunningBLEChangeEvent(int postType , Status status) {
        this.status = status;
        this.postType = postType;
    }
}
