/*
 * Retrofit GET endpoints returning a download's raw ResponseBody for a full URL.
 */
package cn.quateza.httplib.interf.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * @desp 用来下载大文件和小文件
 */

public interface BaseDownloadService {
    public  @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    public
    @GET
    Observable<ResponseBody> downloadSmallFile(@Url String url);
}
