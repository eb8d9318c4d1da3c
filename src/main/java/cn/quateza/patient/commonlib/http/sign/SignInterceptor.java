/*
 * Signs each outgoing OkHttp request: a key is derived from three of the request's own headers,
 * and that key and all headers go to SignUtil.signForIos. The result is set as X-Ca-Signature
 * before the request continues down the chain.
 */
package cn.quateza.patient.commonlib.http.sign;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {
    public SignInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origRequest = chain.request();
        // header() returns null for a missing header, and string concatenation writes that as
        // "null" in the joined key source.
        String pureString =
                origRequest.header("X-Ca-Token") + "==" + origRequest.header("X-Ca-Nonce") + "==" + origRequest.header(
                        "X-Ca-App-Version");
        String secret = MessageDigestUtil.base64AndMD5(pureString);
        Headers headers = origRequest.headers();

        Map<String, String> map = new HashMap<>();
        for (String key : headers.names()) {
            map.put(key, headers.get(key));
        }
        String sign = SignUtil.signForIos(secret, map);
        Request.Builder builder = origRequest.newBuilder();
        builder.header("X-Ca-Signature", sign);
        Request request = builder.build();
        return chain.proceed(request);
    }
}
