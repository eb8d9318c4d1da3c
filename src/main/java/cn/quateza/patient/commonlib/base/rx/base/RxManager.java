package cn.quateza.patient.commonlib.base.rx.base;

import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.resource.rx.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * @desp 一个页面的订阅、请求和RxBus事件: everything added or registered here is released by clear().
 */
public class RxManager {

    private final RxBus mRxBus = RxBus.getInstanse();
    private final Map<String, List<Observable<?>>> mObservables = new HashMap<>();
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private final List<IRequest> mRequests = new ArrayList<>();

    /**
     * Receives, on the main thread, what is posted under the tag until clear().
     */
    public <T> void on(String eventName, Action1<T> action1) {
        Observable<T> observable = mRxBus.register(eventName);
        List<Observable<?>> list = mObservables.get(eventName);
        if (list == null) {
            list = new ArrayList<>();
            mObservables.put(eventName, list);
        }
        list.add(observable);
        mSubscriptions.add(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    public void add(Subscription m) {
        mSubscriptions.add(m);
    }

    public void add(IRequest request) {
        if (request != null) {
            mRequests.add(request);
        }
    }

    public void post(Object tag, Object content) {
        mRxBus.post(tag, content);
    }

    public void clear() {
        mSubscriptions.clear();
        for (IRequest request : mRequests) {
            request.cancel();
        }
        mRequests.clear();
        for (Map.Entry<String, List<Observable<?>>> entry : mObservables.entrySet()) {
            for (Observable<?> observable : entry.getValue()) {
                mRxBus.unregister(entry.getKey(), observable);
            }
        }
        mObservables.clear();
    }
}
