/*
 * Keeps one process-wide holder for the location service binder proxy and the ServiceConnection
 * that fills it. initLocation builds a connection whose callbacks set the proxy on connect and
 * null it on disconnect, then asks LocationHelper to bind with the application context; the
 * listener overload also forwards both callbacks. LocationHelper reads the proxy through
 * getLocationService, which returns null until the connect callback has run. unBindService
 * releases the binding and clears the held state.
 */
package cn.quateza.patient.map;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.interf.OnServiceConnectListener;

public class MyLocation {
    private final String TAG = MyLocation.class.getSimpleName();
    private static MyLocation instance;
    private ILocationInterface locationService;
    private ServiceConnection serviceConnection;

    private MyLocation() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock keeps two racing
     * first callers from each building one.
     */
    public static MyLocation getInstance() {
        if (instance == null) {
            synchronized (MyLocation.class) {
                if (instance == null) {
                    instance = new MyLocation();
                }
            }
        }

        return instance;
    }

    public ILocationInterface getLocationService() {
        return locationService;
    }

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    public void initLocation(Context context, String sportid) {
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                locationService = ILocationInterface.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                locationService = null;
            }
        };
        // The application context is passed so the binding is not tied to the caller's lifetime;
        // unBindService later unbinds through the application context as well.
        LocationHelper.bindLocationService(context.getApplicationContext(), sportid, serviceConnection);
    }

    private static OnServiceConnectListener mListener;

    public void initLocation(Context context, String sportid, OnServiceConnectListener listener) {
        // Static, so it is shared by all callers and replaced by each call of this overload.
        mListener = listener;

        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                locationService = ILocationInterface.Stub.asInterface(service);
                if (mListener != null) {
                    mListener.onServiceConnected(componentName, service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                locationService = null;
                if (mListener != null) {
                    mListener.onServiceDisconnected(name);
                }
            }
        };
        LocationHelper.bindLocationService(context.getApplicationContext(), sportid, serviceConnection);
    }

    /**
     * Does nothing if no binding has been requested. Clearing the listener stops forwarding of any
     * later callbacks.
     */
    public void unBindService() {
        if (serviceConnection == null) {
            return;
        }
        BaseApplication.getAppContext().unbindService(serviceConnection);
        // Cleared here because a deliberate unbindService does not deliver onServiceDisconnected,
        // so the callback would not null the proxy.
        locationService = null;
        serviceConnection = null;
        mListener = null;
    }

}
