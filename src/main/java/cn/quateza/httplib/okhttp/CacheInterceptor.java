/*
 * Rewrites caching per request depending on whether NetWorkUtil reports a connection: offline
 * requests are forced to the cache and the response allows stale data, while online responses
 * carry the configured max-age. The three constructors chain, filling in defaults of
 * "max-stale=172800" offline and "max-age=0" online.
 */
package cn.quateza.httplib.okhttp;

import android.content.Context;

import cn.quateza.patient.resource.utils.NetWorkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 有网络和断网情况下的headers拦截
 */
public class CacheInterceptor implements Interceptor {

    /**
     * Zero seconds, so online responses count as stale at once.
     */
    private static final long maxAge = 0;
    /**
     * 60 * 60 * 24 * 2 = 172800 seconds, two days.
     */
    private static final long maxStale = 60 * 60 * 24 * 2;


    protected final Context mContext;
    protected String cacheControl_Online;
    protected String cacheControl_Offline;

    public CacheInterceptor(Context context) {
        this(context, String.format("max-stale=%d", maxStale));
    }


    public CacheInterceptor(Context context, String cacheControl_Offline) {
        this(context, cacheControl_Offline, String.format("max-age=%d", maxAge));
    }

    public CacheInterceptor(Context context, String cacheControl_Offline, String cacheControl_Online) {
        this.cacheControl_Online = cacheControl_Online;
        this.cacheControl_Offline = cacheControl_Offline;
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Offline, the request is forced to the cache so the server is never contacted; a cache
        // miss yields OkHttp's 504 response.
        if (!NetWorkUtil.isNetConnected(mContext)) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)//CacheControl:只使用缓存里面的数据，不再做网络请求
                    .build();

            Response originalResponse = chain.proceed(request);
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public," + "only-if-cached," + cacheControl_Offline)
                    //表明缓存中允许的最大陈旧时间，默认是2天
                    .removeHeader("Pragma")
                    .build();
        } else {
            //有网络情况下，从网络获取
            Response originalResponse = chain.proceed(request);
            // With defaults online responses get "public,max-age=0".
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public" + "," + cacheControl_Online)
                    .removeHeader("Pragma")
                    .build();
        }
    }
}
