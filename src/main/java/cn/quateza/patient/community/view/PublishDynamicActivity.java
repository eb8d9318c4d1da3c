/*
 * Lets the user write a community post with text, photos and an optional place, then uploads the
 * photos and publishes the post. Photos from the album, the camera or the launching intent are
 * compressed and kept in two lists: imageList feeds the photo grid, with a trailing "add" tile of
 * type 1, and imagePathList holds only the photo paths in grid order. Tapping the right title
 * button disables it and asks the presenter for upload parameters. The upload outcome comes back
 * as an "alioss_upload_success" or "alioss_upload_failure" event, and success hands the uploaded
 * paths to publishDynamic. A one-shot location fix offers city and area names, and the chosen text
 * is what getPosition reports.
 */
package cn.quateza.patient.community.view;

import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.BitmapUtils;
import cn.quateza.patient.commonlib.common.DialogUtil;
import cn.quateza.patient.commonlib.common.PhotoDialog;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.widget.photopicker.ImagePicker;
import cn.quateza.patient.commonlib.widget.photopicker.bean.ImageBean;
import cn.quateza.patient.commonlib.widget.photopicker.bean.ImageItem;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseMultiItemQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemChildClickListener;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.R2;
import cn.quateza.patient.community.contract.PublishContract;
import cn.quateza.patient.community.model.PublishModel;
import cn.quateza.patient.community.presenter.PublishPresenter;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.ViewUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quateza.patient.domainlib.community.PublishDomain;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@Route(path = "/community/publish_dynamic")
public class PublishDynamicActivity extends BaseActivity<PublishPresenter, PublishModel> implements PublishContract.View, AMapLocationListener {


    @BindView(R2.id.layout_dynamic_check)
    RelativeLayout layoutCheck;

    @BindView(R2.id.et_content_input)
    EditText contentEdit;

    @BindView(R2.id.tv_postion_checked)
    TextView tv_postion_checked;

    @BindView(R2.id.tv_check_button)
    TextView checkButton;

    @BindView(R2.id.tv_check_status)
    TextView checkStatus;

    @BindView(R2.id.tv_publish_result)
    TextView publishResult;

    @BindView(R2.id.iv_left)
    ImageView ivLeft;

    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;

    @BindView(R2.id.tv_right)
    TextView tv_right;

    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R2.id.photo_recyclerView)
    RecyclerView photo_recyclerView;

    /**
     * Path passed in as "EXTRA_OBJECT"; when non-empty it becomes the first photo before the grid
     * is built.
     */
    private String imagePath = "";
    /**
     * Paths of photo items only, in the same order as the photo entries of imageList; used for
     * preview by index and returned by getPathList.
     */
    private ArrayList<String> imagePathList = new ArrayList<>();
    /**
     * Adapter data: type 0 entries are photos and a single type 1 "add" tile sits last while there
     * is room for more photos.
     */
    private ArrayList<ImageBean> imageList = new ArrayList<>();
    private MultiItemAdapter multiItemAdapter;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Filled from the upload-success event payload and passed on to publishDynamic.
     */
    private ArrayList<String> publishPaths = new ArrayList<>();
    /**
     * Placeholder shown when no place is chosen; getPosition and the location click handler both
     * treat it as "".
     */
    private final static String DEFAULT_LOCATION = "所在位置";
    /**
     * Request code for the LocationActivity result, matched in onActivityResult.
     */
    public final static int PUBLISH_LOCATION_FLAG = 0x33;
    private int flag;


    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_publish_dynamic;
    }

    /**
     * The order matters: loadCaptureImage adds the passed photo to imageList before
     * initRecyclerView appends the add tile, so the photo comes first and the tile last.
     */
    @Override
    public void initView() {

        imagePath = getIntent().getStringExtra("EXTRA_OBJECT");
        flag = getIntent().getIntExtra("EXTRA_FLAG", 0);

        if (!TextUtils.isEmpty(imagePath)) {
            loadCaptureImage(imagePath);
        }

        setStatusBarColor();

        tvTitleInfo.setText("发布动态");

        setLeftView(ivLeft, leftOnclickListener);

        setRightView();

        initClickListener();

        initRecyclerView();

        registNotify();

        initLocation();

    }

    /**
     * The button is disabled before requesting upload parameters so that repeated taps start no
     * second upload; the failure event re-enables it.
     */
    private void setRightView() {
        tv_right.setTextColor(getResources().getColor(R.color.community_color_orange));
        setRightView(tv_right, "完成", new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                setEnable(false);

                //获取授权
                mPresenter.getOssParams();
            }
        });
    }

    private OnNoDoubleClickListener leftOnclickListener = new OnNoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            showConfirmDialog();

        }
    };

    /**
     * Leaves at once when the text is empty and no photo path is held; otherwise it shows a dialog
     * whose first listener does nothing, so the user keeps editing, and whose second listener
     * finishes.
     */
    private void showConfirmDialog() {
        if (TextUtils.isEmpty(getContent()) && imagePathList.size() <= 0) {
            finish();
        } else {
            DialogUtil.getExitDialog(ct, "确定退出此次编辑？", "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Client and option are created only once and reused; the fix is high accuracy, one-shot and
     * includes the address, so onLocationChanged receives city and area names a single time.
     */
    private void initLocation() {

        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
        }

        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
        }

        //设置定位监听
        mLocationClient.setLocationListener(this);

        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);

        mLocationOption.setLocationCacheEnable(true);

        mLocationOption.setSensorEnable(true);

        //设置是否单次定位
        mLocationOption.setOnceLocation(true);

        // Options must be applied to the client before startLocation for them to take effect.
        mLocationClient.setLocationOption(mLocationOption);

        //启动定位
        mLocationClient.startLocation();

    }

    /**
     * Listeners for the upload outcome posted through mRxManager; the upload itself is started by
     * the presenter after getOssParams.
     */
    private void registNotify() {

        mRxManager.on("alioss_upload_success", new Action1<Object>() {
            @Override
            public void call(Object object) {
                // A null payload is ignored: no publish happens and the button stays disabled.
                if (object == null)
                    return;

                publishPaths.clear();
                // The payload is cast to ArrayList<String>; any other type throws
                // ClassCastException here.
                publishPaths.addAll((ArrayList<String>) object);
                mPresenter.publishDynamic(publishPaths);
            }
        });
        // A failed upload ends the wait: the dialog closes and the post can be sent again.
        mRxManager.on("alioss_upload_failure", new Action1<Object>() {
            @Override
            public void call(Object object) {
                dismissDialog();
                setEnable(true);
                ToastUtil.showTost(ct, "图片上传失败");
            }
        });

    }

    /**
     * Clears imagePathList so the passed image is the only path, then adds it as a photo entry
     * (type 0); imageList itself is not cleared.
     */
    private void loadCaptureImage(String path) {
        imagePathList.clear();
        imagePathList.add(path);

        ImageItem item = new ImageItem(path, "", 0L);
        ImageBean imageBean = new ImageBean(item);
        imageBean.type = 0;
        imageList.add(imageBean);
    }

    private void initRecyclerView() {

        // Three-column grid; the offsets below are raw pixels, not dp.
        RecyclerViewUtils.setGridLayout(ct, photo_recyclerView, 3);
        //添加边距
        photo_recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 14;
                outRect.right = 14;
                outRect.bottom = 10;
                outRect.top = 10;
            }
        });

        // The add tile goes after any photo already present, keeping it the last entry.
        imageList.add(new ImageBean(1));
        multiItemAdapter = new MultiItemAdapter(imageList);
        multiItemAdapter.addItemType(1, R.layout.community_item_photo_add);  //1是添加
        multiItemAdapter.addItemType(0, R.layout.community_item_photo_publish);  //0是图片
        photo_recyclerView.addOnItemTouchListener(new cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                //添加按钮
                if (multiItemAdapter.getDefItemViewType(position) == 1) {
                    // The tile only opens the picker while imageList holds at most six entries,
                    // i.e. at most five photos plus the tile.
                    if (imageList.size() <= 6) {
                        setSelectImages();
                    }
                } else if (multiItemAdapter.getDefItemViewType(position) == 0) {//图片预览
                    // Photos always precede the tile, so a photo's grid position equals its index
                    // in imagePathList.
                    previewPhotos(imagePathList, position);
                }
            }
        });

        photo_recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                if (view.getId() == R.id.iv_btn_img_delete) {
                    //删除图片
                    if (imageList != null && imageList.size() > 0) {
                        // Removing the path at the same position before the adapter removal keeps
                        // both lists aligned.
                        imagePathList.remove(position);//先删除图片的地址加载预览
                        // The tile is missing only after a full grid dropped it; re-adding it
                        // before removing the photo takes six photos to five photos plus the tile.
                        boolean hasAddIcon = false;//判断列表中是否有添加图标
                        for (int i = 0; i < imageList.size(); i++) {
                            if (imageList.get(i).getItemType() == 1) {
                                hasAddIcon = true;
                            }
                        }

                        if (!hasAddIcon) {
                            imageList.add(new ImageBean(1));
                            adapter.notifyItemInserted(imageList.size() - 1);
                        }
                        // Removes the tapped photo entry from the adapter data and the grid.
                        adapter.remove(position);
                    }
                }
            }
        });

        photo_recyclerView.setAdapter(multiItemAdapter);
    }

    private void initClickListener() {

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Manual close of the result panel; sends the same refresh events as the automatic
                // close.
                finishResult();
            }
        });

        //展示所在位置
        tv_postion_checked.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A "city,area" text sends only the part after the comma, e.g. "CityA,ParkB" sends
                // "ParkB"; the placeholder or an empty text sends "".
                String position = tv_postion_checked.getText().toString();
                Intent intent = new Intent(ct, LocationActivity.class);
                if (position.equals(DEFAULT_LOCATION) || position.equals("")) {
                    intent.putExtra("EXTRA_OBJECT", "");
                } else {
                    if (position.contains(",")) {
                        intent.putExtra("EXTRA_OBJECT", position.split(",")[1]);
                    } else {
                        intent.putExtra("EXTRA_OBJECT", position);
                    }
                }
                startActivityForResult(intent, PUBLISH_LOCATION_FLAG);
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns at 200 characters or more; nothing here trims the text.
                if (contentEdit.getText().toString().length() >= 200) {
                    ToastUtil.showTost(ct, "最多可发布200字");
                }
            }
        });
    }

    /**
     * Posts refresh events for both dynamic lists and a close event for the remaining pages, then
     * finishes.
     */
    private void finishResult() {

        mRxManager.post("refresh_community_dynamic_list", true);

        //通知刷新我的动态
        mRxManager.post("refresh_my_dynamic_list", true);

        //通知关闭剩余的页面
        mRxManager.post("need_colse_share", true);

        finish();
    }

    @Override
    public void initPresenter() {
        // Hands the view and model to the presenter; the presenter later calls back getContent,
        // getPosition, getPathList and publishSuccess.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void responsePermission(boolean isGranted) {
        if (isGranted) {
            setSelectImages();
        } else {
            ToastUtil.showTost(ct, getString(R.string.common_reload_permission));
        }
    }

    /**
     * Album picks are capped at 7 minus the current entry count, e.g. two photos plus the tile
     * gives a limit of four, reaching six photos. The camera path uses request code 1431, which
     * onActivityResult handles; an IOException is only printed.
     */
    private void setSelectImages() {
        PhotoDialog photoDialog = new PhotoDialog();
        photoDialog.show(getSupportFragmentManager(), "");
        photoDialog.setListener(new PhotoDialog.onClickListener() {
            @Override
            public void click(int position) {
                if (position == PhotoDialog.TYPE_ALBUM) {
                    ImagePicker.getInstance().setSelectLimit(7 - imageList.size());    //设置选中张数
                    //相册
                    ImagePicker.getInstance().pickMulti(PublishDynamicActivity.this, false, new ImagePicker.OnImagePickCompleteListener() {
                        @Override
                        public void onImagePickComplete(List<ImageItem> items) {
                            saveCheckedImages(items);
                        }
                    });
                } else {

                    //拍照处理
                    try {
                        ImagePicker.getInstance().takePicture(PublishDynamicActivity.this, 1431);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens the photo browser on all current paths, starting at the tapped index.
     */
    private void previewPhotos(ArrayList<String> arrayList, int position) {
        ARouter.getInstance()
                .build("/common/photo_browser")
                .withStringArrayList("EXTRA_FLAG", arrayList)
                .withInt("extra_position", position)
                .withTransition(R.anim.common_fade_in, R.anim.common_fade_out)
                .navigation();
    }

    /**
     * Each picked image is compressed; its path is replaced by the compressed path only when the
     * compressed file exists and that path is non-empty, otherwise the original path stays. The
     * new photos are inserted just before the tile, and the full photo path list is rebuilt from
     * imageList afterwards.
     */
    private void saveCheckedImages(List<ImageItem> items) {

        if (items != null && items.size() > 0) {

            ArrayList<ImageBean> teamImageList = new ArrayList<>();

            for (ImageItem item : items) {

                File bitFile = BitmapUtils.compressBitmap(item.path);
                if (bitFile.exists()) {
                    String desPath = BitmapUtils.getCompressedImagePath(bitFile);
                    if (!TextUtils.isEmpty(desPath)) {
                        item.path = desPath;
                    }
                }
                ImageBean imageBean = new ImageBean(item);
                teamImageList.add(imageBean);
            }
            // Inserting at size - 1 places the photos before the tile; an empty list inserts at 0.
            multiItemAdapter.addData(imageList.size() > 0 ? imageList.size() - 1 : 0, teamImageList);

            // Seven entries mean six photos plus the tile, so the last entry, the tile, is
            // dropped, e.g. five photos plus tile plus one camera shot gives seven and loses the
            // tile.
            if (imageList.size() > 6) {
                multiItemAdapter.remove(imageList.size() - 1);
            }

            if (imagePathList != null) {
                imagePathList.clear();
            }
            // Rebuilt from the adapter data so that indices match grid positions after every add.
            for (ImageBean bean : imageList) {
                if (bean.getItemType() == 0) {
                    imagePathList.add(bean.item.path);
                }
            }
        }
    }

    /**
     * Grid adapter for photo and add-tile entries; the overrides only delegate to the superclass,
     * and the list reference is kept from construction.
     */
    public class MultiItemAdapter extends BaseMultiItemQuickAdapter<ImageBean, BaseViewHolder> {

        private List<ImageBean> list;

        public MultiItemAdapter(List data) {
            super(data);
            this.list = data;
        }

        @Override
        public int getDefItemViewType(int position) {
            return super.getDefItemViewType(position);
        }

        @Override
        public void setDefaultViewTypeLayout(@LayoutRes int layoutResId) {
            super.setDefaultViewTypeLayout(layoutResId);
        }

        @Override
        public void addItemType(int type, @LayoutRes int layoutResId) {
            super.addItemType(type, layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, ImageBean item) {
            // Type 1 needs no binding. Type 0 loads the photo into the image view and registers
            // the delete child click that the OnItemChildClickListener in initRecyclerView
            // handles.
            int position = helper.getAdapterPosition();
            switch (getDefItemViewType(position)) {
                case 1:
                    break;

                case 0:
                    helper.setImageUrlWithGilde(ct, R.id.iv_btn_img_add, item.item.path);
                    helper.addOnClickListener(R.id.iv_btn_img_delete);
                    break;

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A camera shot is added to the gallery, then fed through the picker's completion listener
        // so it follows the same compress-and-insert path as album picks.
        if (requestCode == 1431 && resultCode == RESULT_OK) {

            if (!TextUtils.isEmpty(ImagePicker.getInstance().getCurrentPhotoPath())) {
                ImagePicker.galleryAddPic(ct, ImagePicker.getInstance().getCurrentPhotoPath());

                ImageItem imageItem = new ImageItem(ImagePicker.getInstance().getCurrentPhotoPath(), "", -1L);

                ImagePicker.getInstance().clearSelectedImages();
                ImagePicker.getInstance().addSelectedImageItem(-1, imageItem);
                ImagePicker.getInstance().setOnImagePickCompleteListener(new ImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> items) {
                        saveCheckedImages(items);

                    }
                });
                ImagePicker.getInstance().notifyOnImagePickComplete();
            }
        } else if (requestCode == PUBLISH_LOCATION_FLAG && resultCode == RESULT_OK) {
            // A location picked in LocationActivity replaces the position text.
            handleChooseLocationMessage(data);
        }
    }

    /**
     * An empty result restores the placeholder; the suggestion list is hidden so only the chosen
     * text remains.
     */
    private void handleChooseLocationMessage(@NonNull Intent data) {

        String postion = data.getStringExtra("EXTRA_OBJECT");

        if (postion.equals("")) {
            tv_postion_checked.setText(DEFAULT_LOCATION);
        } else {
            tv_postion_checked.setText(postion);
        }
        tv_postion_checked.setCompoundDrawablePadding(ViewUtil.dip2Px(ct, 7));
        recyclerView.setVisibility(View.GONE);
    }


    @Override
    public void setEnable(boolean value) {
        // Enables or disables the right title button; called with false before the upload starts
        // and true after it fails.
        tv_right.setEnabled(value);
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    /**
     * The placeholder counts as no position and is returned as "".
     */
    @Override
    public String getPosition() {
        String position = tv_postion_checked.getText().toString();
        if (position.equals(DEFAULT_LOCATION)) {
            position = "";
        }
        return position;
    }

    @Override
    public ArrayList<String> getPathList() {
        // Returns the live list, so later edits to the grid change what the caller holds.
        return imagePathList;
    }

    /**
     * Shows the result panel. When the title equals the fixed success title, the check button is
     * hidden and the page closes itself after 1500 ms; any other title leaves the button visible
     * for a manual close. A null or empty title changes neither.
     */
    @Override
    public void publishSuccess(PublishDomain publishDomain) {

        layoutCheck.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(publishDomain.result)) {
            checkStatus.setText(publishDomain.result);
        }

        if (!TextUtils.isEmpty(publishDomain.title)) {
            if (publishDomain.title.equals("发布成功")) {
                //自动关闭结果页面
                publishResult.setText(publishDomain.title);
                checkButton.setVisibility(View.GONE);
                tv_right.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishResult();
                    }
                }, 1500);
            } else {
                //手动关闭
                checkButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getContent() {
        return contentEdit.getText().toString();
    }

    @Override
    public ActionDomain getPublishAction() {
        // Looks up the "community.dynamic" link among the home actions.
        return RelComm.getLinkDomian(DataComm.getHomeActions(), "community.dynamic");
    }

    //实现AMapLocationListener 接口，AMapLocationListener接口只有onLocationChanged方法可以实现，用于接收异步返回的定位结果，参数是AMapLocation类型。
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a non-null fix with error code 0 is used; city and area name are added only when
        // non-empty, so the list holds zero, one or two entries. Other error codes only show a
        // toast.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {

                String city = aMapLocation.getCity();
                String location = aMapLocation.getAoiName();
                List<String> locations = new ArrayList<>();
                if (!TextUtils.isEmpty(city)) {
                    locations.add(city);
                }

                if (!TextUtils.isEmpty(location)) {
                    locations.add(location);
                }
                setPostionList(locations);

            } else {
                ToastUtil.showTost(ct, "定位出错，请打开定位或者网络！");
            }
        }

    }

    /**
     * An empty list leaves the position text unchanged. Otherwise the text is cleared and the
     * names are shown as a horizontal list to pick from.
     */
    private void setPostionList(@NonNull final List<String> datas) {

        if (!datas.isEmpty()) {
            tv_postion_checked.setText("");
            tv_postion_checked.setCompoundDrawablePadding(ViewUtil.dip2Px(ct, 0));

            RecyclerViewUtils.setHorizontalLinearLayout(ct, recyclerView);

            recyclerView.setAdapter(new BaseQuickAdapter<String,
                    BaseViewHolder>(R.layout.community_item_position, datas) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    helper.setText(R.id.tv_position, item);
                }
            });

            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The first entry sets that name alone; any other entry sets "first,chosen",
                    // the comma form that the location click handler splits.
                    if (position == 0)
                        tv_postion_checked.setText(datas.get(position));
                    else
                        tv_postion_checked.setText(datas.get(0) + "," + datas.get(position));
                    tv_postion_checked.setCompoundDrawablePadding(ViewUtil.dip2Px(ct, 0));
                    recyclerView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call the superclass, so Back never closes the page directly; it goes through
        // the same exit check as the left title button.
        dismissDialog();
        showConfirmDialog();
    }

    @Override
    protected void onDestroy() {
        // Releases the picker, stops and destroys the location client, then cancels any upload
        // task still running.
        ImagePicker.getInstance().onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
        OSSAsyncTask ossAsyncTask = mPresenter.getOSSAsyncTask();
        if (ossAsyncTask != null && !ossAsyncTask.isCanceled()) {
            ossAsyncTask.cancel();
        }
    }
}
