/*
 * Binder interface through which connection changes are reported: Proxy packs a call into a Parcel
 * and sends it with transact, and Stub.onTransact unpacks it and calls the implementation.
 * deviceInfo is an output parameter: the caller's object is not sent, and the receiver starts from
 * an empty DeviceInfo. Whatever the implementation puts into it comes back in the reply and is
 * copied into the caller's object. Both sides must keep the same descriptor, transaction code and
 * parcel order.
 */
package cn.quateza.bleservice;

import android.os.IBinder;

public interface ITrackBLEDeviceConnectionStatus extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements cn.quateza.bleservice.ITrackBLEDeviceConnectionStatus {
        private static final java.lang.String DESCRIPTOR = "cn.quateza.bleservice.ITrackBLEDeviceConnectionStatus";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an cn.quateza.bleservice.ITrackBLEDeviceConnectionStatus interface,
         * generating a proxy if needed.
         */
        public static cn.quateza.bleservice.ITrackBLEDeviceConnectionStatus asInterface(android.os.IBinder obj) {
            // A null binder gives null. A binder in this process that already implements the
            // interface is returned directly, skipping parceling; any other binder is wrapped in a
            // Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof cn.quateza.bleservice.ITrackBLEDeviceConnectionStatus))) {
                return ((cn.quateza.bleservice.ITrackBLEDeviceConnectionStatus) iin);
            }
            return new cn.quateza.bleservice.ITrackBLEDeviceConnectionStatus.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onBLEConnetionChangedCallback: {
                    // Throws if the leading interface token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    cn.quateza.bleservice.DeviceInfo deviceInfo = new cn.quateza.bleservice.DeviceInfo();
                    java.lang.String timeStamp = data.readString();
                    boolean connectStatus;
                    // Fields are read in the order Proxy wrote them: timeStamp, then connectStatus
                    // as an int where any nonzero value is true, then additional.
                    if (data.readInt() != 0)
                        connectStatus = true;
                    else connectStatus = false;
                    java.lang.String additional = data.readString();

                    this.onBLEConnetionChangedCallback(deviceInfo, timeStamp, connectStatus, additional);
                    reply.writeNoException();
                    // The reply holds the exception header, then the flag 1 and the DeviceInfo
                    // fields as filled in by the implementation.
                    if (deviceInfo != null) {
                        reply.writeInt(1);
                        deviceInfo.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else
                        reply.writeInt(0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Code of the only method; Proxy and Stub must use the same value.
         */
        static final int TRANSACTION_onBLEConnetionChangedCallback = (IBinder.FIRST_CALL_TRANSACTION);

        private static class Proxy implements cn.quateza.bleservice.ITrackBLEDeviceConnectionStatus {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onBLEConnetionChangedCallback(cn.quateza.bleservice.DeviceInfo deviceInfo, java.lang.String timeStamp, boolean connectStatus, java.lang.String additional) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(timeStamp);
                    _data.writeInt(((connectStatus) ? (1) : (0)));
                    _data.writeString(additional);
                    // Flags 0 makes this a blocking two-way call, so the caller waits until the
                    // receiver's implementation has returned.
                    mRemote.transact(Stub.TRANSACTION_onBLEConnetionChangedCallback, _data, _reply, 0);
                    // Rethrows any exception the receiver wrote into the reply, before any data is
                    // read.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        // deviceInfo must be non-null here, since the returned fields are copied
                        // into it in DeviceInfo's parcel order.
                        deviceInfo.readFromParcel(_reply);
                    }
                } finally {
                    // Parcels come from a pool and are returned in finally, also when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

    public void onBLEConnetionChangedCallback(cn.quateza.bleservice.DeviceInfo deviceInfo, java.lang.String timeStamp, boolean connectStatus, java.lang.String additional) throws android.os.RemoteException;
}
