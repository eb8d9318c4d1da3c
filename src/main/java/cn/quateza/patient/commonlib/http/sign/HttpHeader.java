package cn.quateza.patient.commonlib.http.sign;

/**
 * Http定义<br/>
 */
public class HttpHeader {

	/**
	 * HTTP请求的Accept
	 */
	public static final String CLOUDAPI_HTTP_HEADER_ACCEPT = "Accept";

	/**
	 * HTTP请求的Content-MD5
	 */
	public static final String CLOUDAPI_HTTP_HEADER_CONTENT_MD5 = "Content-MD5";
	/**
	 * HTTP请求的Content-Type
	 */
	public static final String CLOUDAPI_HTTP_HEADER_CONTENT_TYPE = "Content-Type";


	/**
	 * HTTP请求的Date
	 */
	public static final String CLOUDAPI_HTTP_HEADER_DATE = "Date";


	/**
	 * HTTP请求的Host
	 */
	public static final String CLOUDAPI_HTTP_HEADER_HOST = "Host";


	/**
	 * HTTP请求的User-Agent
	 */
	public static final String CLOUDAPI_HTTP_HEADER_USER_AGENT = "User-Agent";


}
