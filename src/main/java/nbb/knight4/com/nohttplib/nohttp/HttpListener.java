package nbb.knight4.com.nohttplib.nohttp;

/**
 * <p>异步请求回调</p>
 */
public interface HttpListener<T> {

    /**
     * 成功回调
     */
    void onSucceed(int what, int ResponseCode, Object obj);

    /**
     * 失败回调
     */
    void onFailed(int what,String errorCode, Object url, Exception exception, int responseCode, long networkMillis);

}
