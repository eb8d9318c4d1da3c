/*
 * Static helpers for the patient app's screens. They cover cached lookups of window, device,
 * account and user data, the app update dialog, and the handling of request-centre status codes
 * that log the user out. They also format durations, file sizes, numbers, sex and ages. Several
 * lookups keep their result in static fields of CommUtil, so the first call loads the data and
 * later calls reuse it. View helpers take the caller's widgets and set text, colours, backgrounds
 * or listeners on them, and navigation goes through ARouter paths or explicit Intents.
 */
package com.torsavel.postop.paitent.android.comm.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.quateza.httplib.http.HttpPath;
import cn.quateza.httplib.update.DownLoadService;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.service.UserServiceImpl;
import cn.quateza.patient.commonlib.widget.dialog.UpdateDialog;
import cn.quateza.patient.resource.app.AppManager;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.domain.VersionDomain;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.login.AccountDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.base.FullDateDomain;
import com.torsavel.postop.paitent.android.domain.base.SelectWheelDomain;
import com.torsavel.postop.paitent.android.domain.base.WindowDomain;
import com.torsavel.postop.paitent.android.domain.home.HeartRate;
import com.torsavel.postop.paitent.android.domain.home.TargetHeartRate;
import com.torsavel.postop.paitent.android.domain.logo.DeviceInfoDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.knowledge.KnowledgeListActivity;
import com.torsavel.postop.sdk.android.tool.GsonUtil;

import cn.quateza.httplib.http.ApiChat;
import cn.quateza.patient.resource.domain.ActionDomain;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMConversationType;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.paitent.android.comm.uitl.RecoveryStepUtil;
import com.torsavel.postop.paitent.android.dao.Address;
import com.torsavel.postop.paitent.android.domain.base.AddressDomain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The SYS_STATUS codes below are the values checkCentreError switches on: 1 to 5 send the user to
 * the login page, and 6 sends them to the splash screen.
 */
public class MyViewTool {
    //======= 请求中心解析Code值 =======//
    /**
     * 请求中心解析成功
     */
    public static final int SYS_STATUS_SUCCESS = 0;
    /**
     * 请求中心Token过期
     */
    public static final int SYS_STATUS_TokenExpired = 1;

    /**
     * 请求中心Token在黑名单中
     */
    public static final int SYS_STATUS_TokenBlackList = 2;

    /**
     * 请求中心用户没有登录情况
     */
    public static final int SYS_STATUS_TokenNotBind = 3;

    /**
     * 请求中心用户没有登录情况
     */
    public static final int SYS_STATUS_Logout = 4;
    /**
     * 请求中心用户重登
     */
    public static final int SYS_STATUS_Relogin = 5;
    /**
     * 请求中心Token不存在数据库，重新登录
     */
    public static final int SYS_STATUS_TokenNotExsit = 6;


    /**
     * Busy flag shared by lockHttp and unlockHttp. Both are static synchronized and so lock on the
     * MyViewTool class, which keeps the test-and-set in lockHttp from interleaving with another
     * call.
     */
    private static Boolean lockHttp = false;
    /**
     * Returns true only to the caller that flips the flag from false to true. Every later caller
     * gets false until unlockHttp runs.
     */
    public static synchronized boolean lockHttp(){
        if(!lockHttp){
            lockHttp = true;
            return true;
        }
        return false;
    }
    /**
     * Returns the value of the assignment, so the result is always false.
     */
    public synchronized static boolean unlockHttp(){
        return lockHttp = false;
    }
    //======= 内存中的数据 =======//
    public static WindowDomain getWindow(){
        // Lazily loads the window info from preferences and caches it in CommUtil. Nothing in the
        // start chain stores it any more, so without a stored one the screen size is taken.
        if(CommUtil.WINDOWDOMAIN==null){
            String windowStr = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(),PathUtil.SP_WINDOW_INFO,"");
            // An empty stored string is not handed to GsonUtil; the display size from the app
            // resources is used instead.
            if(!TextUtils.isEmpty(windowStr)) //防止崩溃
                CommUtil.WINDOWDOMAIN = GsonUtil.toDomain(windowStr, WindowDomain.class);
            else
                CommUtil.WINDOWDOMAIN = new WindowDomain(BaseApplication.getAppResources().getDisplayMetrics().widthPixels, BaseApplication.getAppResources().getDisplayMetrics().heightPixels);
        }
        return CommUtil.WINDOWDOMAIN;
    }
    //======= 登录后用户信息 =======//
    public static AccountDomain getAccount(){
        // Asks DataComm on each call with the application context, so any caller can use it
        // without an Activity.
        return DataComm.getAccountDomain(BaseApplication.getAppContext());
    }
    //======= 登录后个人信息 =======//
    public static UserDomain getUser(){

        return  DataComm.getUserDomain(BaseApplication.getAppContext());
    }

    //======= 版本信息 =======//
    public static boolean updateApk(final FragmentActivity activity){
        // Without stored version info, no dialog is shown and false is returned, so the caller can
        // tell whether the dialog appeared.
        final VersionDomain domain = DataComm.getVersionDomain();
        if(domain==null){
            return false;
        }

        UpdateDialog updateDialog = new UpdateDialog();
        // A forced update replaces the plain cancel with an exit button. Its cancel() then closes
        // every activity through AppManager.
        if(domain.forceUpdate){
            updateDialog.setLeft("退出术康");
            updateDialog.setRight("强制更新");
        }else{
            updateDialog.setLeft("取消");
            updateDialog.setRight("立即更新");
        }
        updateDialog.setTitle(domain.releaseTitle);
        updateDialog.setDesc(domain.releaseNote);

        updateDialog.setOnUpdateAppListener(new UpdateDialog.OnUpdateAppListener() {
            @Override
            public void update() {
                // Hands the download to DownLoadService with the URL from the version info, a save
                // folder and a fixed apk name. The dialog does not wait for the download.
                Intent downloaidIntent = new Intent(activity, DownLoadService.class);
                downloaidIntent.putExtra("download_url", domain.downloadUrl);
                downloaidIntent.putExtra("save_path", "/download/");
                downloaidIntent.putExtra("apk_name", "skyd.apk");
                activity.startService(downloaidIntent);
            }
            @Override
            public void cancel() {
                if(domain.forceUpdate){
                    AppManager.getAppManager().finishAllActivity();
                }
            }
        });
        // Not cancelable, so the dialog can only be left through one of its two buttons. cancel()
        // quits the app on a forced update.
        updateDialog.setCancelable(false);
        updateDialog.show(activity.getSupportFragmentManager(), "");
        return true;
    }
    //======= 登录 =======//
    public static void openLogoPage() {

    }
    /**获取设备信息*/
    public static DeviceInfoDomain getDeviceInfo() {
        // Device info is gathered once and kept in CommUtil, so later calls return the same
        // object.
        if(CommUtil.DEVICEINFODOMAIN==null){
            CommUtil.DEVICEINFODOMAIN  = DeviceInfoTool.getDeviceInfo(BaseApplication.getAppContext());
        }
        return CommUtil.DEVICEINFODOMAIN;
    }

    //======= 分享 =======//
    public static ShareDomain getShareDomain() {
        // Builds a new ShareDomain on each call, with a fixed title, description, page link and
        // icon link.
        ShareDomain shareDomain = new ShareDomain("一款医生量身打造康复计划的软件","术康——主治医生量身打造专业康复计划，专业术后康复软件","http://www.app-vendor.example/hzd.html", "http://www.app-vendor.example/images/patientAppIcon120.png");
        return shareDomain;
    }

    //======= 设置标题和返回键 =======//
    public static void setTitileInfo(final Activity context, String info) {
        // The activity's layout must contain tv_title_info and iv_left, because the findViewById
        // results are used without a null check. This overload hides the back icon.
        TextView tv_title_info = (TextView) context.findViewById(R.id.tv_title_info);
        View iv_left = context.findViewById(R.id.iv_left);
        iv_left.setVisibility(View.GONE);
        tv_title_info.setText(info);
    }
    public static void setTitileInfo(final Activity context, String info, View.OnClickListener backListener) {
        TextView tv_title_info = (TextView) context.findViewById(R.id.tv_title_info);
        tv_title_info.setText(info);
        View iv_left = context.findViewById(R.id.iv_left);
        iv_left.setVisibility(View.VISIBLE);
        // A null listener falls back to finishing the activity, so the back icon always does
        // something.
        if(backListener!=null){
            iv_left.setOnClickListener(backListener);
        }else{
            iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.finish();
                }
            });
        }

    }

    //======= 格式化时间 =======
    public static String[] formatEffectTime(long effectTime){
        // Zero or negative input gives 00' and 00''.
        String[] result = {"00'","00''"};
        if(effectTime>0){
            result= new String[]{"",""};
            // effectTime is in milliseconds, and 10*60*1000*1000 ms is 10,000 minutes. Below that,
            // the result is minutes and leftover seconds, each padded to two digits: 125000 ms
            // gives minutes 2 and seconds 5, so {"02'", "05''"}.
            if(effectTime < 10L*60*1000*1000){
                long minu = effectTime /(60*1000);
                result[0] = minu+"'";
                if(minu<10){
                    result[0] = "0"+minu+"'";
                }
                long sec = ((effectTime - minu*(60*1000))/1000);
                result[1] = sec +"''";
                if(sec<10){
                    result[1] = "0"+sec +"''";
                }
            }else if(effectTime < 20L*60*1000*1000){
                result[0] = "1W'+";
            }else if(effectTime < 30L*60*1000*1000){
                result[0] = "2W'+";
            }else if(effectTime < 40L*60*1000*1000){
                result[0] = "3W'+";
            }else if(effectTime < 50L*60*1000*1000){
                result[0] = "4W'+";
            }else if(effectTime < 60L*60*1000*1000){
                result[0] = "5W'+";
            }else if(effectTime < 70L*60*1000*1000){
                result[0] = "6W'+";
            }else if(effectTime < 80L*60*1000*1000){
                result[0] = "7W'+";
            }else if(effectTime < 90L*60*1000*1000){
                result[0] = "8W'+";
            }else if(effectTime < 100L*60*1000*1000){
                result[0] = "9W'+";
            }else{
                result[0] = "10W'+";
            }
        }
        return result;
    }

    //======= 中心Code =======
    public static void checkCentreError(Context mContext, int errorCode, Object obj){
        // A null context returns at once, before any logout or toast.
        if(null==mContext) return;
        // obj must be a String or null, otherwise the cast throws ClassCastException.
        String objMsg = (String) obj;
        String msg = "";
        switch (errorCode){
            // Codes 1 to 5 clear the session and open the login page. Only code 5 also sets a
            // toast saying the account was logged in elsewhere.
            case MyViewTool.SYS_STATUS_TokenExpired:
            case MyViewTool.SYS_STATUS_TokenBlackList:
            case MyViewTool.SYS_STATUS_TokenNotBind:
            case MyViewTool.SYS_STATUS_Logout:
            case MyViewTool.SYS_STATUS_Relogin:
                MyViewTool.setLogout(mContext,false);
                if(errorCode == MyViewTool.SYS_STATUS_Relogin) msg="您的帐号已在其他地方登录";
                break;
            // Code 6 logs out through the application context and goes back to the splash screen
            // instead of the login page.
            case MyViewTool.SYS_STATUS_TokenNotExsit:
                MyViewTool.setLogout(mContext.getApplicationContext(),true);
                break;
            // Code 7 is accepted silently, with no logout and no toast.
            case 7:
                break;
            case 48://解析异常
                msg="解析异常";

                break;
            case 49://url为空
                msg="url为空";

                break;
            case 50://当前网络不可用
                msg="当前网络不可用";
                break;
            // Any code not listed above shows the generic message asking the user to check the
            // network.
            default:
                msg="请检查您的网络";
                break;
        }

        // Only a non-empty message is shown, so codes 1 to 4, 6 and 7 produce no toast.
        if(!TextUtils.isEmpty(msg)) ToastUtil.showTost(mContext.getApplicationContext(),""+msg);
    }

    /**
     * Both branches call UserServiceImpl.relogin before navigating. FLAG_ACTIVITY_NEW_TASK lets
     * navigation start from a non-Activity context, such as the application context passed for
     * code 6. CLEAR_TOP drops the activities above the target.
     */
    public static void setLogout(final Context mContext,boolean deleteAccount){
        if(deleteAccount){
            UserServiceImpl.relogin(mContext);
            ARouter.getInstance().build("/app/splash").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).navigation(mContext);
        }else{
            UserServiceImpl.relogin(mContext);
            ARouter.getInstance().build("/login/mainlogin").withInt("EXTRA_FLAG",1).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).navigation(mContext);
        }
    }

    /**
     * Returns null when DataComm has no target heart rate. Otherwise it wraps the lower and upper
     * bounds, with status fixed at 2.
     */
    public static TargetHeartRate getTargetHeartRate(Context context) {
        TargetHeartRateDomain domain =  DataComm.getTargetHeartRate();
        TargetHeartRate targetHeartRate = null;
        if(domain!=null){
            targetHeartRate = new TargetHeartRate();
            targetHeartRate.status = 2;
            targetHeartRate.heartRate = new HeartRate(domain.lower,domain.upper);
        }
        return targetHeartRate;
    }

    //============设置头像================================
    public static String getUserImgUrlWithThumb(String imperfectUrl) {
        // A null or empty path returns an empty string. Otherwise AppConfig.getImageUrlThumb
        // builds the full URL.
        String url = "";
        if (!TextUtils.isEmpty(imperfectUrl))
            url = AppConfig.getImageUrlThumb(imperfectUrl);
        return url;
    }
    public static String getUserImgUrlWithMiddle(String imperfectUrl) {
        String url = "";
        if (!TextUtils.isEmpty(imperfectUrl))
            url = AppConfig.getImageUrlMiddle(imperfectUrl);
        return url;
    }

    public static void toLogin(Context mContext) {
        // Opens the login page without flags or extras, unlike setLogout, so the current back
        // stack is kept.
        ARouter.getInstance().build("/login/mainlogin").navigation(mContext);
    }
    //================================================
    /**时间 Integer*/
    public static String getTime(Integer time){

        // time is in milliseconds; null gives 0秒.
        if (time == null){
            return "0秒";
        }
        String timeString = "";
        int times = 0;

        // Any leftover milliseconds round the seconds up, so 61500 ms becomes 62 seconds.
        if (time % 1000 > 0){
            times = (time/1000)+1;
        }else {
            times = (time/1000);
        }

        int hour =  times / 3600;
        if (hour > 0){
            timeString = timeString + hour + "小时";
            times = times % 3600;
        }
        int min =  times / 60;
        // Minutes are written whenever hours were, even when zero. So 3,600,000 ms gives 1小时0分0秒,
        // while 62 seconds gives 1分2秒.
        if (min > 0 || !TextUtils.isEmpty(timeString)){
            timeString = timeString + min + "分";
            times = times % 60;
        }

        timeString = timeString + times + "秒";

        return  timeString;
    }

    /**二维码图片*/
    public static String getQrImageUrl(String cardImageUrl) {
        // Empty input gives an empty string. Otherwise the path is wrapped between
        // Constants.IMAGE_QR_START and IMAGE_QR_END.
        String url = "";
        if (!TextUtils.isEmpty(cardImageUrl))
            url = Constants.IMAGE_QR_START+cardImageUrl+(Constants.IMAGE_QR_END);
        return url;
    }

    /**获取下载文件大小*/
    public static String convertFileSizeToString(long size) {
        String fileSize = "";
        if (size > 0) {

            // tmp is the size in tenths of a megabyte, truncated. 1,572,864 bytes gives 15, shown
            // as 1.5M, and 524,288 bytes gives 5, shown as 0.5M.
            long tmp = (10 * size) / (long) (1024 * 1024);

            if (tmp >= 10) {
            /* 以M为单位 */
                fileSize = tmp / 10 + "." + tmp % 10 + "M";
            } else if (tmp > 0) {
                fileSize = "0." + tmp + "M";
            } else {
                // Sizes under a tenth of a megabyte still show 0.1M rather than zero.
                fileSize = "0.1M";
            }
        } else {
            // A zero or negative size gives an empty string.
            fileSize = "";
        }
        return fileSize;
    }

    /**图片地址*/
    public static String getImageUrl(String cardImageUrl) {
        String url = "";
        if (!TextUtils.isEmpty(cardImageUrl))
            url = Constants.IMAGE_URL+cardImageUrl;
        return url;
    }

    /**
     * The positions match the codes getSexType returns: 0 for 男 and 1 for 女.
     */
    public static List<String> getSexData(){
        List<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");
        return list;
    }

    public static List<FullDateDomain> getYearMonthDayData() {
        List<FullDateDomain> list = new ArrayList<>();
        // Builds twelve months with two-digit labels and day counts. Odd months up to 7 and even
        // months from 8 have 31 days, February has 29, and the rest have 30.
        for (int i = 1; i <= 12; i++) {
            FullDateDomain fullDateDomain = null;
            if (i <= 7) {
                if (i % 2 == 0) {
                    if (i == 2) {
                        fullDateDomain = new FullDateDomain("0"+i, 29);
                    } else {
                        fullDateDomain = new FullDateDomain("0"+i, 30);
                    }
                } else {
                    fullDateDomain = new FullDateDomain("0"+i, 31);
                }
            } else if (i > 7) {
                if (i % 2 == 0) {
                    // (i+"").length() is 1 only for 8 and 9 here, so those two get a leading zero
                    // while 10 to 12 keep two digits.
                    fullDateDomain = new FullDateDomain((i+"").length() == 1 ? "0"+i : i+"", 31);
                } else {
                    fullDateDomain = new FullDateDomain((i+"").length() == 1 ? "0"+i : i+"", 30);
                }
            }
            list.add(fullDateDomain);
        }
        return list;
    }

    public static void getSex(TextView textView, int sex, String height){
        // sex 0 is 男, 1 is 女, and any other value shows 未知. A non-null height follows after two
        // spaces, so 0 with "175cm" gives 男  175cm.
        String text = "未知";
        if (sex == 0){
            text = "男";
        } else if (sex == 1){
            text = "女";
        }

        if (height != null){
            text = text + "  "+height;
        }
        textView.setText(text);
    }

    /**性别*/
    public static String getSex(int sex){
        // Unlike the TextView overload, an unknown sex code gives an empty string.
        String text = "";
        if (sex == 0){
            text = "男";
        } else if (sex == 1){
            text = "女";
        }

        return text;
    }


    public static int getSexType(String sex) {
        // sex must not be null, because trim is called on it. Surrounding spaces are ignored, and
        // anything other than 男 or 女 returns 2.
        int sexType = 2;
        sex = sex.trim();
        if ("男".equals(sex))
            sexType = 0;
        else if ("女".equals(sex))
            sexType = 1;
        return sexType;
    }

    public static void setDoctorTitle(boolean is_custom,TextView tvTitle,ImageView imageView) {

        // Each of the two cases sets its own label, icon and background together, so a reused view
        // fully switches between the two looks.
        if (is_custom) {
            tvTitle.setText("专业随访");
            imageView.setImageResource(R.drawable.more_icon_huoqu);
            tvTitle.setBackgroundResource(R.drawable.shape_rect_greenviolet);
        } else {
            tvTitle.setText("主治医生");
            imageView.setImageResource(R.drawable.more_icon_dingzhi);
            tvTitle.setBackgroundResource(R.drawable.shape_rect_deep_green_msg);
        }
    }

    public static void setRecoveryPlayStatus(String tagName,int res_id,TextView tv){
        tv.setText(tagName);
        tv.setBackgroundResource(res_id);
    }

    //======= 格式化double => string =========
    public static String removeZeroAfterDecimalPoint(double dxw_num) {
        // Formats to one decimal place, then cuts a trailing .0, so 3.0 gives 3 and 2.46 gives
        // 2.5. DecimalFormat rounds half-even, so 0.25 gives 0.2.
        DecimalFormat df = new DecimalFormat("######0.0");
        String dxw_str = df.format(dxw_num);
        if (dxw_str.endsWith(".0")) {
            dxw_str = dxw_str.substring(0, dxw_str.length() - 2);
        }
        return dxw_str;
    }

    //======= 格式化double => string =========
    public static String double2String(double num) {
        // Follows the same steps as removeZeroAfterDecimalPoint, so both give identical strings
        // for the same input.
        DecimalFormat df = new DecimalFormat("######0.0");
        String dxw_str = df.format(num);
        if (dxw_str.endsWith(".0")) {
            dxw_str = dxw_str.substring(0, dxw_str.length() - 2);
        }
        return dxw_str;
    }

    //======= 年龄选择数据 =========
    public static List<SelectWheelDomain> getAgeData(int limaAge) {
        List<SelectWheelDomain> dataList = new ArrayList<>();
        // Adds one entry per age from 0 to limaAge - 1, so a zero or negative limaAge gives an
        // empty list.
        for (int i=0; i<limaAge; i++){
            SelectWheelDomain domain = new SelectWheelDomain();
            domain.text = i+"岁";
            domain.text_value = i;
            // Only ages 0 to 5 get a month list, covering months 0 to 11, with 0 labelled as under
            // one month.
            if (i<6){
                domain.second_list = new ArrayList<>();
                for (int j=0;j<12;j++){
                    SelectWheelDomain second_domain = new SelectWheelDomain();
                    if (j == 0){
                        second_domain.text = "小于1月";
                        second_domain.text_value = j;
                        domain.second_list.add(second_domain);
                    } else {
                        second_domain.text = j+"月";
                        second_domain.text_value = j;
                        domain.second_list.add(second_domain);
                    }
                }
            }
            dataList.add(domain);
        }
        return dataList;
    }


    public static void setCheckIcon(ImageView iconView,int index){
        // An index other than 1 or 4 to 8 leaves the current background unchanged.
        switch (index){
            case 1:
                iconView.setBackgroundResource(R.drawable.ic_doctor);
                break;
            case 4:
                iconView.setBackgroundResource(R.drawable.ic_followup);
                break;
            case 5:
                iconView.setBackgroundResource(R.drawable.ic_blood);
                break;
            case 6:
                iconView.setBackgroundResource(R.drawable.ic_feedback);
                break;
            case 7:
                iconView.setBackgroundResource(R.drawable.ic_assessment);
                break;
            case 8:
                iconView.setBackgroundResource(R.drawable.healthy_icon_kfankuihealthy_icon_zhibiao);
                break;
        }
    }
    public static void setFeedbackBackground(TextView textView,int index){
        // Visibility is reset first because index 0 hides the view; without the reset, a view
        // hidden once would stay hidden for later indices. Other indices show the view with its
        // old text.
        textView.setVisibility(View.VISIBLE);
        switch (index){
            case 0:
                textView.setVisibility(View.GONE);
                break;
            case 1:
                textView.setText("已提交");
                textView.setBackgroundResource(R.drawable.shape_rect_deep_orange);
                break;
            case 2:
                textView.setText("医生已查看");
                textView.setBackgroundResource(R.drawable.shape_rect_deep_green);
                break;
            case 3:
                textView.setText("医生已回复");
                textView.setBackgroundResource(R.drawable.shape_rect_deep_blue);
                break;
        }
    }
    public static void setCheckDetailItemLevel(Context mContext,TextView text_title,String title,int level){
        // Levels other than 2 and 3 fall back to green, the same as level 1.
        switch (level){
            case 1:
                text_title.setTextColor(mContext.getResources().getColor(R.color.color_text_green));
                break;
            case 2:
                text_title.setTextColor(mContext.getResources().getColor(R.color.color_text_yellow));
                break;
            case 3:
                text_title.setTextColor(mContext.getResources().getColor(R.color.color_text_red));
                break;
            default:
                text_title.setTextColor(mContext.getResources().getColor(R.color.color_text_green));
                break;
        }
        text_title.setText(title);
    }

    public static void msgVoice(){
    }

    //极光推送:jpush
    public static void jPushSetAlias(Context ctx, final String accountMobile) {
        String alias = "";
        // An empty mobile number sets an empty alias. Otherwise the alias is the jpushTag from
        // HttpPath followed by the number.
        if(!TextUtils.isEmpty(accountMobile)) alias = HttpPath.getHttpPath().jpushTag +accountMobile;
        JPushInterface.setAlias(ctx, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                // The callback only logs the outcome. Code 0 is success, and a failure is not
                // retried.
                if (code == 0) {
                    //到底注册上了没有
                    LogHelper.i("Login","register jpush succeed "+HttpPath.getHttpPath().jpushTag +accountMobile);
                } else {
                    LogHelper.i("Login","register jpush failed");
                }
            }
        });
    }

    /**
     * 点击其他区域收起键盘
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only for an EditText touched outside its bounds. A null view or any other
        // view type gives false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds come from getLocationInWindow and are compared with strict inequalities,
            // so a touch exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    //======= 地区列表：assets里的城市数据，id为城市编码 =======//
    public static List<AddressDomain> getAddressInfoFromAssets(Context context) {
        List<AddressDomain> list = new ArrayList<>();
        try {
            // Reads the whole asset into memory in 4 KB chunks, because GsonUtil parses from one
            // complete String. read returns -1 at the end, which stops the loop.
            InputStream is = context.getAssets().open("areajson_v3.v3");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            is.close();
            // Each Address's code becomes the domain id, and its name is copied as is.
            ArrayList<Address> addresses = GsonUtil.toArrayList(out.toString("utf-8"), new TypeToken<ArrayList<Address>>() {
            }.getType());
            if (addresses != null) {
                for (Address address : addresses) {
                    AddressDomain domain = new AddressDomain();
                    domain.id = address.code;
                    domain.name = address.name;
                    list.add(domain);
                }
            }
        } catch (IOException e) {
            // Every IOException here comes before any entry is added, so a failure returns an
            // empty list.
            e.printStackTrace();
        }
        return list;
    }

    //======= 进入群聊 =======//
    public static void goGroupChat(ChatSessionDomain chatSessionDomain, Context ct) {
        // The action carries the group-member endpoint from ApiChat and uses the group name as its
        // text.
        ActionDomain action = new ActionDomain();
        action.href = ApiChat.serviceIp(ApiChat.GROUPMEMBERBYID);
        action.text = chatSessionDomain.groupName;
        // groupType 2 opens a one-to-one C2C conversation, and any other type opens a group
        // conversation. groupId is the identifier in both cases.
        ARouter.getInstance().build("/im/chatactivity")
                .withSerializable("EXTRA_ACTIONDOMAIN", action)
                .withInt("extra_chat_id", chatSessionDomain.id)
                .withString("extra_identify", chatSessionDomain.groupId)
                .withInt("extra_chat_type", chatSessionDomain.groupType)
                .withSerializable("extra_conversation_type", chatSessionDomain.groupType == 2 ? TIMConversationType.C2C : TIMConversationType.Group)
                .navigation(ct);
    }

    //======= 定心丸数量显示 =======//
    public static String setDxwTextView(double dxw_num) {
        // Delegates to removeZeroAfterDecimalPoint, so 12.0 shows as 12.
        return removeZeroAfterDecimalPoint(dxw_num);
    }

    //======= 图片完整地址 =======//
    public static String getImgUrlWithMainPath(String imperfectUrl) {
        // Empty input gives an empty string. Otherwise AppConfig.getOriginalImgUrl builds the full
        // URL.
        String url = "";
        if (!TextUtils.isEmpty(imperfectUrl))
            url = AppConfig.getOriginalImgUrl(imperfectUrl);
        return url;
    }

    /**
     * 反馈等级：1绿 2黄 3红，背景同康复进程的反馈记录
     */
    public static void setFeedbackStatus(Context mContext, TextView textView, int level) {
        // A level outside 1 to 3 keeps the current text but still sets the background
        // RecoveryStepUtil picks for that level.
        switch (level) {
            case 1:
                textView.setText("正常");
                break;
            case 2:
                textView.setText("注意");
                break;
            case 3:
                textView.setText("异常");
                break;
        }
        textView.setBackgroundResource(RecoveryStepUtil.FeedbackLevelConst.getContentBgResource(level));
    }

    /**
     * 知识分类菜单：常见问题、术前教育、康复指导，各开其分类的文章列表
     */
    public static void setKnowledgeNewsOnClick(final Activity activity, View menu) {
        // codes and names are parallel arrays, so index i pairs a category code with its title.
        final String[] codes = {"01", "02", "03"};
        final String[] names = {"常见问题", "术前教育", "康复指导"};
        // menu must be a ViewGroup, otherwise the cast throws ClassCastException.
        ViewGroup group = (ViewGroup) menu;
        for (int i = 0; i < codes.length; i++) {
            // Missing children are created, so a menu with one child gets new TextViews at
            // positions 1 and 2. Existing children are reused as they are, and children past the
            // third get no listener.
            if (group.getChildCount() <= i) {
                TextView item = new TextView(activity);
                item.setText(names[i]);
                item.setPadding(24, 24, 24, 24);
                group.addView(item);
            }
            // The loop index is copied into a final local so each listener keeps its own position.
            final int index = i;
            group.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(activity, KnowledgeListActivity.class);
                    in.putExtra(CommUtil.EXTRA_TITLE, names[index]);
                    in.putExtra(KnowledgeListActivity.EXTRA_CATEGORY_CODE, codes[index]);
                    activity.startActivity(in);
                }
            });
        }
    }

}
