/*
 * Builds NoHttp string requests for GET, POST, PUT, DELETE and file upload, plus download
 * requests, and hands each one to a CallServer queue together with the caller's what code and
 * callback. Each string-request builder does the same steps in order. It checks the url and makes
 * sure params is a non-null map. It builds a log line of the form url?k=v, creates the request and
 * applies the shared timeouts. It then adds params, headers and the optional SSLContext, enqueues
 * the request and finally logs it. The two timeout fields are static state read whenever a request
 * is built, so setTimeout affects only requests created after it runs. GET also moves any query
 * string found in the url into the params map through setParams2Map.
 */
package nbb.knight4.com.nohttplib.nohttp;

import android.net.Uri;
import android.text.TextUtils;

import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import nbb.knight4.com.nohttplib.nohttp.utils.SSLContextUtil;
import nbb.knight4.com.nohttplib.utils.HttpConstants;
import nbb.knight4.com.nohttplib.utils.HttpLogHelper;

/**
 * GET POST PUT DELETE DOWNLOAD UPLOAD(含混传) HTTPS
 */


public class NoHttpTool {
	/**
	 * Connect timeout in milliseconds, 30*1000 = 30000 by default; setRequestTimeout applies it to
	 * string requests, and baseDownload does not use it.
	 */
	private static int CONNECTING_TIMEOUT=30*1000;
	private static int READ_TIMEOUT=30*1000;


	/**
	 * 设置请求超时，默认都是30秒
	 * @param CONNECTING_TIMEOUT 请求超时
	 * @param READ_TIMEOUT 读取超时
	 */
	public static void setTimeout(int CONNECTING_TIMEOUT ,int READ_TIMEOUT ){
		// The parameters shadow the fields, so the class-name qualifier is required; values are
		// stored without any range check.
		NoHttpTool.CONNECTING_TIMEOUT = CONNECTING_TIMEOUT;
		NoHttpTool.READ_TIMEOUT = READ_TIMEOUT;
	}


    /**
     * With a context, the request uses that context's socket factory and the hostname verifier
     * from SSLContextUtil; with null, NoHttp's default TLS handling stays in place.
     */
    private static void httpsNoVerify(Request<String> request, SSLContext ssl) {
        if (ssl == null) {
            return;
        } else {
            request.setSSLSocketFactory(ssl.getSocketFactory());
            request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        }
    }

	private static void setRequestTimeout(Request<String> request){
		request.setConnectTimeout(CONNECTING_TIMEOUT);
        request.setReadTimeout(READ_TIMEOUT);
	}

	/**
	 * GET请求 底层建立Request
	 *
	 * @param url
	 * @param params
	 * @param headers
	 * @param ajaxCallBack
	 * @param <T>
	 */
	public static <T> void baseGet(int what, String url, Map<String, String> params, Map<String, String> headers, MyNoHttpResponseCallBack<T> ajaxCallBack,SSLContext ssl) {
		Request<String> request = null;
		// A null or empty url is reported through onCanceled(url, message) and nothing is queued,
		// so ajaxCallBack must not be null.
		if (TextUtils.isEmpty(url)) {
			ajaxCallBack.onCanceled(url, "url为空");
			return;
		}
		if (null == params) {
			params = new HashMap<String, String>();
		}
		if (url.contains("?")) {                    //解析url中的参数
			String[] str_params = url.split("\\?", 2);
			String temp_url="";
			String queryParams="";
			if (str_params.length==2){
				temp_url = str_params[0];
				queryParams = str_params[1];
			}
			else{
				return;
			}
			setParams2Map(queryParams, params);
			url=temp_url;
		}
		StringBuilder sb_log=new StringBuilder(url);
		// params is never null at this point, so this test only separates an empty map from a
		// non-empty one.
		if (params != null && params.size() > 0) {             //参数不为空
			sb_log.append("?");
			for (String key : params.keySet()) {
				sb_log.append(key + "=" + params.get(key)+"&");

			}
			sb_log=new StringBuilder(sb_log.subSequence(0,sb_log.length()-1));
		} else {
			params = new HashMap<>();
		}
		request = NoHttp.createStringRequest(url, RequestMethod.GET);
		setRequestTimeout(request);

		Iterator<String> paramsIterator = params.keySet().iterator();
		String requestParams;
		while (paramsIterator.hasNext()) {
			requestParams = paramsIterator.next();
			request.add(requestParams, params.get(requestParams));
		}
		setHeader(headers, request);
        httpsNoVerify(request,ssl);
		// what and the callback go to the queue with the request. Logging happens after
		// enqueueing, so log lines appear after the request is already queued.
		CallServer.getRequestInstance().add(what, request, ajaxCallBack);//这样就把请求添加进队列，等待执行
		HttpLogHelper.i("NOHTTP_SERVER_TAG", "GET");
		HttpLogHelper.i("NOHTTP_SERVER_TAG", sb_log.toString());
		HttpLogHelper.i("NOHTTP_SERVER_TAG", "ContentType:"+request.getContentType());
		logHeader(headers);
	}


	/**
	 * PUT请求 底层建立Request
	 *
	 * @param url
	 * @param params
	 * @param headers
	 * @param ajaxCallBack
	 * @param <T>
	 */
	public static <T> void basePut(int what, String url, Map<String, String> params, Map<String, String> headers, MyNoHttpResponseCallBack<T> ajaxCallBack,SSLContext ssl) {
		Request<String> request = null;
		if (TextUtils.isEmpty(url)) {
			ajaxCallBack.onCanceled(url, "url为空");
			return;
		}
		if (null == params) {
			params = new HashMap<String, String>();
		}
		// Same flow as basePost with method PUT: the params go through setBodyParams, so a
		// BodyEntit entry turns the request into a JSON body.
		StringBuilder sb_log = new StringBuilder(url);
		if (params != null && params.size() > 0) {             //参数不为空
			sb_log.append("?");
			for (String key : params.keySet()) {
				sb_log.append(key + "=" + params.get(key) + "&");
			}
			sb_log = new StringBuilder(sb_log.subSequence(0, sb_log.length() - 1));
		} else {
			params = new HashMap<>();
		}
		request = NoHttp.createStringRequest(url, RequestMethod.PUT);
		setRequestTimeout(request);
		setBodyParams(params,request);
		setHeader(headers, request);
        httpsNoVerify(request,ssl);
		CallServer.getRequestInstance().add(what, request, ajaxCallBack);//这样就把请求添加进队列，等待执行
		HttpLogHelper.i("NOHTTP_SERVER_TAG", "PUT");
		HttpLogHelper.i("NOHTTP_SERVER_TAG", sb_log.toString());
		HttpLogHelper.i("NOHTTP_SERVER_TAG", "ContentType:"+request.getContentType());
		logHeader(headers);
	}



	/**
	 * DELETE请求 底层建立Request
	 * @param url
	 * @param params
	 * @param headers
	 * @param ajaxCallBack
	 * @param <T>
	 */
	public static <T> void baseDelete(int what, String url, Map<String, String> params, Map<String, String> headers, MyNoHttpResponseCallBack<T> ajaxCallBack,SSLContext ssl) {
		Request<String> request = null;
		if (TextUtils.isEmpty(url)) {
			ajaxCallBack.onCanceled(url, "url为空");
			return;
		}
		if (null == params) {
			params = new HashMap<String, String>();
		}

		// Same flow as basePost with method DELETE, including the BodyEntit rule from
		// setBodyParams.
		StringBuilder sb_log = new StringBuilder(url);
		if(params!=null&& params.size()>0){             //参数不为空
			sb_log.append("?");
			for (String key: params.keySet() ) {
				sb_log.append(key+"="+params.get(key)+"&");

			}
			sb_log=new StringBuilder(sb_log.subSequence(0,sb_log.length()-1));
		}
		else{
			params=new HashMap<>();
		}
		request = NoHttp.createStringRequest(url, RequestMethod.DELETE);
		setRequestTimeout(request);
		setBodyParams(params,request);
		setHeader(headers, request);
        httpsNoVerify(request,ssl);
		CallServer.getRequestInstance().add(what, request, ajaxCallBack);//这样就把请求添加进队列，等待执行
		HttpLogHelper.i("NOHTTP_SERVER_TAG", "DELETE");
		HttpLogHelper.i("NOHTTP_SERVER_TAG", sb_log.toString());
		HttpLogHelper.i("NOHTTP_SERVER_TAG", "ContentType:"+request.getContentType());
		logHeader(headers);
	}

	/**
	 * POST请求 底层建立Request
	 *
	 * @param url
	 * @param params
	 * @param headers
	 * @param ajaxCallBack
	 * @param <T>
	 */
	public static <T> void basePost(int what, String url, Map<String, String> params, Map<String, String> headers, MyNoHttpResponseCallBack<T> ajaxCallBack,SSLContext ssl) {
		Request<String> request = null;
		if (TextUtils.isEmpty(url)) {
			ajaxCallBack.onCanceled(url, "url为空");
			return;
		}
		if (null == params) {
			params = new HashMap<String, String>();
		}
		StringBuilder sb_log = new StringBuilder(url);
		if (params != null && params.size() > 0) {             //参数不为空
			sb_log.append("?");
			for (String key : params.keySet()) {
				sb_log.append(key + "=" + params.get(key)+"&");
			}
			sb_log=new StringBuilder(sb_log.subSequence(0,sb_log.length()-1));
		} else {
			params = new HashMap<>();
		}
		request = NoHttp.createStringRequest(url, RequestMethod.POST);
		setRequestTimeout(request);
		// Parameters are added before headers and SSL; each setting is applied to the request
		// before it is enqueued.
		setBodyParams(params,request);
		setHeader(headers, request);
        httpsNoVerify(request,ssl);
		CallServer.getRequestInstance().add(what, request, ajaxCallBack);//这样就把请求添加进队列，等待执行
		HttpLogHelper.i("NOHTTP_SERVER_TAG", "POST");
		HttpLogHelper.i("NOHTTP_SERVER_TAG", sb_log.toString());
		HttpLogHelper.i("NOHTTP_SERVER_TAG", "ContentType:"+request.getContentType());
		logHeader(headers);
	}

	private static void setBodyParams(Map<String, String> params, Request<String> request) {
		// If params contains the key "BodyEntit", its value becomes the whole body with type
		// application/json, and every other entry in params is ignored. An exception here is only
		// printed, so the request is still queued.
		if (params.containsKey("BodyEntit")) {
			try {
				request.setDefineRequestBody(params.get("BodyEntit"), "application/json");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without BodyEntit, each pair is added as an ordinary request parameter.
			Iterator<String> paramsIterator = params.keySet().iterator();
			String requestParams;
			while (paramsIterator.hasNext()) {
				requestParams = paramsIterator.next();
				request.add(requestParams, params.get(requestParams));
			}
		}
	}

	private static void setHeader(Map<String, String> headers, Request<String> request) {
		// With null headers, the request keeps its default headers.
		if (headers == null) {
			return;
		}
		Iterator<String> headerIterator = headers.keySet().iterator();
		String requestHeaders;
		while (headerIterator.hasNext()) {
			requestHeaders = headerIterator.next();
			request.setHeader(requestHeaders,headers.get(requestHeaders));
		}
	}



	/**
	 * 文件上传 底层建立Request
	 * @param url
	 * @param params
	 * @param paths
	 * @param headers
	 * @param ajaxCallBack
	 * @param <T>
	 */
	public  static <T> void uploadFile(int what, String url, Map<String, String> params, List<String> paths, Map<String, String> headers, MyNoHttpResponseCallBack<T> ajaxCallBack,SSLContext ssl) {
		// Unlike basePost, this method never looks for BodyEntit: every param is always added as a
		// form field.
		Request<String> request = null;
		if (TextUtils.isEmpty(url)) {
			ajaxCallBack.onCanceled(url,"url为空");
			return;
		}
		if (null == params) {
			params = new HashMap<String, String>();
		}
		StringBuilder sb_log = new StringBuilder(url);
		if (params != null && params.size() > 0) {             //参数不为空
			sb_log.append("?");
			for (String key : params.keySet()) {
				sb_log.append(key + "=" + params.get(key)+"&");
			}
			sb_log=new StringBuilder(sb_log.subSequence(0,sb_log.length()-1));
        } else {
			params = new HashMap<String, String>();
		}

		request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // Headers, SSL and timeouts are set before any parts are added, and all of them apply to
        // the request before it is enqueued.
        setHeader(headers,request);
        httpsNoVerify(request,ssl);
        setRequestTimeout(request);

		try {

			// With no paths, the request carries only the key-value pairs; otherwise the same
			// pairs are followed by one file part per path.
			if (paths == null || paths.size() == 0) {  //无文件只有key-value
				if (params != null && params.size() != 0) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						request.add(entry.getKey(), entry.getValue());
					}
				}
            } else {                                               //混传情况下
				HttpLogHelper.i("NOHTTP_SERVER_TAG", "混传");
				if (params != null && params.size() != 0) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						request.add(entry.getKey(), entry.getValue());
					}
				}
				for (int i = 0; i < paths.size(); i++) {
					// Each path is sent under its own file name as the field key, so
					// "/sdcard/a.jpg" becomes part "a.jpg"; two paths with the same file name
					// produce two parts with the same key.
					BasicBinary binary = new FileBinary(new File(paths.get(i)));
					request.add(new File(paths.get(i)).getName(),binary);
				}
			}
		} catch (Exception e) {
			// Any exception while adding parts is reported as "参数异常" through onCanceled, and the
			// method returns without queueing the request.
			ajaxCallBack.onCanceled(url,"参数异常");
			e.printStackTrace();
			return;
		}

        CallServer.getRequestInstance().add(what, request, ajaxCallBack);//这样就把请求添加进队列，等待执行
        HttpLogHelper.i("NOHTTP_SERVER_TAG", "POST_UPLOADFILE");
		HttpLogHelper.i("NOHTTP_SERVER_TAG", sb_log.toString());
		HttpLogHelper.i("NOHTTP_SERVER_TAG", "ContentType:"+request.getContentType());
		logHeader(headers);
		// File sizes come from HttpConstants.getFileOrDirSize and are logged only after the
		// request has been queued.
		if (paths != null) {
			for (String string : paths) {
				HttpLogHelper.i("NOHTTP_SERVER_TAG", "fileLength:"+HttpConstants.getFileOrDirSize(new File(string)));
			}
		}
	}

	/**
	 * 文件下载
	 *
	 * @param url   下载文件的url
	 * @param fileFolder    文件存放目录
	 * @param fileName  文件名(无则默认)
	 * @param requestCallBack
	 */
	public static void baseDownload(int what, String url, String fileFolder, String fileName, boolean isDeleteOld, boolean isRange, Map<String, String> headers, MyNoHttpDownloadCallBack requestCallBack) {
		// This method checks no url and sets no timeout or SSL on the request. The create call
		// takes isRange before isDeleteOld, the reverse of this method's own parameter order.
		DownloadRequest mDownloadRequest = NoHttp.createDownloadRequest(url, fileFolder, fileName, isRange, isDeleteOld);
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				mDownloadRequest.setHeader(entry.getKey(), entry.getValue());
			}
		}
		// Downloads use the separate download queue from CallServer.getDownloadInstance rather
		// than the request queue.
		CallServer.getDownloadInstance().add(what, mDownloadRequest, requestCallBack);
		HttpLogHelper.i("NOHTTP_SERVER_TAG", "DOWNLOAD");
		HttpLogHelper.i("NOHTTP_SERVER_TAG", url);
		HttpLogHelper.i("NOHTTP_SERVER_TAG", "ContentType:"+mDownloadRequest.getContentType());
		logHeader(headers);
	}

	private static void logHeader(Map<String, String> headers) {
		if (headers != null) {
			// Logs "header:&k1=v1&k2=v2"; nothing is logged when headers is null.
			StringBuilder head_sb = new StringBuilder("header:");
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				head_sb.append("&" + entry.getKey() + "=" + entry.getValue());
			}
			HttpLogHelper.i("NOHTTP_SERVER_TAG", head_sb.toString());
		}
	}


	/**
	 * 从Url对应的String中解析参数
	 *
	 * @param queryString
	 * @param params
	 */
	public static void setParams2Map(String queryString, Map<String, String> params) {
		// A null or empty query string leaves params unchanged.
		if (TextUtils.isEmpty(queryString)) {
			return;
		}

		String[] pairs = null;
		String[] keyValue = null;
		// The pattern "&+" treats runs of ampersands as one separator, so "x=1&&y=2" yields the
		// pairs x=1 and y=2.
		pairs = queryString.split("&+");
		if (pairs == null || pairs.length <= 0) {
			return;
		}
		for (String pair : pairs) {
			// The split is at the first '=' only, so "a=b=c" gives key a and value "b=c". A pair
			// with no '=', such as "z", is skipped.
			keyValue = pair.split("=", 2);
			if (keyValue == null || keyValue.length < 2) {
				continue;
			}
			// Keys and values are percent-decoded before put, so "y=a%20b" stores y -> "a b"; an
			// existing key is overwritten.
			params.put(Uri.decode(keyValue[0]), Uri.decode(keyValue[1]));
		}
	}

}
