/*
 * Shows a form for one body measurement, chosen by an int extra, with an optional cropped photo,
 * and hands the submission to the presenter. initView reads the type, sets the title, unit label
 * and visible rows, wires the listeners, and sets the record time to now. Tapping the add button
 * asks the presenter for camera and storage permissions. A camera or album result then goes
 * through a crop activity, whose result sets imagePath. PhotoTool's static mAvatarFile and
 * imageUri carry the file between these steps. Submit disables the button and calls uploadImage;
 * the presenter reads the values back through the getters, and onSubmitSuccess broadcasts refresh
 * notices and finishes.
 */
package cn.quateza.patient.blur.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.contract.SubmitBodyDataContract;
import cn.quateza.patient.blur.model.SubmitBodyDataModel;
import cn.quateza.patient.blur.presenter.SubmitBodyDataPresenter;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.FileComm;
import cn.quateza.patient.commonlib.common.PhotoTool;
import cn.quateza.patient.commonlib.eventbus.event.BodyChangeEvent;
import cn.quateza.patient.commonlib.eventbus.event.HealthManagerEvent;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.InputUtil;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.ViewUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * 体重、血糖、糖化血红蛋白、甘油三酯、血压提交
 */

@Route(path = "/blur/record_body_data/submit")
public class SubmitBodyDataActivity extends BaseActivity<SubmitBodyDataPresenter, SubmitBodyDataModel> implements SubmitBodyDataContract.View {

    /**
     * Record-type codes read from the "EXTRA_FLAG" extra; initContent maps each to a title and
     * unit label, and getType returns it to the presenter.
     */
    public static final int TYPE_WEIGHT = 0;
    public static final int TYPE_BLOOD_SUGAR = 1;
    public static final int TYPE_EGG_WHITE = 2;
    public static final int TYPE_BLOOD_FAT = 3;
    public static final int TYPE_BLOOD_PRESS = 4;
    private static final String CONTENT_WEIGHT = "体重(kg)";
    private static final String CONTENT_BLOOD_SUGAR = "血糖(mmol/L)";
    private static final String CONTENT_EGG_WHITE = "糖化血红蛋白(%)";
    private static final String CONTENT_BLOOD_FAT = "甘油三酯(mmol/L)";
    /**
     * For blood pressure the shared input field takes the diastolic value under this label, while
     * the extra row takes the systolic value.
     */
    private static final String CONTENT_BLOOD_SHUZHANG = "舒张压(mmhg)";
    /**
     * Used both to print the record time and to parse it back in getTime, so any text written into
     * tv_record_time must follow this same pattern for parsing to succeed.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R.id.ll_weight_record)
    LinearLayout ll_weight_record;
    @BindView(R.id.et_weight_input)
    EditText et_weight_input;
    @BindView(R.id.tv_content_change)
    TextView tv_content_change;
    @BindView(R.id.ll_blood_shousuo)
    LinearLayout ll_blood_shousuo;
    @BindView(R.id.et_shousuo_input)
    EditText et_shousuo_input;
    @BindView(R.id.ll_record_time)
    LinearLayout ll_record_time;
    @BindView(R.id.tv_record_time)
    TextView tv_record_time;
    @BindView(R.id.ll_switch_button)
    LinearLayout ll_switch_button;
    @BindView(R.id.switch_button)
    Switch switch_button;
    @BindView(R.id.iv_btn_img_add)
    ImageView iv_btn_img_add;
    @BindView(R.id.iv_btn_img_delete)
    ImageView iv_btn_img_delete;
    @BindView(R.id.button_submit_record)
    Button button_submit_record;


    private float weight = 0;
    /**
     * True once a cropped image is shown; it switches the add button from starting a pick to
     * previewing the image.
     */
    private boolean hasCheckedImg;
    /**
     * Path of the cropped image; empty when none is chosen and reset to empty by the delete
     * button.
     */
    private String imagePath = "";
    /**
     * Becomes 1 when the switch is checked and 2 when unchecked; it stays 2 until the switch is
     * first turned on.
     */
    private int isAferMedicine = 2;
    /**
     * Reused for each preview and cleared first, so it holds exactly one path when passed to the
     * photo browser.
     */
    private ArrayList<String> paths = new ArrayList<>();

    int type;//判断记录类型的标识


    //不使用事件总线


    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.blur_activity_submit_body_data;
    }

    @Override
    public void initView() {
        setLeftView(ivLeft, null);
        //得到type(类型)
        type = getIntent().getIntExtra("EXTRA_FLAG", TYPE_WEIGHT);
        //初始化创建数据
        initContent(type);
        initClickListener();
        // Starts the record time at now, in DATE_FORMAT, so getTime can parse it even if the user
        // never picks a time.
        tv_record_time.setText(TimeUtil.formatTime(new Date(), DATE_FORMAT));
    }

    /**
     * 初始化创建的数据
     *
     * @param type
     */
    private void initContent(int type) {
        // Resets to defaults first (switch row shown, systolic row hidden) so each case only
        // overrides what differs; an unknown type keeps these defaults and leaves the title and
        // unit text unchanged.
        ll_switch_button.setVisibility(View.VISIBLE);
        ll_blood_shousuo.setVisibility(View.GONE);

        switch (type) {
            case TYPE_WEIGHT:
                tvTitleInfo.setText("体重记录");
                tv_content_change.setText(CONTENT_WEIGHT);
                ll_switch_button.setVisibility(View.GONE);
                break;
            case TYPE_BLOOD_SUGAR:
                tvTitleInfo.setText("血糖记录");
                tv_content_change.setText(CONTENT_BLOOD_SUGAR);
                break;
            case TYPE_EGG_WHITE:
                tvTitleInfo.setText("糖化血红蛋白记录");
                tv_content_change.setText(CONTENT_EGG_WHITE);
                break;
            case TYPE_BLOOD_FAT:
                tvTitleInfo.setText("甘油三酯记录");
                tv_content_change.setText(CONTENT_BLOOD_FAT);
                break;
            case TYPE_BLOOD_PRESS:
                ll_blood_shousuo.setVisibility(View.VISIBLE);
                tvTitleInfo.setText("血压记录");
                tv_content_change.setText(CONTENT_BLOOD_SHUZHANG);
                break;
            default:
                break;
        }
    }

    private void initClickListener() {
        // Both input fields hide the keyboard on Done; returning false keeps the default handling
        // of the IME action.
        et_weight_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        InputUtil.onHideInputSoftKeyboard(SubmitBodyDataActivity.this);
                        break;
                }
                return false;
            }
        });
        et_shousuo_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        InputUtil.onHideInputSoftKeyboard(SubmitBodyDataActivity.this);
                        break;
                }
                return false;
            }
        });
        //图片上传
        iv_btn_img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no image yet, a tap starts the permission request that leads to picking;
                // once an image is set, a tap opens it in the photo browser instead.
                if (!hasCheckedImg) {
                    mPresenter.requestPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    //预览已选图片
                    if (!TextUtils.isEmpty(imagePath)) {
                        paths.clear();
                        paths.add(imagePath);
                        ARouter.getInstance().build("/common/photo_browser").withStringArrayList("EXTRA_FLAG", paths)
                                .withInt("extra_position", 0).withTransition(R.anim.common_fade_in, R.anim.common_fade_out).navigation();
                    }
                }
            }
        });
        //删除图片
        iv_btn_img_delete.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Restores the placeholder and clears both imagePath and the flag, so the next tap
                // on the add button starts a new pick.
                iv_btn_img_add.setImageResource(R.drawable.blur_btn_tianjiatupian);
                imagePath = "";
                hasCheckedImg = false;
                iv_btn_img_delete.setVisibility(View.GONE);
            }
        });
        //设置时间
        ll_record_time.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //选择时间
                mPresenter.setTime();
            }
        });

        //开关按钮：选中为1，未选中为2
        switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAferMedicine = 1;

                } else {
                    isAferMedicine = 2;
                }
            }
        });

        //记录提交
        button_submit_record.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The button is disabled before the upload to block a second submit; nothing in
                // this class re-enables it, so it stays off until setEnable(true) is called.
                setEnable(false);
                // Entry point of submission; the presenter gathers the record through the getters
                // below.
                mPresenter.uploadImage();
            }
        });
    }

    @Override
    public void responsePermission(boolean isGranted) {
        // On grant the presenter starts the photo source; on denial only a toast is shown and no
        // state changes.
        if (isGranted) {
            mPresenter.setHeadImage();
        } else {
            ToastUtil.showTost(ct, getString(R.string.common_reload_permission));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 14 is the crop that this class starts itself. Any result other than RESULT_OK is
        // ignored.
        switch (requestCode) {
            case PhotoTool.REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    takePhotoResult();
                }
                break;
            case PhotoTool.REQUEST_ALBUM:
                if (resultCode == RESULT_OK) {
                    albumResult(data);
                }
                break;
            case 14:
                if (resultCode == RESULT_OK) {
                    cropPhoto();
                }
                break;
        }
    }

    /**
     * 相册结果返回
     *
     * @param data
     */
    private void albumResult(Intent data) {
        // A null result does nothing. The crop output goes to a new timestamped file in
        // PHOTOCACHEPIC, and imageUri points at it so cropPhoto can read it later.
        if (data != null) {
            Uri selectedImage = data.getData();
            PhotoTool.mAvatarFile = new File(FileComm.PHOTOCACHEPIC, "head_temp_" + System.currentTimeMillis() + ".jpg");
            PhotoTool.imageUri = Uri.fromFile(PhotoTool.mAvatarFile);
            Intent cropImageIntent = PhotoTool.getCropImageIntent(selectedImage, ViewUtil.getWidth(this));
            startActivityForResult(cropImageIntent, 14);
        }
    }

    /**
     * 拍照返回
     */

    private void takePhotoResult() {
        // The camera wrote into the file behind the current imageUri, so that uri is saved as the
        // crop source before imageUri is moved to a fresh output file; for example, a photo in
        // head_temp_A is cropped into head_temp_B.
        if (PhotoTool.mAvatarFile != null) {
            Uri tmpUri = PhotoTool.imageUri;
            PhotoTool.mAvatarFile = new File(FileComm.PHOTOCACHEPIC, "head_temp_" + System.currentTimeMillis() + ".jpg");
            PhotoTool.imageUri = Uri.fromFile(PhotoTool.mAvatarFile);
            Intent cropImageIntent = PhotoTool.getCropImageIntent(tmpUri, ViewUtil.getWidth(this));
            startActivityForResult(cropImageIntent, 14);
        }
    }

    /**
     * 图片裁剪
     */
    private void cropPhoto() {
        // picturePath is resolved before imageUri is cleared. Clearing it means a later crop
        // result without a new pick does nothing here.
        if (PhotoTool.imageUri != null) {
            String picturePath = PhotoTool.getImageAbsolutePath(this, PhotoTool.imageUri);
            Glide.with(this).load(PhotoTool.imageUri).error(R.drawable.blur_btn_tianjiatupian).into(iv_btn_img_add);
            PhotoTool.imageUri = null;
            imagePath = picturePath;
            hasCheckedImg = true;
            iv_btn_img_delete.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void setEnable(boolean enable) {
        // Only the submit button is toggled.
        button_submit_record.setEnabled(enable);
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public TextView getTimeView() {
        return tv_record_time;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getWeight() {
        // getWeight, getSugar, getEggWhite, getFat and getDPressure all return the raw text of
        // this same field, possibly empty; the record type decides which one the value means.
        return et_weight_input.getText().toString();
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public long getTime() {
        // Parses the label text back with DATE_FORMAT, so the stored time has minute precision.
        return TimeUtil.getMillSeconds(DATE_FORMAT, tv_record_time.getText().toString());
    }

    @Override
    public String getSugar() {
        return et_weight_input.getText().toString();
    }

    @Override
    public int getIsAfer() {
        return isAferMedicine;
    }

    @Override
    public String getEggWhite() {
        return et_weight_input.getText().toString();
    }

    @Override
    public String getFat() {
        return et_weight_input.getText().toString();
    }

    @Override
    public String getDPressure() {
        return et_weight_input.getText().toString();
    }

    @Override
    public String getSPressure() {
        // Systolic value from the extra row, which is visible only for the blood-pressure type.
        return et_shousuo_input.getText().toString();
    }

    @Override
    public void onSubmitSuccess() {
        ToastUtil.showTost(ct, "上传成功");
        // Posts the notices on both EventBusUtils and mRxManager before finish(), so listeners
        // learn of the new record while this screen closes.
        EventBusUtils.post(new HealthManagerEvent(true));
        //发通知
        mRxManager.post("finish_record_indicator_list", true);
        EventBusUtils.post(new BodyChangeEvent(true));
        //发通知刷新身体指标
        mRxManager.post("refresh_body_indicator", true);
        finish();
    }


    @Override
    public void onBackPressed() {
        // Hides the keyboard before leaving, so it does not stay open over the previous screen.
        InputUtil.onHideInputSoftKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        InputUtil.onHideInputSoftKeyboard(this);
        super.onDestroy();
    }
}
