/*
 * Shows a single image, loaded from a URL passed in the launching intent, inside a zoomable
 * PhotoView with a blank title bar. The screen is reachable through the router path below, and it
 * neither subscribes to the event bus nor uses a presenter.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import android.text.TextUtils;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;

@Route(path = "/app/photobrowser")
public class PhotoBrowserActivity extends BaseActivity {
    @BindView(R.id.iv_photo)
    PhotoView photoView;
    /**
     * Intent extra key under which callers put the image URL string.
     */
    public static String EXTRA_URL = "extra_url";
    private String imageUrl;
    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_browser;
    }

    @Override
    public void initView() {
        initTitle();
        imageUrl =  getIntent().getStringExtra(EXTRA_URL);
        // A missing or empty extra leaves the PhotoView blank instead of handing Glide an empty
        // source.
        if(!TextUtils.isEmpty(imageUrl)){
            Glide.with(this).load(imageUrl).into(photoView);
        }
    }
    private void initTitle() {
        MyViewTool.setTitileInfo(this, "", null);
    }
    @Override
    public void initPresenter() {

    }
}
