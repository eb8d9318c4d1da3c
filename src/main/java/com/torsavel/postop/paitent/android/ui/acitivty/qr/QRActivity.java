/*
 * Scan screen built on the zxing CaptureActivity base: it supplies the layout, view ids, charset
 * and QR-only decode mode, and routes each decoded text. Text shaped like a big-screen binding URL
 * goes to PWebSocketClient.connectBigScreen; other non-empty text opens the doctor detail screen;
 * an empty result opens QRResultActivity with a not-found message. The binding outcome arrives
 * later as OnShowOnScreenEvent and is toasted while the activity is registered on EventBus. A
 * gallery image can also be decoded through onActivityResult, and an HTTP result with request id
 * 100 picks the next screen from its data.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.qr;

import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.http.service.base.HttpResultStringDomain;
import com.torsavel.postop.paitent.android.domain.profile.DoctorDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.DoctorDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.ConnectDoctorActivtiy;
import com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.CaptureActivity;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.business.photo.BitmapUtil;
import com.torsavel.postop.sdk.android.view.LoadingDialog;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述 ：二维码扫描界面
 */
public class QRActivity extends CaptureActivity implements IDataCallBack {

    /**
     * Request code shared by clickGallery and onActivityResult.
     */
    public static final int REQUEST_CODE_PICTURE = 100;
    /**
     * Last decoded text. handleResult keeps the previous value when result is null, and
     * jumpToResultActivity passes this text to the result page.
     */
    String resultText = null;
    long doctorId = -1;
    // 声明一个照像机
    private Camera camera;
    LoadingDialog mProgressDialog;
    private HttpResultStringDomain resultDomain;
    private TextView tv_light;
    private TextView tv_cancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. Events posted after that are not
        // delivered here, and handleResult finishes the screen right after starting a binding.
        EventBusUtils.registEventBus(this);
        tv_light = (TextView) findViewById(R.id.tv_light);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        initTitle();
    }

    /**
     * POSTING runs this handler on whatever thread calls EventBusUtils.post.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShowOnScreenEvent(OnShowOnScreenEvent event){
        String message = event.msg;
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "扫一扫", null);
        tv_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrCloseLight();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregistEventBus(this);
    }

    /**
     * 打开或关闭闪光灯
     */
    private void openOrCloseLight() {
        // 判断是否包含闪光灯(有些手机为前置摄像没有闪光灯)
        PackageManager pm = this.getPackageManager();
        // Every system feature is checked. The flash is toggled only when the camera-flash feature
        // is listed; otherwise the tap does nothing.
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        for (FeatureInfo info : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(info.name)) { // 判断设备是否支持闪光灯
                if (null == camera) {
                    camera = getCameraManager().getCamera();
                }
                // If the manager has no camera, the scan screen closes.
                if (null == camera) {
                    finish();
                    return;
                }
                Camera.Parameters parameter = camera.getParameters();
                // Mode off switches to torch; any other mode, including null, switches to off. Two
                // taps starting from off give torch, then off.
                if (Camera.Parameters.FLASH_MODE_OFF.equals(parameter
                        .getFlashMode())) {
                    parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameter);
                } else {
                    parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameter);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zxing_rq;
    }

    @Override
    public int getViewfinderViewId() {
        return R.id.qr_viewfinder_view;
    }

    @Override
    public int getSufaceViewId() {
        return R.id.qr_preview_view;
    }

    /**
     * Values the CaptureActivity base reads: UTF-8 text, no extra decode hints, and QR codes only.
     */
    @Override
    public String getCharset() {
        return "utf-8";
    }

    @Override
    public Map<DecodeHintType, ?> getDecodeHintType() {
        return null;
    }

    @Override
    public String getDecodeMode() {
        return "QR_CODE_MODE";
    }

    @Override
    public void handleResult(Result result) {
        if (result != null) {
            LogHelper.d("result : ", result.toString());
            resultText = result.getText();
        }
        // The whole text must match: a scheme starting with h or H, then a host made of letters,
        // digits, dots and colons, then /HRMBigScreen/, then only letters or digits to the end. A
        // trailing query string or a hyphen in the host makes it fail, and the text goes to the
        // doctor branch.
        if (resultText != null && resultText.matches("^[hH][a-zA-Z]+://[a-zA-Z0-9:.]+/HRMBigScreen/[a-zA-Z0-9]+")) {
            // The full scanned text is the binding code; the outcome is reported later through
            // OnShowOnScreenEvent.
            PWebSocketClient.getInstance().connectBigScreen(resultText);
            this.finish();
        } else {
            if (!TextUtils.isEmpty(resultText)) {
                // Non-matching text is passed as the doctor URL, with the from-add flag set.
                Intent in = new Intent(this, DoctorDetailActivity.class);
                in.putExtra("extra_doctor_url", resultText);
                in.putExtra(CommUtil.EXTRA_Fromadd, true);
                startActivity(in);
                finish();
            } else {
                // Only a null or empty result reaches here, and the not-found text becomes what
                // the result page shows.
                resultText = "并没有找到扫描结果";
                jumpToResultActivity();
            }
        }
    }

    /**
     * 点击相册
     */
    private void clickGallery() {
        Intent picture = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picture, REQUEST_CODE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs only for the gallery request with RESULT_OK and a returned intent.
        if (requestCode == REQUEST_CODE_PICTURE && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage,
                    filePathColumns, null, null, null);
            // Reads the file path from the DATA column of the first row.
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            String picturePath = c.getString(columnIndex);
            c.close();

            // Scaled with 200 by 200 bounds. copy with true then returns a mutable ARGB_8888
            // bitmap for paseBitmap.
            Bitmap bitmap = BitmapUtil.getScaleBitmap(200, 200, picturePath);
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Result result = paseBitmap(bitmap, null);
            // The decoded result goes through handleDecode with a scale of 1.0.
            handleDecode(result, bitmap, 1.0f);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void jumpToActivity(String isRelative) {
        int isRelativeInt = -1;
        try {
            // A null or non-numeric value throws here and sends the user to the result page.
            isRelativeInt = Integer.parseInt(isRelative);
        } catch (Exception e) {
            e.printStackTrace();
            jumpToResultActivity();
            return;
        }
        // 0 opens ConnectDoctorActivtiy, and 1 opens DoctorDetailActivity with doctorId as its
        // title. Any other number goes to the result page; unparsable text went there above.
        switch (isRelativeInt) {
            case 0:
                Intent intent = new Intent(this, ConnectDoctorActivtiy.class);
                // Carries doctorId, which starts at -1.
                DoctorDomain domain = new DoctorDomain(doctorId);
                intent.putExtra("extra_doctor_domain", domain);
                startActivity(intent);
                finish();
                break;
            case 1:
                Intent in = new Intent(this, DoctorDetailActivity.class);
                in.putExtra(CommUtil.EXTRA_TITLE, doctorId + "");
                startActivity(in);
                finish();
                break;
            default:
                jumpToResultActivity();
                break;
        }
    }

    private void jumpToResultActivity() {
        Intent intent = new Intent(this, QRResultActivity.class);
        intent.putExtra(QRResultActivity.KEY_URL, resultText);
        startActivity(intent);
        finish();
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        if (errCode == 0) {
            switch (what) {
                case 100:
                    this.resultDomain = (HttpResultStringDomain) data;
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
                        jumpToActivity(resultDomain.data.result);
                    } else {
                        jumpToResultActivity();
                    }
                    //处理数据
                    ToastUtil.showTost(BaseApplication.getAppContext(), resultDomain.info);
                    break;
            }
        } else {
            // An error on request 100 still moves to the result page before the error is reported.
            if (what == 100) {
                //处理直接跳转
                jumpToResultActivity();
            }
            MyViewTool.checkCentreError(this, errCode, data);
        }
        // The progress dialog is dismissed last, for both outcomes.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
