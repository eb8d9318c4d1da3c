/*
 * Maps device-type names carried by DeviceType objects to enum constants. Each constant holds a
 * service UUID and a list of name fragments used to recognise that type while scanning. getType
 * finds a constant by exact name and may replace its list, and getTypes does this for an array.
 * Because the list lives on the constant, it is shared across the process and the last call wins.
 */
package cn.quateza.bleservice.domain;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.quateza.bleservice.DeviceType;
import cn.quateza.bleservice.constant.BleDefinedUUIDs;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public enum DeviceTypeEnum {

	HEART_RATE("HEART_RATE",BleDefinedUUIDs.Service.HEART_RATE),
	;


	private String deviceTypeName;			//蓝牙连接设备类型名称
	private UUID ServiceUUID;				//蓝牙的ServiceUUID
	private List<String> supportManufacturer; //支持的厂商设备名称前缀
	
	DeviceTypeEnum(String deviceTypeName,UUID serviceUUID){
		this.deviceTypeName = deviceTypeName;
		this.ServiceUUID = serviceUUID;
	}
	
	/**
	 * Returns a one-element array for use as a scan filter, or null when the constant has no UUID.
	 */
	public UUID[] getUUID(){
		if(ServiceUUID != null){
			return new UUID[]{ServiceUUID};
		}
		return null;
	}
	
	public String getDeviceTypeName() {
		return deviceTypeName;
	}
	
	public List<String> getSupportManufacturer() {
		return supportManufacturer;
	}
	

	public void setSupportManufacturer(List<String> supportManufacturer) {
		this.supportManufacturer = supportManufacturer;
	}
	
	
	/**
	 * 将DeviceType 转换成 enum枚举
	 */
	public static DeviceTypeEnum getType(@NonNull DeviceType deviceType){
		DeviceTypeEnum typeEnum = null;
		try {
			// valueOf needs the exact constant name, such as "HEART_RATE"; any other name is
			// caught here and gives null.
			typeEnum = DeviceTypeEnum.valueOf(deviceType.deviceType);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		if(typeEnum != null){
			// A missing or empty supportDevices leaves the constant's earlier list in place; empty
			// entries are dropped.
			if(deviceType.supportDevices != null && deviceType.supportDevices.size() >0){
				typeEnum.supportManufacturer = new ArrayList<String>();
				for (CharSequence deviceName : deviceType.supportDevices) {
					if(!TextUtils.isEmpty(deviceName)){
						typeEnum.supportManufacturer.add(deviceName.toString());
					}
				}
			}
		}
		return typeEnum;
	}
	
	
	/**
	 * 将DeviceType[] 数组转换成 enum枚举list
	 */
	public static List<DeviceTypeEnum> getTypes(@NonNull DeviceType[] deviceTypes){
		
		List<DeviceTypeEnum> typeEnumList = null;
		// An empty array returns null rather than an empty list, and names that match no constant
		// are skipped.
		if(deviceTypes.length >0){
			typeEnumList = new ArrayList<DeviceTypeEnum>();
			for (DeviceType deviceType : deviceTypes) {
				DeviceTypeEnum type = getType(deviceType);
				if(type != null){
					typeEnumList.add(type);
				}
			}
		}
		return typeEnumList;
	}
	
}
