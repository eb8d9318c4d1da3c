/*
 * HTTP method names DELETE, GET, POST and PUT as string constants.
 */
package cn.quateza.httplib.interf;

/**
 * @desp 请求方式
 */

public interface HttpMethod {
    String DELETE = "DELETE";
    String GET = "GET";
    String POST = "POST";
    String PUT = "PUT";
}
