package cn.quateza.bleservice.constant;

import java.util.UUID;

/**
 * Bluetooth SIG assigned numbers the service uses, as full 128-bit UUIDs on the base
 * 0000xxxx-0000-1000-8000-00805f9b34fb.
 */
public class BleDefinedUUIDs {

	public static class Service {
		public static final UUID HEART_RATE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
		public static final UUID BATTERY = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
		public static final UUID MANUFACTURER = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");//设备信息
	}

	public static class Characteristic {
		public static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
		public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	}

	public static class Descriptor {
		public static final UUID CHAR_CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	}
}
