/*
 * Wraps the care-team endpoints under <host>/services/v2/pt/team: listing and searching doctors,
 * viewing a doctor, applying or reapplying to one, sending a pennant, and answering doctor
 * invites. Each method turns its arguments into a String map, numbers by appending "", and passes
 * the map to Http2Service with a result class, the callback and the tag. Reads use doGet and every
 * change uses doPost. No state is kept between calls.
 */
package com.torsavel.postop.paitent.android.business.html;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.resource.utils.BasicUtils;

import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultInvitedListDomain;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultDoctorRelativeDomain;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultMyDoctorDomain;
import com.torsavel.postop.paitent.android.domain.profile.ConnectDoctorRequestDomain;
import com.torsavel.postop.paitent.android.domain.profile.doctor.DetailNative;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.util.HashMap;
import java.util.Map;

public class HttpServiceTeam {

    /**
     * Paths are appended to the team base. For example, DOCTORS gives
     * <host>/services/v2/pt/team/doctors4Native.
     */
    public static String DOCTORS = "/doctors4Native";     //查询本人医生列表
    public static String DOCTOR_APPLY = "/doctor/apply";
    public static String DOCTOR_REAPPLY = "/doctor/reApply";  //重新申请
    public static String DOCTOR_REFER = "/doctors/refer";
    public static String DOCTOR_SEARCH = "/doctors/search";
    public static String PENNANTS = "/pennants";      //发锦旗

    public static String DOCTOR_DETAILS = "/doctorDetail4Native";
    public static String INVITES = "/invites";          //医生邀请列表
    public static String CONFIRM = "/confirm";   //处理医生邀请

    public static String serviceIp(String url) {
        return HttpPath.getHttpPath().host + "/services/v2/pt/team" + url;
    }

    public static void doctors(String status, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        // status is sent exactly as the caller formats it.
        params.put("status", status);
        Http2Service.doGet(HttpResultMyDoctorDomain.class, serviceIp(DOCTORS), params, callBack, tag);
    }

    public static void doctorDetails(String doctorId, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("doctorId", doctorId);
        Http2Service.doGet(DetailNative.class, serviceIp(DOCTOR_DETAILS), params, callBack, tag);
    }

    public static void doctorDetailsByUrl(String url, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        // Reaches the same path as doctorDetails, but sends the value under the key url instead of
        // doctorId.
        params.put("url", url);
        Http2Service.doGet(DetailNative.class, serviceIp(DOCTOR_DETAILS), params, callBack, tag);
    }

    public static void doctorApply(ConnectDoctorRequestDomain domain, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        // domain is dereferenced at once, so a null domain throws a NullPointerException before
        // any request is made. Text fields pass through BasicUtils.ensureParamsNotNull, while
        // numeric fields are joined with "".
        params.put("comment", BasicUtils.ensureParamsNotNull(domain.comment));
        params.put("doctorId", domain.doctorId + "");
        params.put("patientName", BasicUtils.ensureParamsNotNull(domain.patientName));
        params.put("birthday", BasicUtils.ensureParamsNotNull(domain.birthday));

        // The int becomes text, so sex 2 is sent as "2".
        params.put("sex", domain.sex + "");
        params.put("attachmentIds", BasicUtils.ensureParamsNotNull(domain.attachmentIds));
        params.put("attendanceStatus", domain.attendanceStatus + "");
        params.put("isOperation", domain.isOperation + "");
        params.put("operationDate", BasicUtils.ensureParamsNotNull(domain.operationDate));
        params.put("dischargeDate", BasicUtils.ensureParamsNotNull(domain.dischargeDate));
        params.put("clinicDate", BasicUtils.ensureParamsNotNull(domain.clinicDate));
        params.put("admissionDate", BasicUtils.ensureParamsNotNull(domain.admissionDate));

        Http2Service.doPost(HttpResultDomain.class, serviceIp(DOCTOR_APPLY), params, callBack, tag);
    }

    public static void doctorRefer(String pageNumber, String pageSize, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        // Paged like doctorSearch but with no key, and it parses into the same
        // HttpResultDoctorRelativeDomain.
        Http2Service.doGet(HttpResultDoctorRelativeDomain.class, serviceIp(DOCTOR_REFER), params, callBack, tag);
    }

    public static void doctorSearch(String pageNumber, String pageSize, String key, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        Http2Service.doGet(HttpResultDoctorRelativeDomain.class, serviceIp(DOCTOR_SEARCH), params, callBack, tag);
    }

    public static void sendJinQi(String doctorId, String info, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("doctorId", doctorId);
        // The info argument is sent under the key message to the pennants path.
        params.put("message", info);
        Http2Service.doPost(HttpResultDomain.class, serviceIp(PENNANTS), params, callBack, tag);
    }

    public static void doctorReApply(long teamPatientId, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        // The long becomes text, so 305 is sent as "305".
        params.put("teamPatientId", teamPatientId + "");
        Http2Service.doPost(HttpResultDomain.class, serviceIp(DOCTOR_REAPPLY), params, callBack, tag);
    }

    public static void invites(IDataCallBack callBack, int tag) {
        // Sends a null parameter map, so the request carries no query fields.
        Http2Service.doGet(HttpResultInvitedListDomain.class, serviceIp(INVITES), null, callBack, tag);
    }

    public static void confirm(long teamCode, int status, IDataCallBack callBack, int tag) {
        Map<String, String> params = new HashMap<String, String>();
        // teamCode is sent under the key teamId, and status as text, so 1 becomes "1".
        params.put("teamId", teamCode + "");
        params.put("status", status + "");
        Http2Service.doPost(HttpResultDomain.class, serviceIp(CONFIRM), params, callBack, tag);
    }
}
