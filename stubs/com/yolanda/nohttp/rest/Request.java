/*
 * Stand-in for the NoHttp 1.0.x library (com.yolanda.nohttp), which no registry serves: a small
 * working replacement with only the members this project calls, over HttpURLConnection.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ParseError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * One HTTP request. Text parameters go in the query of a GET and in a urlencoded body
 * otherwise; with a file part the body is multipart/form-data; a defined body is sent as it is.
 */
public abstract class Request<T> {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String url;
    private final RequestMethod method;
    private final List<String[]> params = new ArrayList<>();
    private final Map<String, BasicBinary> binaries = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String definedBody;
    private String definedContentType;
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;
    private final String boundary = "----NoHttpBoundary" + UUID.randomUUID().toString().replace("-", "");
    volatile boolean canceled;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    protected abstract T parseResponse(Headers headers, byte[] body) throws Exception;

    public void add(String key, String value) {
        params.add(new String[]{key, value == null ? "" : value});
    }

    public void add(String key, BasicBinary binary) {
        binaries.put(key, binary);
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setDefineRequestBody(String body, String contentType) {
        definedBody = body;
        definedContentType = contentType;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setSSLSocketFactory(SSLSocketFactory socketFactory) {
        this.sslSocketFactory = socketFactory;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public String getContentType() {
        if (definedBody != null) {
            return definedContentType;
        }
        if (!binaries.isEmpty()) {
            return "multipart/form-data; boundary=" + boundary;
        }
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    private String encodedParams() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] kv : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(kv[0], "UTF-8")).append('=').append(URLEncoder.encode(kv[1], "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Runs the request on the calling thread.
     */
    Response<T> execute() {
        long start = System.currentTimeMillis();
        Headers answerHeaders = new Headers(0, null);
        try {
            boolean hasBody = method.allowRequestBody();
            String target = url;
            if (!hasBody && !params.isEmpty()) {
                target = url + (url.contains("?") ? "&" : "?") + encodedParams();
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            if (connection instanceof HttpsURLConnection) {
                if (sslSocketFactory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                }
                if (hostnameVerifier != null) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
                }
            }
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (hasBody) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", getContentType());
                OutputStream out = connection.getOutputStream();
                try {
                    writeBody(out);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            answerHeaders = new Headers(code, connection.getHeaderFields());
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = in == null ? new byte[0] : readAll(in);
            connection.disconnect();
            T result;
            try {
                result = parseResponse(answerHeaders, body);
            } catch (Exception e) {
                return new Response<>(this, answerHeaders, null, System.currentTimeMillis() - start,
                        new ParseError(e.getMessage(), e));
            }
            return new Response<>(this, answerHeaders, result, System.currentTimeMillis() - start, null);
        } catch (SocketTimeoutException e) {
            return failed(answerHeaders, start, new TimeoutError(e.getMessage(), e));
        } catch (UnknownHostException e) {
            return failed(answerHeaders, start, new UnKnownHostError(e.getMessage(), e));
        } catch (MalformedURLException e) {
            return failed(answerHeaders, start, new URLError(e.getMessage(), e));
        } catch (IOException e) {
            return failed(answerHeaders, start, new NetworkError(e.getMessage(), e));
        } catch (IllegalArgumentException e) {
            return failed(answerHeaders, start, new URLError(e.getMessage(), e));
        }
    }

    private Response<T> failed(Headers headers, long start, Exception e) {
        return new Response<>(this, headers, null, System.currentTimeMillis() - start, e);
    }

    private void writeBody(OutputStream out) throws IOException {
        if (definedBody != null) {
            out.write(definedBody.getBytes(UTF_8));
        } else if (binaries.isEmpty()) {
            out.write(encodedParams().getBytes(UTF_8));
        } else {
            for (String[] kv : params) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv[0]
                        + "\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n").getBytes(UTF_8));
                out.write(kv[1].getBytes(UTF_8));
                out.write("\r\n".getBytes(UTF_8));
            }
            for (Map.Entry<String, BasicBinary> entry : binaries.entrySet()) {
                BasicBinary binary = entry.getValue();
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + binary.getFileName() + "\"\r\nContent-Type: "
                        + binary.getMimeType() + "\r\n\r\n").getBytes(UTF_8));
                binary.writeTo(out);
                out.write("\r\n".getBytes(UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
