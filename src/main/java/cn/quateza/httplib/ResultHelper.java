/*
 * Converts raw JSON response strings into typed Response objects inside Rx pipelines. The
 * transformer parses each string into a BaseHttpResponse for the given class and logs the raw
 * text. A reply that passes isApiSuccess is copied into a Response holding data, timestamp and
 * info. Any other reply becomes an error carrying a ServerException with the reply's info and both
 * status codes. Subscribers such as RxSubscriber therefore see either one Response or an error per
 * string.
 */
package cn.quateza.httplib;

import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.interf.IResultHelper;
import cn.quateza.patient.resource.domain.BaseHttpResponse;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.LogUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ResultHelper implements IResultHelper {

    @Override
    public <T> Observable.Transformer<String, Response<T>> transfomer(final Class<T> tClass) {
        return new Observable.Transformer<String, Response<T>>() {

            @Override
            public Observable<Response<T>> call(Observable<String> baseHttpResponseObservable) {
                // An exception thrown while parsing inside this function is delivered downstream
                // as onError rather than thrown to the caller.
                return baseHttpResponseObservable.flatMap(new Func1<String, Observable<BaseHttpResponse<T>>>() {
                    @Override
                    public Observable<BaseHttpResponse<T>> call(String t) {
                        BaseHttpResponse<T> baseHttpResponse = GsonUtil.toBaseHttpResponseDomain(t, tClass);
                        // Logged after parsing, so a string that fails to parse is not logged
                        // here.
                        LogUtils.d("response", t);
                        return Observable.just(baseHttpResponse);
                    }
                }).flatMap(new Func1<BaseHttpResponse<T>, Observable<Response<T>>>() {
                    @Override
                    public Observable<Response<T>> call(BaseHttpResponse<T> response) {
                        if (response.isApiSuccess()) {
                            return createData(response);
                        } else {
                            // The server message and both status codes go into the exception, so
                            // _onError handlers can tell API failures from transport failures.
                            return Observable.error(new ServerException(response.info, response.sysStatus, response.apiStatus));
                        }
                    }
                });
            }
        };
    }

    private static <T> Observable<Response<T>> createData(final BaseHttpResponse<T> data) {
        // Emits exactly one Response and then completes; anything thrown while building or
        // delivering it is routed to onError instead of escaping.
        return Observable.unsafeCreate(new Observable.OnSubscribe<Response<T>>() {
            @Override
            public void call(Subscriber<? super Response<T>> subscriber) {
                try {
                    Response<T> response = new Response<>();
                    response.data = data.data;
                    response.timestamp = data.timestamp;
                    response.info = data.info;
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

}
