/*
 * Integer codes for BLE connection and scan outcomes, grouped by thousands: 1xxx connect results,
 * 2xxx connection status, 3xxx scan status, 4xxx scan results.
 */
package cn.quateza.bleservice.constant;

public class BLEDeviceConstant {
	
	/**
	 * This is the only success code in the 1xxx group; 1002 to 1004 are failure reasons.
	 */
	public static final int CONNECT_DEVICE_RESULT_SUCCESS = 1001;
	public static final int CONNECT_DEVICE_RESULT_FAIL_BLUETOOTH_SCANNING = 1002;//当前正在扫描,要扫描结束再连接
	public static final int CONNECT_DEVICE_RESULT_FAIL_CANNOT_FIND_DEVICE = 1003;//该设备不可用,引导用户重新扫描
	public static final int CONNECT_DEVICE_RESULT_FAIL_UNSUPPORT_DEVICE = 1004;//有可能是因为用户手动连接到不支持的设备
	
	public static final int CONNECT_DEVICE_STATUS_CONNECT_BEGIN = 2001;//已开始连接设备
	public static final int CONNECT_DEVICE_STATUS_CONNECTED = 2002;//已连接状态
	public static final int CONNECT_DEVICE_STATUS_CONNECT_STOPED = 2003;
	
	/**
	 * Markers for a scan starting and stopping.
	 */
	public static final int SCAN_STATUS_BEGIN = 3001;
	public static final int SCAN_STATUS_STOP = 3002;
	
	public static final int SCAN_RESULT_CANNOT_FIND_BLE_DEVICE = 4001;//当前没有发现蓝牙设备
	public static final int SCAN_RESULT_CANNOT_FIND_SUPPORTED_BLE_DEVICE = 4002;//扫描到蓝牙设备,但是没有支持的蓝牙设备
	public static final int SCAN_RESULT_CANNOT_FIND_BINDED_BLE_DEVICE = 4003;//扫描到支持的设备,但是没有绑定的蓝牙设备
	public static final int SCAN_RESULT_BLE_NOTOPENED =4004 ;//系统蓝牙未打开
	
	/**
	 * The single negative code, kept apart from the grouped positive ranges.
	 */
	public static final int DEVICE_UNSUPPORT_BLE = -1;//该设备系统不支持ble
}
