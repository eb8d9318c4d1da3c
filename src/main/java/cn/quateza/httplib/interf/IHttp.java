package cn.quateza.httplib.interf;

import java.util.List;
import java.util.Map;

/**
 * @desp 定义接口规范
 */

public interface IHttp {
    /**
     * 通过GET方式请求url
     *
     * @param tclass
     * @param url
     * @param params
     * @param headers
     * @param callback
     * @param <T>
     */
    <T> IRequest doGet(Class<T> tclass, String url, Map<String, String> params, Map<String, String> headers, HttpCallback<T> callback);

    /**
     * form-less
     *
     * @param tclass
     * @param url
     * @param params
     * @param headers
     * @param callback
     * @param <T>
     */
    <T> IRequest doPost(Class<T> tclass, String url, Map<String, String> params, Map<String, String> headers, HttpCallback<T> callback);

    /**
     * form-full
     *
     * @param tclass
     * @param url
     * @param body     body 体
     * @param headers
     * @param <T>
     * @return
     */
    <T> IRequest doPost(Class<T> tclass, String url, Object body, Map<String, String> headers, HttpCallback callback);

    /**
     * form-less
     *
     * @param tclass
     * @param url
     * @param params
     * @param headers
     * @param <T>
     * @return
     */
    <T> IRequest doPut(Class<T> tclass, String url, Map<String, String> params, Map<String, String> headers, HttpCallback<T> callback);

    /**
     * form-full
     *
     * @param tclass
     * @param url
     * @param body    body 体
     * @param headers
     * @param <T>
     * @return
     */
    <T> IRequest doPut(Class<T> tclass, String url, Object body, Map<String, String> headers, HttpCallback<T> callback);

    /**
     * form-less
     *
     * @param tclass
     * @param url
     * @param params
     * @param headers
     * @param callback
     * @param <T>
     */
    <T> IRequest doDelete(Class<T> tclass, String url, Map<String, String> params, Map<String, String> headers, HttpCallback<T> callback);

    /**
     * form-full
     *
     * @param tclass
     * @param url
     * @param body     body 体
     * @param headers
     * @param callback
     * @param <T>
     */
    <T> IRequest doDelete(Class<T> tclass, String url, Object body, Map<String, String> headers, HttpCallback<T> callback);


    <T> IRequest upload(Class<T> tclass, String url, List<String> path, Map<String, String> params, Map<String, String> headers, HttpCallback<T> callback);
}
