package cn.quateza.httplib.http;

import android.net.Uri;
import android.text.TextUtils;

import cn.quateza.httplib.http.sign.SignInterceptor;
import cn.quateza.httplib.interf.HttpCallback;
import cn.quateza.httplib.interf.HttpMethod;
import cn.quateza.httplib.interf.IHttp;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.httplib.okhttp.SimpleRetrofit;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @desp 调用rel: runs a server action (rel, href, method, params) through SimpleRetrofit.
 * A relative href gets the current host in front; the query of the href and action.params
 * ("k=v&k2=v2") join the parameter map (the caller's own entries win); action.method picks
 * POST, PUT or DELETE, anything else is a GET. A body, when given, goes as JSON and the
 * parameters then go in the query. Every request carries the X-Ca-* headers and is signed.
 */
public class Http2Service {

    private static IHttp http;

    private static synchronized IHttp getHttp() {
        if (http == null) {
            http = new SimpleRetrofit.Builder(HttpPath.getHttpPath().host + "/")
                    .addInterceptor(new SignInterceptor())
                    .addConverterFactory(new StringConverterFactory())
                    .isLog(false)
                    .build();
        }
        return http;
    }

    /**
     * Null (and no callback) for a null action.
     */
    public static <T> IRequest doHttp(Class<T> clazz, ActionDomain actionDomain, Map<String, String> params,
                                      Object body, HttpCallback<T> callback) {
        if (actionDomain == null) {
            return null;
        }
        Map<String, String> map = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        String url = setParams2Map(checkHref(actionDomain.href), actionDomain.params, map);
        Map<String, String> headers = HeaderHelper.getWebHeader();
        String method = actionDomain.method;
        if (body != null) {
            url = appendQuery(url, map);
            if (HttpMethod.PUT.equalsIgnoreCase(method)) {
                return getHttp().doPut(clazz, url, body, headers, callback);
            } else if (HttpMethod.DELETE.equalsIgnoreCase(method)) {
                return getHttp().doDelete(clazz, url, body, headers, callback);
            }
            return getHttp().doPost(clazz, url, body, headers, callback);
        }
        if (HttpMethod.POST.equalsIgnoreCase(method)) {
            return getHttp().doPost(clazz, url, map, headers, callback);
        } else if (HttpMethod.PUT.equalsIgnoreCase(method)) {
            return getHttp().doPut(clazz, url, map, headers, callback);
        } else if (HttpMethod.DELETE.equalsIgnoreCase(method)) {
            return getHttp().doDelete(clazz, url, map, headers, callback);
        }
        return getHttp().doGet(clazz, url, map, headers, callback);
    }

    public static <T> IRequest doGet(Class<T> clazz, ActionDomain actionDomain, Map<String, String> params,
                                     HttpCallback<T> callback) {
        ActionDomain action = copy(actionDomain);
        action.method = HttpMethod.GET;
        return doHttp(clazz, action, params, null, callback);
    }

    /**
     * POST with the body as JSON (an empty object for a null body).
     */
    public static <T> IRequest doPost(Class<T> clazz, ActionDomain actionDomain, Object body,
                                      HttpCallback<T> callback) {
        ActionDomain action = copy(actionDomain);
        action.method = HttpMethod.POST;
        return doHttp(clazz, action, null, body == null ? new HashMap<String, String>() : body, callback);
    }

    /**
     * Multipart POST: every file under the field "filename", the parameters as form fields.
     */
    public static <T> IRequest upload(Class<T> clazz, ActionDomain actionDomain, List<String> paths,
                                      Map<String, String> params, HttpCallback<T> callback) {
        if (actionDomain == null) {
            return null;
        }
        Map<String, String> map = params == null ? new HashMap<String, String>() : params;
        String url = setParams2Map(checkHref(actionDomain.href), actionDomain.params, map);
        return getHttp().upload(clazz, url, paths, map, HeaderHelper.getWebHeader(), callback);
    }

    private static ActionDomain copy(ActionDomain actionDomain) {
        return new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
    }

    private static String checkHref(String href) {
        if (!TextUtils.isEmpty(href) && !href.startsWith("http://") && !href.startsWith("https://")) {
            return HttpPath.getHttpPath().host + href;
        }
        return href;
    }

    /**
     * Moves the query of the url and the "k=v&k2=v2" params into the map (keys already in the
     * map stay as they are) and returns the url without its query.
     */
    private static String setParams2Map(String href, String params, Map<String, String> map) {
        String url = href;
        if (href != null && href.contains("?")) {
            int index = href.indexOf('?');
            url = href.substring(0, index);
            putParams(href.substring(index + 1), map);
        }
        if (!TextUtils.isEmpty(params)) {
            putParams(params, map);
        }
        return url;
    }

    private static void putParams(String query, Map<String, String> map) {
        for (String pair : query.split("&+")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && !map.containsKey(Uri.decode(kv[0]))) {
                map.put(Uri.decode(kv[0]), Uri.decode(kv[1]));
            }
        }
    }

    private static String appendQuery(String url, Map<String, String> map) {
        if (map.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Answers are read as text (ResultHelper parses the envelope); request bodies are written as
     * JSON with the same Gson settings as SimpleRetrofit's default.
     */
    private static class StringConverterFactory extends Converter.Factory {
        private final GsonConverterFactory gsonFactory = GsonConverterFactory.create(new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .serializeNulls()
                .create());

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type == String.class) {
                return new Converter<ResponseBody, String>() {
                    @Override
                    public String convert(ResponseBody value) throws IOException {
                        try {
                            return value.string();
                        } finally {
                            value.close();
                        }
                    }
                };
            }
            return gsonFactory.responseBodyConverter(type, annotations, retrofit);
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }
    }
}
