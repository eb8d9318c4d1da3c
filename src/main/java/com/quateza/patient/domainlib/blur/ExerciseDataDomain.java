/*
 * Plain record of one exercise sample for a device, with its metrics held as strings and a
 * dataType code.
 */
package com.quateza.patient.domainlib.blur;

public class ExerciseDataDomain {
    public String deviceId;
    public String calories;
    public String distance;
    public String averageSpeed;
    public String data;
    public int dataType;
}
