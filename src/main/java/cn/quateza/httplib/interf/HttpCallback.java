package cn.quateza.httplib.interf;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;

/**
 * onFailed gets the url exactly as it was passed to the request, not the resolved full URL.
 */
public interface HttpCallback<T> {
    void onSuccess(Response<T> t);

    /**
     * @param code            --> 直接输出
     * @param url             --> xxx/xxx.do
     * @param serverException --> getDetailMessage get的是详情
     */
    void onFailed(String code, String url, ServerException serverException);
}
