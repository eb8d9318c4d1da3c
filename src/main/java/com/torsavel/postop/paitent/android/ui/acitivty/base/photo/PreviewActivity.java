/*
 * Shows the photos passed in the starting intent as swipeable full-screen pages, opening at a
 * given index. intentData reads the PhotoInfo list and start index and builds one plain ImageView
 * per photo. That list only sets the adapter's page count, while ImagePagerAdapter creates a fresh
 * PhotoView for each page and loads the photo's file path into it. initUI connects the adapter and
 * a page listener that keeps the "page/total" title current. onStop recycles bitmaps held by the
 * view list, and onDestroy drops the pager and list and clears the image loader.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.FinalBitmapUtil;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.widgets.MyViewPager;
import com.torsavel.postop.sdk.android.business.photo.CheckImageLoaderConfiguration;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.torsavel.postop.sdk.android.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册游览相册
 */
public class PreviewActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_title_info)
    TextView tv_title_info;
    /**
     * Read from the "photos" extra; a null or empty list makes intentData finish the activity.
     */
    ArrayList<PhotoInfo> hasPhoto;
    public static final String EXTRA_CURRENT_POSITION = "extra_current_position";

    /**
     * Read once from EXTRA_CURRENT_POSITION (default 0) and not updated on swipes; page changes
     * read the pager's own current item instead.
     */
    int current_position = 0;// 当前所在图片

    @ViewInject(R.id.viewpager)
    MyViewPager viewpager;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pic_preview);
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected boolean intentData() {
        Intent in = this.getIntent();
        hasPhoto = (ArrayList<PhotoInfo>) in.getSerializableExtra("photos");
        current_position =
                in.getIntExtra(PreviewActivity.EXTRA_CURRENT_POSITION, 0);
        fragmentList = new ArrayList<Fragment>();
        if (hasPhoto != null) {
            for (PhotoInfo pf : hasPhoto) {
                // The list is created inside the loop and gets exactly one entry per photo, so the
                // adapter's getCount matches hasPhoto.size().
                if (views == null) {
                    views = new ArrayList<View>();
                }
                ImageView view = new ImageView(this);
                views.add(view);
            }
        }

        // The check runs after the loop, so an empty list still ends the activity and the method
        // returns false instead of true.
        if (hasPhoto == null || hasPhoto.size() == 0) {
            this.finish();
            return false;
        }

        return true;
    }

    List<Fragment> fragmentList;
    private ImagePagerAdapter imageAdapter;
    List<View> views;

    @Override
    protected void onStart() {
        super.onStart();
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
    }

    @Override
    protected void jpushCallBack(Object obj, int index) {
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void initUI() {
        initTitle();
        viewpager.setSlideable(true);
        // The adapter uses views only for its size; the pages themselves are built in
        // instantiateItem.
        imageAdapter = new ImagePagerAdapter(views);
        viewpager.setAdapter(imageAdapter);
        // Keeps one page on each side of the current one; pages further away go through
        // destroyItem and are rebuilt, with a fresh image load, when swiped back to.
        viewpager.setOffscreenPageLimit(1);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                setCurrentItem();
            }
        });
        // Jumps to the requested photo; the title was already built from current_position in
        // initTitle.
        viewpager.setCurrentItem(current_position);
    }


    @Override
    public void handleHttpResult(int code, int index, Object obj) {
    }

    private void initTitle() {
        if (hasPhoto != null) {
            // The index is 0-based, so current_position 2 with 5 photos gives "3/5".
            ViewTool.setTitileInfo(this, (current_position + 1) + "/"
                    + hasPhoto.size(), null, R.id.tv_title_info, R.id.iv_left);
        }
    }

    protected void setCurrentItem() {
        // Uses the pager's position rather than current_position, so the title follows swipes;
        // page index 0 shows as 1.
        int page = viewpager.getCurrentItem() + 1;
        int totalPage = hasPhoto.size();
        tv_title_info.setText(page + "/" + totalPage);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewpager = null;
        views = null;
        UniversalImageLoadTool.clear();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Bitmaps are released every time the activity stops, not only when it is destroyed.
        clearImage();
    }

    // Recycles the bitmaps held by the placeholder image views
    private void clearImage() {
        for (View it : views) {
            if (it instanceof ImageView) {
                ImageView imgView = (ImageView) it;
                Drawable drawable = imgView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    final Bitmap bmp =
                            ((BitmapDrawable) drawable).getBitmap();
                    // The isRecycled check avoids recycling twice when onStop runs again, and the
                    // view is cleared first so it never draws a recycled bitmap.
                    if (bmp != null && !bmp.isRecycled()) {
                        imgView.setImageBitmap(null);
                        bmp.recycle();
                        System.gc();
                    }
                }
            }
        }
    }

    /**
     * 滑动时 预览
     */
    public class ImagePagerAdapter extends PagerAdapter {

        /**
         * Only the size of this list is read, through getCount.
         */
        private List<View> views;

        public ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {// 删除页卡
            // The object is the PhotoView returned by instantiateItem, which is also why
            // isViewFromObject can compare by identity.
            View view = (View) object;
            if (view != null) {
                container.removeView(view);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {// 这个方法用来实例化页卡
            PhotoView v = new PhotoView(ct);
            ViewGroup.LayoutParams pamas =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            // position indexes hasPhoto directly, which works because views holds one entry per
            // photo.
            PhotoInfo path = hasPhoto.get(position);
            String path_f = path.path_file;
            if (path_f.startsWith("/")) {
                path_f = "file://" + path_f;
            }
            BitmapUtils fbmp =
                    FinalBitmapUtil.getInstance().getFinalIMBitmap();
            fbmp.display(v, path_f);
            v.setLayoutParams(pamas);
            // The page index doubles as the view id.
            v.setId(position);
            container.addView(v, 0);
            return v;
        }

    }

}
