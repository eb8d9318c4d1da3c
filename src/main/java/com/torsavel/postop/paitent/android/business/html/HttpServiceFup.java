/*
 * Builds the URLs for the follow-up, plan, feedback and task endpoints and passes each request to
 * Http2Service, with one static method for each endpoint. Each method packs its arguments into a
 * String-to-String map and picks a base through serviceIp, serviceIpv2, serviceIpv3 or
 * serviceIpv4. It then calls doGet, doPost, uploadImage or doHttp with the class the response is
 * parsed into, the caller's callback and the caller's tag. The only state is the path constants,
 * so calls need no particular order. The host is read from HttpPath each time a URL is built, so a
 * host change applies to the next request.
 */
package com.torsavel.postop.paitent.android.business.html;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultExaminationDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultRecoveryDetailDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultRecoveryStepsDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultRecoveryTaskDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultSearchDiagnosisAndOperationDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultTaskDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultTestingListDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultTestingMainDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultUploadCheckDomain;
import com.torsavel.postop.paitent.android.domain.http.service.logo.HttpResultStartDomain;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultMyRecoveryPlanDomain;
import com.torsavel.postop.paitent.android.domain.recovery.HttpResultRecommandRecoveryCoruseDomain;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method returns void, so a response can only reach the caller through the IDataCallBack it
 * passes in, and the tag is forwarded unchanged with it.
 */
public class HttpServiceFup {

    /**
     * Each path starts with a slash, so the serviceIp methods can append it to their base with no
     * separator. PLAN goes through serviceIpv4, which resolves it under the healthData base and
     * not the fup base.
     */
    public static String PLAN = "/plans";

    /**
     * Only used through serviceIpv3, which gives <host>/services/v3/pt/fup/task/toBeFilled.
     */
    public static String TASK_TOBEFILLED = "/task/toBeFilled";

    /**
     * Sent as a POST by terminate, carrying caseId and comment.
     */
    public static String PLAN_TERMINATE = "/instance/terminate";

    public static String PLAN_DETAIL = "/plan/detail";

    public static String DIAGNOSIS_SEARCH = "/diagnosis/search";

    public static String OPERATION_SEARCH = "/operation/search";

    /**
     * Shared by instancePublish, which joins it to the v2 fup base, and by instancePublishV3,
     * which joins it to the v3 fup base.
     */
    public static String INSTANCE_PUBLISH = "/instance/publish";

    public static String EXAMINATION = "/examination";

    public static String FEEDBACK_DETAIL = "/feedback/detail";

    public static String FEEDBACK_CUSTOM = "/feedback/custom";

    public static String FEEDBACK_CUSTOMNOATTACHMENT = "/feedback/customNoAttachment";

    public static String FEEDBACK_TASK = "/feedback/task";

    public static String FEEDBACK_TASKNOATTACHMENT = "/feedback/taskNoAttachment";

    public static String FEEDBACK_COMMENT = "/feedback/comment";

    public static String FEEDBACK_COMMENTNOATTACHMENT = "/feedback/commentNoAttachment";

    /**
     * Used by the two-argument taskPeriod, which sends both caseId and period.
     */
    public static String TASK_PERIOD4NATIVE = "/task/period4Native";

    public static String PROGRESS = "/progress";

    public static String TESTLIST = "/testList";

    public static String EMERGENCY = "/emergency";

    /**
     * fupTask requests this path with the DELETE method instead of GET or POST.
     */
    public static String FUPTASK4NATIVE = "/fupTask4Native";
    public static String TESTQUESTIONS4NATIVE = "/testQuestions4Native";

    /**
     * Joins the host, the v2 fup prefix and a path. For example, PLAN_DETAIL gives
     * <host>/services/v2/pt/fup/plan/detail.
     */
    public static String serviceIp(String url) {
        return HttpPath.getHttpPath().host + "/services/v2/pt/fup" + url;
    }

    /**
     * Uses only the v2 root. For example, "/x" gives <host>/services/v2/x.
     */
    public static String serviceIpv2(String url) {
        return HttpPath.getHttpPath().host + "/services/v2" + url;
    }

    /**
     * The v3 counterpart of serviceIp. For example, INSTANCE_PUBLISH gives
     * <host>/services/v3/pt/fup/instance/publish.
     */
    public static String serviceIpv3(String url) {
        return HttpPath.getHttpPath().host + "/services/v3/pt/fup" + url;
    }

    /**
     * Uses the same base as HttpServiceHealthData.serviceIp, so PLAN gives
     * <host>/services/v3/pt/healthData/plans.
     */
    public static String serviceIpv4(String url) {
        return HttpPath.getHttpPath().host + "/services/v3/pt/healthData" + url;
    }

    public static void plan(IDataCallBack callBack, int tag) {
        // Sends a null parameter map, so the request carries no query fields.
        Http2Service.doGet(HttpResultMyRecoveryPlanDomain.class, serviceIpv4(PLAN), null, callBack, tag);
    }


    public static void terminate(long caseId, String comment, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        // The long is turned into text by concatenation, so 1024 is sent as "1024".
        params.put("caseId", caseId + "");
        params.put("comment", comment);
        Http2Service.doPost(HttpResultStartDomain.class, serviceIp(PLAN_TERMINATE), params, callBack, tag);
    }

    public static void planDetail(long caseId, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("caseId", caseId + "");
        Http2Service.doGet(HttpResultRecoveryDetailDomain.class, serviceIp(PLAN_DETAIL), params, callBack, tag);
    }


    /**
     * The paging values arrive as strings, so the caller does any number formatting. A HashMap
     * does not keep insertion order, so the order of the put calls does not set the order of the
     * fields.
     */
    public static void diagnosisSearch(String pageNumber, String pageSize, String key, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        // Uses the same result class as operationSearch, so one parser serves both search lists.
        Http2Service.doGet(HttpResultSearchDiagnosisAndOperationDomain.class, serviceIp(DIAGNOSIS_SEARCH), params, callBack, tag);
    }

    public static void operationSearch(String pageNumber, String pageSize, String key, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        Http2Service.doGet(HttpResultSearchDiagnosisAndOperationDomain.class, serviceIp(OPERATION_SEARCH), params, callBack, tag);
    }

    /**
     * Requests the v2 fup examination path. HttpServiceHealthData.examination uses the same name
     * for the v3 healthData path.
     */
    public static void examination(String caseId, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("caseId", caseId);
        Http2Service.doGet(HttpResultExaminationDomain.class, serviceIp(EXAMINATION), params, callBack, tag);
    }

    public static void taskPeriod(String caseId, String period, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("caseId", caseId);
        params.put("period", period);
        Http2Service.doGet(HttpResultRecoveryTaskDomain.class, serviceIp(TASK_PERIOD4NATIVE), params, callBack, tag);
    }

    public static void testList(String caseId, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("caseId", caseId);
        Http2Service.doGet(HttpResultTestingListDomain.class, serviceIp(TESTLIST), params, callBack, tag);
    }

    /**
     * 随访任务的反馈详情
     */
    public static void feedbackDetail(String taskId, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("taskId", taskId);
        Http2Service.doGet(HttpResultTaskDomain.class, serviceIp(FEEDBACK_DETAIL), params, callBack, tag);
    }

    /**
     * The URL is used exactly as given and never passes through serviceIp, so the caller must
     * supply the full address including the host.
     */
    public static void taskPeriodChange(String url, IDataCallBack callBack, int tag) {
        Http2Service.doGet(HttpResultRecoveryTaskDomain.class, url, null, callBack, tag);
    }


    public static void feedbackCustom(Map<String, String> params, List<String> urls, IDataCallBack callBack, int tag) {
        // Sends the strings in urls through uploadImage together with the form fields.
        // feedbackCustomNoAttachment posts the same kind of map without the list.
        Http2Service.uploadImage(HttpResultUploadCheckDomain.class, serviceIp(FEEDBACK_CUSTOM), params, urls, callBack, tag);
    }

    public static void feedbackCustomNoAttachment(Map<String, String> params, IDataCallBack callBack, int tag) {
        Http2Service.doPost(HttpResultUploadCheckDomain.class, HttpServiceFup.serviceIp(FEEDBACK_CUSTOMNOATTACHMENT), params, callBack, tag);
    }

    public static void feedbackTask(Map<String, String> params, List<String> urls, IDataCallBack callBack, int tag) {
        Http2Service.uploadImage(HttpResultUploadCheckDomain.class, serviceIp(FEEDBACK_TASK), params, urls, callBack, tag);
    }

    public static void feedbackTaskNoAttachment(Map<String, String> params, IDataCallBack callBack, int tag) {
        Http2Service.doPost(HttpResultUploadCheckDomain.class, HttpServiceFup.serviceIp(FEEDBACK_TASKNOATTACHMENT), params, callBack, tag);
    }

    public static void feedbackComment(Map<String, String> params, List<String> urls, IDataCallBack callBack, int tag) {
        // Unlike feedbackCustom and feedbackTask, this parses the response into the generic
        // HttpResultDomain.
        Http2Service.uploadImage(HttpResultDomain.class, HttpServiceFup.serviceIp(FEEDBACK_COMMENT), params, urls, callBack, tag);
    }

    public static void feedbackCommentNoAttachment(Map<String, String> params, IDataCallBack callBack, int tag) {
        Http2Service.doPost(HttpResultDomain.class, HttpServiceFup.serviceIp(FEEDBACK_COMMENTNOATTACHMENT), params, callBack, tag);
    }

    /**
     * Renames the fields for the server: firstdiagnosis goes as firstDiagnosis, operationstext as
     * operationNames and operationtime as operationDate.
     */
    public static void instancePublish(String diagnosisId, String firstdiagnosis, String operationId, String operationstext, String operationtime, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        // Appending "" to a String changes it only when it is null, which becomes the text "null".
        params.put("diagnosisId", diagnosisId + "");
        params.put("firstDiagnosis", firstdiagnosis);
        params.put("operationId", operationId + "");
        params.put("operationNames", operationstext);
        params.put("operationDate", operationtime);
        Http2Service.doPost(HttpResultStartDomain.class, serviceIp(INSTANCE_PUBLISH), params, callBack, tag);
    }

    /**
     * Same fields as the overload above, plus sex, sent as text, so 1 becomes "1".
     */
    public static void instancePublish(int sex, String diagnosisId, String firstdiagnosis, String operationId,
                                       String operationstext, String operationtime, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sex", sex + "");
        params.put("diagnosisId", diagnosisId + "");
        params.put("firstDiagnosis", firstdiagnosis);
        params.put("operationId", operationId + "");
        params.put("operationNames", operationstext);
        params.put("operationDate", operationtime);
        Http2Service.doPost(HttpResultStartDomain.class, serviceIp(INSTANCE_PUBLISH), params, callBack, tag);
    }

    public static void instancePublishV3(int sex, String diagnosisId, String firstdiagnosis, String operationId,
                                         String operationstext, String operationtime, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sex", sex + "");
        params.put("diagnosisId", diagnosisId + "");
        params.put("firstDiagnosis", firstdiagnosis);
        // Unlike the two v2 overloads, operationId is put in without concatenation, so a null
        // stays null in the map.
        params.put("operationId", operationId);
        params.put("operationNames", operationstext);
        params.put("operationDate", operationtime);
        // Posts to the v3 fup base and parses the reply into a recommended-course result instead
        // of HttpResultStartDomain.
        Http2Service.doPost(HttpResultRecommandRecoveryCoruseDomain.class, serviceIpv3(INSTANCE_PUBLISH), params, callBack, tag);
    }

    public static void progress(String pageNumber, String pageSize, String caseId, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("caseId", caseId);
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        // Uses the same paging keys as the search methods, plus caseId, and parses into
        // HttpResultRecoveryStepsDomain.
        Http2Service.doGet(HttpResultRecoveryStepsDomain.class, serviceIp(PROGRESS), params, callBack,
                tag);
    }

    public static void testquestions(String type, String caseId, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        // Concatenation turns a null caseId into the text "null".
        params.put("caseId", caseId + "");
        params.put("type", type);
        Http2Service.doGet(HttpResultTestingMainDomain.class, serviceIp(TESTQUESTIONS4NATIVE), params, callBack,
                tag);
    }

    public static void fupTask(String caseId, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        // The value named caseId is sent under the key taskId.
        params.put("taskId", caseId);
        // Passes the URL and the HTTP method DELETE to Http2Service.doHttp through an
        // ActionDomain, which is the only non-GET, non-POST request in this class.
        Http2Service.doHttp(HttpResultDomain.class, new ActionDomain("", serviceIp(FUPTASK4NATIVE), "", "DELETE"), params, callBack, tag);
    }

    /**
     * This one-argument overload reads the to-be-filled tasks from the v3 path, while the
     * two-argument overload reads a period from the v2 path. Both parse into
     * HttpResultRecoveryTaskDomain.
     */
    public static void taskPeriod(String caseId, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("caseId", caseId);
        Http2Service.doGet(HttpResultRecoveryTaskDomain.class, serviceIpv3(TASK_TOBEFILLED), params, callBack, tag);
    }

}
