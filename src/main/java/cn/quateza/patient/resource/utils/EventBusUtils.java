package cn.quateza.patient.resource.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * @desp EventBus (greenrobot) 注册、反注册、发送
 */
public class EventBusUtils {

    /**
     * A subscriber registers once; a second call while registered is ignored.
     */
    public static void registEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregistEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
