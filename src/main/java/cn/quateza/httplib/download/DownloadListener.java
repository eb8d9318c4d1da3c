/*
 * Callbacks for one download's lifecycle; start, progress, completion and items must be
 * implemented, while error, stop and pause default to doing nothing.
 */
package cn.quateza.httplib.download;

public abstract class DownloadListener<T> {

    public abstract void onStart(String url, String path);

    public abstract void progress(long totalByte, long len);

    public void onError(Throwable e, String url, String path){

    }

    public abstract void onComplete();

    public abstract void onNext(T t);

    public void onStop(){

    }
    public void onPuase(){

    }
}
