/*
 * Profile editing screen that fills its rows from the cached user record, sends each row's tap to
 * an editor, and keeps the edited values for the presenter to save. The name and address editors
 * return through onActivityResult. The phone number arrives on the "refresh_profile_tel" channel.
 * Avatar changes go camera or album, then crop, then cropPhoto, passing the target file through
 * the static PhotoTool.imageUri and mAvatarFile between those steps. Saving goes through the
 * presenter. On success the new record is stored, broadcast on "refresh_user_info", and the screen
 * closes.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideCircleTransfromUtil;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.tool.PhotoTool;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.dao.Address;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.newframwork.contract.ProfileContract;
import com.torsavel.postop.paitent.android.newframwork.module.ProfileModel;
import com.torsavel.postop.paitent.android.newframwork.presenter.ProfilePresenter;

import java.io.File;

import rx.functions.Action1;

@Route(path = "/app/profile_edit")
public class ProfileDetailActivity extends BaseActivity<ProfilePresenter, ProfileModel> implements ProfileContract.View{

    /**
     * Request codes that onActivityResult uses to tell the name editor's result from the city
     * picker's.
     */
    private static final int ALTER_NAME = 111;
    private static final int ALTER_ADDRESS = 113;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.rl_name)
    RelativeLayout rlName;
    @BindView(R.id.rl_sex)
    RelativeLayout rlSex;
    @BindView(R.id.rl_birth)
    RelativeLayout rlBirth;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_birth)
    TextView tvBirth;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    //缓存用户信息
    private UserDomain domain;
    /**
     * Region code that getRegion hands over for saving. It starts as the cached domain.region and
     * is replaced only by a non-null Address from the city picker.
     */
    private String region;


    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_profile_detail;
    }

    @Override
    public void initView() {

        //透明状态栏
        setStatusBarColor();

        setLeftView(ivLeft,null);

        tvTitleInfo.setText("个人信息");
        tvTitleInfo.setTextColor(getResources().getColor(R.color.res_gray_3));
        tvRight.setText("保存");
        // The cached record is read without a null check, so every field access below needs
        // DataComm to return a user.
        domain = DataComm.getUserDomain(ct);
        // A null photo becomes an empty string before the thumbnail URL is built.
        GlideUtil.loadCircleImageView(ct, AppConfig.getImageUrlThumb(domain.photo == null ? "":domain.photo),ivHead);
        tvName.setText(domain.name);

        // Sex codes map 0 to 男 and 1 to 女; any other value, for example 2, shows 未知.
        tvSex.setText(domain.sex == 0 ? "男" : domain.sex == 1 ? "女" : "未知");

        tvBirth.setText(domain.birthday != null ? TimeUtil.formatTime(domain.birthday, "yyyy-MM-dd") : "未知");
        tvAddress.setText(domain.regionFullName == null ? "未知" : domain.regionFullName);

        tvPhone.setText(domain.connectMobile);
        region = domain.region;

        // Must run during initView so the phone row can be updated after the change-phone screen
        // returns.
        updatePhone();
    }

    private void updatePhone() {
        // The change-phone screen is opened without a request code, so a new number reaches this
        // screen only through this subscription. getMobile later reads the same TextView.
        mRxManager.on("refresh_profile_tel", new Action1<String>() {
            @Override
            public void call(String s) {
                tvPhone.setText(s);
            }
        });
    }

    @Override
    public void initPresenter() {
        // Links the presenter to this view and the model; the click handlers call mPresenter, so
        // this must run first.
        mPresenter.setVM(this, mModel);
    }


    @OnClick({R.id.tv_right, R.id.rl_head, R.id.rl_name, R.id.rl_phone, R.id.rl_sex,R.id.rl_birth,R.id.rl_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                //保存信息
                mPresenter.uploadImage();
                break;
            case R.id.rl_head:
                //修改头像
                mPresenter.requestPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.rl_name:
                //修改用户名
                ARouter.getInstance()
                        .build("/app/changename")
                        .greenChannel()
                        .withString("name", tvName.getText().toString())
                        .navigation(this, ALTER_NAME);
                break;
            case R.id.rl_sex:
                //修改性别
                mPresenter.setSex();
                break;
            case R.id.rl_birth:
                //修改生日
                mPresenter.setBirth();
                break;
            case R.id.rl_address:
                //提取城市，获取第一个区域code
                Intent intent = new Intent(this, CitySelectActivityV2.class);
                intent.putExtra("extra_page_type", 1);
                startActivityForResult(intent, ALTER_ADDRESS);
                break;
            case R.id.rl_phone:
                ARouter.getInstance().build("/login/alterPhone")
                        .greenChannel()
                        .navigation(this);
                break;
        }
    }

    //处理修改用户名回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Photo flow: the camera or album result is sent to the crop screen (14),
            // and cropPhoto shows and stores the cropped file.
            case PhotoTool.REQUEST_CAMERA:
                //拍照回调
                if (resultCode == Activity.RESULT_OK) {
                    takePhotoResult();
                }
                break;
            case PhotoTool.REQUEST_ALBUM:
                //相册回调
                if (resultCode == Activity.RESULT_OK) {
                    albumResult(data);
                }
                break;
            case 14:
                //裁剪回调
                if (resultCode == Activity.RESULT_OK) {
                    cropPhoto();

                }
                break;
            case ALTER_NAME:
                // The name result needs RESULT_OK and data. The address case below checks only
                // that data is not null.
                if (resultCode == RESULT_OK && data != null) {
                    tvName.setText(data.getStringExtra("name"));
                }
                break;
            case ALTER_ADDRESS:
                //地址返回
                if (data != null) {
                    // The picked Address gives the visible name, and its code becomes the region
                    // to save. A null Address changes only the label to 未选择 and keeps the previous
                    // region.
                    Address address = (Address) data.getSerializableExtra("extra_data_city");
                    if (address != null) {
                        tvAddress.setText(address.name);
                        region = address.code;
                    } else {
                        tvAddress.setText("未选择");
                    }
                }
                break;
        }
    }

    /**
     * Path of the last cropped avatar, returned by getImagePath. It stays null until a crop
     * succeeds.
     */
    private String imagePath;

    private void cropPhoto() {
        // imageUri was set to the crop's output file before the crop started. If it is null here,
        // nothing is loaded or recorded.
        if (PhotoTool.imageUri != null) {
            String picturePath = PhotoTool.getImageAbsolutePath(this,PhotoTool.imageUri);
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.path_absolute = picturePath;
            photoInfo.path_file = picturePath;
            Glide.with(this)
                    .load(PhotoTool.imageUri)
                    .transform(new BitmapTransformation[]{new GlideCircleTransfromUtil(this)})
                    .error(R.drawable.icon_patient_head)
                    .into(ivHead);
            //清理到activity中存储的uri
            PhotoTool.imageUri = null;
            // The file path is kept for saving, while the static URI is cleared so a later crop
            // result cannot reuse it.
            this.imagePath = picturePath;
        }
    }

    /**
     * 相册回调
     *
     * @param data
     */
    private void albumResult(Intent data) {
        if (data != null) {
            Uri selectedImage = data.getData();
            // 创建文件（头像）
            PhotoTool.mAvatarFile = new File(PathUtil.PHOTOCACHEPIC,
                    "head_temp_" + System.currentTimeMillis() + ".jpg");
            // The static URI records where the crop should write, for cropPhoto to read when
            // request code 14 returns.
            PhotoTool.imageUri = Uri.fromFile(PhotoTool.mAvatarFile);
            Intent cropImageIntent = PhotoTool.getCropImageIntent(
                    selectedImage, MyViewTool.getWindow().width);
            startActivityForResult(cropImageIntent, 14);
        }
    }

    /**
     * 拍照回调
     */
    private void takePhotoResult() {
        if (PhotoTool.mAvatarFile != null) {
            // The camera output URI is copied before the fields are replaced. The crop reads the
            // photo from tmpUri and writes to the new head_temp file.
            Uri tmpUri = PhotoTool.imageUri;
            PhotoTool.mAvatarFile = new File(PathUtil.PHOTOCACHEPIC,
                    "head_temp_" + System.currentTimeMillis() + ".jpg");
            PhotoTool.imageUri = Uri.fromFile(PhotoTool.mAvatarFile);
            Intent cropImageIntent = PhotoTool.getCropImageIntent(tmpUri, MyViewTool.getWindow().width);
            startActivityForResult(cropImageIntent, 14);
        }
    }

    @Override
    public void responsePermission(boolean isGranted) {
        if (isGranted) {
            // With permission granted, the presenter starts choosing the avatar source.
            mPresenter.setHeadImage();

        } else {
            ToastUtil.showTost(ct, getString(R.string.common_reload_permission));
        }
    }

    @Override
    public String getName() {
        return tvName.getText().toString();
    }

    @Override
    public TextView getSexTextView() {
        return tvSex;
    }

    @Override
    public TextView getBirthTextView() {
        return tvBirth;
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public UserDomain getUserDomain() {
        return domain;
    }

    @Override
    public String getRegion() {
        return region;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void uploadUserInfoSuccess(UserDomain domain) {
        // The user record returned by the server replaces the cached one, and other screens are
        // told through "refresh_user_info" before this one closes.
        DataComm.setUserDomain(this, domain);
        mRxManager.post("refresh_user_info",domain);
        finish();
    }
    @Override
    public String getMobile() {
        return tvPhone.getText().toString();
    }

}
