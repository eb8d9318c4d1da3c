package cn.quateza.httplib.interf.api;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {

    /**
     * 参数以json的形式在body中传输
     *
     * @param urlStr
     * @param headers
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST
    Observable<String> doPost(@Url String urlStr, @Body Object body, @HeaderMap Map<String, String> headers);

    /**
     * post简单的kv对象
     *
     * @param urlStr
     * @param params
     * @param headers
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable<String> doPost(@Url String urlStr, @FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    /**
     * 上传和带部分参数的文件
     *
     * @param urlStr
     * @param files   一般每次只上传一个
     * @param headers
     * @return
     */
    @POST
    @Multipart
    Observable<String> upload(@Url String urlStr, @Part MultipartBody.Part files, @PartMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    /**
     * 上传表单里面多文件和参数的功能
     *
     * @param urlStr
     * @param files  注意文件名，不要出现相同，否则可能会因为字段相同而相互覆盖
     * @return
     */
    @Multipart
    @POST
    Observable<String> upload(@Url String urlStr, @Part List<MultipartBody.Part> files, @HeaderMap Map<String, String> headers);

    /**
     * 封装好的get请求方式
     *
     * @param urlStr
     * @param params
     * @param headers
     * @return
     */
    @GET
    Observable<String> doGet(@Url String urlStr, @QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    /**
     * 参数以query的形式传递
     *
     * @param urlStr
     * @param params
     * @param headers
     * @return
     */
    @PUT
    Observable<String> doPut(@Url String urlStr, @QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    /**
     * 参数以json的形式在body中传输
     *
     * @param urlStr
     * @param headers
     * @return
     */
    @PUT
    Observable<String> doPut(@Url String urlStr, @Body Object body, @HeaderMap Map<String, String> headers);

    /**
     * 和get类似
     *
     * @param urlStr
     * @param params
     * @param headers
     * @return
     */
    @DELETE
    Observable<String> doDelete(@Url String urlStr, @QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    /**
     * 参数将以json对象的形式在body体中传递
     *
     * @param urlStr
     * @param body
     * @param headers
     * @return
     */
    @HTTP(method = "DELETE", hasBody = true)
    Observable<String> doDelete(@Url String urlStr, @Body Object body, @HeaderMap Map<String, String> headers);
}
