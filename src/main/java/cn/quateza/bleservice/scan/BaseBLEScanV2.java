/*
 * Runs a time-limited Bluetooth LE scan and reports progress through ScanCallback. It keeps one
 * entry per device address, and only for devices whose name or advertised services match the
 * configured types. initBLEScaner stores a MinLevelBLEScanV2 as the static instance that
 * getInstance returns. startBLEScaner records the type list and callback, starts the timer and
 * calls the subclass's startScan, and the subclass passes each result to onDeviceFounded for
 * filtering. The scan ends through stopBLEScaner or when scanRunnable fires after SCAN_DURATION,
 * and mScanning guards both paths.
 */
package cn.quateza.bleservice.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.bleservice.constant.BleDefinedUUIDs;
import cn.quateza.bleservice.domain.DeviceTypeEnum;
import cn.quateza.bleservice.domain.ParsedAd;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙BLE库连接相关操作, version >= 4.3
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BaseBLEScanV2{
	protected static final String TAG = "BLEScanerV2";
	protected final BluetoothAdapter mBluetoothAdapter;
	protected static BaseBLEScanV2 BLESCANER;

	private WeakHandler mHandler = new WeakHandler();
	/**
	 * Static, so a duration set on one scanner applies to all of them. It is read when a scan
	 * starts, so a change takes effect on the next scan.
	 */
	private static int SCAN_DURATION = 8000; //8 秒 搜索时长
	private boolean mScanning;
	private final Context context;

	private ArrayList<DeviceInfo> bluetoothDevices; //扫描到的BLE设备
	private ScanCallback scanCallback;
	private List<DeviceTypeEnum> typeEnumList;	//支持的蓝牙连接设备

	protected BaseBLEScanV2(@NonNull Context context) {
		super();
		this.context = context;
		mBluetoothAdapter = getDefaultAdapter(context);
	}


	/**
	 * 设置蓝牙连接搜索时长   如：调用设置搜索时长 为 10000 即 10秒
	 * @param duration   scan_duration
	 */
	public void setScanDuration(int duration){
		// Only an upper cap exists, with no lower bound: 20000 becomes 12000, while 5000 is kept
		// as 5000.
		if(duration > 12000){
			duration = 12000;
		}
		SCAN_DURATION = duration;
	}


	/**
	 * 初始化蓝牙连接，根据当前版本，选择版本的的蓝牙实例
	 */
	public static BaseBLEScanV2 initBLEScaner(@NonNull Context context) {
		// Each call replaces the stored instance with a new one.
		BLESCANER = new MinLevelBLEScanV2(context);
		return BLESCANER;
	}

	public static BaseBLEScanV2 getInstance(){
		if(BLESCANER ==null){
			throw new NullPointerException("You should init first");
		}
		return BLESCANER;
	}

	public BluetoothAdapter getBluetoothAdapter(){
		return mBluetoothAdapter;
	}


	private BluetoothAdapter getDefaultAdapter(Context context) {
		BluetoothAdapter bluetoothAdapter = null;
		// Both branches together cover every SDK level, so the adapter is null only when the
		// platform returns none.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			final BluetoothManager bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
		}
		return bluetoothAdapter;
	}

	private DeviceInfo getDeviceByAddress(String address) {
		if (bluetoothDevices != null && bluetoothDevices.size() > 0) {
			if(!TextUtils.isEmpty(address.trim())){
				for (DeviceInfo device : bluetoothDevices) {
					// Compares the trimmed address with the address of the BluetoothDevice held in
					// each entry.
					if(address.trim().equals(device.device.getAddress())){
						return device;
					}
				}
			}
		}
		return null;
	}


	/**
	 * 扫描到 连接设备 并从支持连接的设备列表中过滤得到 该设备 DeviceTypeEnum
	 * 	@param device BluetoothDevice, 必须参数 不可能为null 否则扫描系统源不会调用 此回调函数
	 * @param rssi  信号量
	 * @param rawName 设备原始名称
	 * @param rawUUID 设备UUID
	 * @param ads 从原始扫描记录解析出的数据
	 */
	protected void onDeviceFounded(@NonNull BluetoothDevice device, int rssi,  String rawName, UUID rawUUID, ParsedAd ads){
		LogHelper.i("RawDevice", "扫描到设备****设备名称**:" + device.getName()  + " **设备MAC地址**: "
				+ device.getAddress() + " **信号强度rssi**:" + rssi +  " **UUID**:" + rawUUID);
		if (bluetoothDevices == null) {
			bluetoothDevices = new ArrayList<>();
		}
		// The old entry for this address is removed before filtering, so if the new entry fails
		// the filter, no entry is left for that device.
		DeviceInfo dev = getDeviceByAddress(device.getAddress());
		if (dev != null) {
			bluetoothDevices.remove(dev);
		}
		DeviceInfo deviceInfo = new DeviceInfo(device, rssi);

		deviceInfo.deviceAddress = device.getAddress();
		deviceInfo.deviceName = device.getName();
		deviceInfo.uuid = rawUUID;

		//过滤设备
		if(TextUtils.isEmpty(device.getName())){
			// When the system gives no name, the name parsed from the raw advertisement is used
			// instead, and filterDevice depends on it.
			deviceInfo.deviceName = rawName;	//重新找原始数据中的设备名称
		}
		deviceInfo = filterDevice(deviceInfo, ads);
		if(deviceInfo != null){
			LogHelper.i(TAG, "添加到BluetoothDevices****设备名称**:" + deviceInfo.deviceName  + "  **设备MAC地址**: "
					+ deviceInfo.deviceAddress + " **信号强度rssi**:" + rssi +  " **UUID**:" + rawUUID);
			bluetoothDevices.add(deviceInfo);
			if (scanCallback != null) {
				scanCallback.onDeviceFounded(deviceInfo);
			}
		}
 	}

	/**
	 * 看是否在可扫描支持设备范围内
	 * @param deviceInfo 设备数据
	 * @param ads 从原始扫描记录解析出的数据
	 */
	private DeviceInfo filterDevice(DeviceInfo deviceInfo, ParsedAd ads){
		// A device with no name is rejected here, even if it advertises the heart-rate service.
		if(!TextUtils.isEmpty(deviceInfo.deviceName)){
			if(typeEnumList ==null){
				typeEnumList = new ArrayList<DeviceTypeEnum>();
			}
			for(DeviceTypeEnum typeEnum : typeEnumList){
				List<String> manufacturers = typeEnum.getSupportManufacturer();
				LogHelper.i(TAG, "[Scaned DeviceTypeEnum **蓝牙连接支持类型**:" + typeEnum.getDeviceTypeName() + "]");
				if(manufacturers != null){
					if(!TextUtils.isEmpty(deviceInfo.deviceName)){
						for(String manufacturer : manufacturers){
							LogHelper.i(TAG, "[Scaned DeviceName **蓝牙连接支持设备名前缀**:" + manufacturer + "]");
							// This is a substring match, not a prefix match: a fragment "ABC"
							// matches the name "X-ABC-1". The first match sets deviceType to that
							// enum's name.
							if(deviceInfo.deviceName.contains(manufacturer)){
								deviceInfo.deviceType = typeEnum.getDeviceTypeName();
								return deviceInfo;
							}
						}
					}
				}
			}

			//如果UUID 在HEART_RATE
			for (UUID uuid : ads.uuids) {
				if(BleDefinedUUIDs.Service.HEART_RATE.toString().equals(uuid.toString())){
					return deviceInfo;
				}

			}

			LogHelper.i(TAG, "[Scaned  ** 扫描到的蓝牙设备不在支持类型中或者没有设置支持类型**:"+deviceInfo.deviceName +"]");
			return null;
			}else{
			LogHelper.i(TAG, "[Scaned DeviceName == null **设备MAC地址**:"+deviceInfo.deviceAddress +"]");
			return null;
		}
	}

	/**
	 * 扫描蓝牙连接设备
	 * @param uuids ServiceUUID 设置UUID数组添加过滤， 不是本UUID的设备不会扫描到
	 * @param scanCallback  扫描回调监听
	 */
	public synchronized void startBLEScaner(UUID[] uuids, ScanCallback scanCallback, List<DeviceTypeEnum> typeEnumList) {
		// Results are cleared only when no scan is running, so a repeated start during a scan
		// keeps what was already found.
		if(bluetoothDevices != null){
			if(!mScanning){
				bluetoothDevices.clear();
			}
		}
		// The type list and callback are replaced even when Bluetooth is off or a scan is already
		// running.
		this.typeEnumList = typeEnumList;
		this.scanCallback = scanCallback;
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			if (scanCallback != null) {
				this.scanCallback.onBlueToothNotOpened();
			}
			return;
		}

		if (!mScanning) {
			mScanning = true;
			// The timer is posted before startScan, so scanRunnable stops the scan after
			// SCAN_DURATION unless stopBLEScaner removes it first.
			mHandler.postDelayed(scanRunnable, SCAN_DURATION);
			LogHelper.d(TAG, "Scan Begin");
			if (scanCallback != null) {
				this.scanCallback.onScanStart();
			}

			startScan(uuids);
		} else {
			// already scanning
			if (scanCallback != null) {
				this.scanCallback.onScanStart();
			}
		}

	}

	/**
	 * 停止  蓝牙扫描
	 */
	public void stopBLEScaner() {
		// A manual stop reports onScanStop and cancels the timer, so onScanEnd is not delivered
		// for this scan.
		if (mScanning) {
			mScanning = false;
			LogHelper.d(TAG, "Scan Stop");

			stopScan();

			if (scanCallback != null) {
				scanCallback.onScanStop();
			}

			if(mHandler !=null){
				mHandler.removeCallbacks(scanRunnable);
			}
		}
	}
	/**
	 * Passes the live bluetoothDevices list, not a copy, and the next startBLEScaner clears that
	 * same list.
	 */
	private Runnable scanRunnable = new Runnable() {
		@Override
		public void run() {
			mScanning = false;
			stopScan();
			LogHelper.d(TAG, "Scan End");

			if (scanCallback != null) {
				scanCallback.onScanEnd(bluetoothDevices);
			}
		}
	};

	/**
	 * Called only from startBLEScaner, after mScanning is set and the timer is posted.
	 */
	protected abstract void startScan(UUID[] uuids);

	protected abstract void stopScan();

	/**
	 * Every callback runs on the thread that triggered it, whether that is a caller's thread, the
	 * scan result thread or the handler's thread.
	 */
	public interface ScanCallback {

		void onScanStart();

		void onScanStop();

		void onScanEnd(List<DeviceInfo> deviceInfos);

		void onDeviceFounded(DeviceInfo deviceInfo);

		void onBlueToothNotOpened();
	}

}
