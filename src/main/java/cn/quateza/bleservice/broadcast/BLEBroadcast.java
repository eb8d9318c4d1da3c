/*
 * Runs one callback against every listener in an Android RemoteCallbackList, inside the list's
 * beginBroadcast/finishBroadcast pair. The method is synchronized on the class, so broadcasts made
 * through it never overlap.
 */
package cn.quateza.bleservice.broadcast;

import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.NonNull;

public final class BLEBroadcast {

    public  static synchronized <T extends IInterface> void base(BroadCallback<T> callback,
                                    @NonNull RemoteCallbackList<T> remoteCallbackList) {

        try {
            // beginBroadcast takes a snapshot of the registered listeners and throws
            // IllegalStateException if this list is already broadcasting; that case is caught
            // below.
            final int len = remoteCallbackList.beginBroadcast();
            for (int i = 0; i < len; i++) {
                T broadcastItem = remoteCallbackList.getBroadcastItem(i);
                // Each listener's RemoteException is caught on its own, so one failing listener
                // does not stop the rest from being called.
                try {
                    callback.call(broadcastItem);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            try {
                // finishBroadcast runs in finally so it follows every beginBroadcast; its own
                // exceptions are caught, for example when beginBroadcast failed.
                remoteCallbackList.finishBroadcast();
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }



    public interface BroadCallback<T> {
        void call(T listenerT) throws RemoteException;
    }
}
