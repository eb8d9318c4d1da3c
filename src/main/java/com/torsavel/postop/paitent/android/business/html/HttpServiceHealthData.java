/*
 * Wraps the v3 health-data endpoints for examinations, task feedback, self-test indicators, test
 * lists and recovery courses, building every URL with serviceIp under
 * <host>/services/v3/pt/healthData. Each method fills a String map from its arguments and hands it
 * to Http2Service with a response class, the callback and the tag. Methods that take a urls list
 * go through uploadImage and the rest through doGet or doPost. Several method names match those in
 * HttpServiceFup but reach the health-data paths instead.
 */
package com.torsavel.postop.paitent.android.business.html;

import cn.quateza.httplib.http.HttpPath;

import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultExaminationDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultRecoveryStepsDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultTestingListDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultTestingMainDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultUploadCheckDomain;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpServiceHealthData {
    public static String EXAMINATION = "/caseTask/examination";          //自定义任务提交检查接口
    public static String FUPTASKEXAMINATION = "/fupTask/examination";          //固定任务提交检查接口
    public static String FEEDBACKCONTENT = "/fupTask/feedbackContent";   //固定任务反馈的接口
    public static String FEEDBACKCUSTOMCONTENT = "/caseTask/feedbackContent";   //自定义任务反馈的接口
    public static String RECORDATTACHMENT = "/record/attachment";   //自定义任务里面的--上传附件
    /**
     * examination() requests this path. The EXAMINATION constant above belongs to feedbackCustom.
     */
    public static String EXAMINATIONLIST = "/examination";     //历史检查记录接口
    public static String FUPTASKINDICATOR = "/fupTask/indicator";      //上传自测的血压血糖
    public static String RECOVERYCOURSE = "/recoveryCourseList";      //恢复课程列表

    public static String TESTLIST_V3 = "/testList";      //获取v3检查任务列表
    public static String TESTQUESTIONS_V3 = "/testItemDetail";      //获取v3检查任务的列表项
    public static String TASKDETAIL_V3 = "/taskDetail";      //获取自定义任务和固定任务的详情


    public static String serviceIp(String url) {
        // For example, TESTLIST_V3 gives <host>/services/v3/pt/healthData/testList.
        return HttpPath.getHttpPath().host + "/services/v3/pt/healthData" + url;
    }

    //检查
    public static void examination(String caseId, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("caseId", caseId);
        // Returns the history records through HttpResultExaminationDomain, the same result class
        // as the v2 HttpServiceFup.examination.
        Http2Service.doGet(HttpResultExaminationDomain.class, serviceIp(EXAMINATIONLIST), params, callBack, tag);
    }

    //上传自测的血压血糖
    public static void fuptaskindicator(String taskId, String values, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("taskId", taskId);
        // All the readings travel as one string, so the caller decides their format.
        params.put("values", values);
        Http2Service.doPost(HttpResultUploadCheckDomain.class, serviceIp(FUPTASKINDICATOR), params, callBack, tag);
    }

    //自定义任务提交反馈
    public static void feedbackCustomNoAttachment(Map<String, String> params, IDataCallBack callBack, int tag) {
        // Despite sharing a name with the HttpServiceFup method, this posts to
        // caseTask/feedbackContent.
        Http2Service.doPost(HttpResultUploadCheckDomain.class, HttpServiceHealthData.serviceIp(FEEDBACKCUSTOMCONTENT), params, callBack, tag);
    }

    //固定任务提交反馈的-------接口
    public static void feedbackTaskNoAttachment(Map<String, String> params, IDataCallBack callBack, int tag) {
        Http2Service.doPost(HttpResultUploadCheckDomain.class, HttpServiceHealthData.serviceIp(FEEDBACKCONTENT), params, callBack, tag);
    }

    //自定义任务提交检查
    public static void feedbackCustom(Map<String, String> params, List<String> urls, IDataCallBack callBack, int tag) {
        // Uploads to caseTask/examination, which is the EXAMINATION path and not the
        // examination-history path.
        Http2Service.uploadImage(HttpResultUploadCheckDomain.class, serviceIp(EXAMINATION), params, urls, callBack, tag);
    }

    //固定任务提交检查
    public static void feedbackTask(Map<String, String> params, List<String> urls, IDataCallBack callBack, int tag) {
        Http2Service.uploadImage(HttpResultUploadCheckDomain.class, serviceIp(FUPTASKEXAMINATION), params, urls, callBack, tag);
    }

    //自定义任务里面的--上传附件
    public static void feedbackComment(Map<String, String> params, List<String> urls, IDataCallBack callBack, int tag) {
        // Uploads to record/attachment and parses into the generic HttpResultDomain, not the
        // upload-check result the other uploads use.
        Http2Service.uploadImage(HttpResultDomain.class, HttpServiceHealthData.serviceIp(RECORDATTACHMENT), params, urls, callBack, tag);
    }


    /************************************************************v3接口********************************************************/

    //获取检查列表
    public static void testListV3(String caseId, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("caseId", caseId);
        Http2Service.doGet(HttpResultTestingListDomain.class, serviceIp(TESTLIST_V3), params, callBack, tag);
    }

    //获取检查的项目
    public static void testquestionsV3(String id, String caseId, int category, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("caseId", caseId + "");
        // Concatenation turns a null id or caseId into the text "null".
        params.put("id", id + "");
        // The int category is sent as text, so 2 becomes "2".
        params.put("category", category + "");
        Http2Service.doGet(HttpResultTestingMainDomain.class, serviceIp(TESTQUESTIONS_V3), params, callBack, tag);
    }


    //恢复课程列表
    public static void recoveryCourse(String pageNumber, String pageSize, String caseId, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("caseId", caseId);
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        // Uses the same result class as HttpServiceFup.progress, so one parser reads both lists.
        Http2Service.doGet(HttpResultRecoveryStepsDomain.class, serviceIp(RECOVERYCOURSE), params, callBack,
                tag);
    }


}
