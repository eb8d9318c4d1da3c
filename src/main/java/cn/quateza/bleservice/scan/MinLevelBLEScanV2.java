package cn.quateza.bleservice.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import cn.quateza.bleservice.domain.ParsedAd;
import cn.quateza.patient.resource.utils.LogHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * BLE扫描, 4.3 (API 18) 的 startLeScan 接口；每条广播的原始数据解析成 ParsedAd 后交给 onDeviceFounded
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MinLevelBLEScanV2 extends BaseBLEScanV2 {

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			ParsedAd ads = parseData(scanRecord);
			UUID rawUUID = ads.uuids.size() > 0 ? ads.uuids.get(0) : null;
			onDeviceFounded(device, rssi, ads.localName, rawUUID, ads);
		}
	};

	public MinLevelBLEScanV2(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void startScan(UUID[] uuids) {
		if (mBluetoothAdapter != null) {
			if (!mBluetoothAdapter.startLeScan(uuids, mLeScanCallback)) {
				LogHelper.i(TAG, "startLeScan failed");
			}
		}
	}

	@Override
	protected void stopScan() {
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * 广播数据由若干 [长度][类型][数据] 组成, 长度为 0 时结束
	 */
	private static ParsedAd parseData(byte[] adv_data) {
		ParsedAd parsedAd = new ParsedAd();
		if (adv_data == null) {
			return parsedAd;
		}
		ByteBuffer buffer = ByteBuffer.wrap(adv_data).order(ByteOrder.LITTLE_ENDIAN);
		while (buffer.remaining() > 1) {
			int length = buffer.get() & 0xff;
			if (length == 0 || length > buffer.remaining()) {
				break;
			}
			byte type = buffer.get();
			length -= 1;
			switch (type) {
				case 0x01: // Flags
					parsedAd.flags = buffer.get();
					length--;
					break;
				case 0x02: // 16-bit Service UUIDs, partial
				case 0x03: // 16-bit Service UUIDs, complete
				case 0x14: // 16-bit Service Solicitation UUIDs
					while (length >= 2) {
						parsedAd.uuids.add(UUID.fromString(String.format(
								"%08x-0000-1000-8000-00805f9b34fb", buffer.getShort() & 0xffff)));
						length -= 2;
					}
					break;
				case 0x04: // 32-bit Service UUIDs, partial
				case 0x05: // 32-bit Service UUIDs, complete
					while (length >= 4) {
						parsedAd.uuids.add(UUID.fromString(String.format(
								"%08x-0000-1000-8000-00805f9b34fb", buffer.getInt() & 0xffffffffL)));
						length -= 4;
					}
					break;
				case 0x06: // 128-bit Service UUIDs, partial
				case 0x07: // 128-bit Service UUIDs, complete
				case 0x15: // 128-bit Service Solicitation UUIDs
					while (length >= 16) {
						long lsb = buffer.getLong();
						long msb = buffer.getLong();
						parsedAd.uuids.add(new UUID(msb, lsb));
						length -= 16;
					}
					break;
				case 0x08: // Short local device name
				case 0x09: // Complete local device name
					byte[] sb = new byte[length];
					buffer.get(sb, 0, length);
					length = 0;
					parsedAd.localName = new String(sb, Charset.forName("UTF-8")).trim();
					break;
				case (byte) 0xFF: // Manufacturer Specific Data
					if (length >= 2) {
						parsedAd.manufacturer = buffer.getShort();
						length -= 2;
					}
					break;
				default: // skip
					break;
			}
			if (length > 0) {
				buffer.position(buffer.position() + length);
			}
		}
		return parsedAd;
	}
}
