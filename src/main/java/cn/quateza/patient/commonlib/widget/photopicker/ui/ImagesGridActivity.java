package cn.quateza.patient.commonlib.widget.photopicker.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.widget.photopicker.ImagePicker;
import cn.quateza.patient.commonlib.widget.photopicker.bean.ImageItem;
import cn.quateza.patient.commonlib.widget.photopicker.bean.ImageSet;
import cn.quateza.patient.commonlib.widget.photopicker.data.LocalDataSource;
import cn.quateza.patient.commonlib.widget.photopicker.data.OnImagesLoadedListener;
import cn.quateza.patient.commonlib.widget.photopicker.imageloader.imp.GlideImgLoader;
import cn.quateza.patient.resource.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures for ImagePicker.pickMulti: a tap selects or unselects a picture
 * (up to the picker's limit), "完成" hands the selection to the picker's listener. With the camera
 * cell, a photo taken is handed over at once.
 */
public class ImagesGridActivity extends BaseActivity {

    public static final String EXTRA_SHOW_CAMERA = "extra_show_camera";
    private static final int REQUEST_CAMERA = 1431;

    private final List<ImageItem> images = new ArrayList<>();
    private final GlideImgLoader imgLoader = new GlideImgLoader();
    private boolean showCamera;
    private TextView tvDone;
    private GridAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_images_grid;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected void initView() {
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        tvDone = (TextView) findViewById(R.id.common_picker_done);
        findViewById(R.id.common_picker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
        GridView gridView = (GridView) findViewById(R.id.common_picker_grid);
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    takePicture();
                } else {
                    toggle(images.get(position - (showCamera ? 1 : 0)));
                }
            }
        });
        updateDone();
        new LocalDataSource(this).provideMediaItems(new OnImagesLoadedListener() {
            @Override
            public void onImagesLoaded(List<ImageSet> imageSets) {
                images.clear();
                if (!imageSets.isEmpty() && imageSets.get(0).imageItems != null) {
                    images.addAll(imageSets.get(0).imageItems);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void toggle(ImageItem item) {
        ImagePicker picker = ImagePicker.getInstance();
        if (picker.getSelectedImages().contains(item)) {
            picker.removeSelectedImageItem(item);
        } else if (picker.getSelectedImages().size() >= picker.getSelectLimit()) {
            ToastUtil.showTost(this, "最多选择" + picker.getSelectLimit() + "张图片");
        } else {
            picker.addSelectedImageItem(-1, item);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        ImagePicker picker = ImagePicker.getInstance();
        tvDone.setText("完成(" + picker.getSelectedImages().size() + "/" + picker.getSelectLimit() + ")");
    }

    private void takePicture() {
        ImagePicker picker = ImagePicker.getInstance();
        if (picker.getSelectedImages().size() >= picker.getSelectLimit()) {
            ToastUtil.showTost(this, "最多选择" + picker.getSelectLimit() + "张图片");
            return;
        }
        try {
            ImagePicker.getInstance().takePicture(this, REQUEST_CAMERA);
        } catch (IOException e) {
            ToastUtil.showTost(this, "无法打开相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            String path = ImagePicker.getInstance().getCurrentPhotoPath();
            ImagePicker.galleryAddPic(this, path);
            ImagePicker.getInstance().addSelectedImageItem(-1, new ImageItem(path, new File(path).getName(), System.currentTimeMillis()));
            complete();
        }
    }

    private void complete() {
        ImagePicker.getInstance().notifyOnImagePickComplete();
        finish();
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return showCamera && position == 0 ? null : images.get(position - (showCamera ? 1 : 0));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.common_item_image_grid, parent, false);
            ImageView image = (ImageView) view.findViewById(R.id.common_picker_image);
            TextView check = (TextView) view.findViewById(R.id.common_picker_check);
            ImageItem item = (ImageItem) getItem(position);
            if (item == null) {
                image.setImageDrawable(null);
                check.setText("拍照");
                check.setSelected(false);
            } else {
                imgLoader.onPresentImage(image, item.path, parent.getWidth() / 3);
                boolean selected = ImagePicker.getInstance().getSelectedImages().contains(item);
                check.setText(selected ? "已选" : "");
                check.setSelected(selected);
            }
            return view;
        }
    }
}
