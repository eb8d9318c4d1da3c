/*
 * Plain holder for a successful API reply's message, timestamp and typed payload.
 */
package cn.quateza.httplib;

public class Response<T> {

    public String info;

    public long timestamp;

    public T data;
}
