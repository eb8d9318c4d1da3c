/*
 * Base response listener for requests queued through CallServer.add. Each callback writes a block
 * of request and response details under NOHTTP_TAG. Subclasses override onSucceed or onFailed for
 * their own handling and call super to keep the log trail. NoHttp calls onStart and onFinish
 * around the success or failure callback.
 */
package nbb.knight4.com.nohttplib.nohttp;

import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import nbb.knight4.com.nohttplib.utils.HttpLogHelper;

/**
 * <p>异步响应回调</p>
 */
public abstract class MyNoHttpResponseCallBack<T> implements OnResponseListener<T> {

    @Override
    public void onStart(int what) {
        HttpLogHelper.i("NOHTTP_TAG", "-------------------Response Start -----------------");
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        HttpLogHelper.i("NOHTTP_TAG", "--------------Response_Body-------------");
        int responseCode = response.getHeaders().getResponseCode();
        HttpLogHelper.i("NOHTTP_TAG", "Method:" + response.request().getRequestMethod());
        HttpLogHelper.i("NOHTTP_TAG", "URL:" + response.request().url());
        HttpLogHelper.i("NOHTTP_TAG", "ResponseCode:" + responseCode);
        HttpLogHelper.i("NOHTTP_TAG", "NetworkMillis:" + response.getNetworkMillis());
        HttpLogHelper.i("NOHTTP_TAG", "Header:" + response.getHeaders().toJSONString());
        // The body is logged only for String responses; other result types, such as byte arrays,
        // print no body line.
        if (response.get() instanceof String) {
            HttpLogHelper.i("NOHTTP_TAG", "Response:" + (String) response.get());
        }
        HttpLogHelper.i("NOHTTP_TAG", "--------------SUCCEED-------------");
        HttpLogHelper.i("NOHTTP_TAG", "********************************************************************************************");
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        HttpLogHelper.i("NOHTTP_TAG", "--------------Response_Body-------------");
        String responseMsg = response.getException().getMessage();
        HttpLogHelper.i("NOHTTP_TAG", "URL:" + response.request().url());
        HttpLogHelper.i("NOHTTP_TAG", "ResponseCode:" + response.responseCode());
        HttpLogHelper.i("NOHTTP_TAG", "NetworkMillis:" + response.getNetworkMillis());
        HttpLogHelper.i("NOHTTP_TAG", "ErrorMessage:" + responseMsg);
        HttpLogHelper.i("NOHTTP_TAG", "-----------------FAILED------------");
        HttpLogHelper.i("NOHTTP_TAG", "********************************************************************************************");
    }

    @Override
    public void onFinish(int what) {
        HttpLogHelper.i("NOHTTP_TAG", "-------------------Response Finish-----------------");
    }

    /**
     * <p>取消请求</p>
     */
    public void onCanceled(String url, String info) {
        HttpLogHelper.i("NOHTTP_TAG", "-------------------onCanceled-----------------");
        HttpLogHelper.i("NOHTTP_TAG", "URL:" + url);
        HttpLogHelper.i("NOHTTP_TAG", "CancelInfo:" + info);
    }


}
