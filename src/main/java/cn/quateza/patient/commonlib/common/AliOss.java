package cn.quateza.patient.commonlib.common;

import android.text.TextUtils;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.rx.RxBus;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AliOss {
    public static final String ALIYUN_OSS_TICKET = "/sports/api/common/oss/ticket";
    public static final String ALIYUN_OSS_IMAGE = "http://example-bucket.oss.example/"; // 图片基础路径
    public static final String bucketName = "example-bucket";
    public static final String endpoint = "http://oss-cn-qingdao.aliyuncs.com";
    public static OSS instance;
    private OSSAsyncTask task;
    private ArrayList<String> paths;

    public OSSAsyncTask getOSSAsyncTask() {
        return task;
    }

    /**
     * Each call builds a new client for the bucket on the server the app talks to (the HttpPath
     * host), from STS credentials: 15 s connect and socket timeouts, up to
     * 5 parallel requests and 2 retries. SDK logging is switched on.
     */
    public static OSS initConfig(String accessKeyId, String secretKeyId, String token) {
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId,secretKeyId,token);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();

        return new OSSClient(BaseApplication.getAppContext(), HttpPath.getHttpPath().host, credentialProvider, conf);
    }

    /**
     * The first call builds the client; later calls give the same client the new credentials,
     * as tickets expire.
     */
    public static OSS getInstance(String accessKeyId, String secretKeyId, String token) {
        if (instance == null) {
            synchronized (AliOss.class) {
                if (instance == null) {
                    instance = initConfig(accessKeyId,secretKeyId,token);
                }
            }
        } else {
            instance.updateCredentialProvider(new OSSStsTokenCredentialProvider(accessKeyId,secretKeyId,token));
        }
        return instance;
    }

    private ArrayList<String> uploadUrls;

    /**
     * Uploads files one at a time. The list is copied only on the first call, and later calls keep
     * working through that copy, ignoring their argument. urls must be non-null on the first call,
     * and instance must already exist through getInstance. Collected object keys are posted once
     * the queue is empty; a file that fails to upload is posted as alioss_upload_failure instead.
     */
    public void ossUpload(List<String> urls) {
        if(uploadUrls==null){
            uploadUrls=new ArrayList<>();
            uploadUrls.addAll(urls);
        }


        if(uploadUrls.size()<=0){
            notifySuccess();
        }else {
            final String url = uploadUrls.get(0);
            if(TextUtils.isEmpty(url)){
                uploadUrls.remove(0);
                ossUpload(uploadUrls);
            }else {
                File file=new File(url);
                // Paths that do not exist are dropped without an upload.
                if (file == null || !file.exists()) {
                    uploadUrls.remove(0);
                    ossUpload(uploadUrls);
                } else {
                    final String objectKey = getObjectKey(file);
                    PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, url);
                    put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                        }
                    });
                    // The next file starts only from onSuccess. A failure stops the queue at this
                    // file and is posted, so the caller stops waiting.
                    task = instance.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            uploadUrls.remove(0);
                            if (paths == null) {
                                paths = new ArrayList<>();
                            }
                            paths.add(objectKey);
                            ossUpload(uploadUrls);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                              ServiceException serviceException) {
                            if (clientExcepion != null) {
                                clientExcepion.printStackTrace();
                            }
                            RxBus.getInstanse().post("alioss_upload_failure", url);
                        }
                    });
                }
            }
        }
    }

    /**
     * 根据系统配置和时间戳生成ossKey
     * @param file
     * @return ossKey
     */
    private String getObjectKey(File file) {
        // Key is prefix, user id, millis, extension: "photo.png" for user 42 at 1700000000000 in
        // production gives "images/42/1700000000000.png". Two files from one user in the same
        // millisecond get the same key.
        String type = cn.quateza.httplib.http.HttpPath.getHttpPath().httpTag;
        String fileType="";
        if (file.isFile()) {
            String fileName = file.getName();//test.png
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex >= 0) {
                fileType =fileName.substring(dotIndex);//.png
            }
        }
    	switch (type) {
            case "dev":
            case "test":
                    return "test/"+ DataComm.getUserDomain(BaseApplication.getAppContext()).id+ "/" + System.currentTimeMillis()+ fileType;
            default:
                    return "images/"+DataComm.getUserDomain(BaseApplication.getAppContext()).id+"/" + System.currentTimeMillis() + fileType;
        } 	       
    }
    
    /**
     * An empty path list, for example when every path was skipped, posts no event.
     */
    private void notifySuccess() {
        if (paths == null || paths.size()<=0) {
            return;
        }
        RxBus.getInstanse().post("alioss_upload_success", paths);
    }


}
