package com.torsavel.postop.paitent.android.ui.acitivty.base.photo;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.sdk.android.business.photo.RotateImageViewAware;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;

/**
 * The URL comes in through a constructor argument instead of fragment arguments, so the lint rule
 * that requires a no-argument constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class PreviewFragment extends BaseFragment {

    @ViewInject(R.id.iv_photo)
    ImageView iv_photo;

    public PreviewFragment(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    String photoUrl = null;

    @Override
    protected void initUI() {
        // The same URL goes to the loader and to the rotating view wrapper, and iv_defalut_image
        // is given as the default drawable.
        UniversalImageLoadTool.disPlay(photoUrl,
                new RotateImageViewAware(iv_photo, photoUrl),
                R.drawable.iv_defalut_image);
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated without a parent, so layout_ attributes on the layout's root element are not
        // applied.
        viewRoot =
                inflater.inflate(R.layout.activity_fragment_photo_preview_dialog,
                        null);
        return viewRoot;
    }

    @Override
    protected void setUI() {

    }

    @Override
    public void handleHttpResult(int errCode, int requestId, Object resultObject) {

    }

}
