/*
 * Publishes a new dynamic made of text, a position and pictures. getOssParams checks that pictures
 * were picked, fetches an OSS ticket, sets the AliOss credentials from it and starts uploading the
 * picked paths. publishDynamic builds the comma-joined picture URLs from uploaded object names and
 * posts them with the content. On each failure path that is handled, the view's dialog is
 * dismissed and its publish control re-enabled with setEnable(true).
 */
package cn.quateza.patient.community.presenter;

import android.app.Activity;
import android.text.TextUtils;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.commonlib.common.AliOss;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.contract.PublishContract;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.quateza.patient.domainlib.community.AliOssDomain;
import com.quateza.patient.domainlib.community.PublishDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PublishPresenter extends PublishContract.Presenter {

    /**
     * Stays null until the first successful ticket response, and is replaced on every later one.
     */
    private AliOss aliOss;

    @Override
    public void getInitDataFromHttp() {

    }

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void getOssParams() {
        final ArrayList<String> pathList = mView.getPathList();
        // An empty selection stops before any request, and the control is re-enabled so the user
        // can try again.
        if (pathList == null || pathList.size() == 0) {
            ToastUtil.showTost(mContext, "请选择图片");
            mView.setEnable(true);
            return;
        }
        // The ticket endpoint is built from the HttpPath host instead of coming from a server
        // link, and it is always requested with GET.
        ActionDomain stsDomain = new ActionDomain();
        stsDomain.href = HttpPath.getHttpPath().host + "/sports/api/common/oss/ticket";
        stsDomain.method = "GET";
        mRxManager.add(mModel.getTicket(stsDomain, new MyHttpCallback<AliOssDomain>() {
            @Override
            public void _onFailed(String message, String
                    code, ServerException exception) {
                ToastUtil.showTost(mContext, message);
                mView.setEnable(true);
                mView.dismissDialog();
            }

            @Override
            public void onSuccess(final Response<AliOssDomain> xyyzResponse) {
                // On success the ticket credentials are stored in the static AliOss.instance
                // first, and only then does the new AliOss start uploading the captured pathList.
                mView.showDialog(false);
                aliOss = new AliOss();
                AliOss.instance = AliOss.getInstance(
                        xyyzResponse.data.accessKeyId,
                        xyyzResponse.data.accessKeySecret,
                        xyyzResponse.data.securityToken);
                aliOss.ossUpload(pathList);
            }
        }));
    }

    @Override
    public void publishDynamic(ArrayList<String> str) {
        //链接
        ActionDomain publishAction = mView.getPublishAction();

        //内容域
        String content = mView.getContent();
        //定位
        String position = mView.getPosition();
        // The content is trimmed only when it is not empty, so null is put into the map unchanged.
        if (!TextUtils.isEmpty(content))
            content = content.trim();

        Map<String, String> map = new HashMap<>();
        map.put("content", content);

        // If there are no uploaded names, the method returns without a request and without calling
        // setEnable or dismissDialog.
        if (str == null || str.size() == 0)
            return;

        String params = "";
        // The uploaded names are joined with commas, each with the bucket prefix, and there is no
        // trailing comma. For example, ["a.jpg","b.jpg"] gives prefix+"a.jpg,"+prefix+"b.jpg".
        for (int i = 0; i < str.size(); i++) {
            if (i != str.size() - 1)
                params = params + "http://oss-bucket.example/" + str.get(i) + ",";
            else
                params = params + "http://oss-bucket.example/" + str.get(i);
        }
        map.put("pictureUrl", params);

        map.put("position", position);
        // The action is checked only after the map is built. If it is null, the control is
        // re-enabled and nothing is sent, but the dialog is not dismissed.
        if (publishAction == null) {
            ToastUtil.showTost(mContext, "action为空，发布失败");
            mView.setEnable(true);
            return;
        }

        mRxManager.add(mModel.publishDynamic(publishAction, map, new MyHttpCallback<PublishDomain>() {
            @Override
            public void _onFailed(String message, String
                    code, ServerException exception) {
                // Any failure dismisses the dialog, shows the message and re-enables the control,
                // so publishing can be retried.
                mView.dismissDialog();
                ToastUtil.showTost(mContext, message);
                mView.setEnable(true);
            }

            @Override
            public void onSuccess(Response<PublishDomain> xyyzResponse) {
                mView.dismissDialog();
                mView.publishSuccess(xyyzResponse.data);
            }
        }));
    }

    /**
     * Returns null before any ticket has succeeded. Otherwise it hands back whatever task the
     * current AliOss reports.
     */
    public OSSAsyncTask getOSSAsyncTask() {
       return aliOss == null ? null : aliOss.getOSSAsyncTask();
    }
}
