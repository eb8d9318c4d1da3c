/*
 * Holds the names of several standard HTTP request headers as public string constants, for code
 * that builds or signs requests to refer to instead of repeating literals.
 */
package cn.quateza.httplib.http.sign;

/**
 * Http的请求头
 *
 */
public class HttpHeader {
    /** Http请求的部分Header定义 **/
    public static final String CLOUDAPI_HTTP_HEADER_CONTENT_MD5 = "Content-MD5";

    public static final String CLOUDAPI_HTTP_HEADER_USER_AGENT = "User-Agent";

    public static final String CLOUDAPI_HTTP_HEADER_ACCEPT = "Accept";

    public static final String CLOUDAPI_HTTP_HEADER_CONTENT_TYPE = "Content-Type";

    public static final String CLOUDAPI_HTTP_HEADER_DATE = "Date";

    public static final String CLOUDAPI_HTTP_HEADER_HOST = "Host";
}
