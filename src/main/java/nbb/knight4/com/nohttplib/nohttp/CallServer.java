/*
 * Wraps NoHttp queues. A lazily created singleton owns one request queue; callers add requests to
 * it, cancel them by sign or all at once, or stop the queue. A separate static download queue is
 * created on first use with 2 as its thread pool size.
 */
package nbb.knight4.com.nohttplib.nohttp;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

public class CallServer {
    private static CallServer callServer;

    private static DownloadQueue downloadQueue;

    private RequestQueue requestQueue;


    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one request queue.
     */
    public synchronized static CallServer getRequestInstance() {
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    public static DownloadQueue getDownloadInstance(){
        if (downloadQueue == null){
            downloadQueue = NoHttp.newDownloadQueue(2);
        }
        return downloadQueue;
    }

    /**
     * 添加一个请求到请求队列
     *
     * @param what      用来标志请求, 当多个请求使用同一个Listener时, 在回调方法中会返回这个what
     * @param request   请求对象
     * @param callback  请求回调对象实现OnResponseListener接口的类
     */
     public <T, E> void add(int what, Request<T> request, MyNoHttpResponseCallBack callback) {
        requestQueue.add(what, request, callback);
    }

    /**
     * 取消这个sign标记的所有请求
     */

     public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }

    /**
     * 取消队列中所有请求
     */

     public void cancelAll() {
        requestQueue.cancelAll();
    }

    /**
     * Unlike cancelAll, this stops the queue's processing, and the singleton keeps this same queue
     * afterwards.
     */
    public void stopAll() {
        requestQueue.stop();
    }

}
