/*
 * Builds one shared OkHttp client and Retrofit ApiService through the nested Builder and exposes
 * them as IHttp calls that return IRequest handles. Builder writes straight into the static
 * okhttpBuilder and retrofitBuilder, and build() stores the created service in the static
 * baseApiService, so every SimpleRetrofit instance sends through whichever service was built last.
 * Each request method replaces null arguments with empty values, calls ApiService for a raw String
 * observable, converts it to Response<T> with an IResultHelper made from resultHelperClass,
 * applies RxSchedulers.io_main and forwards the outcome to the HttpCallback. A Builder must be
 * built before any request is issued.
 */
package cn.quateza.httplib.okhttp;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.ResultHelper;
import cn.quateza.httplib.RetrofitRequest;
import cn.quateza.httplib.RxSchedulers;
import cn.quateza.httplib.RxSubscriber;

import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.interf.HttpCallback;
import cn.quateza.httplib.interf.IHttp;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.httplib.interf.IResultHelper;
import cn.quateza.httplib.interf.api.ApiService;
import cn.quateza.patient.resource.utils.BasicUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @desp 单例,静态单例而已
 */
public final class SimpleRetrofit implements IHttp {
    /**
     * Last Retrofit produced by build(); replaced on every build.
     */
    private static Retrofit retrofit;
    private static OkHttpClient okHttpClient;
    /**
     * Shared static builder, replaced whenever a new Builder is constructed; Builder methods write
     * into it directly, so finish configuring and building one Builder before constructing
     * another.
     */
    private static Retrofit.Builder retrofitBuilder;
    private static OkHttpClient.Builder okhttpBuilder;
    /**
     * Service that all request methods call; assigned in build() and again in the constructor, so
     * the most recent build applies to every instance.
     */
    private static ApiService baseApiService;
    /**
     * Holds the first SimpleRetrofit created, under key DEFAULT_SERVICE_TYPE (0); later instances
     * do not replace it.
     */
    private static SparseArray<SimpleRetrofit> sRetrofitManager = new SparseArray<>();
    private static SparseArray<ApiService> serviceManager = new SparseArray<>();
    /**
     * Default connect, read and write timeout, applied in seconds by build().
     */
    private static final int DEFAULT_TIMEOUT = 20;

    private SimpleRetrofit(ApiService apiService) {
        baseApiService = apiService;
        SimpleRetrofit simpleRetrofit = sRetrofitManager.get(DEFAULT_SERVICE_TYPE);
        // Only the first instance is registered; after a second build the entry under 0 still
        // points at the earlier object, though that object now uses the new static service too.
        if (simpleRetrofit == null) {
            sRetrofitManager.put(DEFAULT_SERVICE_TYPE, this);
        }
    }

    /**
     * Declared after the constructor, but as a static constant it is already set when any instance
     * is created.
     */
    private static final int DEFAULT_SERVICE_TYPE = 0;

    /**
     * Instantiated reflectively on each request, so the class needs an accessible no-argument
     * constructor; a class that does not implement IResultHelper makes resultHelper() fall back to
     * ResultHelper.
     */
    public static Class resultHelperClass = ResultHelper.class;


    @Override
    public <T> IRequest doGet(final Class<T> tclass,final  String url, Map<String, String> params, Map<String, String> headers, final HttpCallback<T> callback) {
        // Retrofit rejects a null @QueryMap or @HeaderMap, so absent maps become empty ones;
        // params are then sent in the URL query string.
        if (params == null) params = new ArrayMap<>();
        if (headers == null) headers = new ArrayMap<>();
      // Subscribing here starts the request at once: the raw String is turned into Response<T>,
      // the io_main schedulers are applied, and the subscription is wrapped in a RetrofitRequest
      // returned as the IRequest.
      return  new RetrofitRequest(baseApiService.doGet(url, params, headers)
                .compose(resultHelper().transfomer(tclass))
                .compose(RxSchedulers.<Response<T>>io_main())
                .subscribe(new RxSubscriber<Response<T>>() {
                               @Override
                               protected void _onNext(Response<T> tResponse) {
                                   // A null callback is allowed; the result is then dropped.
                                   if (callback != null) callback.onSuccess(tResponse);
                               }

                               @Override
                               protected void _onError(String message, ServerException serverException) {
                                   // The subscriber's message is passed as the failure code,
                                   // together with the url this call was made with.
                                   if (callback != null) callback.onFailed(message, url, serverException);
                               }
                           }
                ));
    }

    @Override
    public <T> IRequest doPost(final Class<T> tclass, final String url, Map<String, String> params, Map<String, String> headers, final HttpCallback<T> callback) {
        // Form-encoded variant: params become @FieldMap fields in the request body rather than
        // query parameters.
        if (params == null) params = new ArrayMap<>();
        if (headers == null) headers = new ArrayMap<>();
        return new RetrofitRequest(baseApiService.doPost(url, params, headers)
                .compose(resultHelper().transfomer(tclass))
                .compose(RxSchedulers.<Response<T>>io_main())
                .subscribe(new RxSubscriber<Response<T>>() {
                               @Override
                               protected void _onNext(Response<T> tResponse) {
                                   if (callback != null) callback.onSuccess(tResponse);
                               }

                               @Override
                               protected void _onError(String message, ServerException serverException) {
                                   if (callback != null) callback.onFailed(message, url, serverException);
                               }
                           }
                ));
    }

    @Override
    public <T> IRequest doPost(Class<T> tclass, final String url, Object body, Map<String, String> headers, final HttpCallback callback) {
        // Retrofit rejects a null @Body, so a bare Object is sent instead, which the default Gson
        // converter writes as {}; the JSON Content-Type comes from the ApiService annotation.
        if (body == null) body = new Object();
        if (headers == null) headers = new ArrayMap<>();
        // tclass still decides which type the JSON result is mapped to, as in the other methods.
        return new RetrofitRequest(baseApiService.doPost(url, body, headers)
                .compose(resultHelper().transfomer(tclass))
                .compose(RxSchedulers.<Response<T>>io_main())
                .subscribe(new RxSubscriber<Response<T>>() {
                               @Override
                               protected void _onNext(Response<T> tResponse) {
                                   if (callback != null) callback.onSuccess(tResponse);
                               }

                               @Override
                               protected void _onError(String message, ServerException serverException) {
                                   if (callback != null) callback.onFailed(message, url, serverException);
                               }
                           }
                ));
    }

    @Override
    public <T> IRequest doPut(Class<T> tclass, final String url, Map<String, String> params, Map<String, String> headers, final HttpCallback<T> callback) {
        // As with doGet, params go into the query string, not the body.
        if (params == null) params = new ArrayMap<>();
        if (headers == null) headers = new ArrayMap<>();
        return  new RetrofitRequest(baseApiService.doPut(url, params, headers)
                .compose(resultHelper().transfomer(tclass))
                .compose(RxSchedulers.<Response<T>>io_main())
                .subscribe(new RxSubscriber<Response<T>>() {
                               @Override
                               protected void _onNext(Response<T> tResponse) {
                                   if (callback != null) callback.onSuccess(tResponse);
                               }

                               @Override
                               protected void _onError(String message, ServerException serverException) {
                                   if (callback != null) callback.onFailed(message, url, serverException);
                               }
                           }
                ));    }

    @Override
    public <T> IRequest doPut(Class<T> tclass, final String url, Object body, Map<String, String> headers, final HttpCallback<T> callback) {
        // JSON-body PUT; a null body is replaced by an empty Object, as in the body variant of
        // doPost.
        if (body == null) body = new Object();
        if (headers == null) headers = new ArrayMap<>();
        return  new RetrofitRequest(baseApiService.doPut(url, body, headers)
                .compose(resultHelper().transfomer(tclass))
                .compose(RxSchedulers.<Response<T>>io_main())
                .subscribe(new RxSubscriber<Response<T>>() {
                               @Override
                               protected void _onNext(Response<T> tResponse) {
                                   if (callback != null) callback.onSuccess(tResponse);
                               }

                               @Override
                               protected void _onError(String message, ServerException serverException) {
                                   if (callback != null) callback.onFailed(message, url, serverException);
                               }
                           }
                ));    }

    @Override
    public <T> IRequest doDelete(Class<T> tclass, final String url, Map<String, String> params, Map<String, String> headers, final HttpCallback<T> callback) {
        // DELETE with params in the query string, handled like doGet.
        if (params == null) params = new ArrayMap<>();
        if (headers == null) headers = new ArrayMap<>();
        return  new RetrofitRequest(baseApiService.doDelete(url, params, headers)
                .compose(resultHelper().transfomer(tclass))
                .compose(RxSchedulers.<Response<T>>io_main())
                .subscribe(new RxSubscriber<Response<T>>() {
                               @Override
                               protected void _onNext(Response<T> tResponse) {
                                   if (callback != null) callback.onSuccess(tResponse);
                               }

                               @Override
                               protected void _onError(String message, ServerException serverException) {
                                   if (callback != null) callback.onFailed(message, url, serverException);
                               }
                           }
                ));
    }

    @Override
    public <T> IRequest doDelete(Class<T> tclass, final String url, Object body, Map<String, String> headers, final HttpCallback<T> callback) {
        if (body == null) body = new Object();
        if (headers == null) headers = new ArrayMap<>();
        // Goes through the @HTTP DELETE declaration with hasBody, so the JSON body is sent along
        // with the DELETE.
        return  new RetrofitRequest(baseApiService.doDelete(url, body, headers)
                .compose(resultHelper().transfomer(tclass))
                .compose(RxSchedulers.<Response<T>>io_main())
                .subscribe(new RxSubscriber<Response<T>>() {
                               @Override
                               protected void _onNext(Response<T> tResponse) {
                                   if (callback != null) callback.onSuccess(tResponse);
                               }

                               @Override
                               protected void _onError(String message, ServerException serverException) {
                                   if (callback != null) callback.onFailed(message, url, serverException);
                               }
                           }
                ));
    }

    @Override
    public <T> IRequest upload(Class<T> tclass, final String url, List<String> path, Map<String, String> params
            , Map<String, String> headers, final HttpCallback<T> callback) {
        MultipartBody mMultipartBody;
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // Only params and headers are null-checked here; path is iterated directly.
        if (params == null) params = new ArrayMap<>();
        if (headers == null) headers = new ArrayMap<>();
        // Plain params are added first, so they precede the files in the part list.
        for (String key : params.keySet()) {
            builder.addFormDataPart(key, params.get(key));
        }
        // Each file gets its own part under the same field name "filename" with its base name;
        // e.g. params {id=5} and paths [/a/x.jpg, /b/y.png] give three parts: id=5,
        // filename=x.jpg, filename=y.png.
        for (String filePath : path) {
            File file = new File(filePath);
            // The file is read when the body is written, so a missing or unreadable file fails
            // when the request is sent, not here.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("filename", file.getName(), requestBody);
        }
        // build() throws IllegalStateException when there are no parts, i.e. when both params and
        // path are empty.
        mMultipartBody = builder.build();
        // Only the parts are handed on; the @Multipart endpoint assembles its own multipart body
        // from them.
        List<MultipartBody.Part> requestBodyList = mMultipartBody.parts();
        return new RetrofitRequest(baseApiService.upload(url, requestBodyList, headers)
                .compose(resultHelper().transfomer(tclass))
                .compose(RxSchedulers.<Response<T>>io_main())
                .subscribe(new RxSubscriber<Response<T>>() {
                               @Override
                               protected void _onNext(Response<T> tResponse) {
                                   if (callback != null) callback.onSuccess(tResponse);
                               }

                               @Override
                               protected void _onError(String message, ServerException serverException) {
                                   if (callback != null) callback.onFailed(message, url, serverException);
                               }
                           }
                ));
    }

    /**
     * Creates a new helper on each call from resultHelperClass: the first instance only serves the
     * type check and a second one is created and used. A class that is not an IResultHelper falls
     * back to a new ResultHelper. If newInstance throws InstantiationException or
     * IllegalAccessException, the trace is printed and null is returned.
     */
    private IResultHelper resultHelper() {
        IResultHelper resultHelper = null;
        try {
            Object ob = resultHelperClass.newInstance();
            if (ob instanceof IResultHelper) {
                resultHelper = (IResultHelper) resultHelperClass.newInstance();
            }
            if (resultHelper == null)
                resultHelper = new ResultHelper();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return resultHelper;
    }

    /**
     * Collects settings and turns them into the shared client and service in build(); interceptors
     * go into the static okhttpBuilder immediately, while timeouts, converter, logging and cache
     * are applied only in build().
     */
    public static class Builder {
        private String baseUrl;
        private boolean isLog = true;
        private Converter.Factory converterFactory;
        private Integer connectTimeout = DEFAULT_TIMEOUT;
        private Integer readTimeout = DEFAULT_TIMEOUT;
        private Integer writeTimeout = DEFAULT_TIMEOUT;
        private Cache cache;
        private CacheInterceptor rewriteCacheControlInterceptor;


        /**
         * @param baseUrl --->必须有
         */
        public Builder(String baseUrl) {
            // Both static builders are replaced here, discarding interceptors added through an
            // earlier Builder that has not been built.
            this.baseUrl = baseUrl;
            okhttpBuilder = new OkHttpClient.Builder();
            retrofitBuilder = new Retrofit.Builder();
        }

        /**
         * @param interceptor --->拦截器
         * @return
         */
        public Builder addInterceptor(Interceptor interceptor) {
            // Application interceptors run in the order added; the logging interceptor is appended
            // in build(), so it runs after all of these and logs the requests they produce.
            okhttpBuilder.addInterceptor(BasicUtils.checkNotNull(interceptor, "interceptor do not be null"));
            return this;
        }

        /**
         * @param interceptor --->网络拦截器
         * @return
         */
        public Builder addNetworkInterceptor(Interceptor interceptor) {
            // Network interceptors run only for requests that reach the network, not for responses
            // served from the cache.
            okhttpBuilder.addNetworkInterceptor(BasicUtils.checkNotNull(interceptor, "interceptor do not be null"));
            return this;
        }


        /**
         * @param factory --->转化gson，意味着有Gson的设置
         * @return
         */
        public Builder addConverterFactory(Converter.Factory factory) {
            // Leaving this null keeps the default Gson converter created in build().
            converterFactory = factory;
            return this;
        }

        /**
         * @param app
         * @param cacheFile --->无网络情况下默认2天缓存数据，
         * @return
         */
        public Builder addCache(Context app, File cacheFile) {
            // Default is 172800 seconds, two days.
            return addCache(app, cacheFile, 60 * 60 * 24 * 2);
        }

        /**
         * @param app
         * @param cacheFile --->维护规定缓存时间
         * @param cacheTime
         * @return
         */
        public Builder addCache(Context app, File cacheFile, long cacheTime) {
            // cacheTime is in seconds; e.g. 3600 is formatted as "max-stale=3600".
            return addCache(app, cacheFile, String.format("max-stale=%d", cacheTime));
        }

        /**
         * @param app
         * @param cacheFile                    缓存地址
         * @param cacheControlOfflineValue
         * @return
         */
        private Builder addCache(Context app, File cacheFile, String cacheControlOfflineValue) {
            // Disk cache in cacheFile capped at 100 * 1024 * 1024 = 104857600 bytes; it is
            // attached to the client only in build().
            cache = new Cache(cacheFile, 100 * 1024 * 1024);
            return this;
        }

        /**
         * Only chooses the logging level; a logging interceptor is added either way.
         */
        public Builder isLog(boolean isLog) {
            this.isLog = isLog;
            return this;
        }

        /**
         * token --> 形式
         *
         * @param mHeaders
         * @return
         */
        public Builder addHeader(HashMap<String, String> mHeaders) {
            // Headers are applied by a HeaderInterceptor registered like any other application
            // interceptor, so it runs before the logging interceptor added in build().
            addInterceptor(new HeaderInterceptor(BasicUtils.checkNotNull(mHeaders, "header == null")));
            return this;
        }

        /**
         * The value is stored as given; build() always applies it in seconds.
         */
        private Builder connectTimeout(int timeout, TimeUnit unit) {
            connectTimeout = timeout;
            return this;
        }

        private Builder writeTimeout(int timeout, TimeUnit unit) {
            writeTimeout = timeout;
            return this;
        }

        private Builder readTimeout(int timeout, TimeUnit unit) {
            readTimeout = timeout;
            return this;
        }

        /**
         * timeout is in seconds, e.g. 30 gives a 30-second connect timeout.
         */
        public Builder connectTimeout(int timeout) {
            return connectTimeout(timeout, TimeUnit.SECONDS);
        }

        public Builder readTimeout(int timeout) {
            return readTimeout(timeout, TimeUnit.SECONDS);
        }

        public Builder writeTimeout(int timeout) {
            return writeTimeout(timeout, TimeUnit.SECONDS);
        }

        public SimpleRetrofit build() {
            // Throws IllegalStateException for a null baseUrl; the two builder checks cannot fail
            // once the constructor has run, since nothing here sets them back to null.
            if (baseUrl == null) {
                throw new IllegalStateException("BaseUrl URL required");
            }
            if (okhttpBuilder == null) {
                throw new IllegalStateException("OkhttpBuilder required");
            }
            if (retrofitBuilder == null) {
                throw new IllegalStateException("RetrofitBuilder required");
            }
            // Retrofit requires the base URL to end in "/"; each request's url is resolved against
            // it, e.g. base ".../api/" with "user/info" gives ".../api/user/info".
            retrofitBuilder.baseUrl(baseUrl);
            okhttpBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            okhttpBuilder.readTimeout(readTimeout, TimeUnit.SECONDS);
            okhttpBuilder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
            // The default Gson keeps null fields in the JSON it writes and uses the given
            // ISO-style pattern for Date values.
            if (converterFactory == null) {
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                        .serializeNulls()
                        .create();
                converterFactory = GsonConverterFactory.create(gson);
            }
            retrofitBuilder.addConverterFactory(converterFactory);
            // Lets ApiService methods return rx Observables.
            retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            // Added after every addInterceptor call, so the logger sees requests as earlier
            // interceptors left them; calling build() again on the same Builder appends another
            // logger to the shared okhttpBuilder.
            if (isLog) {
                okhttpBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            } else {
                okhttpBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE));
            }
            // An empty CertificatePinner pins no host, so certificate checking stays with the
            // platform's default validation.
            okhttpBuilder.certificatePinner(new CertificatePinner.Builder().build());

            if (cache != null) {
                okhttpBuilder.cache(cache);
            }
            // okHttpClient and retrofit are overwritten on every build, as is the service shared
            // by all instances.
            okHttpClient = okhttpBuilder.build();
            retrofitBuilder.client(okHttpClient);
            retrofit = retrofitBuilder.build();
            baseApiService = retrofit.create(ApiService.class);
            // The constructor also stores the service statically and registers the first instance.
            return new SimpleRetrofit(baseApiService);
        }
    }
}
