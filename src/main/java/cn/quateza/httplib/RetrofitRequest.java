/*
 * Wraps an Rx Subscription as a cancellable request; cancel unsubscribes it, and with a null
 * subscription cancel does nothing.
 */
package cn.quateza.httplib;

import cn.quateza.httplib.interf.IRequest;

import rx.Subscription;

public class RetrofitRequest implements IRequest {

    private Subscription subscription;

    public RetrofitRequest(Subscription subscription) {
        this.subscription = subscription;
    }

    @Override
    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public Subscription getSubscription() {
        return subscription;
    }
}
