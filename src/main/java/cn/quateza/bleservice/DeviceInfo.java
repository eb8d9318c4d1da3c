/*
 * Parcelable description of a BLE device passed across the service's binder calls. writeToParcel,
 * the Parcel constructor and readFromParcel all use one fixed field order. readFromParcel refills
 * an existing object, so a binder reply can be copied into the caller's instance. Each convenience
 * constructor fills only the fields it names.
 */
package cn.quateza.bleservice;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class DeviceInfo implements Parcelable{
    public String deviceName;
    public String deviceAddress;
    public String deviceType;
    public int rssi;
    /**
     * Carried as a nested Parcelable; a null device is written and read back as null.
     */
    public BluetoothDevice device;
    public boolean hadTried;
    public UUID uuid;
    /**
     * 当没有下发设备名称的时候
     */
    public String customName;

    public DeviceInfo(){}
    public DeviceInfo(String deviceName,String deviceAddress,String deviceType){
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.deviceType = deviceType;
    }

    // Must mirror the field order of writeToParcel
    public void readFromParcel(Parcel in){
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.deviceName = in.readString();
        this.customName = in.readString();
        this.deviceAddress = in.readString();
        this.deviceType = in.readString();
        this.rssi = in.readInt();
        this.hadTried = in.readByte() != 0;
        this.uuid = (UUID) in.readSerializable();
    }
    public DeviceInfo(String deviceAddress){
        this.deviceAddress = deviceAddress;
    }
    /**
     * device must be non-null because its name and address are read here; deviceType stays null.
     */
    public DeviceInfo(BluetoothDevice device, int rssi){
        this.device = device;
        this.deviceName = device.getName();
        this.deviceAddress = device.getAddress();
        this.rssi = rssi;
    }
    public DeviceInfo(BluetoothDevice device,String deviceName,String deviceType){
        this.device = device;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceAddress = device.getAddress();
    }
    /**
     * Prints only name, address and rssi.
     */
    public String toString(){
        return "DeviceInfo{"+"deviceName='" + deviceName + '\'' + ", deviceAddress='" + deviceAddress + '\'' + ",rssi="+rssi+"}";
    }

    /**
     * Builds instances through the protected Parcel constructor, which reads fields in the same
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Order is device, deviceName, customName, deviceAddress, deviceType, rssi, hadTried,
        // uuid; any change must be mirrored in both readers.
        dest.writeParcelable(this.device,flags);
        dest.writeString(this.deviceName);
        dest.writeString(this.customName);
        dest.writeString(this.deviceAddress);
        dest.writeString(this.deviceType);
        dest.writeInt(this.rssi);
        // The boolean travels as a byte, 1 for true and 0 for false; the readers treat any nonzero
        // byte as true.
        dest.writeByte(this.hadTried ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.uuid);

    }
    protected DeviceInfo(Parcel in) {
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.deviceName = in.readString();
        this.customName = in.readString();
        this.deviceAddress = in.readString();
        this.deviceType = in.readString();
        this.rssi = in.readInt();
        this.hadTried = in.readByte() != 0;
        this.uuid = (UUID) in.readSerializable();
    }
}
