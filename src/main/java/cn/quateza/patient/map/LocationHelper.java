/*
 * Forwards commands from app code to the bound location service through the binder proxy held by
 * the MyLocation singleton. bindLocationService starts and binds the service. Each other public
 * method fetches the current proxy, drops the command when it is null, and otherwise runs the
 * remote call through start, which catches RemoteException. The proxy only becomes non-null after
 * the connection callback fires, so commands issued right after binding are lost without notice.
 */
package cn.quateza.patient.map;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import cn.quateza.patient.map.service.LocationService;

/**
 * 跑步服务操作类
 */

public class LocationHelper {
    /**
     * Wraps one remote call so start can apply the same RemoteException handling to every command;
     * each caller here uses Boolean as the result type.
     */
    private interface Call<T> {
        T callRemote() throws RemoteException;
    }

    /**
     * 定位服务
     */
    private static final String LOCATIONSERVICE_ATION = "com.quateza.map.LocationService";

    /**
     * Read fresh for every command because MyLocation sets the proxy on connect and nulls it on
     * disconnect or unbind.
     */
    private static ILocationInterface getLocationService() {
        return MyLocation.getInstance().getLocationService();
    }

    /**
     * 绑定服务
     */
    public static boolean bindLocationService(Context context, String sportId, @NonNull ServiceConnection connection) {
        // setClass makes the action-tagged intent explicit for LocationService; SportId is read by
        // the service's onBind to restore that sport's stored distance.
        Intent intent = new Intent(LOCATIONSERVICE_ATION);
        intent.putExtra("SportId", sportId);
        intent.setClass(context, LocationService.class);
        // BIND_AUTO_CREATE creates the service when it is not running; the connection's callbacks,
        // not this method's return value, report when the binder is usable.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        return true;
    }

    /**
     * Only a null test: a proxy whose remote process has died still passes, and the resulting
     * RemoteException is then caught in start.
     */
    private static boolean checkServiceIsAlive(ILocationInterface locationService) {
        if (locationService == null) {
            return false;
        }
        return true;
    }

    public static void startRecord(final String uuid, final int tag) {
        final ILocationInterface service = getLocationService();
        if (checkServiceIsAlive(service)) start(new Call<Boolean>() {
            @Override
            public Boolean callRemote() throws RemoteException {
                service.startRecordHR(uuid, tag);
                return true;
            }

        });
    }

    public static void stopRecord() {
        final ILocationInterface service = getLocationService();
        if (checkServiceIsAlive(service)) {
            start(new Call<Boolean>() {
                @Override
                public Boolean callRemote() throws RemoteException {
                    service.stopRecordHR();
                    return true;
                }

            });
        }
    }


    public static void setRecordTag(final int tag) {
        final ILocationInterface service = getLocationService();
        if (checkServiceIsAlive(service)) {
            start(new Call<Boolean>() {
                @Override
                public Boolean callRemote() throws RemoteException {
                    service.setRecordTag(tag);
                    return true;
                }

            });
        }
    }

    /**
     * 设置GPS配置
     *
     * @param maxAccuracyDistance             定位结果最大误差
     * @param minDistanceBetweenPoints        两个点间最小距离
     * @param maxDistanceBetweenPoints        两个点间最大距离
     */
    public static void setGpsConfiguration(final float maxAccuracyDistance,
                                           final float minDistanceBetweenPoints, final float maxDistanceBetweenPoints) {
        final ILocationInterface service = getLocationService();
        if (checkServiceIsAlive(service)) {
            start(new Call<Boolean>() {
                @Override
                public Boolean callRemote() throws RemoteException {
                    service.setGpsConfiguration(maxAccuracyDistance,
                            minDistanceBetweenPoints, maxDistanceBetweenPoints);
                    return true;
                }

            });
        }
    }

    public static void setLocationMode(final int mode) {
        final ILocationInterface service = getLocationService();
        if (checkServiceIsAlive(service)) {
            start(new Call<Boolean>() {
                @Override
                public Boolean callRemote() throws RemoteException {
                    service.setLocationMode(mode);
                    return true;
                }

            });
        }
    }

    /**
     * Returns the call's result, or null when a RemoteException was thrown; callers here ignore
     * the value, so a failed command only prints a stack trace.
     */
    private static <T> T start(Call<T> call) {
        T obj = null;
        try {
            obj = call.callRemote();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
