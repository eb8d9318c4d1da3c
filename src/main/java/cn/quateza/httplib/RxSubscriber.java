/*
 * Base subscriber that forwards each item to _onNext and turns every error into a user-facing
 * message plus a ServerException for _onError. Connectivity is checked first, so with no network
 * any error, even a server one, is reported as the no-network text with code -11. Otherwise server
 * errors pass through unchanged, JSON parse errors map to -13, and everything else maps to -12.
 */
package cn.quateza.httplib;

import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.NetWorkUtil;

import com.google.gson.JsonParseException;

import rx.Subscriber;

public abstract class RxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
        // This check comes before the type checks, so a lost connection hides the real cause of
        // the error.
        if (!NetWorkUtil.isNetConnected(BaseApplication.getAppContext())) {

            // Synthetic exceptions put the same code in both status fields, -11 in this case.
            _onError(BaseApplication.getAppContext().getString(R.string.http_no_net), new ServerException(BaseApplication.getAppContext().getString(R.string.http_no_net), -11, -11));

        } else if (e instanceof ServerException) {
            ServerException serverException = (ServerException) e;
            // The server's own message becomes the tip text.
            _onError(e.getMessage(), serverException);
        } else if (e instanceof JsonParseException) {
            _onError(BaseApplication.getAppContext().getString(R.string.http_json_error), new ServerException(BaseApplication.getAppContext().getString(R.string.http_json_error), -13, -13));
        } else {
            _onError(BaseApplication.getAppContext().getString(R.string.http_net_error), new ServerException(BaseApplication.getAppContext().getString(R.string.http_net_error), -12, -12));
        }
    }


    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(String errTip, ServerException e);
}
