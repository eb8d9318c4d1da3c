/*
 * A bound Android service that hands clients an IBLEService binder, keeps one BLEDeviceV2 for
 * scanning and connecting, and times heart-rate recording sessions. connectDevice and
 * connectDeviceByAddress go through creatNewDevice, which creates the device on first use and
 * retargets it on later calls. Connection changes reach the client through a forwarding listener.
 * startRecordHR stores the session UUID, tag and start time in SharedPreferences and starts a
 * TimeDataHandler. setRecordTag updates the stored tag. stopRecordHR reads the stored values back,
 * removes them and stops both the device recording and the timer. onDestroy stops a timer that is
 * still running, using the same stored values.
 */
package cn.quateza.bleservice.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.bleservice.DeviceType;
import cn.quateza.bleservice.IBLEService;
import cn.quateza.bleservice.IDeviceInfoCallback;
import cn.quateza.bleservice.IScanCallback;
import cn.quateza.bleservice.ITrackBLEDeviceConnectionStatus;
import cn.quateza.bleservice.broadcast.TrackDeviceConnectStatus;
import cn.quateza.bleservice.data.BLEDeviceDomain;
import cn.quateza.bleservice.data.dao.BLEDBDAO;
import cn.quateza.bleservice.device.BLEDeviceV2;
import cn.quateza.bleservice.domain.DeviceTypeEnum;
import cn.quateza.bleservice.scan.BaseBLEScanV2;
import cn.quateza.bleservice.sensordata.TimeDataHandler;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class BLEServiceV2 extends Service {
	public static final String TAG = "BLEServiceV2";
	public final static String SPORT_UUID = "SPORT_UUID";
	public final static String SPORT_TAG = "SPORT_TAG_";
	/**
	 * Set by the client. defaultTrackBLEDeviceConnectionStatus forwards connection events to it
	 * only once it is non-null.
	 */
	protected ITrackBLEDeviceConnectionStatus connectionStatus;
	/**
	 * Replaced by setSupportDevices, searched by getDeviceType, and handed to the device when it
	 * is created.
	 */
	protected List<DeviceTypeEnum> deviceTypes = new ArrayList<>();
	/**
	 * Created on the first startRecordHR and kept after stopRecordHR for reuse. It is cleared only
	 * in onDestroy.
	 */
	private TimeDataHandler timeDataHandler;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		LogHelper.i(TAG, "BLEServiceV2 Binded");
		return mBLEBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The scanner is initialised in onCreate, which Android runs before any client can bind.
		BaseBLEScanV2.initBLEScaner(this);
		LogHelper.i(TAG, "BLEServiceV2 Created");
	}

	@Override
	public void onDestroy() {
		// If the service is destroyed while a handler exists, the timer is stopped with the stored
		// session values. Missing keys give "" , -1 and -1. The keys are left in place, unlike in
		// stopRecordHR.
		if (timeDataHandler != null) {
			String sportUUID = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SPORT_UUID, "");
			int sportTag = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SPORT_TAG + sportUUID, -1);
			long startTime = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), "STT_" + sportUUID, -1l);
			timeDataHandler.stop(sportUUID, sportTag, startTime);
			timeDataHandler = null;
		}
		super.onDestroy();
		LogHelper.i(TAG, "BLEServiceV2 Destroyed");
	}

	private final IBLEService.Stub mBLEBinder = new IBLEService.Stub() {

		@Override
		public void setTrackBLEDeviceConnectionCallback(ITrackBLEDeviceConnectionStatus trackStatus) throws RemoteException {
			connectionStatus = trackStatus;
		}

		@Override
		public void setBLEDeviceInfoCallback(IBinder token, String deviceName, IDeviceInfoCallback callBack) throws RemoteException {
			return;
		}

		@Override
		public void setBLEDeviceScanCallback(IBinder token, String deviceName, IScanCallback callBack) throws RemoteException {
			return;
		}

		@Override
		public void unRegisterByAddress(IBinder token, String deviceAddress) throws RemoteException {
			// Throws until connectDevice or connectDeviceByAddress has created a device.
			if (currentDevice == null) {
				throw new RemoteException("没有找到指定设备,请检查是否已经尝试连接过此设备");
			}
			currentDevice.unRegisterCallback(token);
		}

		@Override
		public void disconnectDevice(String deviceAddress) throws RemoteException {
			disConnectDevice(deviceAddress);
		}


		@Override
		public List<DeviceInfo> getConnectedDevices() throws RemoteException {
			return null;
		}

		@Override
		public void startRecordHR(String sportUUID, int sportState) throws RemoteException {
			// Reuses a begin time already stored for this sport UUID, so a resumed session keeps
			// its original start. The value -1 means none is stored, and the current time is used
			// instead.
			long startTime = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getBeginTime(sportUUID);
			if (startTime == -1) {
				startTime = TimeUtil.getCurrentTime(BaseApplication.getAppContext());
			}
			// These values are persisted so that stopRecordHR, setRecordTag and onDestroy can read
			// them back without the caller passing them again. The tag and start-time keys include
			// the UUID, so they can only be found after SPORT_UUID is read.
			SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), "STT_" + sportUUID, startTime);
			SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), SPORT_UUID, sportUUID);
			SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), SPORT_TAG + sportUUID, sportState);
			if (timeDataHandler == null) {
				timeDataHandler = new TimeDataHandler();
			}
			// If the timer is already running, it keeps the start time, UUID and tag it first
			// received.
			timeDataHandler.handlerHRData(startTime, sportUUID, sportState);
		}

		@Override
		public void setRecordTag(int tag) throws RemoteException {
			// The new tag is stored only while a session UUID is present. The running timer keeps
			// saving under the tag it started with; only later stop calls read the new value.
			String sportUUID = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SPORT_UUID, "");
			if (!TextUtils.isEmpty(sportUUID)) {
				SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), SPORT_TAG + sportUUID, tag);
			}
		}

		@Override
		public void stopRecordHR() throws RemoteException {
			// The values must be read before their keys are removed, and the UUID must be read
			// first because the other two keys are built from it. With no session active, the
			// reads give "", -1 and -1.
			String sportUUID = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SPORT_UUID, "");
			int sportTag = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SPORT_TAG + sportUUID, -1);
			long startTime = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), "STT_" + sportUUID, -1l);

			SharedPreferencesUtil.removeSharedPreferences(BaseApplication.getAppContext(), SPORT_UUID);
			SharedPreferencesUtil.removeSharedPreferences(BaseApplication.getAppContext(), SPORT_TAG + sportUUID);
			SharedPreferencesUtil.removeSharedPreferences(BaseApplication.getAppContext(), "STT_" + sportUUID);
			// The device recording and the timer are both stopped with the same UUID, tag and
			// start time.
			if (currentDevice != null) {
				currentDevice.stopRecord(sportUUID, sportTag, startTime);
			}
			if (timeDataHandler != null) {
				timeDataHandler.stop(sportUUID, sportTag, startTime);
			}
		}

		@Override
		public DeviceInfo getDeviceInfoById(String deviceId) throws RemoteException {
			if (currentDevice != null) {
				return currentDevice.getConnectDevice();
			}
			return null;
		}

		@Override
		public DeviceInfo getCurrentDevice() throws RemoteException {
			if (currentDevice != null) {
				return currentDevice.getConnectDevice();
			}
			return null;
		}

		@Override
		public synchronized void confirmDevice(boolean isConfirmed, String deviceId) throws RemoteException {
			if (currentDevice == null) {
				throw new RemoteException("没有找到设备--");
			}
			if (isConfirmed) {
				currentDevice.onDeviceAffirmed(true);
			} else {
				currentDevice.onDeviceAffirmed(false);
			}
		}

		@Override
		public void changedName(DeviceInfo deviceInfo) throws RemoteException {
			BLEDBDAO.getInstance(getApplicationContext()).updataConnectedDevice(deviceInfo);
		}

		@Override
		public void connectDeviceByAddress(IBinder token, @Nullable String deviceAddress, IDeviceInfoCallback deviceInfoCallback, IScanCallback callback) throws RemoteException {
			connectDevice(token, new DeviceInfo(deviceAddress), deviceInfoCallback, callback);
		}

		@Override
		public void setSupportDevices(@NonNull List<DeviceType> dts) throws RemoteException {
			// The list is reset on every call. An empty input leaves it empty and does not touch
			// currentDevice.
			deviceTypes = new ArrayList<>();
			if (dts.size() > 0) {
				DeviceType[] deviceType = new DeviceType[dts.size()];
				dts.toArray(deviceType);
				deviceTypes = DeviceTypeEnum.getTypes(deviceType);
				if (currentDevice != null) {
					currentDevice.setTypeEnumList(deviceTypes);
				}
			}

		}

		@Override
		public void connectDevice(@NonNull IBinder token, @Nullable DeviceInfo deviceInfo,
								  IDeviceInfoCallback infoCallback, IScanCallback scanCallback) throws
				RemoteException {
			creatNewDevice(token, deviceInfo, infoCallback, scanCallback);
		}
	};
	private BLEDeviceV2 currentDevice;
	/**
	 * Passed to the device in creatNewDevice. It forwards each connection change to the client
	 * callback.
	 */
	private final TrackDeviceConnectStatus defaultTrackBLEDeviceConnectionStatus = new TrackDeviceConnectStatus() {
		@Override
		public void onBLEConnetionChangedCallback(DeviceInfo deviceInfo, String timeStamp, boolean isConnected, String errInfo) {
			if (connectionStatus != null) {
				// Locks this listener instance, so forwarded calls to the client never overlap. A
				// RemoteException from the client is printed and not passed on.
				synchronized (this) {
					try {
						connectionStatus.onBLEConnetionChangedCallback(deviceInfo, timeStamp, isConnected, errInfo);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	private void disConnectDevice(String deviceAddress) {
		if (currentDevice != null) {
			currentDevice.disConnectDevice(deviceAddress, true);
		}
	}

	/**
	 * Synchronized on the service, so only one connect request at a time can create or retarget
	 * the device.
	 */
	private synchronized void creatNewDevice(@NonNull IBinder token, @Nullable DeviceInfo deviceInfo,
											 IDeviceInfoCallback infoCallback,
											 IScanCallback scanCallback) {
		BLEDeviceDomain domain = null;
		if (deviceInfo != null) {
			domain = BLEDBDAO.getInstance(getApplicationContext()).getDeviceByAddress(deviceInfo);
		}
		String idn = null;
		DeviceTypeEnum type = null;
		// Both branches take the address and type from deviceInfo, so the database lookup does not
		// change the result. A null deviceInfo leaves both null.
		if (domain != null) {
			idn = deviceInfo.deviceAddress;
			type = getDeviceType(deviceInfo.deviceType);
		} else {
			if (deviceInfo != null) {
				idn = deviceInfo.deviceAddress;
				type = getDeviceType(deviceInfo.deviceType);
			}
		}
		LogHelper.i("BLEDeviceV2", "address: **" + idn + "**");
		// The first call builds the device with the current supported types. Later calls retarget
		// the same device to the new address and add callbacks for the caller's token. Either way,
		// the scan or connect starts with the deviceInfo passed in, which may be null.
		if (currentDevice == null) {
			currentDevice = new BLEDeviceV2(BLEServiceV2.this, idn, type, deviceTypes);
			currentDevice.addDeviceInfoCallback(token, infoCallback);
			currentDevice.addScanCallback(token, scanCallback);
			currentDevice.setTrackBLEDeviceConnectionStatus(defaultTrackBLEDeviceConnectionStatus);
		} else {
			currentDevice.setTargetDevice(idn);
			currentDevice.addDeviceInfoCallback(token, infoCallback);
			currentDevice.addScanCallback(token, scanCallback);
			currentDevice.setTrackBLEDeviceConnectionStatus(defaultTrackBLEDeviceConnectionStatus);
		}
		currentDevice.doScanOrConnect(deviceInfo);
	}

	/**
	 * Returns the first supported type whose name equals the given name, for example "HR" matching
	 * an entry named "HR". Returns null when the list is null or empty, the name is empty, or
	 * nothing matches.
	 */
	private DeviceTypeEnum getDeviceType(String name) {
		if (deviceTypes != null && deviceTypes.size() > 0 && !TextUtils.isEmpty(name)) {
			for (DeviceTypeEnum dte : deviceTypes) {
				if (dte.getDeviceTypeName().equals(name)) {
					return dte;
				}
			}
		}
		return null;
	}
}
