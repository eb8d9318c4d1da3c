/*
 * A profile-completion screen that edits a UserDomain received as an intent extra: its name, sex,
 * birthday, height, weight and avatar. Widget listeners write each change straight into that one
 * object, and the submit button validates it and turns it into string parameters. Submission takes
 * one of two routes. If the user's actions hold a "sport.user.update.info" link, a callback client
 * is used; if not, a PUT request is sent whose result comes back through handleHttpResult. After a
 * successful save the user is stored, refresh events are posted, and the edited object is returned
 * as the activity result before the screen finishes. Avatar changes go from gallery or camera,
 * through a crop step (request code 14), to an upload whose response sets userDomain.photo.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.eventbus.event.HealthManagerEvent;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.EventBusUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.tool.PhotoTool;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.base.SelectWheelDomain;
import com.torsavel.postop.paitent.android.domain.http.service.login.HttpResultLoginDomain;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.paitent.android.ui.dialog.OnSelectCompletedThirdListener;
import com.torsavel.postop.paitent.android.ui.dialog.ShipTimeThirdDialog;
import com.torsavel.postop.paitent.android.ui.widgets.scaleruler.utils.DrawUtil;
import com.torsavel.postop.paitent.android.ui.widgets.scaleruler.view.DecimalScaleRulerView;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.view.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 完善个人信息页面
 */
@Route(path = "/app/fillProfile")
public class PerfectInfoActivityV2 extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Key used both to read the UserDomain from the launching intent and to return it in the
     * result intent.
     */
    public static final String EXTRA_USERDOMAIN="extra_userdomain";
    /**
     * Holds the latest submit response. Both submit paths set it before they store the user and
     * finish.
     */
    HttpResultLoginDomain resultDomain;

    /**
     * The single profile model that every listener writes to and that loadInitData reads. initUI
     * dereferences it without a null check, so intentData must have set it first.
     */
    UserDomain userDomain;
    @ViewInject(R.id.iv_round_head)
    CircleImageView iv_round_head;
    @ViewInject(R.id.tv_user_name)
    EditText tv_user_name;
    @ViewInject(R.id.cb_female)
    CheckBox cb_female;
    @ViewInject(R.id.cb_male)
    CheckBox cb_male;
    @ViewInject(R.id.btn_submit)
    Button btn_submit;
    @ViewInject(R.id.tv_age)
    TextView tv_age;
    @ViewInject(R.id.ruler_height)
    DecimalScaleRulerView ruler_height;
    @ViewInject(R.id.ruler_weight)
    DecimalScaleRulerView ruler_weight;
    @ViewInject(R.id.tv_height)
    TextView tv_height;
    @ViewInject(R.id.tv_weight)
    TextView tv_weight;
    private List<SelectWheelDomain> ageData;
    /**
     * Request codes passed to the HTTP layer; handleHttpResult switches on them to tell the
     * profile submit from the avatar upload.
     */
    private final static int HANDLER_HTTP_SUBMIT = 103;
    public static final int HANDLER_HTTP_UPLOAD_IMAGE = 13;
    /**
     * Fallbacks applied in initUI when the incoming height or weight is zero or negative.
     */
    private static float defaultheight=165;
    private static float defaultWeight=55;

    @Override
    protected boolean intentData() {
        // A missing extra gives null. The screen then closes and false is returned to report the
        // failure.
        userDomain=(UserDomain) getIntent().getSerializableExtra(EXTRA_USERDOMAIN);
        if(userDomain==null){
            finish();
            return false;
        }
        ageData=MyViewTool.getAgeData(110);
        return true;
    }

    private void initTitle(){
        MyViewTool.setTitileInfo(this,"完善资料",null);
    }

    /**
     * Set once a cropped image is ready. Its absolute path is the file that gets uploaded.
     */
    PhotoInfo photoInfo;

    /**
     * An empty path does nothing and shows no dialog. Otherwise the progress dialog stays up until
     * handleHttpResult dismisses it.
     */
    private void uploadImage(String path){
        if(!TextUtils.isEmpty(path)){
            showDialog();
            HttpServiceBase.headUpload4Native(path, this, HANDLER_HTTP_UPLOAD_IMAGE);
        }
    }

    @Override
    protected void initUI() {
        initTitle();
        // An existing photo is loaded as a server thumbnail with the default head drawable as
        // fallback; with no photo, the drawable is set directly.
        if(!TextUtils.isEmpty(userDomain.photo)){
            finalBitmap.display(iv_round_head, AppConfig.getImageUrlThumb(userDomain.photo),new MyBitmapCallBack(R.drawable.head));
        }else{
            iv_round_head.setImageResource(R.drawable.head);
        }

        btn_submit.setText("完成");

        if(!TextUtils.isEmpty(userDomain.name)){
            tv_user_name.setText(userDomain.name);
        }
        tv_user_name.clearFocus();
        // With no birthday the field stays empty, which makes initDateSelect preselect today's
        // date.
        tv_age.setText(userDomain.birthday!=null?TimerTool.getStandardYMD(userDomain.birthday):"");

        btn_submit.setOnClickListener(this);
        iv_round_head.setOnClickListener(this);

        tv_age.setOnClickListener(this);

        // Both boxes are cleared before their listeners are attached, so this setup writes nothing
        // to userDomain.sex. A sex other than 0 or 1 leaves both unchecked, and loadInitData
        // rejects that.
        cb_female.setChecked(false);
        cb_male.setChecked(false);
        if(userDomain.sex==0){
            cb_male.setChecked(true);
        }else if(userDomain.sex==1){
            cb_female.setChecked(true);
        }

        // Puts the cursor at the end of the existing name when the field gains focus.
        tv_user_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    tv_user_name.setSelection(tv_user_name.getText().toString().length());
                }
            }
        });
        tv_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims the whole text on each change. The setText call re-enters this watcher,
                // but the second pass sees equal strings, so it stops there. For example, " Ann"
                // becomes "Ann" with the cursor at 3, and a space typed at the end is removed at
                // once.
                String oldText = tv_user_name.getText().toString();
                String newText=oldText.trim();
                if (!oldText.equals(newText)) {
                    tv_user_name.setText(newText);
                    tv_user_name.setSelection(newText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps userDomain.name equal to the trimmed field text after every edit.
                userDomain.name=tv_user_name.getText().toString().trim();
            }
        });

        // Float.compare treats 0, -0.0f and negatives as not positive, so each of them is replaced
        // by the default.
        if(Float.compare(userDomain.height,0)<=0){
            userDomain.height=defaultheight;
        }


        // After the check above, a positive stored height takes the first branch, so 165 would
        // show through double2String plus "cm".
        tv_height.setText(Float.compare(userDomain.height,0)>0?MyViewTool.double2String(userDomain.height)+"cm":defaultheight+"cm");

        // Ruler drawing sizes are given in dp and converted to pixels; the weight ruler uses the
        // same six sizes.
        ruler_height.setParam(DrawUtil.dip2px(10), DrawUtil.dip2px(32), DrawUtil.dip2px(24), DrawUtil.dip2px(14), DrawUtil.dip2px(6), DrawUtil.dip2px(12));
        // Starts the ruler at the stored height, which by now is positive.
        ruler_height.initViewParam(userDomain.height,0, 230, 10);
        ruler_height.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float f) {
                // Each ruler move updates the model and the label together, so the submitted
                // height matches what is shown.
                userDomain.height=f;
                tv_height.setText(MyViewTool.double2String(f)+"cm");
            }
        });

        if(Float.compare(userDomain.weight,0)<=0){
            userDomain.weight=defaultWeight;
        }
        tv_weight.setText(Float.compare(userDomain.weight,0)>0?MyViewTool.double2String(userDomain.weight)+"kg":defaultWeight+"kg");

        ruler_weight.setParam(DrawUtil.dip2px(10), DrawUtil.dip2px(32), DrawUtil.dip2px(24), DrawUtil.dip2px(14), DrawUtil.dip2px(6), DrawUtil.dip2px(12));
        ruler_weight.initViewParam(userDomain.weight,0, 220, 1);
        ruler_weight.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float f) {
                userDomain.weight=f;
                tv_weight.setText(MyViewTool.double2String(f)+"kg");
            }
        });

        // Keeps the two boxes mutually exclusive. Example: ticking female while male is checked
        // unchecks male, whose listener sees female checked and sets sex 1; this listener then
        // also sets 1. Unchecking the only checked box sets sex 2, which fails validation on
        // submit.
        cb_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cb_male.setChecked(false);
                    userDomain.sex=1;
                }else{
                    if(cb_male.isChecked()){
                        userDomain.sex=0;
                    }else{
                        userDomain.sex=2;
                    }
                }
            }
        });

        // Mirror of the female listener, with 0 for male and the same fallback to 2 when neither
        // box is checked.
        cb_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cb_female.setChecked(false);
                    userDomain.sex=0;
                }else{
                    if(cb_female.isChecked()){
                        userDomain.sex=1;
                    }else{
                        userDomain.sex=2;
                    }
                }
            }
        });
    }


    @Override
    protected void setUI() {

    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id: the birthday field, the submit button and the avatar.
        switch (v.getId()) {
            case R.id.tv_age:
                initDateSelect(tv_age);
                break;
            case R.id.btn_submit:
                // loadInitData here validates and submits the form rather than loading anything.
                loadInitData();
                break;
            case R.id.iv_round_head:
                addPicture();
                break;
            default:
                break;
        }
    }

    private void initDateSelect(TextView text) {
        // Expects the same hyphen-separated year-month-day text that getStandardYMD produces.
        // Anything that does not split into exactly three parts, such as empty text (one part),
        // falls back to today's date.
        String[] currentData=text.getText().toString().split("-");
        if(currentData==null||currentData.length!=3){
            currentData=TimerTool.getStandardYMD(TimerTool.getCurrentTime()).split("-");
        }
        showDateDialog(text,currentData);
    }

    private void showDateDialog(TextView text,String[] currentData){
        // The dialog opens with currentData preselected and year/month/day lists taken from
        // MyViewTool.
        ShipTimeThirdDialog dialog=new ShipTimeThirdDialog(ct, currentData, MyViewTool.getYearMonthDayData(), new OnSelectCompletedThirdListener() {
            @Override
            public void selectComplete(String first_str, String second_str, String third_str, int first_id, int second_id, int third_id) {
                // Builds the chosen date back into hyphenated text and compares its timestamp with
                // now. A later date shows an error and reopens the dialog with the original
                // preselection, not the rejected date.
                long finish_date=TimerTool.getLongFromYMD(first_str+"-"+second_str+"-"+third_str);
                long now_date=TimerTool.getCurrentTime();
                if((finish_date-now_date)>0){
                    showTostError("不能选择未来的时间");
                    showDateDialog(text,currentData);
                }else{
                    // The accepted date is kept both as display text and as a long timestamp,
                    // which loadInitData checks for null.
                    String birthday=first_str+"-"+second_str+"-"+third_str;
                    text.setText(birthday);
                    userDomain.birthday=TimerTool.getLongFromYMD(birthday);
                }
            }
        },0,0);
        dialog.setDialogtitle("选择时间");
    }

    @Override
    protected void loadInitData() {
        // Checks run in order: name, then birthday, then sex. The first failure shows a prompt and
        // returns before the progress dialog appears.
        if(TextUtils.isEmpty(tv_user_name.getText().toString().trim())){
            showTost("请填写您的姓名");
            return;
        }

        if(userDomain.birthday==null){
            showTost("请选择生日");
            return;
        }
        if(userDomain.sex!=0&&userDomain.sex!=1){
            showTost("请选择性别");
            return;
        }
        // The watcher keeps the field trimmed, so this text matches what the check above tested.
        userDomain.name=tv_user_name.getText().toString();
        // Every value is sent as a string. Float fields use Java's default form, so a height of
        // 165 is sent as "165.0". The birthday is re-formatted from its timestamp.
        HashMap<String, String> params = new HashMap<>();
        params.put("sex", "" + userDomain.sex);// 0代表男 1代表女
        params.put("name", userDomain.name);// 姓名
        params.put("birthday", "" + TimerTool.getStandardYMD(userDomain.birthday));// 生日
        params.put("weight", "" + userDomain.weight);// 体重
        params.put("height", "" + userDomain.height);// 身高
        // Both routes dismiss this dialog: the PUT route in handleHttpResult, the callback route
        // in _onFailed or in the success branch.
        showDialog();
        // Looks up the update action by key in the user's action list; null selects the PUT route
        // below.
        ActionDomain submitAction=RelComm.getLinkDomian(userDomain.actions,"sport.user.update.info");
        if(submitAction==null){
            // PUT to PATH_CURRENT on the service host. The outcome arrives in handleHttpResult
            // under HANDLER_HTTP_SUBMIT.
            Http2Service.doHttp(HttpResultLoginDomain.class,new ActionDomain("", HttpServiceBase.serviceIp(HttpServiceBase.PATH_CURRENT),"","PUT") , params,this , HANDLER_HTTP_SUBMIT);
        }else{
            // The request is registered with mRxManager. The callback below mirrors the post-save
            // steps of the PUT route.
            mRxManager.add(cn.quateza.httplib.http.Http2Service.doHttp(UserDomain.class, submitAction, params, null, new MyHttpCallback<UserDomain>() {
                @Override
                public void _onFailed(String msg, String url, ServerException exception) {
                    DismissDialog();
                    showTost(msg);
                }

                @Override
                public void onSuccess(Response<UserDomain> response) {
                    // The UserDomain response is wrapped in an HttpResultLoginDomain so the same
                    // storing steps as handleHttpResult apply.
                    if(response.data!=null){
                        DismissDialog();
                        resultDomain=new HttpResultLoginDomain();
                        resultDomain.data=response.data;
                        resultDomain.info=response.info;

                        // Saves the returned user, stores its mobile under the username
                        // preference, and posts refresh events for other screens.
                        DataComm.setUserDomain(ct, resultDomain.data);
                        SharedPreferencesTool.setEditor(ct, PathUtil.SP_USERNAME, resultDomain.data.mobile);
                        EventBusUtil.postBaseRefreshEvent("refresh_ueser");

                        EventBusUtils.post(new HealthManagerEvent(true));
                        Intent in=new Intent();
                        // The result intent carries the locally edited userDomain, not the
                        // server's returned object.
                        in.putExtra(EXTRA_USERDOMAIN,userDomain);
                        setResult(RESULT_OK,in);
                        PerfectInfoActivityV2.this.finish();

                        showTost(resultDomain.info);
                    }else{
                        // A success with no data is handled as a failure, which also dismisses the
                        // dialog.
                        _onFailed("数据有误","",null);
                    }
                }
            }));
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Inflates the layout whose views fill the @ViewInject fields.
        setContentView(R.layout.activity_login_perfect_info_v2);
    }

    /**
     * 设置用户头像
     */
    private void addPicture() {
        // Shows a choice dialog. The first listener opens the gallery and the second the camera;
        // both return through onActivityResult.
        DialogHelper.getPhotoDialog(ct, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从相册获取照片
                PhotoTool
                        .doPickPhotoFromGallery(PerfectInfoActivityV2.this);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 拍照获取照片
                PhotoTool.doCameraPhoto(PerfectInfoActivityV2.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        Uri selectedImage;
        // Results other than RESULT_OK are ignored completely, including the super call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoTool.REQUEST_CAMERA:
                    // A camera result with no prepared avatar file returns early. Otherwise the
                    // captured imageUri is sent to cropping sized by window width.
                    if (PhotoTool.mAvatarFile == null) {
                        return;
                    }
                    intent = PhotoTool.getCropImageIntent(PhotoTool
                            .imageUri, MyViewTool.getWindow().width);
                    // Request code 14 marks the crop result handled below.
                    startActivityForResult(intent,
                            14);
                    break;
                case PhotoTool.REQUEST_ALBUM:
                    if (data == null)
                        break;

                    // The picked image is the crop source. imageUri is pointed at a new
                    // timestamped file in the photo cache, and case 14 reads the picture from
                    // imageUri.
                    selectedImage = data.getData();
                    PhotoTool.mAvatarFile = new File(
                            PathUtil.PHOTOCACHEPIC,
                            "head_temp+" + System.currentTimeMillis() + ".jpg");
                    PhotoTool.imageUri = Uri.fromFile(PhotoTool.mAvatarFile);

                    intent = PhotoTool.getCropImageIntent(selectedImage, MyViewTool.getWindow().width);
                    startActivityForResult(intent,
                            14);

                    break;
                case 14:
                    // Resolves the cropped file's absolute path, shows it at once, clears imageUri
                    // so a repeated delivery is skipped, then uploads it.
                    if (PhotoTool.imageUri != null) {

                        String picturePath = "";
                        picturePath = PhotoTool.getImageAbsolutePath(this,
                                PhotoTool.imageUri);
                        photoInfo = new PhotoInfo();
                        photoInfo.path_absolute = picturePath;
                        photoInfo.path_file = picturePath;
                        finalBitmap.display(iv_round_head,picturePath);
                        PhotoTool.imageUri = null;

                        uploadImage(photoInfo.path_absolute);
                    }
                    break;
            }
            // The superclass sees only the RESULT_OK results that reach this point.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object obj) {
        // A nonzero errCode is passed to checkCentreError. The progress dialog is dismissed at the
        // end in every branch.
        if (errCode == 0) {
            switch (what) {
                case HANDLER_HTTP_UPLOAD_IMAGE:
                    HttpResultLoginDomain uploadResultDomain = (HttpResultLoginDomain) obj;
                    // An upload counts as successful only with apiStatus 0 and non-null data, and
                    // only the photo field is copied into the model.
                    if (uploadResultDomain.apiStatus == 0 && uploadResultDomain.data != null) {
                        userDomain.photo=uploadResultDomain.data.photo;

                        showTost("头像上传成功");

                    } else {
                        showTostError(uploadResultDomain.info);
                    }
                    break;
                case HANDLER_HTTP_SUBMIT:
                    resultDomain = (HttpResultLoginDomain) obj;
                    // A successful PUT submit runs the same storing, event and finish steps as the
                    // callback route. The server's info message is shown whether or not the save
                    // succeeded.
                    if (resultDomain.apiStatus == 0) {
                        DataComm.setUserDomain(ct, resultDomain.data);
                        SharedPreferencesTool.setEditor(ct, PathUtil.SP_USERNAME, resultDomain.data.mobile);
                        EventBusUtil.postBaseRefreshEvent("refresh_ueser");

                        EventBusUtils.post(new HealthManagerEvent(true));
                        Intent in=new Intent();
                        in.putExtra(EXTRA_USERDOMAIN,userDomain);
                        setResult(RESULT_OK,in);
                        PerfectInfoActivityV2.this.finish();
                    }
                    showTost(resultDomain.info);
                    break;
            }
        } else {
            MyViewTool.checkCentreError(ct, errCode, obj);
        }
        DismissDialog();
    }

    @Override
    protected void jpushCallBack(Object jPushMessageDomain, int what) {

    }

    /**
     * On ACTION_DOWN the keyboard is hidden when MyViewTool decides the touch falls outside the
     * focused input, and then the event is dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (MyViewTool.isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            // Other actions get the window-then-activity dispatch: the window's views first, then
            // onTouchEvent if none consumed the event.
            return true;
        }
        return onTouchEvent(ev);
    }
}
