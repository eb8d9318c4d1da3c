/*
 * Serializable holder that pairs a DeviceInfo with a user id and a battery level kept as text.
 */
package cn.quateza.bleservice.data;

import cn.quateza.bleservice.DeviceInfo;

import java.io.Serializable;

public class BLEDeviceDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public DeviceInfo device;
	public String userId;
	public String batteryLevel;//电池电量
	
	/**
	 * Leaves every field null for callers to fill.
	 */
	public BLEDeviceDomain() {
		
	}

	public BLEDeviceDomain(DeviceInfo device, String userId, String batteryLevel) {
		this.device = device;
		this.userId = userId;
		this.batteryLevel = batteryLevel;
	}
	
	
	
	
}
