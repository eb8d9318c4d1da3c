/*
 * Builds the HTTP requests for the patient base service: login, registration, password codes and
 * resets, profile edits, avatar and file uploads, sharing, hospital and doctor lookups, daily
 * check-in and app start-up info. Each static method packs its arguments into a string map or a
 * list of file paths. It joins a path constant onto the base URL through serviceIp. It then passes
 * the URL to Http2Service as a GET, POST, PUT or image upload, together with a result class. The
 * caller's IDataCallBack and index pass through unchanged. The host is read from HttpPath on every
 * call, so URLs follow whatever host it holds at that moment.
 */
package com.torsavel.postop.paitent.android.business.html;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.resource.domain.ShareDomain;

import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.domain.http.base.HttpResultUploadFileMultDomain;
import com.torsavel.postop.paitent.android.domain.http.service.base.HttpResultStringDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultCheckInDomain;
import com.torsavel.postop.paitent.android.domain.http.service.login.HttpResultLoginDomain;
import com.torsavel.postop.paitent.android.domain.http.service.login.HttpResultLoginInfoDomain;
import com.torsavel.postop.paitent.android.domain.http.service.logo.HttpResultStartDomain;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultDoctorRelativeDomain;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultHospitalSelectDomain;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultMyDxwDomain;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultProfileDomain;
import com.torsavel.postop.paitent.android.domain.logo.UserDomain;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpServiceBase {

    /**
     * Endpoint suffixes that serviceIp appends with no separator, so each must start with a slash.
     * They are public and not final, so reassigning one changes the URL of every later call that
     * uses it.
     */
    public static String PATH_GETTOKEN = "/token", PATH_LOGIN = "/login4Native", PATH_REGCODE = "/regCode",
            PATH_REGISTER = "/register4Native", PATH_RESETCODE = "/resetCode", PATH_PWD_RESET = "/pwd/reset4Native",
            PATH_CURRENT = "/current", PATH_INFO = "/info", PATH_HEAD_UPLOAD = "/head/upload",
            PATH_HEAD_UPLOAD4NATIVE = "/head/upload4Native", PATH_CLOUDMEMBERINFO = "/cloudMemberInfo",
            PATH_LOGOUT = "/logout4Native", PATH_REASSUREDETAIL = "/reassureDetail",
            PATH_REASSURETASK = "/reassureTask4Native", PATH_CHANGE_PWD = "/pwd/change4Native",
            PATH_SHARE = "/share", PATH_CHANGE_DEFAULT_PWD = "/changeDefaultPwd4Native",
            PATH_CHECKIN = "/checkIn", PATH_DOCTOR_BY_HOSPITAL = "/doctors/byHospital",
            PATH_UPLOAD = "/upload", PATH_HOSPITALS = "/hospitals", PATH_LOGININFO="/loginInfo";

    /**
     * Builds the v3 co root URL from the current HttpPath host; unlike serviceIp it takes no
     * suffix.
     */
    public static String getMain() {
        return HttpPath.getHttpPath().host + "/services/v3/co/root";
    }

    // host/services/v2/pt/base
    public static String serviceIp(String methodName) {
        // Plain string concatenation with no encoding. For example, host "H" with PATH_LOGIN gives
        // "H/services/v2/pt/base/login4Native".
        return HttpPath.getHttpPath().host + "/services/v2/pt/base" +  methodName;
    }

    /**
     * 获取tokenid
     *
     * @param params
     * @param httpGetListener
     * @param index
     */
    public static void getToken(Map<String, String> params, IDataCallBack httpGetListener, int index) {
        // The caller builds the whole parameter map, which goes unchanged as a POST to /token with
        // HttpResultStartDomain as the result class.
        Http2Service.doPost(HttpResultStartDomain.class, serviceIp(PATH_GETTOKEN), params, httpGetListener, index);
    }

    /**
     * 登入
     *
     * @param mobile
     * @param passwd
     * @param httpGetListener
     * @param index
     */
    public static void login(String mobile, String passwd, IDataCallBack httpGetListener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("password", passwd);
        // Sends mobile and password as POST fields exactly as given. A null argument becomes a
        // null map value, since HashMap accepts nulls.
        Http2Service.doPost(HttpResultLoginDomain.class, serviceIp(PATH_LOGIN), params, httpGetListener, index);
    }

    /**
     * 获取注册验证码
     *
     * @param mobile
     * @param httpGetListener
     * @param index
     */
    public static void getRegCode(String mobile, IDataCallBack httpGetListener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // Requests the registration code with GET rather than POST, and reuses
        // HttpResultLoginDomain as the result class.
        Http2Service.doGet(HttpResultLoginDomain.class, serviceIp(PATH_REGCODE), params, httpGetListener, index);
    }

    /**
     * 注册
     *
     * @param mobile
     * @param passwd
     * @param code
     * @param httpGetListener
     * @param index
     */
    public static void regist(String mobile, String passwd, String code, IDataCallBack httpGetListener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("password", passwd);
        params.put("randCode", code);
        // userName is filled with the mobile number, so a new account's user name starts out equal
        // to its phone number.
        params.put("userName", mobile);
        Http2Service.doPost(HttpResultLoginDomain.class, serviceIp(PATH_REGISTER), params, httpGetListener, index);
    }

    /**
     * 请求重置验证码
     *
     * @param mobile
     */
    public static void getResetCode(String mobile, IDataCallBack httpGetListener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // Same GET shape as getRegCode, but aimed at /resetCode.
        Http2Service.doGet(HttpResultLoginDomain.class, serviceIp(PATH_RESETCODE), params, httpGetListener, index);
    }


    public static void pwdReset(String mobile, String newPwd, String randCode, IDataCallBack httpGetListener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("newPassword", newPwd);
        params.put("randCode", randCode);
        // The reset sends mobile, new password and code together, and reads the reply only as the
        // base HttpResultDomain.
        Http2Service.doPost(HttpResultDomain.class, serviceIp(PATH_PWD_RESET), params, httpGetListener, index);
    }


    public static void changeUserInfo(Map<String, String> params, IDataCallBack httpGetListener, int index) {
        // A null or empty map sends nothing, and this method then never calls the listener, so a
        // caller waiting on the callback gets no reply.
        if (params != null && params.size() > 0) {
            // Copies every entry into a fresh HashMap. Later changes to the caller's map therefore
            // do not alter this request's map.
            HashMap<String, String> userParams = new HashMap<>();
            Set<String> st = params.keySet();
            for (String key : st) {
                userParams.put(key, params.get(key));
            }

            // Uses PUT to /current, the same endpoint and result class as current().
            Http2Service.doPut(HttpResultLoginDomain.class, serviceIp(PATH_CURRENT), userParams, httpGetListener, index);
        }

    }

    /**
     * 修改个人信息：性别、姓名、生日
     */
    public static void current(UserDomain userDomain, IDataCallBack httpGetListener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        // The "" + turns the sex value into text whatever its field type is. userDomain must not
        // be null, or this line throws.
        params.put("sex", "" + userDomain.sex);
        params.put("name", userDomain.name);
        // The birthday is sent in the form that TimerTool.getStandardYMD produces, not as the raw
        // field.
        params.put("birthday", TimerTool.getStandardYMD(userDomain.birthday));
        Http2Service.doPut(HttpResultLoginDomain.class, serviceIp(PATH_CURRENT), params, httpGetListener, index);
    }

    public static void info(IDataCallBack httpGetListener, int index) {
        // Passes null parameters, so the GET carries no arguments beyond the URL.
        Http2Service.doGet(HttpResultProfileDomain.class, serviceIp(PATH_INFO), null, httpGetListener, index);
    }

    /**
     * 上传头像，返回的data.result是头像地址
     */
    public static void headUpload(String path, IDataCallBack httpGetListener, int index) {
        // Wraps the single path in a one-item list because uploadImage takes a list of file paths.
        List<String> params = new ArrayList<>();
        params.add(path);
        Http2Service.uploadImage(HttpResultStartDomain.class, serviceIp(PATH_HEAD_UPLOAD), params, httpGetListener, index);
    }

    public static void headUpload4Native(String path, IDataCallBack httpGetListener, int index) {
        List<String> params = new ArrayList<>();
        params.add(path);
        // Same upload as headUpload, but to the 4Native endpoint with HttpResultLoginDomain as the
        // result class.
        Http2Service.uploadImage(HttpResultLoginDomain.class, serviceIp(PATH_HEAD_UPLOAD4NATIVE), params, httpGetListener, index);
    }


    public static void logout(IDataCallBack httpGetListener, int index) {
        // POST with null parameters; the request carries only the URL.
        Http2Service.doPost(HttpResultDomain.class, serviceIp(PATH_LOGOUT), null, httpGetListener, index);
    }


    public static void reassureTask(IDataCallBack httpGetListener, int index) {
        // GET with no parameters, parsed into the same HttpResultMyDxwDomain that reassureDetail
        // uses.
        Http2Service.doGet(HttpResultMyDxwDomain.class, serviceIp(PATH_REASSURETASK), null, httpGetListener, index);
    }

    public static void reassureDetail(String pageNumber, String pageSize,IDataCallBack httpGetListener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        // Paging values are strings and are sent as given, with no range checking.
        Http2Service.doGet(HttpResultMyDxwDomain.class, serviceIp(PATH_REASSUREDETAIL), params, httpGetListener, index);
    }


    public static void changePwd(String oldPwd, String newPwd, IDataCallBack httpGetListener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oldPassword",oldPwd);
        params.put("newPassword", newPwd);
        Http2Service.doPost(HttpResultDomain.class, serviceIp(PATH_CHANGE_PWD), params, httpGetListener, index);
    }



    public static void share(String type, ShareDomain shareDomain, IDataCallBack httpGetListener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        // A non-zero shareType on the domain wins, and only 0 falls back to the type argument. For
        // example, shareType 3 with type "1" sends "3", while shareType 0 sends "1". A null type
        // is sent as the text "null".
        if(shareDomain.shareType!=0){ //使用 share 内的值
            params.put("shareType", shareDomain.shareType + "");
        }else{
            params.put("shareType", type + "");
        }

        params.put("title",shareDomain.title);
        // The server's field names differ from the domain's: desc goes out as content and picUrl
        // as pictureUrl.
        params.put("content",shareDomain.desc);
        params.put("pictureUrl",shareDomain.picUrl);
        params.put("url",shareDomain.url);
        // isSuccess is always sent as "true", whatever the outcome of the share itself.
        params.put("isSuccess", "true");

        Http2Service.doPost(HttpResultStringDomain.class, serviceIp(PATH_SHARE), params, httpGetListener, index);
    }



    /**
     * 根据地区，疾病code匹配的医院
     *
     * @param regionCode
     * @param key
     */
    public static void doctorHospitals(String regionCode, String key, IDataCallBack httpGetListener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("regionCode", regionCode);
        params.put("key", key);
        // GET to /hospitals filtered by region code and key, parsed as
        // HttpResultHospitalSelectDomain.
        Http2Service.doGet(HttpResultHospitalSelectDomain.class, serviceIp(PATH_HOSPITALS), params, httpGetListener, index);
    }


    /**
     * 根据医院ID获取 医生列表
     *
     * @param hospitalId
     */
    public static void doctorByHostital(String hospitalId, String pageNumber, String pageSize,
                                        IDataCallBack httpGetListener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("hospitalId", hospitalId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        // Sends the hospital id with paging values to /doctors/byHospital.
        Http2Service.doGet(HttpResultDoctorRelativeDomain.class, serviceIp(PATH_DOCTOR_BY_HOSPITAL), params, httpGetListener, index);
    }


    /**
     * 资源文件上传
     *
     * @param params
     * @param httpGetListener
     * @param index
     */
    public static void upload(List<String> params, IDataCallBack httpGetListener, int index) {
        // The caller's list of paths is passed as is, so several files can go in one upload call.
        Http2Service.uploadImage(HttpResultUploadFileMultDomain.class, serviceIp(PATH_UPLOAD), params, httpGetListener, index);
    }


    /**
     * 每日打卡
     *
     * @param httpGetListener
     * @param index
     */
    public static void checkin(IDataCallBack httpGetListener, int index) {
        // POST with no parameters; the check-in is tied to whatever session Http2Service sends.
        Http2Service.doPost(HttpResultCheckInDomain.class, serviceIp(PATH_CHECKIN), null, httpGetListener, index);
    }


    /**
     * 获取app初始化接口
     *
     * @param httpGetListener
     * @param index
     */
    public static void logininfo(IDataCallBack httpGetListener, int index) {
        // GET to /loginInfo with no parameters, parsed as HttpResultLoginInfoDomain.
        Http2Service.doGet(HttpResultLoginInfoDomain.class, serviceIp(PATH_LOGININFO), null, httpGetListener, index);
    }


    /**
     * 修改默认密码
     *
     * @param passwd
     */
    public static void changeDefaultPwd(String passwd, IDataCallBack httpGetListener, int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("newPassword", passwd);
        // Sends only newPassword, with no old password or code, unlike changePwd and pwdReset.
        Http2Service.doPost(HttpResultDomain.class, serviceIp(PATH_CHANGE_DEFAULT_PWD), params, httpGetListener, index);
    }
}
