package com.torsavel.postop.paitent.android.ui.acitivty.base.photo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BasePage;
import com.torsavel.postop.sdk.android.view.photoview.PhotoView;

/**
 * One preview page that shows a single photo in a PhotoView and closes the hosting activity when
 * the photo is tapped. The constructor builds the view before calling intentData, because
 * intentData loads into imageView. The inherited finalBitmap loader gets path_file, or
 * path_absolute when path_file is null or empty.
 */
public class PreviewDialogPage extends BasePage {

    PhotoView imageView;

    PhotoInfo photoInfo = null;
    private Activity activity;

    public PreviewDialogPage(Activity ctx, PhotoInfo photoInfo) {
        super(ctx);
        this.photoInfo = photoInfo;
        this.activity = ctx;
        rootView = initView();
        intentData();
    }

    @Override
    public View initView() {
        imageView = new PhotoView(ct);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        return imageView;
    }

    @Override
    public void intentData() {
        if (TextUtils.isEmpty(photoInfo.path_file)) {
            finalBitmap.display(imageView, photoInfo.path_absolute);
        } else {
            finalBitmap.display(imageView, photoInfo.path_file);
        }
    }
}
