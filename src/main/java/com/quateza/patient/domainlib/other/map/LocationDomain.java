/*
 * One location sample holding coordinates, altitude, accuracy, speed, angle, distance, and begin,
 * current and interval times.
 */
package com.quateza.patient.domainlib.other.map;

public class LocationDomain {
    public int distance; // 距离
    public int time; //间隔时间
    public long beginTime;     //开始时间
    public long currentTime; //当前时间
    public double altitude; //海拔
    public double longitude;   //经度
    public double latitude; //纬度
    public float speed; //平面速度
    public float angel; //夹角
    public float accuracy;

    @Override
    public String toString() {
        // Prints only accuracy, latitude, longitude and the interval time, labelled intervalTime,
        // and leaves the other fields out.
        return "------->>>>， accuracy = " + accuracy + ", latitude = " + latitude +", longitude =" + longitude
                +",intervalTime = " + time;
    }
}
