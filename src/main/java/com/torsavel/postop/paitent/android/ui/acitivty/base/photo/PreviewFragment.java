/*
 * Fragment that shows one photo, loading it by URL into the iv_photo view of its inflated layout
 * and passing R.drawable.iv_defalut_image to the loader.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base.photo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.sdk.android.business.photo.RotateImageViewAware;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;

/**
 * The URL comes in through a constructor argument and is kept in the fragment arguments, so the
 * system can recreate the fragment through the no-argument constructor with the same URL.
 */
@SuppressLint("ValidFragment")
public class PreviewFragment extends BaseFragment {

    @ViewInject(R.id.iv_photo)
    ImageView iv_photo;

    public PreviewFragment() {
    }

    public PreviewFragment(String photoUrl) {
        Bundle args = new Bundle();
        args.putString("photoUrl", photoUrl);
        setArguments(args);
    }

    String photoUrl = null;

    @Override
    protected void initUI() {
        // Read from the arguments rather than kept only in a field, so a fragment recreated
        // through the empty constructor gets the same URL.
        photoUrl = getArguments().getString("photoUrl");
        // The view wrapper receives the URL as well as iv_photo.
        UniversalImageLoadTool.disPlay(photoUrl,
                new RotateImageViewAware(iv_photo, photoUrl),
                R.drawable.iv_defalut_image);
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated with no parent, so the layout_* attributes on the layout's root element are not
        // applied to the returned view.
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
