/*
 * Shows the photos from EXTRA_PHOTOS as swipeable pages with a "page/total" counter, starting at
 * EXTRA_NOWCURRENT. intentData builds one PreviewDialogPage per photo, each making its own view
 * and starting its image load at once. MyPagerAdapter only attaches and detaches those prebuilt
 * root views. initUI needs pageList to be filled by intentData first, and the page listener keeps
 * nowCurrent and the counter in step with the pager.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BasePage;
import com.torsavel.postop.paitent.android.ui.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册游览相册
 */
public class PreviewDialogActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_page)
    TextView tv_page;
    ArrayList<PhotoInfo> hasPhoto;// 当前活动的图片列表
    public static final String EXTRA_NOWCURRENT = "extra_nowCurrent";
    public static final String EXTRA_PHOTOS = "extra_photos";

    int nowCurrent = 0;// 当前所在图片

    @ViewInject(R.id.viewpager)
    MyViewPager viewpager;
    List<BasePage> pageList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_preview_dialog);
    }

    @Override
    protected void setUI() {

    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean intentData() {
        Intent in = this.getIntent();
        hasPhoto = (ArrayList<PhotoInfo>) in.getSerializableExtra(EXTRA_PHOTOS);
        nowCurrent = in.getIntExtra(PreviewDialogActivity.EXTRA_NOWCURRENT, 0);

        // An absent or empty list ends the activity before any page is built.
        if (hasPhoto == null || hasPhoto.size() == 0) {
            this.finish();
            return false;
        }
        pageList = new ArrayList<BasePage>();
        for (PhotoInfo path : hasPhoto) {
            // Each page starts its image load in its constructor, so every image begins loading
            // here rather than when it is swiped to.
            pageList.add(new PreviewDialogPage(this, path));// 初始化图片路径
        }
        return true;
    }

    private int totalPage;
    private MyPagerAdapter mAdapter;

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void initUI() {
        initTitle();
        // totalPage must be set before showPageNum runs, or the counter would read "1/0".
        totalPage = pageList.size();
        showPageNum();
        mAdapter = new MyPagerAdapter();
        viewpager.setSlideable(true);
        viewpager.setAdapter(mAdapter);
        // A limit equal to the page count keeps every page attached, so no page is detached while
        // swiping.
        viewpager.setOffscreenPageLimit(totalPage);
        // An out-of-range start index, for example 7 with 5 photos, falls back to the first photo.
        if (nowCurrent >= pageList.size()) {
            nowCurrent = 0;
        }
        viewpager.setCurrentItem(nowCurrent);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                nowCurrent = position;
                showPageNum();
            }
        });
    }

    private void initTitle() {
        if (hasPhoto != null) {
        }
    }


    public class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the page object stays in pageList, so instantiateItem
            // re-adds the same view without reloading its image.
            BasePage page = pageList.get(position);
            container.removeView(page.getRootView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BasePage page = pageList.get(position);
            container.addView(page.getRootView());
            return page.getRootView();
        }

    }

    protected void showPageNum() {
        // Turns the 0-based index into 1-based, so nowCurrent 0 of 4 photos shows "1/4".
        tv_page.setText((nowCurrent + 1) + "/" + totalPage);
    }

    @Override
    public void handleHttpResult(int code, int index, Object obj) {

    }

    @Override
    protected void jpushCallBack(Object obj, int index) {

    }
}
