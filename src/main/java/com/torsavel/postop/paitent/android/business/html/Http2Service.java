/*
 * Sends the app's HTTP requests and reports each result to an IDataCallBack under the caller's
 * what code. doHttp and doNewHttp take an ActionDomain, put the configured host in front of a
 * relative href, and choose POST, PUT or DELETE by its method, with GET for anything else. The
 * query string and params of the href are merged into the form map, and each request goes to
 * NoHttpTool with headers from getHeader and an HttpResponseListener. Uploads are queued on
 * CallServer as NoHttp requests. When there are no files, the form is written as multipart by hand
 * on a new thread, and that result is posted through PosterHandler. Before any request is sent, no
 * network reports 50 and an empty URL reports 49 on the caller's thread.
 */
package com.torsavel.postop.paitent.android.business.html;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.google.gson.JsonSyntaxException;
import com.torsavel.postop.paitent.android.business.nohttp.HttpResponseListener;
import com.torsavel.postop.paitent.android.domain.http.service.logo.HttpResultStartDomain;
import com.torsavel.postop.paitent.android.domain.logo.DeviceInfoDomain;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.NetworkTool;
import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.PosterHandler;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.tools.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import nbb.knight4.com.nohttplib.nohttp.CallServer;
import nbb.knight4.com.nohttplib.nohttp.NoHttpTool;

/**
 * Every member is static. Callers pass a result class to parse into, an IDataCallBack, and a what
 * code that each path hands back with its result.
 */
public class Http2Service {

    public static String STR_TAG = "Http2Service";
    /**
     * Passed as the status to MyThreadPoster when the multipart thread catches a
     * SocketTimeoutException.
     */
    public  static final int HTTP_TIMEOUT_ERROR =-2;
    /**
     * Passed as the status to MyThreadPoster when the multipart thread catches an
     * UnknownHostException.
     */
    public  static final int HTTP_UNKNOWNHOST_ERROR =-3;
    public  static final int HTTP_NETWORK_ERROR =-4;

    /**
     * Gives this one NoHttp request the platform's default SSL socket factory and the default
     * hostname verifier.
     */
    private static void httpsNoVerify(Request<String> request) {
        request.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        request.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }


    /**
     * Serializes domain to JSON and sends it as the single form field "BodyEntit"; a null domain
     * sends an empty string. The reply is parsed as HttpResultStartDomain through the public
     * doPost overload.
     */
    public static void uploadDeviceInfoToken(String href,DeviceInfoDomain domain, IDataCallBack callBack, int what){
        String uploadBodyStr="";
        if (domain!=null) {
            uploadBodyStr = GsonUtil.toJson(domain);
        }
        Map<String,String> params=new HashMap<>();
        params.put("BodyEntit",uploadBodyStr);
        doPost(HttpResultStartDomain.class,href,params,callBack,what);
    }


    /**
     *单纯的上传图片
     * @param clazz  用来返回的
     * @param path
     * @param filePath
     * @param callBack
     * @param what
     * @param <T>
     */
    public static <T> void uploadImage(Class<T> clazz, String path, List<String> filePath, IDataCallBack callBack, int what){
        // A null or empty list returns before any check, so the callback is never called, unlike
        // the overload below, which goes on and sends the form without files.
        if (filePath==null || filePath.size()==0){
            return;
        }
        // A negative NetworkType means no connection; 50 is reported at once on the caller's
        // thread and nothing is sent.
        if (NetworkTool.NetworkType(BaseApplication.getAppContext()) < 0) {
            callBack.handleHttpResult(50, what, null);
            return;
        }
        // An empty URL is reported as 49 before any request is built.
        if (TextUtils.isEmpty(path)) {
            callBack.handleHttpResult(49, what, null);
            return;
        }
        // Logs each file size for debugging; nothing here checks that the files exist.
        for(String s:filePath){
            LogHelper.i(STR_TAG,"fileLength:"+FileTool.getFileSize(s));
        }
        if (TextUtils.isEmpty(path)){
            LogHelper.i("Http2Service","url为空");
        }else {

            Map<String, String> header = getHeader();
            // Form fields are passed as null, so this overload sends only the files, with the
            // signed headers.
            NoHttpTool.uploadFile(what, path, null, filePath,header, new HttpResponseListener(clazz,callBack,true,true), null);
        }
    }

    /**
     * 上传文件
     * 支持多路传输
     * @param clazz 反馈的数据类型
     * @param path url
     * @param filePath 路径 数组
     * @param callBack 返回
     * @param what 表示请求类型
     */
    public static <T> void uploadImage(Class<T> clazz, String path, Map<String ,String> map, List<String> filePath, IDataCallBack callBack, int what){
        if (NetworkTool.NetworkType(BaseApplication.getAppContext()) < 0) {
            callBack.handleHttpResult(50, what, null);
            return;
        }
        if (TextUtils.isEmpty(path)) {
            callBack.handleHttpResult(49, what, null);
            return;
        }

        //添加调试信息  开始
        if (filePath!=null) {
            for(String s:filePath){
                LogHelper.i(STR_TAG,"fileLength:"+FileTool.getFileSize(s));
            }
        }
        if (TextUtils.isEmpty(path)){
            LogHelper.i("Http2Service","url为空");
        }else {

            // A NoHttp string POST with 60 second timeouts. Fields and files are added to it only
            // when at least one file is given; otherwise this request is left unused and the form
            // goes through tempMultHttpWithoutBinary.
            Request<String> request = NoHttp.createStringRequest(path, RequestMethod.POST);
            setRequestTimeout(request);
            try {
                if (filePath!=null && filePath.size()!=0) {
                    if (map!=null && map.size()!=0){
                        Set<Map.Entry<String,String>> set=map.entrySet();
                        for(Map.Entry<String,String> entry:set){
                            request.add(entry.getKey(),entry.getValue());
                        }
                    }

                    // Each file is added as a FileBinary under its own file name as the form key,
                    // so "/a/x.jpg" is sent as "x.jpg". Two paths with the same file name
                    // therefore share one key.
                    for (int i = 0; i < filePath.size(); i++) {
                        BasicBinary binary= new FileBinary(new File(filePath.get(i)));
                        request.add(new File(filePath.get(i)).getName(), binary);
                    }
                    LogHelper.d("ContentType", request.getContentType());
                }else {
                    // Without files the form is sent as a plain multipart request
                    LogHelper.d("ContentType",request.getContentType());
                    // Hands off to the hand-written multipart thread and returns, so no NoHttp
                    // request is queued in this case.
                    tempMultHttpWithoutBinary(clazz,path,map,callBack,what);
                    return;
                }

            } catch (Exception e) {
                callBack.handleHttpResult(-1, what, null);
                e.printStackTrace();
                return;
            }

            // Signed headers are set after the body parts and before the request is queued.
            Map<String,String> header = getHeader();
            for (String str : header.keySet()) {
                request.setHeader(str, header.get(str));
            }
            // Builds a log line only: path "h/u" with map {a=1, b=2} becomes "h/u?a=1&b=2", with
            // keys in the map's iteration order and the trailing "&" cut off.
            StringBuilder sb_log=new StringBuilder(path);
            if (map!=null && map.size()>0){
                sb_log.append("?");
                for (String str : map.keySet()) {

                    sb_log.append(str);
                    sb_log.append("=");
                    sb_log.append(map.get(str));
                    sb_log.append("&");
                }
                sb_log =new StringBuilder(sb_log.subSequence(0, sb_log.length() - 1));
            }else {
                // Replaces only the local reference; the request was already built, so this has no
                // effect on what is sent.
                map=new HashMap<>();
            }
            LogHelper.i(STR_TAG,"POST_UPLOADFILE_MIX");
            LogHelper.i(STR_TAG,sb_log.toString());
            httpsNoVerify(request);
            // Queued on CallServer with what as its id; the listener delivers the parsed clazz
            // result to callBack.
            CallServer.getRequestInstance().add(what, request, new HttpResponseListener(clazz,callBack,true,true));
        }
    }
    /**
     * Both timeouts are in milliseconds, so 60000 is one minute each.
     */
    private static void setRequestTimeout(Request<String> request) {
        request.setConnectTimeout(60 * 1000);
        request.setReadTimeout( 60 * 1000);
    }

    /**
     * Installs the context process-wide through setDefaultSSLSocketFactory, so every
     * HttpsURLConnection opened later in the app uses it, not only the multipart thread's. A
     * failure is printed and ignored.
     */
    private static void trustAllHosts() {
        // Install an SSL context that validates certificates with the platform's default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the form fields as multipart on a new thread without NoHttp. Results are reported
     * through MyThreadPoster and PosterHandler, and failures carry the codes set below: -1 for
     * a non-200 status or a reply that parses to nothing, 48 for one that is no JSON, else the
     * negative codes chosen in the catches.
     */
    private static <T> void tempMultHttpWithoutBinary(final Class<T> clazz, final String path, final Map<String, String> map, final IDataCallBack callBack, final int what){
        // Each call starts its own raw Thread. The network work runs off the caller's thread, and
        // results reach callBack only through PosterHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                // -100 means no failure has been recorded. A non-200 status or a reply that parses
                // to nothing sets -1 before its return and a reply that is no JSON sets 48 in its
                // catch; the finally block posts a failure whenever a code has been set.
                int error_code = -100;
                try {
                    // A random UUID as the boundary makes it very unlikely to occur inside a field
                    // value.
                    String BOUNDARY = UUID.randomUUID().toString();
                    String PREFIX = "--";
                    String LINE_END = "\r\n";
                    // START_BOUNDARY is "--" plus the UUID, and END_BOUNDARY adds a trailing "--"
                    // to form the closing delimiter; the appended empty strings add nothing.
                    final String START_BOUNDARY = PREFIX + BOUNDARY +  "";
                    final String END_BOUNDARY = START_BOUNDARY + PREFIX + "";
                    String CONTENT_TYPE = "multipart/form-data";
                    final URL httpUrl = new URL(path);

                    // Runs before openConnection, so the new default socket factory already
                    // applies to the HttpsURLConnection created below.
                    trustAllHosts();
                    if (httpUrl.getProtocol().toLowerCase().equals("https")) {

                        HttpsURLConnection https = (HttpsURLConnection)httpUrl.openConnection();//获取新的连接
                        https.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                        connection=https;
                    } else {

                        connection = (HttpURLConnection) httpUrl.openConnection();
                    }


                    connection.setConnectTimeout(8000);//设置连接超时的毫秒数
                    connection.setReadTimeout(30000);//设置读取超时的毫秒数
                    connection.setDoInput(true);//设置是否可以向服务器端读数据
                    connection.setDoOutput(true);//设置是否能向服务器端写数据
                    connection.setUseCaches(false); //设置不用cache
                    connection.setRequestMethod("POST");//设置请求方法为Post
                    connection.setRequestProperty("Charset", "UTF-8");//设置字符集为UTF-8
                    connection.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY); //表明是多段的 form-data 提交

                    // Adds the Connection header and the signed headers after Content-Type;
                    // setRequestProperty replaces earlier values with the same key.
                    tempMultSetHeader(connection);

                    Logger.i("Request address: " + path);
                    Logger.i("Request method: " + "POST");

                    // The body is written in order: fields, closing delimiter, flush, close. All
                    // of this must finish before getResponseCode, which completes the exchange.
                    OutputStream writer = IOUtils.toBufferedOutputStream(connection.getOutputStream());
                    Logger.i("-------Send request data start-------");

                    tempMultSetParams(map,writer,LINE_END,START_BOUNDARY);

                    // Each field already ends with CRLF, so the closing delimiter starts on its
                    // own line. With an empty or null map the body is only the closing delimiter.
                    writer.write(END_BOUNDARY.getBytes());
                    IOUtils.flushQuietly(writer);
                    IOUtils.closeQuietly(writer);
                    Logger.i("-------Send request data end-------");

                    // A non-200 status sets -1 and returns; the finally block then posts that
                    // code.
                    int responseCode = connection.getResponseCode();
                    if (200 != responseCode) {
                        error_code = -1;
                        return;
                    }

                    InputStream inputStream = connection.getInputStream();
                    String response = tempGetStringFromInputStream(inputStream);
                    // The instance is created only for the type test. clazz needs an accessible
                    // no-arg constructor, or the Instantiation or IllegalAccess catch reports -1.
                    if (clazz.newInstance() instanceof HttpResultDomain) {
                        // For result types that are HttpResultDomain, the whole body is parsed
                        // straight into clazz.
                        T domain = GsonUtil.toDomain(response, clazz);

                        LogHelper.i(STR_TAG, response);
                        // When tempCheckCentreState returns false it has already posted sysStatus,
                        // so this returns without setting error_code to avoid a second failure
                        // post.
                        if (!tempCheckCentreState(domain, what, callBack)) {
                            return;
                        } else if (domain != null) {
                            // Success is posted with status 0 and the parsed object.
                            MyThreadPoster successThread = new MyThreadPoster(what, callBack);
                            successThread.onResponse(0, domain);
                            PosterHandler.getInstance().post(successThread);
                            return;
                        } else {
                            error_code = -1;
                            return;
                        }
                    }

                    // Other result types are treated as an envelope. The body is parsed as
                    // BaseDomain, its data is turned back into JSON and parsed as clazz, and the
                    // typed value replaces data. For example, data {"id":1} with a clazz holding
                    // an id field yields that clazz with id 1 inside the same envelope.
                    BaseDomain domain = GsonUtil.toDomain(response, BaseDomain.class);
                    if (domain == null) {
                        error_code = -1;
                        return;
                    }
                    String resultJson = GsonUtil.toJson(domain.data);
                    T result = GsonUtil.toDomain(resultJson, clazz);

                    LogHelper.i(STR_TAG, response);
                    domain.data = result;
                    // sysStatus is checked only if the BaseDomain instance is also a
                    // HttpResultDomain; otherwise the check passes.
                    if (!tempCheckCentreState(domain, what, callBack)) {
                        return;
                    } else if (domain != null) {
                        MyThreadPoster successThread = new MyThreadPoster(what, callBack);
                        successThread.onResponse(0, domain);
                        PosterHandler.getInstance().post(successThread);
                        return;
                    } else {
                        return;
                    }
                } catch (JsonSyntaxException e) {
                    error_code = 48;
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    error_code = -1;
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    error_code = -1;
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    error_code = HTTP_UNKNOWNHOST_ERROR;
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    error_code = HTTP_TIMEOUT_ERROR;
                    e.printStackTrace();
                } catch (SocketException e) {
                    error_code = -1;
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    error_code = -1;
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    error_code = -1;
                    e.printStackTrace();
                } catch (IOException e) {
                    error_code = -1;
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if ( -100!=error_code) {
                        MyThreadPoster faileThread = new MyThreadPoster(what, callBack);
                        faileThread.onResponse(error_code, null);
                        PosterHandler.getInstance().post(faileThread);
                    }
                }
            }

        }).start();
    }

    @NonNull
    private static String tempGetStringFromInputStream(InputStream inputStream) throws IOException {
        // Decodes the stream as UTF-8 in 2048-character chunks until read returns -1. An empty
        // body gives "". The stream is not closed here; the caller's disconnect ends the
        // connection.
        char[] buf = new char[2048];
        int len = -1;
        StringBuffer strBuffer = new StringBuffer();
        InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
        while ((len = reader.read(buf)) != -1){
            strBuffer.append(buf, 0, len);
        }
        return strBuffer.toString();
    }

    /**
     * Writes one part per entry: boundary, CRLF, Content-Disposition with the key as name, a
     * text/plain UTF-8 Content-Type, a blank line, the value and CRLF. Key "a" with value "1"
     * becomes "--B\r\nContent-Disposition: form-data; name=\"a\"\r\nContent-Type: text/plain;
     * charset=UTF-8\r\n\r\n1\r\n". Values must be non-null, since getBytes on null throws.
     */
    private static void tempMultSetParams(Map<String, String> map, OutputStream writer, String LINE_END, String START_BOUNDARY) throws IOException {
        //添加表单参数
        if (map!=null && map.size()!=0){
            Set<Map.Entry<String,String>> set=map.entrySet();
            for(Map.Entry<String,String> entry:set){
                String key=entry.getKey();
                String value=entry.getValue();
                Logger.i(key + "=" + value);
                StringBuilder builder =new StringBuilder( START_BOUNDARY);
                builder.append(LINE_END);
                builder.append("Content-Disposition: form-data; name=\""+ key+ "\""+ LINE_END);
                builder.append( "Content-Type: text/plain; charset=" + "UTF-8" + LINE_END);
                builder.append(LINE_END);
                writer.write(builder.toString().getBytes("UTF-8"));
                writer.write(value.getBytes("UTF-8"));
                writer.write(LINE_END.getBytes());
            }
        }


    }

    /**
     * Above SDK 19 the connection asks for keep-alive; on 19 and below it asks for close. The
     * signed headers are then set the same way on both.
     */
    private static void tempMultSetHeader(HttpURLConnection connection) {
        //添加消息头
        if (Build.VERSION.SDK_INT > 19) {
            connection.setRequestProperty("Connection", "keep-alive");
        } else {
            connection.setRequestProperty("Connection", "close");
        }
        Map<String,String> header = getHeader();
        Iterator<String> iterator = header.keySet().iterator();
        while(iterator.hasNext()){
            String str = iterator.next();
            if (Build.VERSION.SDK_INT > 19) {
                connection.setRequestProperty(str,header.get(str));
            } else {
                connection.setRequestProperty(str,header.get(str));
            }
        }
    }


    /**
     * Returns false only for a HttpResultDomain with a nonzero sysStatus, after posting that
     * status and info to the callback on the main thread. Null, other types and exceptions all
     * return true.
     */
    public static  boolean tempCheckCentreState(Object object, int what, IDataCallBack callBack){
        try {
            if (object instanceof HttpResultDomain) {
                HttpResultDomain domain = (HttpResultDomain) object;
                LogHelper.i(STR_TAG, "平台status:" + domain.sysStatus);
                if (domain.sysStatus != 0) {
                    MyThreadPoster faileThread = new MyThreadPoster(what, callBack);
                    faileThread.onResponse(domain.sysStatus, domain.info);
                    PosterHandler.getInstance().post(faileThread);
                    return false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     *调用rel,用来替代所有http请求
     * @param clazz
     * @param actionDomain
     * @param map
     * @param callBack
     * @param what
     */
    public static <T> void doHttp(Class<T> clazz, ActionDomain actionDomain, Map<String,String> map, IDataCallBack callBack, int what){
        // A null action returns without any callback. A null map is replaced so setParams2Map has
        // somewhere to put the pairs it parses.
        if (actionDomain==null) {
            return;
        }
        if (map==null) {
            map=new HashMap<>();
        }
        // checkHref builds a new ActionDomain when it adds the host, so the caller's action is
        // left unchanged.
        ActionDomain action= checkHref(actionDomain);
        // Method names match case-insensitively. A null or unknown method fails all three tests
        // and is sent as GET.
        if("POST".equalsIgnoreCase(action.method)) {
            Http2Service.doPost(clazz, action, map, callBack, what);
        }
        else if("PUT".equalsIgnoreCase(action.method)){
            Http2Service.doPut(clazz, action, map, callBack, what);
        }
        else if("DELETE".equalsIgnoreCase(action.method)){
            Http2Service.doDelete(clazz, action, map, callBack, what);
        } else {
            Http2Service.doGet(clazz, action, map, callBack, what);
        }
    }

    private static ActionDomain checkHref(ActionDomain action) {
        if (action!=null) {
            if (!TextUtils.isEmpty(action.href)) {
                if (!action.href.startsWith("http://") && !action.href.startsWith("https://")) {
                    action=new ActionDomain(action.rel,HttpPath.getHttpPath().host+action.href,action.text,action.method,action.params);
                }
            }
        }
        return action;
    }

    /**
     * Dispatches like doHttp but to the doNew methods. Those send to the href with its query
     * removed, and the PUT and GET ones skip the 49 check for an empty href.
     */
    public static <T> void doNewHttp(Class<T> clazz, ActionDomain actionDomain, Map<String,String> map, IDataCallBack callBack, int what){
        if (actionDomain==null) {
            return;
        }
        if (map==null) {
            map=new HashMap<>();
        }
        ActionDomain action=checkHref(actionDomain);
        if("POST".equalsIgnoreCase(action.method)) {
            Http2Service.doNewPost(clazz, action, map, callBack, what);
        }
        else if("PUT".equalsIgnoreCase(action.method)){
            Http2Service.doNewPut(clazz, action, map, callBack, what);
        }
        else if("DELETE".equalsIgnoreCase(action.method)){
            Http2Service.doNewDelete(clazz, action, map, callBack, what);
        } else {
            Http2Service.doNewGet(clazz, action, map, callBack, what);
        }
    }

    /**
     * Works on a copy of the action. It posts to action.href as given, query string included,
     * while the query pairs are also merged into map; the split-off url is only tested for
     * emptiness.
     */
    private static <T> void doPost(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, IDataCallBack callBack, int what){
        ActionDomain action=new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
        if (NetworkTool.NetworkType(BaseApplication.getAppContext()) < 0) {
            callBack.handleHttpResult(50, what, null);
            return;
        }
        String url=setParams2Map(action,map);
        if (TextUtils.isEmpty(action.href)) {
            callBack.handleHttpResult(49, what, null);
            return;
        }
        if (TextUtils.isEmpty(url)){
            LogHelper.i("Http2Service","url为空");
        }else {
            Map<String,String> header = getHeader();
            NoHttpTool.basePost(what, action.href, map, header,new HttpResponseListener(clazz,callBack,true,true),null);
        }
    }

    /**
     * Unlike doPost, this posts to url, the href with its query string removed.
     */
    private static <T> void doNewPost(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, IDataCallBack callBack, int what){
        ActionDomain action=new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
        if (NetworkTool.NetworkType(BaseApplication.getAppContext()) < 0) {
            callBack.handleHttpResult(50, what, null);
            return;
        }
        String url=setParams2Map(action,map);
        if (TextUtils.isEmpty(action.href)) {
            callBack.handleHttpResult(49, what, null);
            return;
        }
        if (TextUtils.isEmpty(url)){
            LogHelper.i("Http2Service","url为空");
        }else {
            Map<String,String> header = getHeader();
            NoHttpTool.basePost(what, url, map, header,new HttpResponseListener(clazz,callBack,true,true),null);
        }
    }

    /**
     * Mutates the caller's map and returns href without its query string. The query is split off
     * only when href contains exactly one "?". Pairs are separated by runs of "&", and a pair
     * without "=" is dropped. For "k=v=w" the value is "v=w". Keys already in map win over query
     * pairs, and query pairs win over action.params. Example: href "h/p?a=1&b=2", params
     * "b=3&c=4", map {a=0} give url "h/p" and map {a=0, b=2, c=4}.
     */
    private static String setParams2Map(ActionDomain action, Map<String, String> map) {
        String url=action.href;
        if (action.href != null && action.href.contains("?")) {
            // Splitting on "?" only separates the query when there are exactly two parts. "p?"
            // splits to one part because trailing empty strings are dropped, so url keeps the "?".
            String[] split = action.href.split("\\?");
            if (split.length==2) {
                url=split[0];
                // The "&+" pattern treats runs of "&" as one separator, so "a=1&&b=2" gives two
                // pairs. A leading "&" yields an empty first element, which the length check
                // drops.
                String[] str_params = split[1].split("&+");
                if (str_params!=null&&str_params.length>0) {
                    for (String s : str_params) {
                        String[] temp_map = s.split("=", 2);
                        if (temp_map!=null&&temp_map.length>=2) {
                            // Keys and values are URL-decoded with Uri.decode before the
                            // containment test, so "a%20b=1" is stored under "a b".
                            if (!map.containsKey(Uri.decode(temp_map[0]))) {
                                map.put(Uri.decode(temp_map[0]), Uri.decode(temp_map[1]));
                            }
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(action.params)) {
            String[] str_params = action.params.split("&+");
            if (str_params!=null&&str_params.length>0) {
                for (String s : str_params) {
                    String[] temp_map = s.split("=", 2);
                    if (temp_map!=null&&temp_map.length>=2) {
                        if (!map.containsKey(Uri.decode(temp_map[0]))) {
                            map.put(Uri.decode(temp_map[0]), Uri.decode(temp_map[1]));
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * PUT sends to the href without its query string, with the merged map.
     */
    protected static <T> void doPut(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, IDataCallBack callBack, int what){
        ActionDomain action=new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
        if (NetworkTool.NetworkType(BaseApplication.getAppContext()) < 0) {
            callBack.handleHttpResult(50, what, null);
            return;
        }
        String url=setParams2Map(action,map);
        if (TextUtils.isEmpty(action.href)) {
            callBack.handleHttpResult(49, what, null);
            return;
        }
        if (TextUtils.isEmpty(url)){
            LogHelper.i("Http2Service","url为空");
        }else {
            Map<String, String> header = getHeader();
            NoHttpTool.basePut(what, url, map, header, new HttpResponseListener(clazz, callBack, true, true), null);
        }
    }

    /**
     * Wraps the URL in an ActionDomain and runs the same checks and merging as the ActionDomain
     * overload.
     */
    public static <T> void doPut(Class<T> clazz, String url, Map<String, String> map, IDataCallBack callBack, int what){
        ActionDomain action=new ActionDomain(url,"");
        doPut(clazz,action,map,callBack,what);
    }

    /**
     * No 49 check here: an empty url is only logged, and the callback is never called.
     */
    private static <T> void doNewPut(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, IDataCallBack callBack, int what){
        ActionDomain action=new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
        if (NetworkTool.NetworkType(BaseApplication.getAppContext()) < 0) {
            callBack.handleHttpResult(50, what, null);
            return;
        }
        String url=setParams2Map(action,map);
        if (TextUtils.isEmpty(url)){
            LogHelper.i("Http2Service","url为空");
        }else {
            Map<String, String> header = getHeader();
            NoHttpTool.basePut(what, url, map, header, new HttpResponseListener(clazz, callBack, true, true), null);
        }
    }



    /**
     * GET sends to the href without its query string; the query pairs travel in map with the other
     * fields.
     */
    private static <T> void doGet(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, IDataCallBack callBack, int what){
        ActionDomain action=new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
        if (NetworkTool.NetworkType(BaseApplication.getAppContext()) < 0) {
            callBack.handleHttpResult(50, what, null);
            return;
        }
        String url=setParams2Map(action,map);
        if (TextUtils.isEmpty(action.href)) {
            callBack.handleHttpResult(49, what, null);
            return;
        }
        if (TextUtils.isEmpty(url)){
            LogHelper.i("Http2Service","url为空");
        }else {
            Map<String, String> header = getHeader();
            NoHttpTool.baseGet(what, url, map, header, new HttpResponseListener(clazz, callBack, true, true), null);
        }
    }

    /**
     * Wraps the URL in an ActionDomain and runs the same checks and merging as the ActionDomain
     * overload.
     */
    public static <T> void doGet(Class<T> clazz, String url, Map<String, String> map, IDataCallBack callBack, int what){
        ActionDomain action=new ActionDomain(url,"");
        doGet(clazz,action,map,callBack,what);
    }

    /**
     * As in doNewPut, an empty url is only logged, with no callback.
     */
    private static <T> void doNewGet(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, IDataCallBack callBack, int what){
        ActionDomain action=new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
        if (NetworkTool.NetworkType(BaseApplication.getAppContext()) < 0) {
            callBack.handleHttpResult(50, what, null);
            return;
        }
        String url=setParams2Map(action,map);
        if (TextUtils.isEmpty(url)){
            LogHelper.i("Http2Service","url为空");
        }else {
            Map<String, String> header = getHeader();
            NoHttpTool.baseGet(what, url, map, header, new HttpResponseListener(clazz, callBack, true, true), null);
        }
    }
    /**
     * Used by uploadDeviceInfoToken. It follows doPost, so the request goes to the full href.
     */
    public static <T> void doPost(Class<T> clazz, String url, Map<String, String> map, IDataCallBack callBack, int what){
        ActionDomain action=new ActionDomain(url,"");
        doPost(clazz,action,map,callBack,what);
    }


    /**
     * Does not call setParams2Map, so neither the query string nor action.params is merged; map is
     * sent as given to action.href.
     */
    private static <T> void doDelete(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, IDataCallBack callBack, int what) {
        ActionDomain action=new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
        if (NetworkTool.NetworkType(BaseApplication.getAppContext()) < 0) {
            callBack.handleHttpResult(50, what, null);
            return;
        }
        if (TextUtils.isEmpty(action.href)) {
            callBack.handleHttpResult(49, what, null);
            return;
        }
        if (TextUtils.isEmpty(action.href)){
            LogHelper.i("Http2Service","url为空");
        }else {
            Map<String, String> header = getHeader();
            NoHttpTool.baseDelete(what, action.href, map, header, new HttpResponseListener(clazz, callBack, true, true), null);
        }
    }

    /**
     * Merges query and params pairs into map but still sends to action.href, query string
     * included.
     */
    private static <T> void doNewDelete(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, IDataCallBack callBack, int what) {
        ActionDomain action=new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
        if (NetworkTool.NetworkType(BaseApplication.getAppContext()) < 0) {
            callBack.handleHttpResult(50, what, null);
            return;
        }
        setParams2Map(action,map);
        if (TextUtils.isEmpty(action.href)){
            LogHelper.i("Http2Service","url为空");
        }else {
            Map<String, String> header = getHeader();
            NoHttpTool.baseDelete(what, action.href, map, header, new HttpResponseListener(clazz, callBack, true, true), null);
        }
    }

    /**
     * Unlike the private overload, this splits on every "=", so "k=v=w" stores "v". Pairs are not
     * decoded, and later pairs overwrite earlier ones and existing keys: "a=1&a=2" leaves a=2.
     */
    public static void setParams2Map(String params, Map<String,String> map) {
        if (!TextUtils.isEmpty(params)) {
            String[] temp_value = params.split("&+");
            if (temp_value!=null&&temp_value.length>0) {
                for (String str_params : temp_value) {
                    String[] temp_map = str_params.split("=");
                    if (temp_map!=null&&temp_map.length>=2) {
                        map.put(temp_map[0], temp_map[1]);
                    }
                }
            }
        }
    }

    /**
     * Each request path calls this once per request, so every request gets the map
     * HttpSignHeader.sy_signHeader returns at that moment.
     */
    public static Map<String ,String> getHeader() {
        return HttpSignHeader.sy_signHeader();
    }

    /**
     * Parses the raw reply as HttpResultDomain and reports a nonzero sysStatus directly on the
     * caller's thread, unlike tempCheckCentreState, which posts through PosterHandler. Any
     * exception, including bad JSON or a null parse result, is swallowed and returns true.
     */
    public static boolean checkCentreState(String s, IDataCallBack callBack, int what){
        try {
            HttpResultDomain domain = GsonUtil.toDomain(s, HttpResultDomain.class);
            LogHelper.i(STR_TAG, "平台status:" + domain.sysStatus);
            if (domain.sysStatus != 0) {
                callBack.handleHttpResult(domain.sysStatus, what, domain.info);
                return false;
            }
        }catch (Exception e){

        }
        return true;
    }

}
