/*
 * Performs HTTP calls for the app. GET, POST and DELETE go through Apache HttpClient, while form
 * posts, JSON posts and file downloads use HttpURLConnection directly. getResponseByHttpGet and
 * getResponseByHttpPost build and run each request; the byte-array and String variants call them
 * and then read the response entity. A new client is made for every request. Most failures are
 * printed and turn into a null, false or empty result. Connect and socket timeouts on GET, and
 * connect timeouts on POST, are rethrown so callers can tell them apart.
 */
package com.torsavel.postop.paitent.android.comm.html;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
	// 连接超时
	private static final int REQUEST_TIMEOUT = 30 * 1000;// 设置请求超时30秒钟
	private static final int SO_TIMEOUT = 30 * 1000; // 设置等待数据超时30秒钟
	/**
	 * Read timeout in milliseconds for the two HttpURLConnection posts; no connect timeout is set
	 * on them.
	 */
	private static final int SEND_TIMEOUT = 15 * 1000;


	/**
	 * Both constants are 30 000 ms, so a new client gets a 30-second socket read timeout and a
	 * 30-second connect timeout.
	 */
	public static HttpClient getPreparedHttpClient() {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setIntParameter("http.socket.timeout", REQUEST_TIMEOUT);
		httpClient.getParams().setIntParameter("http.connection.timeout", SO_TIMEOUT);
		return httpClient;
	}

	/**
	 * 执行httpget请求
	 * 
	 * @param uri
	 * @param params
	 * @param paramsHeader
	 * @return
	 */
	public static HttpResponse getResponseByHttpGet(String uri, Map<String, String> params, Map<String, String> paramsHeader)
			throws ConnectTimeoutException, SocketTimeoutException, HttpHostConnectException {
		// Both null and empty URLs throw here, before any network work.
		if (uri == null || uri.length() == 0) {
			throw new IllegalArgumentException("server url shouldn`t be null!");
		}
		StringBuilder sbURI = new StringBuilder(uri);
		if (null != params && params.size() > 0) {
			StringBuilder sbParams = new StringBuilder();

			sbURI.append("?");
			Iterator<String> iterator = params.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				sbParams.append(key);
				sbParams.append("=");
				try {
					String value = params.get(key);
					// 处理空值
					if (value == null) {
						value = "";
					}
					sbParams.append(URLEncoder.encode(value, "UTF-8"));
				} catch (UnsupportedEncodingException ex) {
					// On this path the value goes in unencoded.
					sbParams.append(params.get(key));
				}
				sbParams.append("&");
			}
			// Drops the trailing "&" left by the last pair, then prefixes the base URI and "?".
			uri = sbParams.substring(0, sbParams.length() - 1);
			uri = sbURI + uri;
		}
		Log.i("HttpHelper", uri);
		org.apache.http.client.methods.HttpGet httpget = new org.apache.http.client.methods.HttpGet(uri);
		if (paramsHeader != null) {
			Set<String> set = paramsHeader.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				httpget.addHeader(key, paramsHeader.get(key));
			}
		}

		HttpResponse httpResponse = null;
		int responseCode = 0;
		// The response is returned whatever its status code. Only the three timeout or connect
		// exceptions escape; any other failure is printed and null is returned.
		try {
			httpResponse = HttpHelper.getPreparedHttpClient().execute(httpget);
			responseCode = httpResponse.getStatusLine().getStatusCode();
		}catch (ConnectTimeoutException exception) {
			throw exception;
		} catch (SocketTimeoutException exception) {
			throw exception;
		} catch (HttpHostConnectException exception) {
			throw exception;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResponse;
	}

	/**
	 * 执行httppost请求
	 * 
	 * @param url
	 * @param paramsBody
	 * @param paramsHeader
	 * @return
	 */
	public static HttpResponse getResponseByHttpPost(String url, Map<String, String> paramsBody, Map<String, String> paramsHeader)
			throws ConnectTimeoutException {
		if (url == null || url.length() == 0) {
			throw new IllegalArgumentException("server url shouldn`t be null!");
		}
		// Body pairs are form-encoded as UTF-8 below; a null map sends an empty form.
		List<org.apache.http.NameValuePair> list = new ArrayList<org.apache.http.NameValuePair>();
		if (paramsBody != null) {
			Set<String> set = paramsBody.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				org.apache.http.NameValuePair p = new org.apache.http.message.BasicNameValuePair(key, paramsBody.get(key));
				list.add(p);
			}
		}
		org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(url);
		if (paramsHeader != null) {
			Set<String> set = paramsHeader.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				post.addHeader(key, paramsHeader.get(key));
			}
		}
		try {
			HttpEntity formEntity = new UrlEncodedFormEntity(list, "UTF-8");
			post.setEntity(formEntity);
			HttpResponse response = HttpHelper.getPreparedHttpClient().execute(post);
			// Only a 200 response is returned. Other statuses have their entity consumed so the
			// connection is released, then null is returned, as it also is for any non-timeout
			// exception.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return response;
			}
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		}catch (ConnectTimeoutException exception) {
			throw exception;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 通过httpdelete请求获取string
	 * 
	 * @param url
	 * @param paramsHeader
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 */
	public static String getStringByHttpDelete(String url, Map<String, String> paramsHeader) throws ParseException, IOException {
		if (url == null || url.length() == 0) {
			throw new IllegalArgumentException("server url shouldn`t be null!");
		}
		// This client gets its own connect timeout but no socket read timeout, unlike
		// getPreparedHttpClient.
		HttpClient httpClient = new DefaultHttpClient();
		// 设置连接超时
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), SO_TIMEOUT);
		org.apache.http.client.methods.HttpDelete delete = new org.apache.http.client.methods.HttpDelete(url);
		HttpResponse response = null;
		if (paramsHeader != null) {
			Set<String> set = paramsHeader.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				delete.addHeader(key, paramsHeader.get(key));
			}
		}
		// An execute failure leaves response null, which turns into a null result below.
		try {
			response = httpClient.execute(delete);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response != null) {
			// Only a 200 body is converted to a String. ParseException or IOException thrown while
			// reading it propagates to the caller.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity());
			}
		}
		return null;
	}

	/**
	 * 通过httpget请求获取byte数组
	 * 
	 * @param uri
	 * @return
	 */
	public static byte[] getByteArrayByHttpGet(String uri, Map<String, String> params, Map<String, String> paramsHeader) throws ConnectTimeoutException,
			SocketTimeoutException, HttpHostConnectException {
		// The body is read whatever the status code. A null response makes getEntity throw
		// NullPointerException, which the catch turns into a null result.
		HttpResponse response = getResponseByHttpGet(uri, params, paramsHeader);
		InputStream in = null;
		try {
			in = response.getEntity().getContent();
			return input2byte(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		return null;
	}

	/**
	 * 通过httppost请求获取byte数组
	 * 
	 * @param url
	 * @param paramsBody
	 * @param paramsHeader
	 * @return
	 */
	public static byte[] getByteArrayByHttpPost(String url, Map<String, String> paramsBody, Map<String, String> paramsHeader)
			throws ConnectTimeoutException {
		// getResponseByHttpPost returns null for any non-200 status, so such responses also end as
		// null here.
		HttpResponse response = getResponseByHttpPost(url, paramsBody, paramsHeader);
		InputStream in = null;
		try {
			in = response.getEntity().getContent();
			return input2byte(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		return null;
	}

	/**
	 * 通过httpget请求获取String
	 * 
	 * @param uri
	 * @return
	 */
	public static String getStringByHttpGet(String uri, Map<String, String> params, Map<String, String> paramsHeader)
			throws ConnectTimeoutException, SocketTimeoutException, HttpHostConnectException {
		// Timeout exceptions raised while reading the body are rethrown; anything else, including
		// a null response, yields null.
		HttpResponse response = getResponseByHttpGet(uri, params, paramsHeader);
		try {
			return EntityUtils.toString(response.getEntity());
		}catch (ConnectTimeoutException exception) {
			throw exception;
		} catch (SocketTimeoutException exception) {
			throw exception;
		} catch (HttpHostConnectException exception) {
			throw exception;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 通过httppost请求获取String
	 * 
	 * @param url
	 * @param paramsBody
	 * @param paramsHeader
	 * @return
	 */
	public static String getStringByHttpPost(String url, Map<String, String> paramsBody, Map<String, String> paramsHeader)
			throws ConnectTimeoutException {
		// When paramsHeader is non-null it doubles as an output: its contents are replaced with
		// the response headers. Repeated header names keep only the last value.
		HttpResponse response = getResponseByHttpPost(url, paramsBody, paramsHeader);
		if (response != null) {
			Header[] headers = response.getAllHeaders();
			if (paramsHeader != null) {
				paramsHeader.clear();
				for (Header header : headers) {
					paramsHeader.put(header.getName(), header.getValue());
				}
			}
		}

		try {
			// A null response makes this throw, and the catch turns it into a null return.
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 *
	 * 将一个字节转成流
	 */
	public static final InputStream byte2Input(byte[] buf) {
		// The array is wrapped, not copied, so later changes to buf show through the stream.
		return new ByteArrayInputStream(buf);
	}

	/**
	 * Null is ignored, and a close failure is only printed, so this is usable in finally blocks.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *
	 * 将一个输入流转成字节数组
	 */
	public static final byte[] input2byte(InputStream inStream) throws IOException {
		// Copies in 4096-byte chunks until read returns -1. The stream is left open, so the caller
		// must close it.
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		int rc = 0;
		while ((rc = inStream.read(buff, 0, buff.length)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		return swapStream.toByteArray();
	}

	/**
	 * 发送Post请求
	 */
	public static Boolean sendPostMessge(String url, String messages ) {
		// A null messages throws NullPointerException even before the URL check. getBytes uses the
		// platform default charset.
		Boolean sendBoolean=false;
		byte[] byteSendMsges=messages.getBytes();
		if (url == null || url.length() == 0) {
			throw new IllegalArgumentException("server url shouldn`t be null!");
		}
		HttpURLConnection urlConnection = null;
		DataOutputStream out = null;
		try {
			URL httpUrl = new URL(url);
			urlConnection = (HttpURLConnection) httpUrl.openConnection();
			urlConnection.setDoOutput(true); // 表示进行输出
			urlConnection.setDoInput(true); // 表示读入
			urlConnection.setUseCaches(false); // 不使用缓存
			urlConnection.setReadTimeout(SEND_TIMEOUT);
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Content-Length is the encoded byte count, not the character count.
			urlConnection.setRequestProperty("Content-Length", String.valueOf(byteSendMsges.length));
			urlConnection.setRequestMethod("POST");
			// 连接
			urlConnection.connect();
			out = new DataOutputStream(urlConnection.getOutputStream()); // 向服务器发送信息
			out.write(byteSendMsges, 0, byteSendMsges.length); // 将参数输出到连接
			// Getting the response code sends the request. The result is true only for status 200;
			// every caught failure leaves it false.
			int code=urlConnection.getResponseCode();
			if(code==200){
			    sendBoolean=true;
			}
			out.flush();
			out.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs even on failure. Closing the stream a second time goes through closeQuietly,
			// and disconnect frees the connection.
			closeQuietly(out);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return sendBoolean ; // 返回服务器发送的状态
	}
	
	
	/**
	 * Returns the downloaded File, or null when the download fails (an IO error or an error
	 * status from the server).
	 */
	public static File downLoadFile(String url, String filePath) {
		// An existing file at filePath is truncated by the FileOutputStream, because createNewFile
		// does nothing when the file exists.
		File file = new File(filePath);
		byte[] buffer = new byte[1024];
		int     read;
		InputStream input = null;
		FileOutputStream fileOutputStream = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.newDocumentBuilder();
			URL fileUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) fileUrl
					.openConnection();
			// 获得输入流
			input = connection.getInputStream();
			// 下载文件
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			// Copies 1024 bytes at a time until end of stream. A failure partway leaves the partly
			// written file on disk while null is returned.
			while(true)
			{
			    read = input.read(buffer, 0, 1024);
			    if(read == -1)break;
			    fileOutputStream.write(buffer, 0, read);
			}
			fileOutputStream.close();
			input.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(fileOutputStream);
			closeQuietly(input);
		}
		return file;
	}
	
	/**
	 * 以json数据形式提交数据
	 * @param uri
	 * @param data
	 * @param paramsHeader
	 * @return
	 */
	public static String jsonDataHttpPost(String uri, String data, Map<String, String> paramsHeader) {
		// paramsHeader must be non-null: a null map throws NullPointerException, which none of the
		// catches handle.
		StringBuffer sb = new StringBuffer();
		HttpURLConnection httpConn = null;
		OutputStream outputStream = null;
		BufferedReader responseReader = null;
		try {
			URL url = new URL(uri);
			Log.i("HttpHelper", uri);
			httpConn = (HttpURLConnection) url.openConnection();
			// Caller headers are added first. The setRequestProperty calls below then replace any
			// caller value for the same key, such as Content-Type.
			Set<String> set = paramsHeader.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				httpConn.addRequestProperty(key, paramsHeader.get(key));
			}
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");
			httpConn.setReadTimeout(SEND_TIMEOUT);
			String requestString = data;
			// 转换为字节数组
			byte[] requestStringBytes = requestString.getBytes("UTF-8");
			httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
			httpConn.setRequestProperty("Content-Type", "application/json");
			httpConn.setRequestProperty("Charset", "UTF-8");
			outputStream = httpConn.getOutputStream();
			
			// 将数据写入请求流
			outputStream.write(requestStringBytes);
			outputStream.flush();
			outputStream.close();
			// 获得响应码
			int responseCode = httpConn.getResponseCode();
			// Only a 200 response is read. A body "a\nb" comes back as "a\nb\n", because each line
			// gets a newline appended.
			if (HttpURLConnection.HTTP_OK == responseCode) {
				// 处理响应流
				responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(),
						"UTF-8"));
				String readLine ;
				while ((readLine = responseReader.readLine()) != null) {
					sb.append(readLine).append("\n");
				}
				responseReader.close();
			}
		}catch (ConnectException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(outputStream);
			closeQuietly(responseReader);
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		// Returns an empty string for a non-200 status or any caught failure, so callers cannot
		// tell it apart from an empty body.
		return sb.toString();
	}

}
