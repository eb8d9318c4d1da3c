/*
 * Holds the device and app details passed to its constructor and turns them into a string map. The
 * constructor stores each argument as given, with no check or default.
 */
package cn.quateza.patient.resource.domain;

import java.io.Serializable;
import java.util.HashMap;

/** 
 * @Description:  设备信息类，用于在初始化sdk时，判断设备信息
 */
public class DeviceInfoDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	/**appType : 1 1：POSETCN患者，2：POSETCN医生，3：POSTREHAB患者，4：POSTREHAB医生 8：PostOp居家患者 9：PostOp居家护士*/
	public int appType;
	/**appVersion : 1.0.0*/
	public String appVersion;
	/**deviceModel : Lett X 11*/
	public String deviceModel;
	/**mobileOs : android*/
	public String mobileOs;
	/**mobileOsVersion : 4.2*/
	public String mobileOsVersion;
	/**uuid :  设备唯一标识 一般情况下是MAC地址*/
	public String uuid;
	/**carrier 电信运营商名称*/
	public String carrier;
	/**resolution 设备分辨率*/
	public String resolution;

	public DeviceInfoDomain(int appType, String appVersion, String deviceModel, String mobileOs, String mobileOsVersion,
							String uuid, String carrier, String resolution) {
		this.appType = appType;
		this.appVersion = appVersion;
		this.deviceModel = deviceModel;
		this.mobileOs = mobileOs;
		this.mobileOsVersion = mobileOsVersion;
		this.uuid = uuid;
		this.carrier = carrier;
		this.resolution = resolution;
	}
	
	/**按map转换对象，配合sdk使用*/
	public HashMap<String,String> getDeviceInfoParams(){
		// Each value is built by string concatenation, so appType becomes its decimal text. A null
		// field becomes the four-character text "null" rather than a missing entry; for example, a
		// null carrier maps to "null".
		HashMap<String,String> map=new HashMap<String, String>();
		map.put("appType",	""+appType+"");
		map.put("appVersion",		""+appVersion+"");
		map.put("deviceModel",	""+deviceModel+"");
		map.put("mobileOs","" + mobileOs + ""); 
		map.put("mobileOsVersion",""+mobileOsVersion+"");
		map.put("uuid",""+uuid+"");
		map.put("carrier",""+carrier+"");
		map.put("resolution",""+resolution+"");
		return map;
	}
}
