/*
 * Parcelable pair of a device type name and its supported device identifiers.
 * BLEConnectionHelperV2 builds these and sends them to the service through setSupportDevices. The
 * list is written with writeList and read back into a new ArrayList.
 */
package cn.quateza.bleservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DeviceType implements Parcelable {
    public String deviceType;
    public List<CharSequence> supportDevices;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceType);
        dest.writeList(this.supportDevices);

    }

    public static final Parcelable.Creator<DeviceType> CREATOR = new Parcelable.Creator<DeviceType>() {
        @Override
        public DeviceType createFromParcel(Parcel source) {
            return new DeviceType(source);
        }

        @Override
        public DeviceType[] newArray(int size) {
            return new DeviceType[size];
        }
    };
    public DeviceType() {}
    private void readFromParcel(Parcel in){
        this.deviceType = in.readString();
        // readList adds to the list it is given, so a fresh list must exist before reading.
        this.supportDevices = new ArrayList<>();
        in.readList(this.supportDevices, CharSequence.class.getClassLoader());
    }
    protected DeviceType(Parcel in) {
        readFromParcel(in);
    }
}
