/*
 * Adds an X-Ca-Signature header to each outgoing request, computed from the request's own headers,
 * then passes the signed request down the chain.
 */
package cn.quateza.httplib.http.sign;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each request with an X-Ca-Signature header built from its headers
 */
public class SignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Headers headers = request.headers();
        // A missing header is concatenated as the text "null", e.g. token "t" with no nonce gives
        // "t==null==...".
        String md5Source = request.header("X-Ca-Token") + "==" + request.header("X-Ca-Nonce") + "==" + request.header("X-Ca-App-Version");
     String md5= MessageDigestUtil.base64AndMD5(md5Source);
        Map<String, String> map = new HashMap<>();
        for (String key : headers.names()) {
            // Headers.get keeps only the last value of a repeated header name.
            map.put(key, headers.get(key));
        }
       String  sig = SignUtil.signForIos(md5, map);
        // header() replaces any X-Ca-Signature already on the request.
        request = request.newBuilder().header("X-Ca-Signature", sig).build();
        return chain.proceed(request);
    }
}
